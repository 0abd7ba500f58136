/*
 * Exposes a media browser and media session so car head units can browse and control the radio
 * stream. onCreate builds the session, routes its transport controls to MediaSessionCallback and
 * starts listening for car connection broadcasts. onGetRoot admits validated callers and starts
 * observers: track list updates become session metadata, and track states become playback states
 * through handleTrackStateUpdate. Browsing yields one or two playable station items whose ids end
 * in the station number, which onPlayFromMediaId parses back. All observer subscriptions live in
 * mDisposables, which cleanUpTrackObserver replaces so that onStop, onDestroy and each
 * re-establishment drop earlier subscriptions.
 */
package com.sytetor.core.services;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.media.MediaBrowserCompat.MediaItem;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import com.sytetor.core.data.DataManager;
import com.sytetor.core.models.TrackData;
import com.sytetor.core.models.TrackState;
import com.sytetor.core.ui.activities.MainActivity;
import com.sytetor.core.utils.CarHelper;
import com.sytetor.core.utils.PackageValidator;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Integrates with Android Auto by providing a browsable tree of content and making sure that the correct
 * content is sent and handled for the radio server producer app.
 */

public class AutoMediaBrowserService extends MediaBrowserServiceCompat {


    /**
     * MEDIA_ID_ROOT is the only parent id that onLoadChildren fills; EMPTY_ROOT is handed to
     * rejected callers, and loading its children returns an empty list.
     */
    public static final String MEDIA_ID_ROOT = "__ROOT__";
    public static final String EMPTY_ROOT = "__EMPTY_ROOT__";

    /**
     * Media id prefix of the radio stream MediaItems
     */
    public static final String MEDIA_ID_RADIO_STREAM = "radio_stream";

    /**
     * Created in onCreate and released in onDestroy; its token is published to browser clients,
     * and its active flag serves as the "already playing" test in onLoadChildren and
     * onPlayFromMediaId.
     */
    private MediaSessionCompat mSession;
    /**
     * Holds both the track-list and track-state subscriptions; it is swapped for a fresh instance
     * on cleanup because a disposed CompositeDisposable immediately disposes anything added to it
     * later.
     */
    private CompositeDisposable mDisposables = new CompositeDisposable();
    private PackageValidator mPackageValidator;
    private BroadcastReceiver mCarMediaStatusReceiver;
    private boolean mIsConnectedToCar;

