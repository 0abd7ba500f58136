/*
 * Mutable description of playback, used either as a requested Action or as a reported player
 * Update, along with source and content type, stream URI and display details. createRadioAction
 * builds radio requests from RadioStationHelper, and createUpdate derives an update state that
 * keeps a parent's identity and details. isChangeNecessary relies on equals, which compares source
 * type, URI path, action and update. getAsMediaSource turns a stream state into an ExoPlayer
 * progressive source.
 */
package com.sytetor.core.models;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.sytetor.core.services.RadioStationHelper;

import timber.log.Timber;

public class TrackState {
	/**
	 * Fields are public and mutable; a fresh state has both action and update set to None.
	 */
	public Update mUpdate = Update.None;
	public Action mAction = Action.None;

	/**
	 * Stays null for states built with the no-argument or update constructors.
	 */
	public Uri mTrackUri;
	public String mTrackName = "";
	public String mTrackDescription ="";
	public String mThumbUrl = "";

	public enum Action {
		Play,
		Pause,
		Stop,
		None
	}

	public enum Update {
		Playing,
		Buffering,
		Paused,
		Idle,
		Info,
		None
	}

	public enum SourceType {
		LocalRaw,
		Stream
	}

	public enum ContentType {
		RadioStream,
		PodCast
	}

	public SourceType mSourceType;
	public ContentType mContentType;

	public TrackState() {

	}

	/**
	 * Leaves the URI and source type null, so getAsMediaSource cannot be used on such a state.
	 */
	public TrackState(Update update, ContentType contentType) {
		this.mUpdate = update;
		this.mContentType = contentType;
	}

	public TrackState(Action action, SourceType sourceType, ContentType contentType, String url) {
		this.mAction = action;
		this.mSourceType = sourceType;
		this.mContentType = contentType;
		this.mTrackUri = Uri.parse(url);
	}

	/**
	 * The copy keeps the parent's source type, URI and details but resets the action to None, so
	 * it describes what happened rather than what was asked.
	 */
	public static TrackState createUpdate(TrackState parent, Update update) {
		TrackState newState = new TrackState();
		newState.mUpdate = update;
		newState.mSourceType = parent.mSourceType;
		newState.mContentType = parent.mContentType;
		newState.mTrackUri = parent.mTrackUri;
		newState.mTrackName = parent.getTrackName();
		newState.mTrackDescription = parent.getTrackDescription();
		newState.mThumbUrl = parent.getTrackThumbnail();
		return newState;
	}

	/**
	 * Values are stored as given, even null, and this is returned so calls can be chained, as
	 * createRadioAction does.
	 */
	public TrackState setTrackDetails(@Nullable String trackName,@Nullable String description,@Nullable String artworkUrl) {
		mTrackName = trackName;
		mTrackDescription = description;
		mThumbUrl = artworkUrl;
		return this;
	}

	public MediaSource getAsMediaSource(DataSource.Factory srcFactory) {
		MediaSource mediaSrc;
		// The source type must be set, since a switch on a null enum throws a
		// NullPointerException. LocalRaw yields null, and every other type builds a progressive
		// source from the URI.
		switch (mSourceType) {
			case LocalRaw:
				mediaSrc = null;
				break;
			default:
					mediaSrc = new ProgressiveMediaSource.Factory(srcFactory).createMediaSource(mTrackUri);
				break;
		}
		return mediaSrc;
	}

	public String getTrackName() {
		return mTrackName;
	}

	public String getTrackDescription() {
		return mTrackDescription;
	}

	public String getTrackThumbnail() {
		return mThumbUrl;
	}

	@Override
	public String toString() {
		return "Action: " + mAction +
				", Update: " + mUpdate +
				", ContentType: " + mContentType +
				", SourceType: " + mSourceType +
				", TrackUri: " + (mTrackUri != null ? mTrackUri.toString() : "NULL") +
				", TrackName: " + getTrackName() +
				", TrackDescription: " + getTrackDescription() +
				", TrackThumbnail: " + getTrackThumbnail();
	}

	/**
	 * A null current state makes newState.equals return false, so a change is reported as
	 * necessary.
	 */
	public static boolean isChangeNecessary(TrackState currentState, TrackState newState) {
		if (newState.equals(currentState)) {
			Timber.d("requestTrackChange, request equals current state, returning");
			return false;
		}
		return true;
	}

	public boolean isSameUri(TrackState otherState) {
		String path = mTrackUri != null ? mTrackUri.getPath() : "";
		String otherPath = otherState.mTrackUri != null ? otherState.mTrackUri.getPath() : "";
		return TextUtils.equals(path, otherPath);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		TrackState otherState = (TrackState) obj;

		// Content type and track details are ignored, so a new title on the same stream with the
		// same action and update counts as equal.
		return otherState.mSourceType == this.mSourceType && isSameUri(otherState) &&
				otherState.mAction.equals(this.mAction) &&
				otherState.mUpdate.equals(this.mUpdate);
	}

	/**
	 * The description and artwork start empty; only the station label is filled in.
	 */
	public static TrackState createRadioAction(Action action) {
		return new TrackState(action, TrackState.SourceType.Stream, TrackState.ContentType.RadioStream, RadioStationHelper.getInstance().getRadioStreamUrl())
				.setTrackDetails(RadioStationHelper.getInstance().getRadioLabel(), "", "");
	}

	public static boolean isRadioStreamPlaying(TrackState trackState) {
		if (trackState == null) {
			return false;
		}
		// For example, a radio state with Action None and Update Paused returns false, while one
		// with Update Buffering returns true.
		return trackState.mContentType == TrackState.ContentType.RadioStream &&
				(trackState.mAction == TrackState.Action.Play ||
						trackState.mUpdate == TrackState.Update.Playing ||
						trackState.mUpdate == TrackState.Update.Buffering);
	}
}
