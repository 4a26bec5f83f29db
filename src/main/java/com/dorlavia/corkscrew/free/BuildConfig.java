package com.dorlavia.corkscrew.free;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.dorlavia.corkscrew.free";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "freeGoogle";
    public static final int VERSION_CODE = 20;
    public static final String VERSION_NAME = "corkscrew-20.0";
    public static final boolean DEBUG_DORLAVIA = false;
    public static final String FLAVOR_package = "free";
    public static final String FLAVOR_market = "google";
}
