/*
 * Singleton that keeps a recently played track list and pushes it to subscribers through a
 * BehaviorSubject. On first use it picks one of two polling sources: a song-history feed fetched
 * through APIController, or ICY metadata read straight from the radio stream with optional iTunes
 * artwork lookup. Both poll every 20 seconds and keep retrying after errors. All polls are held in
 * one CompositeDisposable, so cancel stops them together, and clearTrackListCache empties the list
 * and restarts the source selection.
 */
package com.sytetor.core.data;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.sytetor.core.R;
import com.sytetor.core.SyteTorApp;
import com.sytetor.core.models.IcyStreamMeta;
import com.sytetor.core.models.TrackData;
import com.sytetor.core.models.TrackInfoFromStream;
import com.sytetor.core.models.TrackListResponse;
import com.sytetor.core.network.APIController;
import com.sytetor.core.network.response.itunes.ItunesSearchResponse;
import com.sytetor.core.services.RadioStationHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;

import timber.log.Timber;

public class DataManager {
	private static DataManager mInstance;

	/**
	 * Holds every active polling subscription; cancel clears it and beginFetch adds to it again.
	 */
	protected CompositeDisposable mDisposables = new CompositeDisposable();

	/**
	 * A BehaviorSubject replays the latest list to each new subscriber, so a screen that
	 * subscribes late still gets the current tracks.
	 */
	private BehaviorSubject<List<TrackData>> mTrackListBSub = BehaviorSubject.create();

	private boolean mFetchItunesArtwork;
	/**
	 * Seconds to wait both between successful polls and after a failed poll.
	 */
	private static final int FETCH_TRACK_LIST_UPDATE_INTERVAL = 20;
	/**
	 * Newest-first list built from stream metadata; the same list instance is emitted on every
	 * change.
	 */
	private ArrayList<TrackData> mTrackDataFromStream;

	private DataManager() {
		beginFetch();
	}

	/**
	 * Stream parsing is used only when no song history URL is configured and the resource flag
	 * enables it. If the URL is empty and the flag is off, nothing starts and the subject never
	 * emits.
	 */
	private void beginFetch() {
		boolean fetchParseFromStream = SyteTorApp.getContext().getResources().getBoolean(R.bool.get_track_info_from_stream);
		if (TextUtils.isEmpty(RadioStationHelper.getInstance().getSongHistoryUrl()) && fetchParseFromStream) {
			mFetchItunesArtwork = SyteTorApp.getContext().getResources().getBoolean(R.bool.fetch_thumbnail_from_itunes);
			beginRecentSongsFetchFromStream();
		} else if (!TextUtils.isEmpty(RadioStationHelper.getInstance().getSongHistoryUrl())) {
			beginRecentSongsFetchFromFeed();
		}
	}

	/**
	 * Creating the instance starts fetching, so the first call begins network polling.
	 */
	public static DataManager getInstance() {
		if (mInstance == null) {
			mInstance = new DataManager();
		}
		return mInstance;
	}

	/**
	 * Application consumers must consume this data via reactive pattern.
	 */
	public Disposable subscribeForTrackListUpdates(DisposableObserver<List<TrackData>> observer) {
		// Only onNext is forwarded, so the observer's own onError and onComplete are not called by
		// this subscription.
		return mTrackListBSub.subscribe(observer::onNext);
	}

	@SuppressLint("CheckResult")
    private void beginRecentSongsFetchFromFeed() {
		// repeatWhen resubscribes 20 seconds after each completed fetch, and retryWhen turns each
		// error into a resubscription after 20 seconds instead of ending the chain.
		mDisposables.add(APIController.getInstance().getTrackListing()
		                              .subscribeOn(Schedulers.io())
		                              .observeOn(AndroidSchedulers.mainThread())
		                              .repeatWhen(observable -> observable.delay(FETCH_TRACK_LIST_UPDATE_INTERVAL, TimeUnit.SECONDS))
		                              .retryWhen(observable -> observable.flatMap(o -> Observable.timer(FETCH_TRACK_LIST_UPDATE_INTERVAL, TimeUnit.SECONDS)))
		                              .subscribeWith(new DisposableObserver<TrackListResponse>() {

			                              @Override
			                              public void onError(Throwable e) {
				                              mTrackListBSub.onError(e);
				                              Timber.e(e, "getTrackListing");
			                              }

			                              @Override
			                              public void onComplete() {
				                              mTrackListBSub.onComplete();
				                              Timber.v("onComplete");
			                              }

			                              @Override
			                              public void onNext(TrackListResponse trackListResponse) {
				                              Timber.v("onNext, mTrackListBSub.hasObservers(): " + mTrackListBSub.hasObservers());
				                              // With no subscribers the response is dropped, but
				                              // polling continues.
				                              if (!mTrackListBSub.hasObservers()) {
					                              return;
				                              }

					                          if (trackListResponse == null) {
						                          return;
					                          }
				                              List<TrackData> trackList = trackListResponse.getTracks();
				                              // Null or empty results are ignored, so subscribers
				                              // keep the previous list.
				                              if (trackList == null || trackList.size() == 0) {
				                              	return;
				                              }
				                              Timber.v("trackListResponse: " + trackListResponse);
				                              Timber.v("trackListResponse.getTrack(0): " + trackList.get(0).toString());
				                              mTrackListBSub.onNext(trackList);
			                              }
		                              }));
    }

