package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for Fabric (its crash-reporting service is not served here): with() starts the kits
 * it is given, nothing is sent anywhere.
 */
public class Fabric {
    private static Fabric sInstance;

    public static Fabric with(Context context, Kit... kits) {
        if (sInstance == null) {
            sInstance = new Fabric();
            for (Kit kit : kits) {
                kit.onStart();
            }
        }
        return sInstance;
    }
}
