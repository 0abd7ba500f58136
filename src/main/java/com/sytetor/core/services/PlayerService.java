/*
 * Runs audio playback in a background service: TrackManager's TrackState stream drives an
 * ExoPlayer, and player state changes go back to TrackManager as new TrackState updates.
 * handleTrackUpdate turns Play, Pause and Stop actions into prepare, playWhenReady and stopSelf
 * calls. Audio focus callbacks and configurePlayerState decide the volume and whether playback may
 * go on. A PlayerNotificationManager bound to the player builds the media notification from
 * TrackManager's current state and, once it is posted, puts the service in the foreground.
 * onCreate builds the player, subscribes the observer and connects the notification, and onDestroy
 * takes these down in an order that keeps late callbacks away from a released player.
 */
package com.sytetor.core.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.sytetor.core.R;
import com.sytetor.core.models.TrackState;
import com.sytetor.core.ui.activities.MainActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

import timber.log.Timber;

public class PlayerService extends Service {

    private static final String TAG = "PlayerService";

    /**
     * The notification manager gets this id, and onNotificationPosted passes the posted id to
     * startForeground, so the foreground notification and the media notification are the same one.
     */
    private static final int PLAYBACK_NOTIF_ID = 234;
    private static final String PLAYER_CHANNEL_ID = "PLAYER_CHANNEL_ID";

    private SimpleExoPlayer mExoPlayer;
    private PlayerNotificationManager mPlayerNotifManager;

    private TrackState mCurrentTrackState;
    private DefaultDataSourceFactory mDataSourceFactory;

    //Audio focus
    private AudioManager mAudioManager;
    /**
     * Starts with no focus, so configurePlayerState pauses until tryToGetAudioFocus is granted or
     * a gain callback arrives.
     */
    private int mCurrentAudioFocusState = PlayerService.AUDIO_NO_FOCUS_NO_DUCK;
    /**
     * Marks that playback should start or resume as soon as focus allows. Play sets it, Stop
     * clears it, a transient loss records whether the player was playing, and configurePlayerState
     * resets it to false after resuming.
     */
    private boolean mPlayOnFocusGain;
    private static final int AUDIO_NO_FOCUS_NO_DUCK = 0;
    private static final int AUDIO_NO_FOCUS_CAN_DUCK = 1;
    private static final int AUDIO_FOCUSED = 2;
    public static final float VOLUME_NORMAL = 1f;
    /**
     * Ducked volume for ExoPlayer.setVolume, 20% of VOLUME_NORMAL, where 1f is full volume.
     */
    public static final float VOLUME_DUCK = .2f;

    /**
     * Holds the TrackManager observer so onDestroy can dispose it, which stops updates from
     * reaching a released player.
     */
    private CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * Picasso holds a target weakly, so the cover's target is kept here until it loads.
     */
    private Target mCoverTarget;

    private Player.EventListener mPlayerEventListener = new Player.EventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Maps player state to a TrackState update. With playWhenReady set, BUFFERING gives
            // Buffering, READY gives Playing, and IDLE or ENDED gives Idle. Without it every state
            // gives Idle, so a paused but ready player reports Idle.
            if(playWhenReady) {
                switch (playbackState) {
                    case Player.STATE_BUFFERING:
                        firePlayingStateUpdate(TrackState.Update.Buffering);
                        break;
                    case Player.STATE_READY:
                        firePlayingStateUpdate(TrackState.Update.Playing);
                        break;
                    default:
                        firePlayingStateUpdate(TrackState.Update.Idle);
                        break;
                }
            } else {
                firePlayingStateUpdate(TrackState.Update.Idle);
            }

