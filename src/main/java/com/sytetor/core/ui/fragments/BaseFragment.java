/*
 * Base for the app's fragments. It holds a CompositeDisposable that subclasses add their
 * subscriptions to, and the RadioStationHelper singleton. Registering itself as a lifecycle
 * observer in onCreate makes the annotated hooks run on each later lifecycle event. On start it
 * tells MainActivity whether to show its ad view, using shouldShowAdview. On destroy it clears the
 * subscriptions; the other hooks are empty for subclasses to override.
 */
package com.sytetor.core.ui.fragments;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.sytetor.core.services.RadioStationHelper;
import com.sytetor.core.ui.activities.MainActivity;

import io.reactivex.disposables.CompositeDisposable;

public class BaseFragment extends Fragment implements LifecycleObserver {

    /**
     * Cleared with clear() rather than dispose(), so it stays usable; subscriptions added after a
     * clear still work, as NoticesFragment relies on when it subscribes again on each start.
     */
    protected CompositeDisposable mDisposables = new CompositeDisposable();

    protected RadioStationHelper mCurrentRadioStationHelper;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get our station data
        mCurrentRadioStationHelper = RadioStationHelper.getInstance();

        // Track this fragment's lifecycle
        getLifecycle().addObserver(this);
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    protected void onFragmentResumed() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    protected void onFragmentPaused() {

    }


    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    protected void onFragmentDestroyed() {
        // Clearing cancels every subscription still in the container.
        if (mDisposables.size() > 0 && !mDisposables.isDisposed()) {
            mDisposables.clear();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    protected void onFragmentStopped() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    protected void onFragmentStarted() {
        // Check if we should display or hide our adview
        if (getActivity() != null && getActivity() instanceof MainActivity) {

            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.toggleAdViewVisibility(shouldShowAdview());
        }

    }


    /**
     * Default for subclasses; NoticesFragment and PodcastListFragment override it to return true.
     */
    protected boolean shouldShowAdview() {
        // Turned off by default
        return false;
    }

}
