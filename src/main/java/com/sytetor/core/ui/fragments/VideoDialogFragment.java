/*
 * Plays up to two pre-roll clips, a video and then an audio track, from URLs in string resources,
 * and tells the host activity when they are done. onViewCreated builds a source for each non-empty
 * URL, counts them in mSourcePlayCount and prepares one player with the video, or with the audio
 * when there is no video. The listener decrements the count on each end or error: it moves on to
 * the audio while one source remains, and otherwise calls close. Playback starts only after
 * beginIfReady has been called from outside and the player has reached the ready state, in either
 * order.
 */
package com.sytetor.core.ui.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.sytetor.core.R;

import timber.log.Timber;

public class VideoDialogFragment extends BaseFragment {

    private static final String TAG = "VideoDialogFragment";
    private OnPreRollEventListener mCallback;
    private PlayerView mExoPlayerView;
    private SimpleExoPlayer mPlayer;
    private TrackSelector mTrackSelector;
    private MediaSource mVideoSource;
    private MediaSource mAudioSource;
    private ProgressBar mLoadingPb;
    /**
     * Fade-out run on the player view when the video ends and audio follows; its end listener then
     * hides the view.
     */
    private Animation mDisappearAnim;
    // Number of pre-roll sources that still have to be played
    private int mSourcePlayCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_video_dialog, container, false);
    }

    /**
     * Binds the host activity as the listener; a host that does not implement
     * OnPreRollEventListener fails here with a ClassCastException naming the activity.
     */
    @Override
    protected void onFragmentStarted() {
        super.onFragmentStarted();

        try {
            mCallback = (OnPreRollEventListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement OnPreRollEventListener");
        }
    }

    /**
     * mPlayer stays null when no URL was configured, because onViewCreated returns before building
     * it.
     */
    @Override
    protected void onFragmentDestroyed() {
        super.onFragmentDestroyed();

        if (mPlayer != null) {
            mPlayer.release();
        }
    }

    /**
     * Sends preRollComplete(false) when the last source ends or fails, or when there is nothing to
     * play; does nothing while no listener is bound.
     */
    private void close() {
        if (mCallback != null) {
            mCallback.preRollComplete(false);
        }
    }
    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTrackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory());
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity(), Util.getUserAgent(getActivity(), "com.example.radioapp"), bandwidthMeter);

        // Each non-empty URL adds one source and one to the count, so the count is 0, 1 or 2; with
        // both URLs set it is 2, video first.
        if (!TextUtils.isEmpty(getString(R.string.preroll_video_url))) {
            mVideoSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(Uri.parse(getString(R.string.preroll_video_url)));
            mSourcePlayCount++;
        }

        if (!TextUtils.isEmpty(getString(R.string.preroll_audio_url))) {
            mAudioSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(Uri.parse(getString(R.string.preroll_audio_url)));
            mSourcePlayCount++;
        }


        if (mSourcePlayCount == 0) {
            // onFragmentStarted has not set the callback yet, so the host is taken here.
            mCallback = (OnPreRollEventListener) getActivity();
            close();
            return;
        }

        mExoPlayerView = view.findViewById(R.id.player_view);
        mLoadingPb = view.findViewById(R.id.loading_pb);

        mPlayer = new SimpleExoPlayer.Builder(getActivity()).setTrackSelector(mTrackSelector).build();
        mPlayer.addListener(mPlayerEventListener);
        mExoPlayerView.setPlayer(mPlayer);

        // Video takes precedence; the audio source, if present, is prepared later by the ended
        // handler once the count drops to 1.
        if (mVideoSource != null) {
            mPlayer.prepare(mVideoSource);
        } else if (mAudioSource != null) {
            mPlayer.prepare(mAudioSource);
        }


        mDisappearAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.disappear);
        mDisappearAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The fade alone leaves the view's visibility unchanged, so it is hidden here to
                // stay hidden while the audio plays.
                mExoPlayerView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private Player.EventListener mPlayerEventListener = new Player.EventListener() {

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        }

        @Override
        public void onLoadingChanged(boolean isLoading) {

        }

        // Worked case with both sources: the count starts at 2, the video's end leaves 1, so the
        // view fades, the spinner hides and the audio is prepared; the audio's end leaves 0 and
        // close runs. With a single source its end goes from 1 to 0 and closes.
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

            Timber.v("onPlayerStateChanged, playbackState: " + playbackState);

            if (playbackState == Player.STATE_READY) {
                beginIfReady();
            } else if (playbackState == Player.STATE_ENDED) {
                --mSourcePlayCount;
                if (mSourcePlayCount == 1) {
                    mExoPlayerView.startAnimation(mDisappearAnim);
                    mLoadingPb.setVisibility(View.INVISIBLE);
                    // playWhenReady is still true from the video, and mPlayIfReady is never
                    // cleared, so the audio's READY starts it without another outside call.
                    mPlayer.prepare(mAudioSource);
                } else {
                    close();
                }

            }
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {

            Timber.v("onPlayerError, error: " + error.getMessage());
            // A failure uses up the source just as an end does: a failed video with audio pending
            // moves on to the audio, without fading the view or hiding the spinner; any other
            // failure closes.
            --mSourcePlayCount;
            if (mSourcePlayCount == 1) {
                mPlayer.prepare(mAudioSource);
            } else {
                close();
            }
        }

        @Override
        public void onPositionDiscontinuity(int reason) {

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }

        @Override
        public void onSeekProcessed() {

        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

        }
    };

    /**
     * The first beginIfReady call only sets this; it is never cleared, so the second call and
     * every later one can start playback.
     */
    private boolean mPlayIfReady = false;


    public boolean hasPreRollContent() {

        return mVideoSource != null || mAudioSource != null;
    }

    /**
     * Two-step gate called by both the host and the READY event: if the host calls first, the flag
     * is set and READY then starts playback; if READY comes first, the host's call starts it. The
     * view is made visible only when the count is 2, the video with audio pending.
     */
    public void beginIfReady() {

        if (mPlayIfReady && mPlayer.getPlaybackState() == Player.STATE_READY) {
            if (mSourcePlayCount == 2) {
                mExoPlayerView.setVisibility(View.VISIBLE);
            }
            mLoadingPb.setVisibility(View.INVISIBLE);
            mPlayer.setPlayWhenReady(true);
        } else {
            mPlayIfReady = true;
        }
    }

    /**
     * Implemented by the host activity; close sends the single completion signal, always with
     * false.
     */
    public interface OnPreRollEventListener {

        void preRollComplete(boolean isShowAds);
    }
}
