/*
 * Fills a list row holder's title, description and thumbnail fields from its item view, and clears
 * them again in unbind, which may run only once.
 */
package com.sytetor.core.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sytetor.core.R;

public class YouTubeListFragment$YoutubeListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private YouTubeListFragment.YoutubeListAdapter.ViewHolder target;

  @UiThread
  public YouTubeListFragment$YoutubeListAdapter$ViewHolder_ViewBinding(YouTubeListFragment.YoutubeListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each id must exist in the row layout or the lookup throws, naming the field.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.podcast_title_tv, "field 'mTitleTv'", TextView.class);
    target.mDescTv = Utils.findRequiredViewAsType(source, R.id.podcast_desc_tv, "field 'mDescTv'", TextView.class);
    target.mThumbImv = Utils.findRequiredViewAsType(source, R.id.podcast_thumbnail_imv, "field 'mThumbImv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    YouTubeListFragment.YoutubeListAdapter.ViewHolder target = this.target;
    // A second call throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mDescTv = null;
    target.mThumbImv = null;
  }
}
