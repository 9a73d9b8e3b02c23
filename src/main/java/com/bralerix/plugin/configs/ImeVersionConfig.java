/*
 * Maps each keyboard package name to the minimum version code that supports a feature, with one
 * map per feature. All maps are filled once in the static initializer. getSupportVersion selects a
 * map from build flags, and isTransitionVersion uses it to test a version range in emoji builds.
 * Other builds treat every version as transitional.
 */
package com.bralerix.plugin.configs;

import com.bralerix.plugin.BuildConfig;

import java.util.LinkedHashMap;

public class ImeVersionConfig {
    public static final String IKEY_PKG_NAME = "com.emoji.ikeyboard";
    public static final String KIKA_PKG_NAME = "com.qisiemoji.inputmethod";
    public static final String PRO_PKG_NAME = "com.emoji.coolkeyboard";
    public static final String LITE_PKG_NAME = "com.ikeyboard.theme.petal";

    /**
     * LITE_PKG_NAME appears only in the theme map, so the other maps have no entry for it.
     */
    public static LinkedHashMap<String, Integer> themeSupportImeVersionMap = new LinkedHashMap<>();
    public static LinkedHashMap<String, Integer> emojiSupportImeVersionMap = new LinkedHashMap<>();
    public static LinkedHashMap<String, Integer> emojiHLSupportImeVersionMap = new LinkedHashMap<>();
    public static LinkedHashMap<String, Integer> stickerSupportImeVersionMap = new LinkedHashMap<>();
    public static LinkedHashMap<String, Integer> soundSupportImeVersionMap = new LinkedHashMap<>();

    static {

        themeSupportImeVersionMap.put(KIKA_PKG_NAME, 129);
        themeSupportImeVersionMap.put(PRO_PKG_NAME, 10);
        themeSupportImeVersionMap.put(IKEY_PKG_NAME, 34);
        themeSupportImeVersionMap.put(LITE_PKG_NAME, 1);

        emojiSupportImeVersionMap.put(KIKA_PKG_NAME, 1267);
        emojiSupportImeVersionMap.put(PRO_PKG_NAME, 118);
        emojiSupportImeVersionMap.put(IKEY_PKG_NAME, 200);

        emojiHLSupportImeVersionMap.put(KIKA_PKG_NAME, 1392);
        emojiHLSupportImeVersionMap.put(PRO_PKG_NAME, 170);
        emojiHLSupportImeVersionMap.put(IKEY_PKG_NAME, 212);

        stickerSupportImeVersionMap.put(KIKA_PKG_NAME, 221);
        stickerSupportImeVersionMap.put(PRO_PKG_NAME, 81);
        stickerSupportImeVersionMap.put(IKEY_PKG_NAME, 131);

        soundSupportImeVersionMap.put(KIKA_PKG_NAME, 1392);
        soundSupportImeVersionMap.put(PRO_PKG_NAME, 170);
        soundSupportImeVersionMap.put(IKEY_PKG_NAME, 212);
    }

    public static int getSupportVersion(String pkgName) {
        // Flags are tested in the order THEME, EMOJI, STICKER, SOUND, and the first true one picks
        // the map; with none set the result is 0. The Integer is unboxed, so pkgName must be a key
        // of the selected map. Example: a THEME build with KIKA_PKG_NAME returns 129.
        return BuildConfig.THEME ? themeSupportImeVersionMap.get(pkgName)
                : BuildConfig.EMOJI ? emojiSupportImeVersionMap.get(pkgName)
                : BuildConfig.STICKER ? stickerSupportImeVersionMap.get(pkgName)
                : BuildConfig.SOUND ? soundSupportImeVersionMap.get(pkgName)
                : 0;
    }

    public static boolean isTransitionVersion(String pkgName, int versionCode) {
        if (BuildConfig.EMOJI) {
            // Inclusive range check, assuming THEME is false so the emoji map is read. Example
            // with KIKA_PKG_NAME: 1300 lies between 1267 and 1392, so the result is true; 1400 is
            // above the upper bound, so it is false.
            if (versionCode >= getSupportVersion(pkgName) && versionCode <= emojiHLSupportImeVersionMap.get(pkgName)){
                return true;
            } else {
                return false;
            }
        } else {
            // Non-emoji builds accept every version code.
            return true;
        }
    }
}
