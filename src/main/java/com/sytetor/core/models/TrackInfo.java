/*
 * Mutable track record built from a title and artist, with a thumbnail URL that can be set later.
 * Two instances are equal when their titles and artists match, whatever their thumbnails.
 */
package com.sytetor.core.models;

import android.text.TextUtils;

public class TrackInfo implements TrackData {
	private String mArtist;

	private String mTitle;

	private String mThumbUrl;

	public TrackInfo(String title, String artist) {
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
	 * Joins the non-empty parts with a space: title "Song" and artist "Band" give "Song Band", an
	 * empty title gives "Band", and both empty give "".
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
		return "Title: " + getTitle() +
				"Artist: " + getArtist() +
				"ThumbnailUrl: " + getThumbnailUrl();
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof TrackInfo)) {
			return false;
		}
		TrackInfo compare = (TrackInfo) obj;
		// TextUtils.equals treats two null values as equal, so two tracks with null titles and the
		// same artist match.
		return TextUtils.equals(getTitle(), compare.getTitle()) && TextUtils.equals(getArtist(), compare.getArtist());
	}
}
