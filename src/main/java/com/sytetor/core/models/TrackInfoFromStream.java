/*
 * Track record built from ICY stream metadata in DataManager, which uses its search term for the
 * iTunes artwork lookup and its equality to skip repeated songs. Equality compares only title and
 * artist.
 */
package com.sytetor.core.models;

import android.text.TextUtils;

@Deprecated
public class TrackInfoFromStream implements TrackData {
	private String mArtist;
	private String mTitle;
	private String mThumbUrl;

	public TrackInfoFromStream(String title, String artist) {
		mTitle = title;
		mArtist = artist;
	}

	public void setThumbnailUrl(String thumbUrl) {
		mThumbUrl = thumbUrl;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getArtist() {
		return mArtist;
	}

	public String getThumbnailUrl() {
		return mThumbUrl;
	}

	public boolean hasThumbnail() {
		return !TextUtils.isEmpty(mThumbUrl);
	}

	/**
	 * With title "Song" and artist "Band" the term is "Song Band"; with only one part present it
	 * is that part alone; with neither it is "", which DataManager treats as a reason to skip the
	 * artwork lookup.
	 */
	public String getAsSearchTerm() {
		String searchTerm = "";
		if (!TextUtils.isEmpty(getTitle())) {
			searchTerm = getTitle();
		}
		if (!TextUtils.isEmpty(getArtist())) {
			if (TextUtils.isEmpty(searchTerm)) {
				searchTerm = getArtist();
			} else {
				searchTerm += " " + getArtist();
			}
		}
		return searchTerm;
	}

	@Override
	public String toString() {
		// Labels are joined without separators, so output reads like "Title: SongArtist: Band...".
		return "Title: " + getTitle() +
				"Artist: " + getArtist() +
				"ThumbnailUrl: " + getThumbnailUrl();
	}

	@Override
	public boolean equals(Object obj) {
		// Only another TrackInfoFromStream can match, so a TrackInfo with the same title and
		// artist is never equal.
		if (!(obj instanceof TrackInfoFromStream)) {
			return false;
		}
		TrackInfoFromStream compare = (TrackInfoFromStream) obj;
		return TextUtils.equals(getTitle(), compare.getTitle()) && TextUtils.equals(getArtist(), compare.getArtist());
	}
}
