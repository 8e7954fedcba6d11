package com.rallelix.xiaomadaishou;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dcxmapp.android";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "yingyongbao";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String BAIDU_MTJ_APP_KEY = "YOUR_BAIDU_MTJ_APP_KEY";
  public static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";
  public static final String WX_APP_ID = "YOUR_WX_APP_ID";
  public static final Boolean PAY_ENABLED = false;
  public static final Boolean SCAN_ENABLED = false;
}
