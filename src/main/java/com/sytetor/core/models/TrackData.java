/*
 * Read-only view of a track's title, artist and thumbnail.
 */
package com.sytetor.core.models;

public interface TrackData {
	String getArtist();
	String getThumbnailUrl();
	String getTitle();
	boolean hasThumbnail();
}
