package nl.elletec.rtlnieuws;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "nl.elletec.rtlnieuws365";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "tabletProduction";
  public static final String FLAVOR_device = "tablet";
  public static final String FLAVOR_api = "production";
  public static final int VERSION_CODE = 48;
  public static final String VERSION_NAME = "3.16.1";
  // Fields from product flavor: tabletProduction
  public static final String ENVIRONMENT = "production";
  public static final String ADOBE_ENVIRONMENT = "production";
}
