/*
 * Holds one played song in public fields and exposes them through TrackData. A thumbnail counts as
 * present whenever Image is neither null nor empty.
 */
package com.sytetor.core.network.response;

import android.text.TextUtils;

import com.sytetor.core.models.TrackData;

public class ProgramItem implements TrackData {

    public String Link;

    public String SongTitle;

    public String Artist;

    public String DateTime;

    public String Image;

    @Override
    public String getTitle() {
        return SongTitle;
    }

    @Override
    public String getArtist() {
        return Artist;
    }

    @Override
    public String getThumbnailUrl() {
        return Image;
    }

    @Override
    public boolean hasThumbnail() {
        return !TextUtils.isEmpty(getThumbnailUrl());
    }

    public String getDateTime() {
        return DateTime;
    }
}
