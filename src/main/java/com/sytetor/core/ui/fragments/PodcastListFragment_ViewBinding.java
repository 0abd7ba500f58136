/*
 * Connects PodcastListFragment's swipe-refresh layout and RecyclerView to its fields by id, and
 * disconnects them again. The constructor fails when either id is missing or has the wrong view
 * type. unbind nulls both fields and can run only once.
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

public class PodcastListFragment_ViewBinding implements Unbinder {
  private PodcastListFragment target;

  @UiThread
  public PodcastListFragment_ViewBinding(PodcastListFragment target, View source) {
    this.target = target;

    // Lookup order does not matter here; both views must exist in the source layout.
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_to_refresh_l, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mPodcastsRv = Utils.findRequiredViewAsType(source, R.id.podcast_list_rcv, "field 'mPodcastsRv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PodcastListFragment target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mPodcastsRv = null;
  }
}
