/*
 * Declares the custom cloud-to-device message permission name as a constant.
 */
package com.sytetor.core;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.vibehd.android.permission.C2D_MESSAGE";
  }
}
