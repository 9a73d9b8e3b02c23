/*
 * Loads Audience Network native ads per unit id into a shared map and shows them through
 * FacebookInterstitialActivity, with AdMob as the backup. loadFacebookNativeAd registers a
 * listener whose callbacks drive the rest. A success stores the ad and may broadcast; a failure
 * either hands the two banner units to AdmobUtils or schedules one delayed retry; a click on the
 * back or recommend unit reloads it. show starts the activity for a loaded ad, or otherwise tries
 * the AdMob banner unit and starts a fresh load. Three static counters record, per unit group,
 * whether the last failure already scheduled a retry.
 */
package com.bralerix.plugin.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.bralerix.plugin.R;
import com.bralerix.plugin.activities.FacebookInterstitialActivity;
import com.bralerix.plugin.activities.MainActivity;
import com.bralerix.plugin.kika.common.service.HandlerService;
import com.bralerix.plugin.models.TrackConstants;
import com.smartcross.app.Tracker;

import java.util.HashMap;
import java.util.Map;

public class FacebookUtils {

    /**
     * Holds the last loaded ad for each unit, and EmojiReadyState and show read it. An entry is
     * replaced on each successful load and is removed only by releaseAll.
     */
    public static Map<String, NativeAd> nativeAdMap = new HashMap<>();

    /**
     * Shared by both banner units. A failure while it is 0 schedules one retry and sets it to 1;
     * the next failure resets it to 0 without retrying. For example, the sequence fail, retry
     * fails, fail again gives retry, none, retry.
     */
    private static int reloadCount = 0;

    /**
     * Same alternation as reloadCount, for the recommend unit only.
     */
    private static int rd_reloadCount = 0;

    /**
     * Same alternation as reloadCount, for the back unit only.
     */
    private static int back_reloadCount = 0;

