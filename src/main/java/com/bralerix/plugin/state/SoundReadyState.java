/*
 * Handles the ready case for a sound package: action always sends the inherited enable broadcast,
 * then tries to show the AdMob interstitial and ignores whether it was shown.
 */
package com.bralerix.plugin.state;

import android.content.Context;

import com.bralerix.plugin.R;
import com.bralerix.plugin.utils.AdmobUtils;

public class SoundReadyState extends ReadyState {

    private static final String FROMTHIRD = "from_third_sound";

    public SoundReadyState(String imePkgName) {
        super(imePkgName);
        PACK_EXTRA = "soundpackname";
        NAME_EXTRA = "soundname";
    }

    @Override
    public void action(Context context) {
        sendEnableThemeBroadCast(context);
        // No keyboard launch follows here. If this unit was set up through AdmobUtils.init, its
        // close handler calls EmojiReadyState.startKeyboard.
        AdmobUtils.show(context.getString(R.string.banner_ad_unit_id_interstitial));
    }
}