    @Override
    public void onCreate() {
        super.onCreate();
        Timber.d("onCreate");

        mPackageValidator = new PackageValidator(this);

        mSession = new MediaSessionCompat(this, "AutoMediaBrowserService");
        // Publishing the token lets connected browser clients build a MediaController for this
        // session.
        setSessionToken(mSession.getSessionToken());
        mSession.setCallback(new MediaSessionCallback());
        // These flags let the session receive media button presses and transport controls, which
        // are delivered to MediaSessionCallback.
        mSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

        Context context = getApplicationContext();
        Intent intent = new Intent(context, MainActivity.class);
        // FLAG_UPDATE_CURRENT makes a repeated creation reuse the matching pending intent and
        // replace its extras; tapping the session activity opens MainActivity.
        PendingIntent pi = PendingIntent.getActivity(context, 99 /*request code*/,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mSession.setSessionActivity(pi);

        registerCarConnectionReceiver();
    }

    /**
     * Stops the service when the app's task is removed.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);

        stopSelf();
    }

    /**
     * Listens for current track and track state updates while the media service is running
     */
    private void establishTrackObserver() {
        // Observers from an earlier call go first, so each update is handled once.
        cleanUpTrackObserver();
        mDisposables.add(DataManager.getInstance().subscribeForTrackListUpdates(new DisposableObserver<List<TrackData>>() {
            @Override
            public void onNext(List<TrackData> trackDataList) {
                if (trackDataList == null || trackDataList.isEmpty()) return;

                Timber.v("subscribeForTrackListUpdates, item: " + trackDataList.get(0).toString());
                mSession.setMetadata(CarHelper.convertToMetadata(trackDataList.get(0)));
            }

            @Override
            public void onError(Throwable e) {
                Timber.e(e, "subscribeForTrackListUpdates.onError");

            }

            @Override
            public void onComplete() {
                Timber.v("subscribeForTrackListUpdates, onComplete");

            }
        }));


        //listen for subsequent track state changes (like a user pausing or playing the track)
        DisposableObserver<TrackState> trackStateObserver = new DisposableObserver<TrackState>() {
            @Override
            public void onNext(TrackState trackState) {
                handleTrackStateUpdate(trackState);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
            }
        };

        // Added to mDisposables before subscribing so that cleanUpTrackObserver also disposes the
        // track-state subscription.
        mDisposables.add(trackStateObserver);
        TrackManager.getInstance().subscribeToTrackState(trackStateObserver);
    }

    /**
     * NOTE: disposables CAN NOT be reused, they need to be re-created.
     */
    private void cleanUpTrackObserver() {
        Timber.v("cleanUpTrackObserver");
        // Once the old container is disposed it is cleared and replaced, so the next
        // establishTrackObserver call adds its observers to a live container.
        if (!mDisposables.isDisposed()) {
            mDisposables.dispose();
            mDisposables.clear();
            mDisposables = new CompositeDisposable();
        }
    }


    /**
     * Tracks whether the device is connected to Android Auto.
     */
    private void registerCarConnectionReceiver() {
        IntentFilter filter = new IntentFilter("com.google.android.gms.car.media.STATUS");
        mCarMediaStatusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String status = intent.getStringExtra("media_connection_status");
                // True only when the extra reads media_connected; any other status, or a missing
                // extra, sets it to false.
                mIsConnectedToCar = "media_connected".equals(status);
                Timber.i("Connection event to Android Auto: " + status + " isConnectedToCar=" + mIsConnectedToCar);
            }
        };

