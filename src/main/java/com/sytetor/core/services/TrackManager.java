package com.sytetor.core.services;

import android.content.Intent;
import android.os.Build;

import com.sytetor.core.SyteTorApp;
import com.sytetor.core.models.TrackState;

import io.reactivex.observers.DisposableObserver;
import io.reactivex.subjects.BehaviorSubject;

import timber.log.Timber;

/**
 * Holds the session of current file that is playing back.
 * Provides UI and service two way updates for track change.
 */

public class TrackManager {

    private static final String TAG = "TrackManager";

    private static TrackManager sInstance;
    /**
     * Holds the latest TrackState: getCurrent reads it and each new subscriber receives it at
     * once.
     */
    private BehaviorSubject<TrackState> mStateSource = BehaviorSubject.create();

    private TrackManager() {
    }

    public static TrackManager getInstance() {
        if (sInstance == null) {
            sInstance = new TrackManager();
        }
        return sInstance;
    }

    public void subscribeToTrackState(DisposableObserver<TrackState> toBeattachedObserver) {
        mStateSource.subscribe(toBeattachedObserver);
    }

    /**
     * Get status on currently playing track
     */
    public TrackState getCurrent() {
        // Null until the first accepted requestTrackChange.
        TrackState state = mStateSource.getValue();
        if (state != null)
            Timber.i("TrackState current: " + state.toString());
        return state;
    }

    /**
     * Raises track change request
     */
    public synchronized void requestTrackChange(TrackState updatedTrackState) {

        // Synchronized so the change check, service start and emit happen as one step across
        // threads.
        Timber.d("requestTrackChange, requested update: " + updatedTrackState.toString());

        //Check if really the track state has changed
        if (!TrackState.isChangeNecessary(mStateSource.getValue(), updatedTrackState)) {
            Timber.d("requestTrackChange, !isChangeNecessary, returning.");
            return;
        }

        // First run or a run after idle state
        // Needs to start the service
        // Foreground service on Oreo (8.0) and above
        if (getCurrent() == null || getCurrent().mUpdate == TrackState.Update.Idle) {

            // The service is started only when no state exists yet or the last one was Idle. It
            // subscribes in onCreate and gets the state emitted below from the subject.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //Start foreground service
                SyteTorApp.getContext().startForegroundService(
                        new Intent(SyteTorApp.getContext(), PlayerService.class)
                );
            } else {
                //Start a service
                SyteTorApp.getContext().startService(
                        new Intent(SyteTorApp.getContext(), PlayerService.class)
                );
            }
        }

        mStateSource.onNext(updatedTrackState);
    }
}
