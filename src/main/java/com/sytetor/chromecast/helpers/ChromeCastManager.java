/*
 * Keeps one shared manager that ties a cast session to a stream supplied by a callback. A started
 * session leads to beginPlayingStream, which loads the callback's MediaInfo on the session's media
 * client. Status updates from that client pass through updatePlaybackState, which maps them to
 * PlaybackStateCompat codes and forwards them to the callback. The two-argument getInstance must
 * run first so that init has registered the session listener. onActivityResumed and
 * onActivityPaused add and remove the cast state listener in pairs.
 */
package com.sytetor.chromecast.helpers;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.view.MenuItem;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.ResultCallbacks;
import com.google.android.gms.common.api.Status;
import com.sytetor.chromecast.ChromeCastPlayerCallback;

import java.lang.ref.WeakReference;

public class ChromeCastManager {
    public static final String MIME_TYPE_AUDIO_MPEG = "audio/mpeg";
    public static final String MIME_TYPE_AUDIO_AAC = "audio/aac";
    private static final String TAG = "ChromeCastManager";
    /**
     * Delay, in milliseconds, before the posted menu item check runs: 1000 ms, or one second.
     */
    private static final int DELAY_MILLIS = 1000;
    /**
     * Set only by the two-argument getInstance, and never cleared afterwards.
     */
    private static ChromeCastManager instance;
    /**
     * Holds the context weakly so the manager does not keep it alive. init reads it once, so it
     * must still be live at that point.
     */
    private WeakReference<Context> mContext;
    private SessionManager mCastSessionManager;
    private SessionManagerListener<CastSession> mCastSessionManagerListener;
    /**
     * The current session's client. It is null until the first load and again after a session
     * ends, and reloadIfEnabled uses that null to decide what to return.
     */
    private RemoteMediaClient mRemoteMediaClient;
    private CastContext mChromeCastContext;
    private String mReceiverApplicationId;
    /**
     * Last state that was mapped. Idle and any unmapped player state leave it unchanged.
     */
    private int mPlaybackState;
    /**
     * Optional. While it is null, nothing loads and no state changes are forwarded.
     */
    private ChromeCastPlayerCallback mChromeCastPlayerCallback;
    private MenuItem mMediaRouteMenuItem;
    private CastStateListener mCastStateListener = new CastStateListener() {
        @Override
        public void onCastStateChanged(int newState) {
            // When no devices are available, nothing is posted. Every other cast state schedules
            // the delayed menu item check.
            if (newState != CastState.NO_DEVICES_AVAILABLE) {
                // The no-argument Handler binds to the calling thread's Looper, so this callback
                // has to arrive on a thread that has one.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mMediaRouteMenuItem != null) {
                            mMediaRouteMenuItem.isVisible();
                        }
                    }
                }, DELAY_MILLIS);
            }
        }
    };
    /**
     * Registered on at most one client at a time. Both normal and preload status updates lead to
     * the same state mapping.
     */
    private RemoteMediaClient.Callback mMediaClientCallback = new RemoteMediaClient.Callback() {
        @Override
        public void onStatusUpdated() {
            super.onStatusUpdated();
            updatePlaybackState();
        }

        @Override
        public void onPreloadStatusUpdated() {
            super.onPreloadStatusUpdated();
            updatePlaybackState();
        }
    };

    private ChromeCastManager(Context context, String appId) {
        mContext = new WeakReference<>(context);
        mReceiverApplicationId = appId;
    }

    /**
     * Must run once, right after construction. Without the session listener, starting a session
     * would never load the stream.
     */
    private void init() {
        mChromeCastContext = CastContext.getSharedInstance(mContext.get());

        mCastSessionManager = mChromeCastContext.getSessionManager();
        mCastSessionManagerListener = new CastSessionManagerListener();
        mCastSessionManager.addSessionManagerListener(
            mCastSessionManagerListener, CastSession.class
        );
    }

    /**
     * Only the first call uses its arguments. A later call with a different appId still returns
     * the first instance, with the first appId.
     */
    public static ChromeCastManager getInstance(Context context, String appId) {
        if (instance == null) {
            instance = new ChromeCastManager(context, appId);
            instance.init();
        }

        return instance;
    }

    /**
     * Returns null until the two-argument version has been called.
     */
    public static ChromeCastManager getInstance() {
        return instance;
    }

    /**
     * Pair with onActivityPaused so the listener is not added twice across resumes.
     */
    public void onActivityResumed() {
        mChromeCastContext.addCastStateListener(mCastStateListener);
    }

    public void onActivityPaused() {
        mChromeCastContext.removeCastStateListener(mCastStateListener);
    }

    /**
     * Returns this so calls can be chained. A new callback is used at the next load and the next
     * status update.
     */
    public ChromeCastManager setCallback(ChromeCastPlayerCallback callback) {
        mChromeCastPlayerCallback = callback;
        return this;
    }

    public void setMediaRouteMenuItem(MenuItem item) {
        mMediaRouteMenuItem = item;
    }

    public String getApplicationId() {
        return mReceiverApplicationId;
    }

    /**
     * Runs when a session starts or on reload, and does nothing until a callback is set. It moves
     * the status callback from the client held before to the session's client and loads with
     * autoplay. It also calls play() once the load result reports success.
     */
    private void beginPlayingStream() {
        if (mChromeCastPlayerCallback == null) {
            return;
        }

        // Fetched before any client is touched, so the stream comes from whichever callback is
        // current at call time.
        MediaInfo currentStream = mChromeCastPlayerCallback.getStreamMediaInfo();

        // Moving the callback off the previous client stops stale status updates and keeps each
        // update from arriving twice.
        if (mRemoteMediaClient != null) {
            mRemoteMediaClient.unregisterCallback(mMediaClientCallback);
        }
        // Relies on a current cast session. Both callers reach this point while a session is
        // active or was started.
        mRemoteMediaClient = mCastSessionManager
            .getCurrentCastSession()
            .getRemoteMediaClient();
        mRemoteMediaClient.registerCallback(mMediaClientCallback);
        mRemoteMediaClient.load(currentStream, new MediaLoadOptions.Builder().setAutoplay(true).build())
            .setResultCallback(new ResultCallbacks<RemoteMediaClient.MediaChannelResult>() {
                @Override
                public void onSuccess(@NonNull RemoteMediaClient.MediaChannelResult mediaChannelResult) {
                    if (mediaChannelResult.getStatus().isSuccess()) {
                        mRemoteMediaClient.play();
                    }
                }

                @Override
                public void onFailure(@NonNull Status status) {
                    Log.v(TAG, "onFailure");
                }
            });
    }

    /**
     * Returns true whenever a client is held, even if the callback is null and beginPlayingStream
     * therefore loads nothing.
     */
    public boolean reloadIfEnabled() {
        if (mRemoteMediaClient == null) {
            return false;
        }

        // Stops only when the client reports it is playing. A paused or buffering stream is
        // reloaded without a stop.
        if (mRemoteMediaClient.isPlaying()) {
            mRemoteMediaClient.stop();
        }

        beginPlayingStream();
        return true;
    }

    private void updatePlaybackState() {
        // Reads from the client that the triggering callback is registered on.
        int state = mRemoteMediaClient.getPlayerState();
        int idleReason = mRemoteMediaClient.getIdleReason();

        // For example, PLAYER_STATE_BUFFERING is stored as STATE_BUFFERING and then passed to the
        // callback. Any state not listed here changes nothing and sends nothing.
        switch(state) {
            case MediaStatus.PLAYER_STATE_PLAYING:
                mPlaybackState = PlaybackStateCompat.STATE_PLAYING;
                if (mChromeCastPlayerCallback != null) {
                    mChromeCastPlayerCallback.chromeCastStateChange(mPlaybackState);
                }
                break;
            case MediaStatus.PLAYER_STATE_BUFFERING:
                mPlaybackState = PlaybackStateCompat.STATE_BUFFERING;
                if (mChromeCastPlayerCallback != null) {
                    mChromeCastPlayerCallback.chromeCastStateChange(mPlaybackState);
                }
                break;
            case MediaStatus.PLAYER_STATE_PAUSED:
                mPlaybackState = PlaybackStateCompat.STATE_PAUSED;
                if (mChromeCastPlayerCallback != null) {
                    mChromeCastPlayerCallback.chromeCastStateChange(mPlaybackState);
                }
                break;
            case MediaStatus.PLAYER_STATE_IDLE:
                if (idleReason == MediaStatus.IDLE_REASON_FINISHED) {
                    // A finished stream is not reported to the callback.
                }
                break;
        }
    }

    /**
     * Only start and end change anything. A started session loads the stream, and an ended one
     * stops listening to the client and drops it so reloadIfEnabled returns false. A resumed
     * session does not reload.
     */
    private class CastSessionManagerListener implements SessionManagerListener<CastSession> {
        @Override
        public void onSessionEnded(CastSession session, int error) {
            Log.d(TAG, "onSessionEnded");
            if (mRemoteMediaClient != null) {
                mRemoteMediaClient.unregisterCallback(mMediaClientCallback);
            }
            mRemoteMediaClient = null;
        }

        @Override
        public void onSessionResumed(CastSession session, boolean wasSuspended) {
            Log.d(TAG, "onSessionResumed");
        }

        @Override
        public void onSessionStarted(CastSession session, String sessionId) {
            Log.d(TAG, "onSessionStarted");
            // If no callback is set, this returns early and the client from any earlier session
            // stays as it was.
            beginPlayingStream();
        }

        /**
         * This and the remaining session callbacks only log under TAG.
         */
        @Override
        public void onSessionStarting(CastSession session) {
            Log.d(TAG, "onSessionStarting");
        }

        @Override
        public void onSessionStartFailed(CastSession session, int error) {
            Log.d(TAG, "onSessionStartFailed");
        }

        @Override
        public void onSessionEnding(CastSession session) {
            Log.d(TAG, "onSessionEnding");
        }

        @Override
        public void onSessionResuming(CastSession session, String sessionId) {
            Log.d(TAG, "onSessionResuming");
        }

        @Override
        public void onSessionResumeFailed(CastSession session, int error) {
            Log.d(TAG, "onSessionResumeFailed");
        }

        @Override
        public void onSessionSuspended(CastSession session, int reason) {
            Log.d(TAG, "onSessionSuspended");
        }
    }
}
