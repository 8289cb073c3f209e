package com.veldalia.hmdzy2;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.gzyl.xqwzjtyh";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "wangzhejt_yh2";
    public static final int VERSION_CODE = 20;
    public static final String VERSION_NAME = "20";
}
