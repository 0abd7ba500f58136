package io.fabric.sdk.android;

/**
 * Stand-in for Fabric's kit base class (Fabric's crash reporting is not served here): a kit is
 * something Fabric.with starts.
 */
public abstract class Kit {
    protected void onStart() {
    }
}
