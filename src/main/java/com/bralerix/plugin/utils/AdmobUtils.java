/*
 * Keeps a shared map of AdMob interstitials keyed by ad unit id. init creates or reuses a map
 * entry and attaches a listener, requestNewInterstitial loads it, show displays a loaded ad and
 * logs an event, and release drops the entry. init must run first, because the other calls act
 * only on units already in the map. Load results can be sent out as local broadcasts, and closing
 * an ad may reload it and open the keyboard through EmojiReadyState.
 */
package com.bralerix.plugin.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.bralerix.plugin.R;
import com.bralerix.plugin.kika.utils.PackageUtil;
import com.bralerix.plugin.managers.App;
import com.bralerix.plugin.models.TrackConstants;
import com.bralerix.plugin.state.EmojiReadyState;
import com.smartcross.app.Tracker;

import java.util.HashMap;
import java.util.Map;

public class AdmobUtils {

    public static final String TAG = "AdmobUtils";

    public static final String ACTION_AD_LOADED = "ad_loaded";

    public static final String ACTION_AD_FAILED_TO_LOAD = "ad_failed_to_load";

    /**
     * Shared by every caller, including EmojiReadyState, which reads entries directly. An entry
     * stays until release removes it.
     */
    public static Map<String, InterstitialAd> interstitialAdMap = new HashMap<>();

    public static boolean isSetAdShow = false;

    public static void init(final Context context, final String ad_unit_id, final boolean isBroadCast) {
        // A null context returns before the map is touched.
        if (null == context) return;

        InterstitialAd interstitialAd;
        // Repeated calls for one unit reuse the same InterstitialAd but replace its listener, so
        // the latest context and isBroadCast apply.
        if (!interstitialAdMap.containsKey(ad_unit_id)) {
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(ad_unit_id);
            interstitialAdMap.put(ad_unit_id, interstitialAd);
        } else {
            interstitialAd = interstitialAdMap.get(ad_unit_id);
        }

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (isBroadCast) {
                    broadcast(context, ACTION_AD_LOADED);
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (isBroadCast) {
                    broadcast(context, ACTION_AD_FAILED_TO_LOAD);
                }
            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {
                // The ad is reloaded after closing only when PackageUtil.isFbInstalled is false.
                if (!PackageUtil.isFbInstalled) {
                    AdmobUtils.requestNewInterstitial(ad_unit_id);
                }
                // Only the interstitial unit goes on to the keyboard; for any other unit, the
                // close ends here.
                if (ad_unit_id.equalsIgnoreCase(context.getString(R.string.banner_ad_unit_id_interstitial))) {
                    EmojiReadyState.startKeyboard(context);
                }
            }
        });
    }

    public static void requestNewInterstitial(String ad_unit_id) {
        InterstitialAd interstitialAd = interstitialAdMap.get(ad_unit_id);
        // No load is made when the ad is already loaded or the unit was never initialised.
        if (interstitialAd != null && !interstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("4022DD3D3A54BCF940AC1BDF80518A99").build();
            interstitialAd.loadAd(adRequest);
        }
    }

    public static boolean show(String ad_unit_id) {
        if (!TextUtils.isEmpty(ad_unit_id)) {
            InterstitialAd ad = interstitialAdMap.get(ad_unit_id);
            if (ad != null && ad.isLoaded()) {
                ad.show();
                // Compares with banner_ad_unit_id, not the interstitial unit, to choose the event.
                // For example, SoundReadyState passes banner_ad_unit_id_interstitial, so it logs
                // AD_ACTIVE_SHOW.
                if (ad_unit_id.equals(App.getContext().getString(R.string.banner_ad_unit_id))) {
                    Tracker.onEvent(App.getContext(), TrackConstants.AD_INS_SHOW);
                } else {
                    Tracker.onEvent(App.getContext(), TrackConstants.AD_ACTIVE_SHOW);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Overload for callers that already hold the ad; a successful show always logs AD_ACTIVE_SHOW.
     */
    public static boolean show(InterstitialAd ad) {
        if (ad != null && ad.isLoaded()) {
            ad.show();
            Tracker.onEvent(App.getContext(), TrackConstants.AD_ACTIVE_SHOW);
            return true;
        }
        return false;
    }

    /**
     * Drops the map entry only, so a later init for the same unit creates a fresh InterstitialAd.
     */
    public static void release(String ad_unit_id) {
        InterstitialAd interstitialAd = interstitialAdMap.get(ad_unit_id);
        if (interstitialAd != null) {
            interstitialAdMap.remove(ad_unit_id);
        }
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers registered with it in this app get
     * ACTION_AD_LOADED or ACTION_AD_FAILED_TO_LOAD.
     */
    public static void broadcast(Context context, String action){
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        Intent intent = new Intent(action);
        localBroadcastManager.sendBroadcast(intent);
    }
}
