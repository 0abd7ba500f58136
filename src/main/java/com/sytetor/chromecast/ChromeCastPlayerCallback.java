/*
 * Supplies the media for the cast manager to load and receives the playback state codes it
 * reports.
 */
package com.sytetor.chromecast;

import com.google.android.gms.cast.MediaInfo;

public interface ChromeCastPlayerCallback {
    MediaInfo getStreamMediaInfo();

    void chromeCastStateChange(int state);

    enum States {
        Playing
    }
}
