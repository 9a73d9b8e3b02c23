/*
 * Holds the string keys passed to Tracker.onEvent for analytics events. LAYOUT names a layout that
 * an item is logged under. The ITEM_ values name user actions and page views, and the AD_ values
 * pair a show with a click for each ad placement. Changing a value changes the key that is
 * reported.
 */
package com.bralerix.plugin.models;

public class TrackConstants {

    /**
     * NotInstalledState passes this as the first event argument, ahead of ITEM_YES_CLICK or
     * ITEM_NO_CLICK.
     */
    public static final String LAYOUT = "plugin_apk";

    public static final String ITEM_YES_CLICK = "yes_click";

    public static final String ITEM_NO_CLICK = "no_click";

    public static final String ITEM_GUESS_CLICK = "guess_click";

    public static final String ITEM_ACTIVE_CLICK = "active_click";

    public static final String ITEM_MORE_CLICK = "more_click";

    public static final String ITEM_SHARE_CLICK = "share_click";

    public static final String AD_ACTIVE_SHOW = "ad_active_show";

    public static final String AD_ACTIVE_CLICK = "ad_active_click";

    public static final String AD_BACK_SHOW = "ad_back_show";

    public static final String AD_BACK_CLICK = "ad_back_click";

    public static final String AD_INS_SHOW = "ad_ins_show";

    public static final String AD_INS_CLICK = "ad_ins_click";

    public static final String AD_RD_SHOW = "ad_rd_show";

    public static final String AD_RD_CLICK = "ad_rd_click";

    public static final String ITEM_KEYBOARDPAGE_SHOW = "keyboardpage_show";

    public static final String AD_BANNER_SHOW = "ad_banner_show";

    public static final String AD_BANNER_CLICK = "ad_banner_click";

    public static final String ITEM_HOMEPAGE_SHOW = "homepage_show";

    public static final String ITEM_SPLASH_EXIT = "splash_exit";

    public static final String ITEM_SPLASH_OPEN = "splash_open";
}
