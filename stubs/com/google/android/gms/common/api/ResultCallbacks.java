package com.google.android.gms.common.api;

/**
 * Stand-in for the Google Cast SDK (the Cast device and Play services' cast module cannot be had
 * here):  receives a result as success or failure.
 */
public abstract class ResultCallbacks<R extends Result> {
    public abstract void onSuccess(R result);

    public abstract void onFailure(Status status);

    public final void onResult(R result) {
        if (result.getStatus().isSuccess()) {
            onSuccess(result);
        } else {
            onFailure(result.getStatus());
        }
    }
}
