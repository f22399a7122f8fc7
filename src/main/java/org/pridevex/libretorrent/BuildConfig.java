package org.pridevex.libretorrent;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "org.pridevex.libretorrent";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "base";
  public static final int VERSION_CODE = 9000340;
  public static final String VERSION_NAME = "4.1";
  public static final boolean SESSION_LOGGING = false;
}
