/*
 * File names for the bundled default JSON assets (one each for ikey and kika) and for the cached
 * JSON files.
 */
package com.bralerix.plugin.configs;

public class CommonConfigs {
    public static final String IKEY_ASSETS_FILENAME = "emoji_apk_default_ikey.json";
    public static final String KIKA_ASSETS_FILENAME = "emoji_apk_default.json";
    public static final String CACHE_FILE_NAME = "emoji_apk_json.json";
    public static final String CACHE_KBD_FILE_NAME = "keyboard_info.json";
}
