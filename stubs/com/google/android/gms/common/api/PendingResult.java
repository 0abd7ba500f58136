package com.google.android.gms.common.api;

/**
 * Stand-in for the Google Cast SDK (the Cast device and Play services' cast module cannot be had
 * here):  a result handed to its callback once both are there.
 */
public class PendingResult<R extends Result> {
    private R mResult;
    private ResultCallbacks<? super R> mCallback;

    public void setResult(R result) {
        mResult = result;
        deliver();
    }

    public void setResultCallback(ResultCallbacks<? super R> callback) {
        mCallback = callback;
        deliver();
    }

    private void deliver() {
        if (mResult != null && mCallback != null) {
            mCallback.onResult(mResult);
        }
    }
}
