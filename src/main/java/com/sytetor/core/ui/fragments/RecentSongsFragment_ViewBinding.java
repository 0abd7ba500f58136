/*
 * Finds the swipe refresh layout and the recycler view of RecentSongsFragment in the given root
 * view and stores them in its fields. It fails with the field name if either view is missing or of
 * the wrong type. unbind nulls both fields and throws if the bindings were already cleared.
 */
package com.sytetor.core.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sytetor.core.R;

public class RecentSongsFragment_ViewBinding implements Unbinder {
    private RecentSongsFragment target;

    @UiThread
    public RecentSongsFragment_ViewBinding(RecentSongsFragment target, View source) {
        this.target = target;

        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_to_refresh_l, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.mRecentSongsRv = Utils.findRequiredViewAsType(source, R.id.song_list_rcv, "field 'mRecentSongsRv'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RecentSongsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSwipeRefreshLayout = null;
        target.mRecentSongsRv = null;
    }
}
