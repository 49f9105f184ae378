package com.renrilor.temes.tenzormessenager;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.renrilor.temes.tenzormessenager";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.5.2";
  public static final int VERSION_CODE = 67;
}
