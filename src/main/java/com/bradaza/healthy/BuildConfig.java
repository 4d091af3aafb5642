package com.bradaza.healthy;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bradaza.healthy";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "productRelease";
  public static final int VERSION_CODE = 69;
  public static final String VERSION_NAME = "V5.0.4";
  public static final String BASEURL = "http://api.healthapp.example";
  public static final String RECORDURL = "http://api.healthapp.example/integral";
  public static final String ARTICLE_URL = "https://h5.healthapp.example";
  public static final boolean LOG_CALLS = false;
}
