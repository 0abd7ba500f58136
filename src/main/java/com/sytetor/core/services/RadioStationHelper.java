/*
 * Keeps the selected station index and resolves per-station values from resource arrays, each
 * indexed by that station id. The id is read from shared preferences when the single instance is
 * built. switchRadioStation updates the id, clears the track list cache, notifies subscribers
 * through a BehaviorSubject, starts playback on Chromecast or through TrackManager, and saves the
 * id. URL, label and social lookups return an empty string or a fallback when no station is
 * selected or the id lies past the array's end, and logos and covers fall back to the first
 * station's drawables.
 */
package com.sytetor.core.services;

import android.content.Context;
import android.content.res.Resources;

import com.github.piasy.rxandroidaudio.PlayConfig;
import com.sytetor.chromecast.helpers.ChromeCastManager;
import com.sytetor.core.AppConstants;
import com.sytetor.core.R;
import com.sytetor.core.SyteTorApp;
import com.sytetor.core.data.DataManager;
import com.sytetor.core.models.TrackState;
import com.sytetor.core.utils.ChromeCastHelper;
import com.sytetor.core.utils.SharedPrefsHelper;

import io.reactivex.observers.DisposableObserver;
import io.reactivex.subjects.BehaviorSubject;

import timber.log.Timber;

public class RadioStationHelper {

    private static final String TAG = RadioStationHelper.class.getName();
    /**
     * Index into every per-station resource array; -1 means no station is selected.
     */
    private int mRadioStationId = 0;
    /**
     * Replays the latest switch to new subscribers, but emits nothing before the first
     * switchRadioStation call.
     */
    private BehaviorSubject<Boolean> mRadioChangeObserver = BehaviorSubject.create();
    private static RadioStationHelper radioStationHelperInstance;
    private Context mAppContext;
    private Resources mResources;

    public boolean hasStationBeenSelected() {
        return mRadioStationId != -1;
    }

    /**
     * Built lazily by getInstance; the stored selection takes precedence over the default station
     * id from resources.
     */
    private RadioStationHelper() {
        mAppContext = SyteTorApp.getContext();
        mResources = mAppContext.getResources();

        //Read from Shared prefs for the last selected station
        mRadioStationId = SharedPrefsHelper.getInstance().getInt(
                "STATION_SELECTION",
                mResources.getInteger(R.integer.default_station_id));
    }

    public static RadioStationHelper getInstance(){
        if (radioStationHelperInstance == null) {
            radioStationHelperInstance = new RadioStationHelper();
        }
        return radioStationHelperInstance;
    }

    public int getStationId(){
        return mRadioStationId;
    }

    /**
     * Main switch method, it switches station, notifies trackmanager and
     * clears track list cache
     */
    public void switchRadioStation(int nextStationId) {

        if (mRadioStationId == nextStationId) {
            Timber.v("switchRadioStation, no change, already id: " + nextStationId);
        }

        // The id is set before the cache is cleared and subscribers are told, so anything they
        // read through getStationId or the URL getters already sees the new station.
        mRadioStationId = nextStationId;
        DataManager.getInstance().clearTrackListCache();
        mRadioChangeObserver.onNext(true);

        boolean chromecastReloaded = false;
        // If Chromecast is enabled and reloadIfEnabled reports a reload, local playback is not
        // requested. Otherwise a radio Play goes through TrackManager, which starts PlayerService
        // when nothing has played yet or the current state is Idle.
        if(ChromeCastHelper.isCastEnabled(mAppContext)){
            chromecastReloaded = ChromeCastManager.getInstance().reloadIfEnabled();
        }

        if(!chromecastReloaded) {
            TrackManager.getInstance().requestTrackChange(
                    TrackState.createRadioAction(TrackState.Action.Play)
            );
        }

        // Saved under the key the constructor reads, so the next time the instance is built it
        // starts on this station.
        SharedPrefsHelper.getInstance().setInt(
                "STATION_SELECTION",
                mRadioStationId
        );
    }

    // Observers
    public void subscribeToRadioChanges(DisposableObserver<Boolean> toBeattachedObserver) {
        mRadioChangeObserver.subscribe(toBeattachedObserver);
    }

    public String getRadioStreamUrl() {
        return getUrlIfAvailable(mResources.getStringArray(R.array.radio_stream_urls));
    }

    public String getSongHistoryUrl(){
        return getUrlIfAvailable(mResources.getStringArray(R.array.song_history_urls));
    }

    public String getEventsUrl(){
        return getUrlIfAvailable(mResources.getStringArray(R.array.events_urls));
    }

    public String getChromecastMetaTitle(){
        return getUrlIfAvailable(mResources.getStringArray(R.array.chromecast_meta_titles));
    }

    public String getChromecastMetaArtist(){
        return getUrlIfAvailable(mResources.getStringArray(R.array.chromecast_meta_artists));
    }

