/*
 * Wires YouTubeListFragment's refresh layout and list view fields from its inflated layout, and
 * sets them back to null in unbind, which may run only once. A lookup throws when an id is
 * missing.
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

public class YouTubeListFragment_ViewBinding implements Unbinder {
  private YouTubeListFragment target;

  @UiThread
  public YouTubeListFragment_ViewBinding(YouTubeListFragment target, View source) {
    this.target = target;

    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_to_refresh_l, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mPodcastsRv = Utils.findRequiredViewAsType(source, R.id.podcast_list_rcv, "field 'mPodcastsRv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    YouTubeListFragment target = this.target;
    // Clearing target before the fields makes a repeated call throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mPodcastsRv = null;
  }
}
