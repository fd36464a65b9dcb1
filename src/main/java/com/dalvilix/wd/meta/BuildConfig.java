package com.dalvilix.wd.meta;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dalvilix.wd.meta";
  @Deprecated
  public static final String LEGACY_APPLICATION_ID = "com.dalvilix.wd.meta";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 16;
  public static final String VERSION_NAME = "1.6";
}
