package br.ind.scenario.embrace2;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "br.ind.scenario.embrace2";

  public static final String BUILD_TYPE = "release";

  public static final String VERSION_NAME = "2.21.5.1";

  public static final int VERSION_CODE = 372;
}
