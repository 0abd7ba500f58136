/*
 * Every call changes the player state at once and tells each registered callback. A load with
 * autoplay moves from buffering to playing in a later main-thread message, unless another load or
 * a stop comes first. Every request reports success at once.
 */
package com.google.android.gms.cast.framework.media;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Cast SDK (the Cast device and Play services' cast module cannot be had
 * here):  the cast device's player. It keeps the media loaded
 * on it and reports its player state through the callbacks: a load buffers, then plays (with
 * autoplay) once the main thread runs again; stop leaves it idle.
 */
public class RemoteMediaClient {
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<Callback> mCallbacks = new ArrayList<>();
    private MediaInfo mMediaInfo;
    private int mPlayerState = MediaStatus.PLAYER_STATE_IDLE;
    private int mIdleReason = MediaStatus.IDLE_REASON_NONE;

    public interface MediaChannelResult extends Result {
    }

    public abstract static class Callback {
        public void onStatusUpdated() {
        }

        public void onPreloadStatusUpdated() {
        }
    }

    public void registerCallback(Callback callback) {
        if (!mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public void unregisterCallback(Callback callback) {
        mCallbacks.remove(callback);
    }

    public PendingResult<MediaChannelResult> load(MediaInfo mediaInfo, MediaLoadOptions options) {
        mMediaInfo = mediaInfo;
        setPlayerState(MediaStatus.PLAYER_STATE_BUFFERING, MediaStatus.IDLE_REASON_NONE);
        if (options.getAutoplay()) {
            mMainHandler.post(() -> {
                if (mMediaInfo == mediaInfo && mPlayerState == MediaStatus.PLAYER_STATE_BUFFERING) {
                    setPlayerState(MediaStatus.PLAYER_STATE_PLAYING, MediaStatus.IDLE_REASON_NONE);
                }
            });
        }
        return succeeded();
    }

    public PendingResult<MediaChannelResult> play() {
        if (mMediaInfo != null) {
            setPlayerState(MediaStatus.PLAYER_STATE_PLAYING, MediaStatus.IDLE_REASON_NONE);
        }
        return succeeded();
    }

    public PendingResult<MediaChannelResult> stop() {
        setPlayerState(MediaStatus.PLAYER_STATE_IDLE, MediaStatus.IDLE_REASON_CANCELED);
        return succeeded();
    }

    public boolean isPlaying() {
        return mPlayerState == MediaStatus.PLAYER_STATE_PLAYING;
    }

    public int getPlayerState() {
        return mPlayerState;
    }

    public int getIdleReason() {
        return mIdleReason;
    }

    public MediaInfo getMediaInfo() {
        return mMediaInfo;
    }

    private void setPlayerState(int playerState, int idleReason) {
        mPlayerState = playerState;
        mIdleReason = idleReason;
        for (Callback callback : new ArrayList<>(mCallbacks)) {
            callback.onStatusUpdated();
        }
    }

    private static PendingResult<MediaChannelResult> succeeded() {
        PendingResult<MediaChannelResult> result = new PendingResult<>();
        result.setResult(() -> Status.RESULT_SUCCESS);
        return result;
    }
}
