package pocket.com.bn;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "pocket.com.bn";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "3.47.03";
  public static final int VERSION_CODE = 188;
}