    /**
     * Resets the accumulated list, so a restart from clearTrackListCache begins empty.
     */
    private void beginRecentSongsFetchFromStream() {
		mTrackDataFromStream = new ArrayList<>();
		mDisposables.add(getIcyStreamMeta(RadioStationHelper.getInstance().getRadioStreamUrl())
				.subscribeOn(Schedulers.io())
				.observeOn(Schedulers.io())
				.map(new Function<String[], TrackInfoFromStream>() {
					@Override
					public TrackInfoFromStream apply(String[] strings) {
						return getArtwork(strings);
					}})
				.repeatWhen(newHandler -> newHandler.delay(
						FETCH_TRACK_LIST_UPDATE_INTERVAL,
						TimeUnit.SECONDS))
				.retryWhen(errorHandler -> errorHandler.flatMap(
						error -> Observable.timer(
								FETCH_TRACK_LIST_UPDATE_INTERVAL,
								TimeUnit.SECONDS)))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeWith(new DisposableObserver<TrackInfoFromStream>() {
					@Override
					public void onNext(TrackInfoFromStream trackInfo) {
						Timber.d("onNext");

						// Unlike the feed path, having no subscribers here stops all polling; only
						// clearTrackListCache starts it again.
						if (!mTrackListBSub.hasObservers()) {
							cancel();
							return;
						}

						// Because title and artist decide equality, the same song reported on the
						// next 20-second poll is skipped rather than added twice.
						if (isTrackKnownAbout(trackInfo)) {
							Timber.d("TrackKnownAbout " + trackInfo);
							return;
						}

						Timber.d("Adding: " + trackInfo);
						// Inserting at index 0 keeps the most recent track first.
						mTrackDataFromStream.add(0, trackInfo);
						mTrackListBSub.onNext(mTrackDataFromStream);
					}

					@Override
					public void onError(Throwable e) {
						Timber.e(e);
					}

					@Override
					public void onComplete() {
						Timber.d("onComplete()");
					}
				}));
    }

    /**
     * Emits one [title, artist] pair per subscription and completes, so each repeatWhen cycle
     * reads the metadata again. A bad URL or read failure thrown inside create reaches the chain
     * as onError and triggers the retry delay.
     */
    private Observable<String[]> getIcyStreamMeta(String url) {
		return Observable.create(emitter -> {
			IcyStreamMeta streamMeta = new IcyStreamMeta(new URL(url));
			streamMeta.refreshMeta();
			emitter.onNext(new String[]{streamMeta.getTitle(), streamMeta.getArtist()});
			emitter.onComplete();
		});
	}

	private synchronized boolean isTrackKnownAbout(TrackInfoFromStream newTrack) {
		return mTrackDataFromStream.contains(newTrack);
	}

	/**
	 * Relies on the array order from getIcyStreamMeta: index 0 is the title, index 1 the artist.
	 * If the lookup is disabled, the search term is empty, or the response is null or
	 * unsuccessful, the thumbnail stays unset.
	 */
	private TrackInfoFromStream getArtwork(String[] strings) {
		Timber.d("TrackInfoFromStream");
		String title = strings[0];
		String artist = strings[1];
		TrackInfoFromStream info = new TrackInfoFromStream(title, artist);

		if (mFetchItunesArtwork && !TextUtils.isEmpty(info.getAsSearchTerm())) {
			Response<ItunesSearchResponse> response = APIController.getInstance().getItunesInfo(info.getAsSearchTerm());
			if (response != null && response.isSuccessful()) {
				info.setThumbnailUrl(response.body().getArtworkUrl());
			}
		}
		return info;
	}

	/**
	 * The empty list goes out first so subscribers clear their display before polling restarts.
	 */
	public void clearTrackListCache() {
		mTrackListBSub.onNext(new ArrayList<TrackData>());
		cancel();
		beginFetch();
	}

	/**
	 * clear disposes the held subscriptions but leaves the container usable, so beginFetch can add
	 * new ones afterward.
	 */
	private void cancel() {
		Timber.v("cancel()");
		if (mDisposables.size() > 0 && !mDisposables.isDisposed()) {
			mDisposables.clear();
		}
	}
}