    public String getChromecastMetaThumbUrl(){
        return getUrlIfAvailable(mResources.getStringArray(R.array.chromecast_meta_thumb_urls));
    }

    public String getRadioLabel() {

        String[] stationNames = mResources.getStringArray(R.array.radio_labels);

        // Ids out of range, including -1, fall back to the app name.
        if (stationNames == null || mRadioStationId >= stationNames.length || mRadioStationId < 0) {
            return mResources.getString(R.string.app_name);
        }
        return stationNames[mRadioStationId];
    }

    public String getRadioLabel(int stationId){
        String[] stationNames = mResources.getStringArray(R.array.radio_labels);
        // Unlike getRadioLabel(), an invalid id here gives an empty string.
        if (stationNames == null || stationId >= stationNames.length || stationId < 0) {
            return "";
        }
        return stationNames[stationId];
    }

    public String getSocialUrl(AppConstants.SocialSources source) {

        // Each source has its own per-station array; enum values not listed here return an empty
        // string.
        switch (source) {
            case Facebook:
                return getUrlIfAvailable(mResources.getStringArray(R.array.social_facebook_urls));
            case Twitter:
                return getUrlIfAvailable(mResources.getStringArray(R.array.social_twitter_urls));
            case Instagram:
                return getUrlIfAvailable(mResources.getStringArray(R.array.social_instagram_urls));
            case Spotify:
                return getUrlIfAvailable(mResources.getStringArray(R.array.social_spotify_urls));
            case YouTube:
                return getUrlIfAvailable(mResources.getStringArray(R.array.social_youtube_urls));
            case Snapchat:
                return getUrlIfAvailable(mResources.getStringArray(R.array.social_snapchat_urls));
            case Website:
                return getUrlIfAvailable(mResources.getStringArray(R.array.social_website_urls));
            case Phone:
                return getUrlIfAvailable(mResources.getStringArray(R.array.social_phone_urls));
            case Email:
                return getUrlIfAvailable(mResources.getStringArray(R.array.social_email_urls));
            case Sms:
                return getUrlIfAvailable(mResources.getStringArray(R.array.social_sms_urls));
            case Prayer:
                return getUrlIfAvailable(mResources.getStringArray(R.array.social_prayer_urls));
            case TextStudio:
                return getUrlIfAvailable(mResources.getStringArray(R.array.social_text_studio_urls));
            default:
                return "";
        }
    }

    public int getCurrentStationLogo() {
        return getResIdOfStationLogo(mRadioStationId);
    }

    /**
     * Loads station specific cover based on current
     * station id
     */
    public int getDefaultCover(){

        // Only station id 1 can have its own cover. It is looked up by name at runtime, so the
        // drawable may be absent from a build; then getIdentifier returns 0 and the first cover is
        // used.
        if(mRadioStationId != 1){
            return R.drawable.defaultcover1;
        }

        int resourceId = mResources
                .getIdentifier("defaultcover2",
                        "drawable",
                        mAppContext.getPackageName()
                );

        if(resourceId == 0){
            return R.drawable.defaultcover1;
        }

        return resourceId;
    }

    /**
     * Loads a station specific logo based on
     * station id
     */
    public int getResIdOfStationLogo(int stationId) {

        // Same scheme as getDefaultCover: any id other than 1, including -1, gets the first
        // station's logo.
        if(stationId != 1){
            return R.drawable.station1_logo;
        }

        //This will get R.drawable.station2_logo
        //if it exists else 0

        int resourceId = mResources
                .getIdentifier("station2_logo" ,
                        "drawable",
                        mAppContext.getPackageName()
                );

        if(resourceId == 0){
            return R.drawable.station1_logo;
        }

        return resourceId;
    }

    private String getUrlIfAvailable(String[] options) {
        if (!hasStationBeenSelected()) {
            return "";
        }

        // Example: id 1 with a two-entry array returns the second entry, and with a one-entry
        // array it returns an empty string.
        return (options == null || mRadioStationId >= options.length) ? "" : options[mRadioStationId];
    }

    /**
     * Convenience method to know if there are
     * multiple playable options of stream
     */
    public boolean hasMultipleStations() {
        // Counts stream URLs, one per station.
        return mResources.getStringArray(R.array.radio_stream_urls).length > 1;
    }

    /**
     * Returns a shout-out like sample that can be played back
     */
    public PlayConfig getShoutOutSample() {
        // A bundled raw resource named shoutout_demo is preferred. getIdentifier returns 0 when it
        // is missing, so the configured URL is streamed instead. Neither sample loops.
        int demoSampleResourceId = mResources.getIdentifier("shoutout_demo", "raw", mAppContext.getPackageName());
        if (demoSampleResourceId > 0) {
            return PlayConfig.res(mAppContext, demoSampleResourceId).looping(false).build();
        } else {
            String shoutOutDemoUrl = mResources.getString(R.string.shoutout_demo_url);
            return PlayConfig.url(shoutOutDemoUrl).looping(false).build();
        }
    }
}
