package com.bralerix.plugin.kika.utils;

public class PackageUtil {

    public static final String FACEBOOK_PKG_NAME = "com.facebook.katana";

    /**
     * Set by App at start: whether the Facebook app is installed, which picks Facebook or AdMob ads.
     */
    public static boolean isFbInstalled;
}
