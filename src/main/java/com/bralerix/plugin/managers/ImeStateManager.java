package com.bralerix.plugin.managers;

import android.content.Context;

import com.bralerix.plugin.BuildConfig;
import com.bralerix.plugin.configs.ImeVersionConfig;
import com.bralerix.plugin.state.EmojiReadyState;
import com.bralerix.plugin.state.InactiveState;
import com.bralerix.plugin.state.NotInstalledState;
import com.bralerix.plugin.state.ReadyState;
import com.bralerix.plugin.state.SoundReadyState;
import com.bralerix.plugin.state.State;
import com.bralerix.plugin.utils.AppUtils;

import java.util.Map;

/**
 * Reads which supported keyboard is installed and whether it is the current input method.
 */
public class ImeStateManager {

    private static ImeStateManager sInstance;

    /**
     * Set by getState: whether the keyboard found is at a transition version.
     */
    public boolean isTransition;

    public static synchronized ImeStateManager getInstance() {
        if (sInstance == null) {
            sInstance = new ImeStateManager();
        }
        return sInstance;
    }

    /**
     * The first keyboard of this build's version table, in its order, that is installed at or
     * above its minimum version decides the state. A keyboard below its minimum counts as absent.
     */
    public State getState(Context context) {
        Map<String, Integer> versions = BuildConfig.THEME ? ImeVersionConfig.themeSupportImeVersionMap
                : BuildConfig.EMOJI ? ImeVersionConfig.emojiSupportImeVersionMap
                : BuildConfig.STICKER ? ImeVersionConfig.stickerSupportImeVersionMap
                : ImeVersionConfig.soundSupportImeVersionMap;
        for (String pkgName : versions.keySet()) {
            int versionCode = AppUtils.getPackageVersion(context, pkgName);
            if (versionCode > 0 && versionCode >= ImeVersionConfig.getSupportVersion(pkgName)) {
                isTransition = ImeVersionConfig.isTransitionVersion(pkgName, versionCode);
                if (!AppUtils.isImeActivated(context, pkgName)) {
                    return new InactiveState(pkgName);
                }
                return BuildConfig.EMOJI ? new EmojiReadyState(pkgName)
                        : BuildConfig.SOUND ? new SoundReadyState(pkgName)
                        : new ReadyState(pkgName);
            }
        }
        return new NotInstalledState(AppUtils.isForIkey() ? ImeVersionConfig.IKEY_PKG_NAME : ImeVersionConfig.KIKA_PKG_NAME);
    }
}
