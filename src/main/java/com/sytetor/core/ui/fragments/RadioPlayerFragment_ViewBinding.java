/*
 * Connects RadioPlayerFragment's bound fields to views found in the given root view, and routes
 * clicks on the play/stop button to playStopBtnClicked. The constructor looks up every required
 * view, failing with an error naming the field when one is missing or of the wrong type. It keeps
 * the button view so unbind can detach its click listener. unbind clears all five fields and the
 * listener, and a second call throws IllegalStateException.
 */
package com.sytetor.core.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sytetor.core.R;

public class RadioPlayerFragment_ViewBinding implements Unbinder {
    private RadioPlayerFragment target;

    private View playingStateBtnView;

    @UiThread
    public RadioPlayerFragment_ViewBinding(final RadioPlayerFragment target, View source) {
        this.target = target;

        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tvAlbumTitle, "field 'mTitleTv'", TextView.class);
        target.mArtistTv = Utils.findRequiredViewAsType(source, R.id.tvAlbumArtist, "field 'mArtistTv'", TextView.class);
        target.mTrackCoverImv = Utils.findRequiredViewAsType(source, R.id.currentTrackCoverImv, "field 'mTrackCoverImv'", ImageView.class);
        View view;
        // The button is both a field and a click target, so it is found once, cast for the field
        // and kept for unbind.
        view = Utils.findRequiredView(source, R.id.playing_state_btn, "field 'mPlayingStateBtn' and method 'playStopBtnClicked'");
        target.mPlayingStateBtn = Utils.castView(view, R.id.playing_state_btn, "field 'mPlayingStateBtn'", ImageView.class);
        playingStateBtnView = view;
        // Clicks go through ButterKnife's debouncing listener to the fragment's handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.playStopBtnClicked(clickedView);
            }
        });
        target.mVolumeSeekBar = Utils.findRequiredViewAsType(source, R.id.skbVolume, "field 'mVolumeSeekBar'", SeekBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RadioPlayerFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields, so a repeat call hits the check above.
        this.target = null;

        target.mTitleTv = null;
        target.mArtistTv = null;
        target.mTrackCoverImv = null;
        target.mPlayingStateBtn = null;
        target.mVolumeSeekBar = null;

        playingStateBtnView.setOnClickListener(null);
        playingStateBtnView = null;
    }
}
