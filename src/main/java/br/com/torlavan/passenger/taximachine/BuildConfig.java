package br.com.torlavan.passenger.taximachine;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "br.com.torlavan.passenger.taximachine";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 628;
  public static final String VERSION_NAME = "11.3.1";
  // Fields from build type: release
  public static final String BUILD_URL = "";
}
