/*
 * Connects a podcast row's title, description and thumbnail views to the ViewHolder's fields by
 * id, and disconnects them again. The constructor fails when any of the three ids is missing from
 * the row layout. unbind nulls the fields and can run only once.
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

public class PodcastListFragment$PodcastsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PodcastListFragment.PodcastsAdapter.ViewHolder target;

  @UiThread
  public PodcastListFragment$PodcastsAdapter$ViewHolder_ViewBinding(
      PodcastListFragment.PodcastsAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup also checks the view's type, failing when it is not a TextView or ImageView as
    // requested.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.podcast_title_tv, "field 'mTitleTv'", TextView.class);
    target.mDescTv = Utils.findRequiredViewAsType(source, R.id.podcast_desc_tv, "field 'mDescTv'", TextView.class);
    target.mThumbImv = Utils.findRequiredViewAsType(source, R.id.podcast_thumbnail_imv, "field 'mThumbImv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PodcastListFragment.PodcastsAdapter.ViewHolder target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mDescTv = null;
    target.mThumbImv = null;
  }
}
