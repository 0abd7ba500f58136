/*
 * Fills the four view fields of a recent song row holder from the row view: artist, title,
 * thumbnail and the thumbnail's container. A missing view, or one of the wrong type, fails with
 * the field name. unbind nulls the fields and throws if the bindings were already cleared. No
 * click handlers are wired for rows.
 */
package com.sytetor.core.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sytetor.core.R;

public class RecentSongsFragment$RecentSongsAdapter$ViewHolder_ViewBinding implements Unbinder {
    private RecentSongsFragment.RecentSongsAdapter.ViewHolder target;

    @UiThread
    public RecentSongsFragment$RecentSongsAdapter$ViewHolder_ViewBinding(RecentSongsFragment.RecentSongsAdapter.ViewHolder target,
            View source) {
        this.target = target;

        target.mArtistTv = Utils.findRequiredViewAsType(source, R.id.song_artist_tv, "field 'mArtistTv'", TextView.class);
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.song_title_tv, "field 'mTitleTv'", TextView.class);
        target.mThumbImv = Utils.findRequiredViewAsType(source, R.id.song_thumbnail_imv, "field 'mThumbImv'", ImageView.class);
        target.mThumbContainer = Utils.findRequiredViewAsType(source, R.id.song_thumbnail_container, "field 'mThumbContainer'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RecentSongsFragment.RecentSongsAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later unbind call throw at the check above.
        this.target = null;

        target.mArtistTv = null;
        target.mTitleTv = null;
        target.mThumbImv = null;
        target.mThumbContainer = null;
    }
}
