/*
 * Lazily created singleton that connects the radio stream to a Cast device through
 * ChromeCastManager and registers itself as the manager's callback. As that callback it describes
 * the stream as buffered AAC music, with title, artist and thumbnail taken from
 * RadioStationHelper. It also stops local radio playback once the cast device reports playing.
 * Activity resume and pause are forwarded to the manager, and pausing also disposes any held
 * track-update subscription.
 */
package com.sytetor.core.services;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.images.WebImage;
import com.sytetor.chromecast.ChromeCastPlayerCallback;
import com.sytetor.chromecast.helpers.ChromeCastManager;
import com.sytetor.core.R;
import com.sytetor.core.SyteTorApp;
import com.sytetor.core.models.TrackState;

import io.reactivex.disposables.Disposable;

import timber.log.Timber;

public class ChromeCastPlayer implements ChromeCastPlayerCallback {

    private static ChromeCastPlayer instance;

    private ChromeCastManager mChromeCastManager;
    private Disposable mTrackUpdateDisposable;

    /**
     * The value returned by setCallback is what gets stored, so the manager holds this instance as
     * its callback from construction on.
     */
    private ChromeCastPlayer() {
        mChromeCastManager =  ChromeCastManager.getInstance(SyteTorApp.getContext(), SyteTorApp.getContext().getString(R.string.chromecast_app_id))
                .setCallback(this);
    }

    /**
     * Created on the first call and the same instance returned afterwards.
     */
    public static ChromeCastPlayer getInstance() {
        if(instance == null) {
            instance = new ChromeCastPlayer();
        }

        return instance;
    }

    @Override
    public MediaInfo getStreamMediaInfo() {
        MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MUSIC_TRACK);
        metadata.putString(MediaMetadata.KEY_TITLE, RadioStationHelper.getInstance().getChromecastMetaTitle());
        metadata.putString(MediaMetadata.KEY_ARTIST, RadioStationHelper.getInstance().getChromecastMetaArtist());
        metadata.addImage(getTrackImage(RadioStationHelper.getInstance().getChromecastMetaThumbUrl()));

        return new MediaInfo.Builder(RadioStationHelper.getInstance().getRadioStreamUrl())
                .setContentType(ChromeCastManager.MIME_TYPE_AUDIO_AAC)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setMetadata(metadata)
                .build();
    }

    /**
     * Returns a WebImage for the thumb url, or the default cover image if thumbUrl
     * is empty
     */
    private WebImage getTrackImage(@Nullable String thumbUrl) {

        // A non-empty url becomes the encoded path of a Uri with no scheme set by the builder;
        // null or empty falls back to the bundled default cover drawable.
        if (!TextUtils.isEmpty(thumbUrl)) {
            return new WebImage(new Uri.Builder()
                    .encodedPath(thumbUrl)
                    .build());
        }

        return new WebImage(Uri.parse("android.resource://com.vibehd.android/drawable/defaultcover1"));
    }

    @Override
    public void chromeCastStateChange(int newState) {
        Timber.d("chromeCastStateChange playbackState: " + newState);
        // A stop is requested only when the cast device plays, and only while the radio stream is
        // playing.
        if (newState == PlaybackStateCompat.STATE_PLAYING && TrackState.isRadioStreamPlaying(TrackManager.getInstance().getCurrent())) {
            TrackManager.getInstance().requestTrackChange(TrackState.createRadioAction(TrackState.Action.Stop));
        }
    }

    public void onActivityResumed() {
        mChromeCastManager.onActivityResumed();
    }

    public void onActivityPaused() {
        mChromeCastManager.onActivityPaused();
        // The null check covers a subscription that was never set; nulling it after dispose makes
        // later pauses skip this block.
        if(mTrackUpdateDisposable != null && !mTrackUpdateDisposable.isDisposed()) {
            mTrackUpdateDisposable.dispose();
            mTrackUpdateDisposable = null;
        }
    }

    public ChromeCastManager getChromeCastManager() {
        return mChromeCastManager;
    }
}
