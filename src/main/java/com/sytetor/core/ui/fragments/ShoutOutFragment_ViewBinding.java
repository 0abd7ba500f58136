/*
 * Connects ShoutOutFragment's annotated fields and click handlers to the views of its inflated
 * layout. The constructor looks up each required view by id, casts it to the field's type, stores
 * it on the fragment, and installs a debouncing click listener that calls the matching fragment
 * method. The four clickable views are also kept here so unbind can remove their listeners and
 * null every field it set. unbind works once after the constructor; a second call throws.
 */
package com.sytetor.core.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sytetor.core.R;
import com.sytetor.core.ui.views.ShoutOutButton;

public class ShoutOutFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which is how a repeated unbind is detected.
   */
  private ShoutOutFragment target;

  private View listenToSampleBtnView;
  private View playbackBtnView;
  private View recordBtnView;
  private View sendInBtnView;

  @UiThread
  public ShoutOutFragment_ViewBinding(final ShoutOutFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, using this description in the
    // message, so every id here must exist in the inflated layout.
    view = Utils.findRequiredView(source, R.id.listen_to_sample_btn, "field 'mListenToSampleBtn' and method 'listenToSample'");
    target.mListenToSampleBtn = Utils.castView(view, R.id.listen_to_sample_btn, "field 'mListenToSampleBtn'", ShoutOutButton.class);
    listenToSampleBtnView = view;
    // The debouncing listener ignores a click that arrives before the previous one has been
    // handled, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(final View p0) {
        target.listenToSample();
      }
    });
    view = Utils.findRequiredView(source, R.id.playback_btn, "field 'mPlaybackBtn' and method 'playbackShoutout'");
    target.mPlaybackBtn = Utils.castView(view, R.id.playback_btn, "field 'mPlaybackBtn'", ShoutOutButton.class);
    playbackBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(final View p0) {
        target.playbackShoutout(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.record_btn, "field 'mRecordBtn' and method 'recordShoutOut'");
    target.mRecordBtn = Utils.castView(view, R.id.record_btn, "field 'mRecordBtn'", ShoutOutButton.class);
    recordBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(final View p0) {
        // The tapped view is passed on because recordShoutOut casts it to reset the button text
        // when it stops a recording.
        target.recordShoutOut(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.send_in_btn, "field 'mSendInBtn' and method 'uploadShoutout'");
    target.mSendInBtn = Utils.castView(view, R.id.send_in_btn, "field 'mSendInBtn'", ShoutOutButton.class);
    sendInBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(final View p0) {
        target.uploadShoutout(p0);
      }
    });
    // These two views have no click handler, so they are only looked up and cast.
    target.mShoutoutHeaderImv = Utils.findRequiredViewAsType(source, R.id.shoutout_header_imv, "field 'mShoutoutHeaderImv'", ImageView.class);
    target.mUploadingOverlay = Utils.findRequiredViewAsType(source, R.id.uploading_overlay, "field 'mUploadingOverlay'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShoutOutFragment target = this.target;
    // target is cleared before anything else, so a second call fails here instead of touching
    // fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListenToSampleBtn = null;
    target.mPlaybackBtn = null;
    target.mRecordBtn = null;
    target.mSendInBtn = null;
    target.mShoutoutHeaderImv = null;
    target.mUploadingOverlay = null;

    // Removing the listeners stops the kept views from calling back into the fragment after its
    // fields are cleared.
    listenToSampleBtnView.setOnClickListener(null);
    listenToSampleBtnView = null;
    playbackBtnView.setOnClickListener(null);
    playbackBtnView = null;
    recordBtnView.setOnClickListener(null);
    recordBtnView = null;
    sendInBtnView.setOnClickListener(null);
    sendInBtnView = null;
  }
}