            Timber.v("playbackState: " + getStateString(playbackState));
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
        }
    };

    /**
     * Listener that listens for Audio Focus changes for this device
     */
    private final AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener =
            new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    Timber.d("onAudioFocusChange. focusChange=%s" ,focusChange);
                    switch (focusChange) {
                        case AudioManager.AUDIOFOCUS_GAIN:
                            mCurrentAudioFocusState = PlayerService.AUDIO_FOCUSED;
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                            // Audio focus was lost, but it's possible to duck (i.e.: play quietly)
                            mCurrentAudioFocusState = PlayerService.AUDIO_NO_FOCUS_CAN_DUCK;
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                            // Lost audio focus, but will gain it back (shortly), so note whether
                            // playback should resume
                            mCurrentAudioFocusState = PlayerService.AUDIO_NO_FOCUS_NO_DUCK;
                            // Records whether the player wanted to play, so a later
                            // AUDIOFOCUS_GAIN resumes it through configurePlayerState. For
                            // example, playing at the moment of loss gives true and paused gives
                            // false.
                            mPlayOnFocusGain = mExoPlayer != null && mExoPlayer.getPlayWhenReady();
                            break;
                        // Permanent loss leaves mPlayOnFocusGain unchanged, so a later gain
                        // resumes playback only if an earlier step had set it.
                        case AudioManager.AUDIOFOCUS_LOSS:
                            mCurrentAudioFocusState = PlayerService.AUDIO_NO_FOCUS_NO_DUCK;
                            break;
                        default:
                            break;
                    }

                    // mExoPlayer is null after onDestroy, so focus callbacks that arrive late
                    // change only the stored state.
                    if (mExoPlayer != null) {
                        // Update the player state based on the change
                        configurePlayerState();
                    }
                }
            };

    @Override
    public void onCreate() {
        super.onCreate();
        Timber.d("onCreate");

        mExoPlayer = new SimpleExoPlayer.Builder(this).setTrackSelector(new DefaultTrackSelector()).build();
        mDataSourceFactory =
                new DefaultDataSourceFactory(this, Util.getUserAgent(this, "AudioPlayer"));
        // Every later prepare starts playback as soon as the player is ready, unless Pause or a
        // focus change clears this.
        mExoPlayer.setPlayWhenReady(true);
        mExoPlayer.addListener(mPlayerEventListener);

        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        DisposableObserver<TrackState> trackStateObserver = new DisposableObserver<TrackState>() {
            @Override
            public void onNext(TrackState trackState) {
                handleTrackUpdate(trackState);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        };
        mDisposables.add(trackStateObserver);
        // TrackManager keeps its latest state in a BehaviorSubject, so this subscription at once
        // receives the request whose requestTrackChange started the service, even if that request
        // was emitted before the service was created.
        TrackManager.getInstance().subscribeToTrackState(trackStateObserver);

        // The listener goes to the notification manager's factory below.
        PlayerNotificationManager.NotificationListener notificationListener =
                new PlayerNotificationManager.NotificationListener() {
                    @Override
                    public void onNotificationPosted(int notificationId, Notification notification, boolean ongoing) {
                        // Called each time the notification is posted. After
                        // startForegroundService on Oreo and above, the service must call
                        // startForeground promptly.
                        startForeground(notificationId, notification);
                    }
                    @Override
                    public void onNotificationCancelled(int notificationId, boolean dismissedByUser) {
                        // Reporting Idle before stopping means TrackManager sees Idle as current,
                        // so the next request starts the service again.
                        firePlayingStateUpdate(TrackState.Update.Idle);
                        stopSelf();
                    }
                };

        /////Player Notification Things //////
        mPlayerNotifManager = PlayerNotificationManager.createWithNotificationChannel(
                this,
                PLAYER_CHANNEL_ID,
                R.string.player_channel_name,
                PLAYBACK_NOTIF_ID,
                new PlayerNotificationManager.MediaDescriptionAdapter() {
                    @Override
                    public String getCurrentContentTitle(Player player) {
                        // Title and text are read from TrackManager's latest state each time the
                        // notification is built, not from mCurrentTrackState.
                        Timber.v("getCurrentContentTitle: " + TrackManager.getInstance().getCurrent().getTrackName());
                        return TrackManager.getInstance().getCurrent().getTrackName();
                    }

                    @Nullable
                    @Override
                    public String getCurrentContentText(Player player) {
                        Timber.v("getCurrentContentTitle: " + TrackManager.getInstance().getCurrent().getTrackDescription());
                        return TrackManager.getInstance().getCurrent().getTrackDescription();
                    }

                    @Nullable
                    @Override
                    public PendingIntent createCurrentContentIntent(Player player) {
                        Intent intent = new Intent(getBaseContext(), MainActivity.class);
                        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent that
                        // opens MainActivity and updates it instead of adding another.
                        return PendingIntent.getActivity(getBaseContext(), 0, intent,
                                PendingIntent.FLAG_UPDATE_CURRENT);
                    }

                    @Nullable
                    @Override
                    public Bitmap getCurrentLargeIcon(Player player, final PlayerNotificationManager.BitmapCallback callback) {
                        // The cover arrives later through callback and this local is never
                        // assigned before the check below, so the method always returns the
                        // station's default cover. The notification is updated when Picasso hands
                        // the bitmap, or null, to the callback.
                        Bitmap largeIcon = null;
                        String coverUri = TrackManager.getInstance().getCurrent().getTrackThumbnail();
                        if (!TextUtils.isEmpty(coverUri)) {
                            // Skipped for a null or empty thumbnail, which leaves only the default
                            // cover. Each call replaces mCoverTarget, so only the latest load is
                            // held.
                            Picasso.with(PlayerService.this)
                                    .load(coverUri)
                                    .into(mCoverTarget = new Target() {
                                        @Override
                                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                            callback.onBitmap(bitmap);
                                        }

                                        @Override
                                        public void onBitmapFailed(Drawable errorDrawable) {
                                            callback.onBitmap(null);
                                        }

                                        @Override
                                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                                            callback.onBitmap(null);
                                        }
                                    });
                        }

                        if (largeIcon == null) {
                            // placeholder
                            largeIcon = BitmapFactory.decodeResource(getResources(), RadioStationHelper.getInstance().getDefaultCover());
                        }
                        return largeIcon;
                    }
                },
                notificationListener
        );

        //Set small resource icon
        mPlayerNotifManager.setSmallIcon(R.drawable.ic_notification);

        //Connect notification manager to the player
        mPlayerNotifManager.setPlayer(mExoPlayer);
    }

    /**
     * Runs for every TrackState that TrackManager emits, including those this service produced
     * itself through firePlayingStateUpdate. The action decides the player call, and the previous
     * state is kept only for the URI comparison in Play.
     */
    private void handleTrackUpdate(TrackState newTrackState) {
        Timber.d("handleTrackUpdate, newTrackState: " + newTrackState.toString());

        TrackState previousTrackState = mCurrentTrackState;
        mCurrentTrackState = newTrackState;

        switch (newTrackState.mAction) {
            case Play:
                // Set before focus is requested so that configurePlayerState below starts playback
                // once focus is held.
                mPlayOnFocusGain = true;
                int playerState = mExoPlayer.getPlaybackState();

                // Example: Play for the same stream while READY only resumes, Play for a different
                // URI while READY or BUFFERING prepares a new media source, and IDLE or ENDED
                // always prepares.
                switch (playerState) {
                    // Already loading: playback follows from playWhenReady, unless another
                    // stream is asked for, such as a new station.
                    case Player.STATE_BUFFERING:
                        if (!newTrackState.isSameUri(previousTrackState)) {
                            mExoPlayer.prepare(newTrackState.getAsMediaSource(mDataSourceFactory));
                        }
                        break;
                    // A stream that has ended is prepared again, like one never loaded.
                    case Player.STATE_ENDED:
                    case Player.STATE_IDLE:
                        mExoPlayer.prepare(newTrackState.getAsMediaSource(mDataSourceFactory));
                        break;
                    case Player.STATE_READY:
                        if (newTrackState.isSameUri(previousTrackState)) {
                            mExoPlayer.setPlayWhenReady(true); // player is ready, just start
                        } else {
                            mExoPlayer.prepare(newTrackState.getAsMediaSource(mDataSourceFactory)); // new track, prepare
                        }
                        break;
                }

                // Focus is requested after preparing. configurePlayerState then sets the volume
                // and playWhenReady from the result, pausing if the request was not granted.
                tryToGetAudioFocus();
                configurePlayerState();
                break;
            case Pause:
                // Pause keeps audio focus and mPlayOnFocusGain as they are.
                mExoPlayer.setPlayWhenReady(false);
                break;
            case Stop:
                // Give up Audio focus
                mExoPlayer.setPlayWhenReady(false);
                giveUpAudioFocus();
                mPlayOnFocusGain = false;
                // stopSelf leads to onDestroy, which reports Idle and releases the player.
                stopSelf();
                break;
        }

        switch (newTrackState.mUpdate) {
            case Playing:
                break;
            case Idle:
                break;
        }
    }

    /**
     * Feeds the player's state back as a new TrackState that copies the content type and track
     * details from mCurrentTrackState. TrackManager drops it if isChangeNecessary finds no change;
     * otherwise it emits it to every subscriber, this service included.
     */
    private void firePlayingStateUpdate(TrackState.Update newPlayerState) {
        Timber.d("firePlayingStateUpdate");

        // Before the first update arrives there is no track to describe, so nothing is reported.
        if (mCurrentTrackState == null) return;

        TrackManager.getInstance().requestTrackChange(
                new TrackState(newPlayerState, mCurrentTrackState.mContentType)
                        .setTrackDetails(mCurrentTrackState.getTrackName(),
                        mCurrentTrackState.mTrackDescription,
                        mCurrentTrackState.getTrackThumbnail())
        );
    }

    private void tryToGetAudioFocus() {
        Timber.d("tryToGetAudioFocus");

        // Requests lasting focus on the music stream. The result alone sets the focus state, and
        // mOnAudioFocusChangeListener handles later changes.
        int result = mAudioManager.requestAudioFocus(mOnAudioFocusChangeListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            mCurrentAudioFocusState = PlayerService.AUDIO_FOCUSED;
        } else {
            mCurrentAudioFocusState = PlayerService.AUDIO_NO_FOCUS_NO_DUCK;
        }
    }

    private void giveUpAudioFocus() {
        Timber.d("giveUpAudioFocus");

        int result = mAudioManager.abandonAudioFocus(mOnAudioFocusChangeListener);

        // The state changes only when abandoning succeeded; otherwise the previous focus state is
        // kept.
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            mCurrentAudioFocusState = PlayerService.AUDIO_NO_FOCUS_NO_DUCK;
        }
    }

    /**
     * Applies the stored focus state to the player: no focus pauses, a duckable loss sets volume
     * 0.2 and full focus sets 1.0. In both playing cases a set mPlayOnFocusGain resumes playback
     * once and is then cleared.
     */
    private void configurePlayerState() {
        Timber.d("configurePlayerState. mCurrentAudioFocusState=" + mCurrentAudioFocusState);

        if (mCurrentAudioFocusState == AUDIO_NO_FOCUS_NO_DUCK) {
            // We have no focus and shouldn't duck, so pause the player.
            if(mExoPlayer != null) {
                mExoPlayer.setPlayWhenReady(false);
            }
        } else {
            // We have focus or may duck. Either:
            //   we have no focus and can duck (play at a low volume)
            //   we have full focus and should play (at full volume)
            if (mCurrentAudioFocusState == AUDIO_NO_FOCUS_CAN_DUCK) {
                mExoPlayer.setVolume(VOLUME_DUCK); // we'll be relatively quiet
            } else {
                mExoPlayer.setVolume(VOLUME_NORMAL); // we can be loud again
            }

            // If we were playing when we lost audio focus, we need to resume playing.
            if (mPlayOnFocusGain) {
                mExoPlayer.setPlayWhenReady(true);
                mPlayOnFocusGain = false;
            }
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // A started-only service; binding returns no interface.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks the system to recreate the service if it is killed. The intent is not read, so a
        // restart with a null intent needs no handling here.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Timber.d("onDestroy");

        // Teardown order: detach the notification from the player, report Idle while
        // mCurrentTrackState is still set, and drop focus. Then release the player and null it so
        // focus callbacks skip configurePlayerState, and dispose the observer last so no further
        // track updates arrive.
        mPlayerNotifManager.setPlayer(null);
        firePlayingStateUpdate(TrackState.Update.Idle);
        giveUpAudioFocus();
        mExoPlayer.release();
        mExoPlayer = null;
        mDisposables.dispose();

        super.onDestroy();
    }

    /**
     * Used only for the verbose log in the player listener.
     */
    private static String getStateString(int state) {
        switch (state) {
            case Player.STATE_IDLE:
                return "Idle";
            case Player.STATE_BUFFERING:
                return "Buffering";
            case Player.STATE_READY:
                return "Ready";
            case Player.STATE_ENDED:
                return "Ended";
            default:
                return "unknown";
        }
    }
}
