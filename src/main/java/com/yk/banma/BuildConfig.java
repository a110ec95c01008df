package com.yk.banma;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.yk.banma";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "dkws2_0_1";
  public static final int VERSION_CODE = 20190322;
  public static final String VERSION_NAME = "3.1.0";
  public static final String host = "https://shop.example";
}
