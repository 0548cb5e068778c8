package org.norradex.membership;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "org.norradex.continuum";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "continuum";
  public static final int VERSION_CODE = 2068;
  public static final String VERSION_NAME = "2.4.9.14";
  public static final String BASE_URL = "https://www.publisher.example/services/";
  public static final boolean USE_CRASHLYTICS = true;
}
