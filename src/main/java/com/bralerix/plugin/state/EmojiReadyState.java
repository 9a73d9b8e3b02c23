/*
 * Handles the ready case for an emoji package. action may send the inherited enable-theme
 * broadcast, then shows a loaded interstitial from the Facebook or AdMob map. If no ad is ready,
 * or there is no network, it calls startKeyboard instead. AdmobUtils also calls the static
 * startKeyboard when the AdMob interstitial unit's ad closes, so the keyboard follows that ad. The
 * shared ImeStateManager transition flag decides both whether to broadcast and whether the
 * keyboard is launched.
 */
package com.bralerix.plugin.state;

import android.content.Context;
import android.content.Intent;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.InterstitialAd;
import com.bralerix.plugin.R;
import com.bralerix.plugin.kika.http.NetworkTools;
import com.bralerix.plugin.kika.utils.PackageUtil;
import com.bralerix.plugin.managers.ImeStateManager;
import com.bralerix.plugin.utils.AdmobUtils;
import com.bralerix.plugin.utils.FacebookUtils;

public class EmojiReadyState extends ReadyState {

    private static final String FROMTHIRD = "from_third_emoji";

    /**
     * Sets emoji-specific extra key names after super(...) returns, overriding any value the
     * parent gave them.
     */
    public EmojiReadyState(String imePkgName) {
        super(imePkgName);
        PACK_EXTRA = "emojipackname";
        NAME_EXTRA = "emojiname";
    }

    @Override
    public void action(Context context) {
        // The broadcast is skipped while a transition is in progress.
        if (!ImeStateManager.getInstance().isTransition) {
            sendEnableThemeBroadCast(context);
        }

        if (NetworkTools.isNetworkConnected(context)) {
            // The Facebook interstitial unit is used when PackageUtil.isFbInstalled is set, and
            // the AdMob one otherwise. In both branches an absent or unloaded ad falls back to
            // startKeyboard.
            if (PackageUtil.isFbInstalled) {
                NativeAd nativeAd = FacebookUtils.nativeAdMap.get(context.getString(R.string.fb_banner_ad_unit_id_interstitial));
                if (nativeAd != null && nativeAd.isAdLoaded()) {
                    FacebookUtils.show(context.getString(R.string.fb_banner_ad_unit_id_interstitial), context);
                } else {
                    startKeyboard(context);
                }
            } else {
                InterstitialAd interstitialAd = AdmobUtils.interstitialAdMap.get(context.getString(R.string.banner_ad_unit_id_interstitial));
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    AdmobUtils.show(interstitialAd);
                } else {
                    startKeyboard(context);
                }
            }
        } else {
            startKeyboard(context);
        }
    }

    public static void startKeyboard(Context context) {
        // Outside a transition this does nothing, so the fallback calls in action open the
        // keyboard only when isTransition is set.
        if (ImeStateManager.getInstance().isTransition) {
            Intent intent = new Intent();
            try {
                intent.setAction(Intent.ACTION_MAIN);
                // Uses the static pkgName rather than an instance's imePkgName because this method
                // is static.
                intent.setClassName(pkgName,
                        "com.bralerix.ikeyboarduirestruct.NavigationActivity");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(FROMTHIRD, true);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
