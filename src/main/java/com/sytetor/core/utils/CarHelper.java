/*
 * Builds the media-session metadata for one track: title and artist always, the art URI only when
 * the track has a thumbnail.
 */
package com.sytetor.core.utils;

import android.support.v4.media.MediaMetadataCompat;

import com.sytetor.core.models.TrackData;

/**
 * Turns the app's tracks into what Android Auto shows.
 */
public class CarHelper {

    public static MediaMetadataCompat convertToMetadata(TrackData track) {
        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, track.getTitle())
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, track.getArtist());
        // Without a thumbnail the art key is left out entirely rather than set to an empty value.
        if (track.hasThumbnail()) {
            builder.putString(MediaMetadataCompat.METADATA_KEY_ART_URI, track.getThumbnailUrl());
        }
        return builder.build();
    }
}
