package com.velvafen.spoken;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.velvafen.spoken";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 4;
  public static final String VERSION_NAME = "1.4";
  public static final boolean LOG_DEBUG = true;
  public static final boolean BUG_FEEDBACK = true;
}
