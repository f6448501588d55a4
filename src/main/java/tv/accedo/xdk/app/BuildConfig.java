package tv.accedo.xdk.app;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "example.tvapp.androidtv";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "launch";
  public static final int VERSION_CODE = 25;
  public static final String VERSION_NAME = "2.4.0";
  public static final String appUrl = "https://devices.tvapp.example/{brand}/";
}
