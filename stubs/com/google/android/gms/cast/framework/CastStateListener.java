package com.google.android.gms.cast.framework;

/**
 * Stand-in for the Google Cast SDK (the Cast device and Play services' cast module cannot be had
 * here):  told when the cast state changes.
 */
public interface CastStateListener {
    void onCastStateChanged(int newState);
}
