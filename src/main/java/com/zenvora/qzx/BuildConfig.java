package com.zenvora.qzx;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.zenvora.qzx";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 15;
  public static final String VERSION_NAME = "1.5.1";
  public static final boolean JENKINS_BUILD = true;
  public static final String MESSAGE = "I am the base apk";
  public static final String PLATFORM = "all";
  public static final String TINKER_ID = "e1c7a35";
  public static final boolean TINKER_ENABLE = true;
}