    public static void loadFacebookNativeAd(final Context context, final String facebook_ad_unit_id, final boolean isBroadcast) {
        // An empty unit id does nothing, and no listener is attached.
        if (!TextUtils.isEmpty(facebook_ad_unit_id)) {
            // Each call creates a new NativeAd, which enters the map only once it has loaded.
            NativeAd nativeAd = new NativeAd(context, facebook_ad_unit_id);
            nativeAd.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // The two banner units share this branch and one retry counter. Other units go
                    // to their own branches, and a unit matching none of them is not retried.
                    if (facebook_ad_unit_id.equals(context.getString(R.string.fb_banner_ad_unit_id)) || facebook_ad_unit_id.equals(context.getString(R.string.fb_banner_ad_unit_id_interstitial))) {
                        switch (adError.getErrorCode()) {
                            // For these codes the load moves to AdMob instead of retrying.
                            case 1001:
                            case 1002:
                            case 1203:
                                // Fall back to AdMob
                                int id;
                                // Maps fb_banner_ad_unit_id to banner_ad_unit_id and
                                // fb_banner_ad_unit_id_interstitial to
                                // banner_ad_unit_id_interstitial, so the AdMob unit mirrors the
                                // Facebook one.
                                if (!facebook_ad_unit_id.equals(context.getString(R.string.fb_banner_ad_unit_id_interstitial))) {
                                    id = R.string.banner_ad_unit_id;
                                } else {
                                    id = R.string.banner_ad_unit_id_interstitial;
                                }
                                AdmobUtils.init(context, context.getString(id), isBroadcast);
                                AdmobUtils.requestNewInterstitial(context.getString(R.string.banner_ad_unit_id));
                                break;
                            default:
                                if (reloadCount == 0) {
                                    // The retry is posted on the main handler after 15000 ms, that
                                    // is 15 seconds.
                                    HandlerService.getInstance().getMainHandler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The retry keeps isBroadcast, so a retried banner
                                            // load still sends the broadcast that was asked for.
                                            loadFacebookNativeAd(context, facebook_ad_unit_id, isBroadcast);
                                        }
                                    }, 15000);
                                    reloadCount = 1;
                                } else {
                                    reloadCount = 0;
                                }
                                break;
                        }

                    } else if (facebook_ad_unit_id.equals(context.getString(R.string.facebook_ad_unit_id_recommend))) {
                        // The recommend unit always retries with a broadcast.
                        if (rd_reloadCount == 0) {
                            HandlerService.getInstance().getMainHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadFacebookNativeAd(context, facebook_ad_unit_id, true);
                                }
                            }, 15000);
                            rd_reloadCount = 1;
                        } else {
                            rd_reloadCount = 0;
                        }
                    } else if (facebook_ad_unit_id.equals(context.getString(R.string.facebook_ad_unit_id_back))) {
                        if (back_reloadCount == 0) {
                            HandlerService.getInstance().getMainHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadFacebookNativeAd(context, facebook_ad_unit_id, isBroadcast);
                                }
                            }, 15000);
                            back_reloadCount = 1;
                        } else {
                            back_reloadCount = 0;
                        }
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // The ad is stored before any broadcast, so receivers can already find it in
                    // the map.
                    nativeAdMap.put(facebook_ad_unit_id, (NativeAd) ad);
                    if (isBroadcast) {
                        // The fb_banner unit announces itself with AdmobUtils.ACTION_AD_LOADED,
                        // the action AdmobUtils also broadcasts on an AdMob load; every other unit
                        // uses MainActivity.AD_LOAD_SUCCESS_ACTION.
                        if (facebook_ad_unit_id.equals((context.getString(R.string.fb_banner_ad_unit_id)))) {
                            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
                            Intent intent = new Intent(AdmobUtils.ACTION_AD_LOADED);
                            localBroadcastManager.sendBroadcast(intent);
                        } else {
                            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
                            Intent intent = new Intent(MainActivity.AD_LOAD_SUCCESS_ACTION);
                            localBroadcastManager.sendBroadcast(intent);
                        }
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // A click on the back or recommend unit logs its click event and starts
                    // loading a replacement at once. Clicks on other units are not tracked here.
                    if (facebook_ad_unit_id.equalsIgnoreCase(context.getString(R.string.facebook_ad_unit_id_back))) {
                        Tracker.onEvent(context, TrackConstants.AD_BACK_CLICK);
                        loadFacebookNativeAd(context, facebook_ad_unit_id, isBroadcast);
                    } else if (facebook_ad_unit_id.equalsIgnoreCase(context.getString(R.string.facebook_ad_unit_id_recommend))) {
                        Tracker.onEvent(context, TrackConstants.AD_RD_CLICK);
                        loadFacebookNativeAd(context, facebook_ad_unit_id, isBroadcast);
                    }
                }

            });
            nativeAd.loadAd();
        }
    }

    public static void releaseAll(){
        // Empties the map, so show and EmojiReadyState find no ad until a new load succeeds.
        if (nativeAdMap != null && !nativeAdMap.isEmpty()) {
            nativeAdMap.clear();
        }
    }

    public static boolean show(String ad_unit_id, Context context) {
        // A null context or empty id returns false and starts no load.
        if (!TextUtils.isEmpty(ad_unit_id) && context != null) {
            // A loaded ad opens FacebookInterstitialActivity with the unit id in the "facebook"
            // extra and returns true without touching AdMob.
            if (nativeAdMap.get(ad_unit_id) != null && nativeAdMap.get(ad_unit_id).isAdLoaded()) {
                Intent intent = new Intent(context, FacebookInterstitialActivity.class);
                intent.putExtra("facebook", ad_unit_id);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            } else {
                // The fallback uses AdMob's banner_ad_unit_id whichever Facebook unit was asked
                // for, then reloads the Facebook unit without a broadcast. The return value
                // reports only whether the AdMob ad was shown.
                boolean shown = AdmobUtils.show(context.getString(R.string.banner_ad_unit_id));
                loadFacebookNativeAd(context, ad_unit_id, false);
                return shown;
            }
        }
        return false;
    }
}
