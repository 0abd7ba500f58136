package com.google.android.gms.common.api;

/**
 * Stand-in for the Google Cast SDK (the Cast device and Play services' cast module cannot be had
 * here):  a result that carries a Status.
 */
public interface Result {
    Status getStatus();
}
