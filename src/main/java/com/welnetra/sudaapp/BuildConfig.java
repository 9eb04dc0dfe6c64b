package com.welnetra.sudaapp;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.welnetra.sudaapp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "production";
  public static final int VERSION_CODE = 2000100;
  public static final String VERSION_NAME = "2.0.1-Build-2000100";

  public static final String SUDA_BASE_URL = "https://app.example/";
  public static final String MY_DATA_URL = "https://app.example/myData?currentUserObjectId=%s&token=%s&locale=%s";
}
