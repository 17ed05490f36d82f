package com.bilibili.star.bili;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.bilibili.star";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "uo";
  public static final int VERSION_CODE = 88;
  public static final String VERSION_NAME = "8.3.0";
}