        // Registered in onCreate and unregistered in onDestroy, so the receiver lives as long as
        // the service.
        registerReceiver(mCarMediaStatusReceiver, filter);
    }

    @Override
    public void onDestroy() {
        Timber.d("onDestroy");

        // Subscriptions are dropped before the session is released so no update reaches a released
        // session; a radio stream still playing is then stopped so audio does not outlive the
        // service.
        cleanUpTrackObserver();
        unregisterReceiver(mCarMediaStatusReceiver);
        mSession.release();

        if (TrackState.isRadioStreamPlaying(TrackManager.getInstance().getCurrent())) {
            TrackManager.getInstance().requestTrackChange(TrackState.createRadioAction(TrackState.Action.Stop));
        }
    }

    @Nullable
    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, @Nullable Bundle rootHints) {
        Timber.d("clientPackageName: " + clientPackageName);

        // Callers failing PackageValidator, and the Bluetooth package even when it passes, get the
        // empty root; only accepted callers start the track observers.
        if (!mPackageValidator.isCallerAllowed(this, clientPackageName, clientUid) ||
                TextUtils.equals("com.android.bluetooth", clientPackageName)) {
            // Return an EMPTY_ROOT to tell the caller we know the package but do not allow
            // browsing, other apps can still control playback.
            Timber.i("OnGetRoot: Browsing NOT ALLOWED for unknown caller. "
                            + "Returning empty browser root so all apps can use MediaController." +
                            clientPackageName);
            return new BrowserRoot(EMPTY_ROOT, null);
        }

        establishTrackObserver();
        return new BrowserRoot(MEDIA_ID_ROOT, null);
    }

    @Override
    public void onLoadChildren(@NonNull final String parentMediaId,
                               @NonNull final Result<List<MediaItem>> result) {
        Timber.d("OnLoadChildren: parentId=" + parentMediaId);
        //  browsing not allowed
        List<MediaItem> mediaItems = new ArrayList<>();
        // Any parent other than the root, including EMPTY_ROOT and the station items themselves,
        // gets an empty list.
        if (!MEDIA_ID_ROOT.equals(parentMediaId)) {
            result.sendResult(mediaItems);
            return;
        }

        //We must allow at least one MediaItem to manage playing and pausing RadioStreams
        MediaItem radioStreamItem = new MediaItem(
                new MediaDescriptionCompat.Builder()
                        .setMediaId(MEDIA_ID_RADIO_STREAM + "/" + 0)
                        .setTitle(RadioStationHelper.getInstance().getRadioLabel(0))
                        .setIconUri(Uri.parse("android.resource://com.vibehd.android/drawable/defaultcover1"))
                        .build(), MediaItem.FLAG_PLAYABLE);
        // Station 0 is always listed; its id radio_stream/0 has the form onPlayFromMediaId parses,
        // taking the last character as the station number.
        mediaItems.add(radioStreamItem);

        // A second item, radio_stream/1, is added only when the helper reports multiple stations,
        // so the list holds one or two items.
        if (RadioStationHelper.getInstance().hasMultipleStations()) {
            MediaItem radioStreamItem2 = new MediaItem(
                    new MediaDescriptionCompat.Builder()
                            .setMediaId(MEDIA_ID_RADIO_STREAM + "/" + 1)
                            .setTitle(RadioStationHelper.getInstance().getRadioLabel(1))
                            .setIconUri(Uri.parse("android.resource://com.vibehd.android/drawable/ic_notification"))
                            .build(), MediaItem.FLAG_PLAYABLE);
            mediaItems.add(radioStreamItem2);
        }

        result.sendResult(mediaItems);

        // An active session already carries a playback state from handleTrackStateUpdate; only an
        // inactive session is given a stopped default with the play actions, so a car starting
        // from idle can offer play.
        if (mSession != null && mSession.isActive())
            return;

        //for cars initiating media service from idle (requires a default playback state)
        PlaybackStateCompat.Builder playbackStateBuilder = new PlaybackStateCompat.Builder()
                .setActions(getAvailableActions());

        playbackStateBuilder.setState(PlaybackStateCompat.STATE_STOPPED, 0, 1, SystemClock.elapsedRealtime());
        mSession.setPlaybackState(playbackStateBuilder.build());
    }

    /**
     * Converts our internal stream state to the playback state the user
     * sees on their android auto device
     */
    private void handleTrackStateUpdate(TrackState update) {
        final PlaybackStateCompat.Builder playbackStateBuilder = new PlaybackStateCompat.Builder()
                .setActions(getAvailableActions());

        boolean playbackActive = false;
        // Only Playing and Buffering mark the session active; Paused leaves it inactive like the
        // stopped states. Example: a Buffering update yields STATE_BUFFERING at position 0 and
        // speed 1 with an active session, while Info, Idle and None all map to STATE_STOPPED.
        switch (update.mUpdate) {
            case Playing:
                playbackStateBuilder.setState(PlaybackStateCompat.STATE_PLAYING, 0, 1, SystemClock.elapsedRealtime());
                playbackActive = true;
                break;
            case Paused:
                playbackStateBuilder.setState(PlaybackStateCompat.STATE_PAUSED, 0, 1, SystemClock.elapsedRealtime());
                break;
            case Buffering:
                playbackStateBuilder.setState(PlaybackStateCompat.STATE_BUFFERING, 0, 1, SystemClock.elapsedRealtime());
                playbackActive = true;
                break;
            case Info :
            case Idle :
            case None:
                playbackStateBuilder.setState(PlaybackStateCompat.STATE_STOPPED, 0, 1, SystemClock.elapsedRealtime());
                break;
        }

        mSession.setPlaybackState(playbackStateBuilder.build());
        mSession.setActive(playbackActive);
    }

    /**
     * @return All available actions used for building [PlaybackStateCompat] objects
     */
    private long getAvailableActions() {
        // Play/pause, play by media id and play from search are advertised in every state,
        // matching onPlay, onPause, onPlayFromMediaId and onPlayFromSearch.
        long actions =
                PlaybackStateCompat.ACTION_PLAY_PAUSE |
                        PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID |
                        PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH;

        return actions;
    }


    /**
     * Turns transport controls from the car into radio actions on TrackManager; the play paths
     * re-subscribe the observers that onStop disposes.
     */
    class MediaSessionCallback extends MediaSessionCompat.Callback {

        private static final String TAG = "MediaSessionCallback";

        @Override
        public void onPlay() {
            Timber.d("onPlay");
            TrackManager.getInstance().requestTrackChange(TrackState.createRadioAction(TrackState.Action.Play));
            establishTrackObserver();
        }

        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {
            // A repeat request is dropped only when the session is active and the id ends in the
            // current station, e.g. station 1 playing and radio_stream/1 requested.
            Timber.d("playFromMediaId mediaId:" + mediaId + "  extras=" + extras);

            //already playing this media source, don't do it again!
            if (mSession != null && mSession.isActive()
                    && mediaId.endsWith("/" + RadioStationHelper.getInstance().getStationId())) {
                return;
            }

            //string must follow format of "radio_stream/[x]" where [x] is an int
            String stationIdStr = mediaId.substring(mediaId.length() - 1, mediaId.length());
            // Only the last character is parsed, so radio_stream/0 gives 0 and radio_stream/1
            // gives 1; a non-digit last character makes parseInt throw NumberFormatException.
            int stationId = Integer.parseInt(stationIdStr);

            // A different station is switched to through the helper; for the same station, Play is
            // requested only when the radio stream is not already playing.
            if (RadioStationHelper.getInstance().getStationId() != stationId) {
                RadioStationHelper.getInstance().switchRadioStation(stationId);
            } else {
                if (!TrackState.isRadioStreamPlaying(TrackManager.getInstance().getCurrent())) {
                    TrackManager.getInstance().requestTrackChange(TrackState.createRadioAction(TrackState.Action.Play));
                }
            }

            establishTrackObserver();

        }

        @Override
        public void onPause() {
            Timber.v("onPause");

            // Pause is sent only while the radio stream plays; in any other state the request is
            // ignored.
            if (TrackState.isRadioStreamPlaying(TrackManager.getInstance().getCurrent())) {
                TrackManager.getInstance().requestTrackChange(TrackState.createRadioAction(TrackState.Action.Pause));
            }
        }

        @Override
        public void onStop() {
            Timber.v("onStop");

            if (TrackState.isRadioStreamPlaying(TrackManager.getInstance().getCurrent())) {
                //issue AA stop command
                TrackManager.getInstance().requestTrackChange(TrackState.createRadioAction(TrackState.Action.Stop));
            }

            // Observers are disposed on stop and recreated by the next onGetRoot, onPlay or
            // onPlayFromMediaId.
            cleanUpTrackObserver();
        }

        @Override
        public void onPlayFromSearch(String query, Bundle extras) {
            Timber.v("playFromSearch  query=" + query + " extras=" + extras);

            // Null or empty queries are ignored. Otherwise the query must contain radio or bridge
            // in any case, e.g. "Play Radio" passes and "play music" returns, and Play is sent
            // only if the stream is not already playing.
            if (TextUtils.isEmpty(query))
                return;

            if(!(query.toLowerCase().contains("radio") || query.toLowerCase().contains("bridge"))) {
                return;
            }

            TrackManager trackManager = TrackManager.getInstance();
            if (!TrackState.isRadioStreamPlaying(trackManager.getCurrent())) {
                trackManager.requestTrackChange(TrackState.createRadioAction(TrackState.Action.Play));
            }
        }
    }
}
