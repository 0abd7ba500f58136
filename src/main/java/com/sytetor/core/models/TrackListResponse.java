/*
 * Wraps the track list returned by the song-history feed.
 */
package com.sytetor.core.models;

import java.util.ArrayList;
import java.util.List;

public class TrackListResponse {
	private ArrayList<TrackData> mTracks;

	public TrackListResponse(List<TrackData> tracks) {
		// The argument must be an ArrayList or null, since it is cast without conversion.
		mTracks = (ArrayList<TrackData>)tracks;
	}
	public ArrayList<TrackData> getTracks() {
		return mTracks;
	}
}
