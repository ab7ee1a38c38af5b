package com.torridex.qqpro;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.torridex.qqpro";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "qiuqiu_release";
  public static final int VERSION_CODE = 2120;
  public static final String VERSION_NAME = "2.12";
}
