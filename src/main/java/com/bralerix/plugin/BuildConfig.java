package com.bralerix.plugin;

/**
 * Build constants of the emoji flavour for the default keyboard.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.bralerix.plugin";
    public static final boolean THEME = false;
    public static final boolean EMOJI = true;
    public static final boolean STICKER = false;
    public static final boolean SOUND = false;
    public static final boolean KIKA_OR_PRO = true;
}
