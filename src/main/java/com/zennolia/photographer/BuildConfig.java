package com.zennolia.photographer;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean IS_WRITE_LOG = false;
  public static final String APPLICATION_ID = "com.zennolia.photographer";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 105;
  public static final String VERSION_NAME = "4.6";
  public static final String BASE_URL = "https://api.photoservice.example/";
}
