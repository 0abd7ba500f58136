package com.sytetor.core;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");

  public static final String APPLICATION_ID = "com.vibehd.android";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "vibehd";

  public static final int VERSION_CODE = 5;

  public static final String VERSION_NAME = "1.1";
}
