/*
 * Robolectric tests of the home screen's ads and of FacebookUtils' handling of failed loads. Ads
 * are made available with NativeAd.serve, NativeAd.fail or AdRequest.serve. App.onCreate is
 * usually run again afterwards so the start-up loads pick them up, and the main looper is then
 * drained or advanced in time so posted callbacks and delayed retries run. An installed Facebook
 * package decides whether App takes the Facebook path or the AdMob path.
 */
package com.bralerix.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.bralerix.plugin.activities.FacebookInterstitialActivity;
import com.bralerix.plugin.activities.MainActivity;
import com.bralerix.plugin.kika.utils.PackageUtil;
import com.bralerix.plugin.utils.AdmobUtils;
import com.bralerix.plugin.utils.FacebookUtils;
import com.bralerix.plugin.views.adapters.RecommendAdapter;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** The ads of the home screen, as the app loads them at start, and FacebookUtils' error rules. */
public class AdsTest extends AppHarness {

    @Test
    public void loadedRecommendAdBecomesRowOneAndAClickReloadsIt() {
        // The screen is already open before the ad loads, so the list must pick up an ad that
        // arrives later.
        MainActivity activity = startMain();
        String unit = string(R.string.facebook_ad_unit_id_recommend);
        NativeAd.serve(unit, "Title", "Body", "Install now");
        FacebookUtils.loadFacebookNativeAd(app(), unit, true);
        shadowOf(Looper.getMainLooper()).idle();

        // Position 1, just after the header row, becomes the ad row.
        assertEquals(RecommendAdapter.VIEW_TYPE_AD, ((android.support.v7.widget.RecyclerView) activity.findViewById(R.id.rv_recommend)).getAdapter().getItemViewType(1));
        assertTrue(texts(row(activity, 1)).contains("Install now"));
        NativeAd shown = FacebookUtils.nativeAdMap.get(unit);
        row(activity, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tracked("ad_rd_click"));
        // A different NativeAd object in the map shows that the click started a fresh load.
        assertNotSame(shown, FacebookUtils.nativeAdMap.get(unit));
    }

    @Test
    public void everyOtherStartShowsTheAdmobInterstitial() {
        // Of the AdMob units that App.onCreate requests, only the served one fills.
        AdRequest.serve(string(R.string.banner_ad_unit_id));
        app().onCreate();
        shadowOf(Looper.getMainLooper()).idle();

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, ShadowLog.getLogsForTag("Tracker").stream().filter(log -> log.msg.equals("ad_ins_show")).count());
        // Stopping and resuming the same activity must not show the interstitial a second time, so
        // the count stays at 1.
        controller.pause().stop().restart().resume();
        assertEquals(1, ShadowLog.getLogsForTag("Tracker").stream().filter(log -> log.msg.equals("ad_ins_show")).count());
    }

    @Test
    public void withTheFacebookAppTheStartShowsFacebooksInterstitial() {
        // An installed Facebook package sets PackageUtil.isFbInstalled when App.onCreate runs
        // again, which switches the banner units to Facebook.
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = PackageUtil.FACEBOOK_PKG_NAME;
        shadowOf(app().getPackageManager()).installPackage(facebook);
        NativeAd.serve(string(R.string.fb_banner_ad_unit_id), "Facebook title", "Body", "Open");
        app().onCreate();
        shadowOf(Looper.getMainLooper()).idle();

        startMain();
        Intent interstitial = nextStarted();
        assertEquals(FacebookInterstitialActivity.class.getName(), interstitial.getComponent().getClassName());
        // The started intent is replayed into a real activity to check what it shows.
        FacebookInterstitialActivity activity = Robolectric.buildActivity(FacebookInterstitialActivity.class, interstitial).setup().get();
        assertTrue(texts(activity.getWindow().getDecorView()).contains("Facebook title"));
        activity.findViewById(R.id.exit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void headerBannerShowsWhenFilledAndStaysGoneOtherwise() {
        View header = row(startMain(), 0);
        // Without a served banner, both the ad view and the loading indicator end up hidden.
        assertEquals(View.GONE, header.findViewById(R.id.adView).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.LoadingIndicatorView).getVisibility());

        AdRequest.serve(string(R.string.banner_ad_unit_id));
        // A fresh screen opened after serving shows the banner and records ad_banner_show.
        header = row(startMain(), 0);
        assertEquals(View.VISIBLE, header.findViewById(R.id.adView).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.LoadingIndicatorView).getVisibility());
        assertTrue(tracked("ad_banner_show"));
    }

    private static void pressBack(MainActivity activity) {
        // Down and up together form one back press; idling lets posted work run.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstBackShowsTheExitAdWhoseQuitFinishes() {
        NativeAd.serve(string(R.string.facebook_ad_unit_id_back), "Back title", "Back body", "Go");
        // Rerunning App.onCreate loads the back unit, which App always requests from Facebook.
        app().onCreate();
        MainActivity activity = startMain();

        pressBack(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("Back title", "Back body")));
        // The first back shows the ad instead of leaving; only the dialog's exit button finishes
        // the screen.
        assertFalse(activity.isFinishing());
        dialog.findViewById(R.id.exit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutAnExitAdTheSecondBackExitsAndOtherKeysGoOn() {
        MainActivity activity = startMain();
        // Keys other than back are not consumed.
        assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        pressBack(activity);
        // With no exit ad loaded, the first back is absorbed and the second one finishes the
        // screen.
        assertFalse(activity.isFinishing());
        pressBack(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void facebookBannerErrorsFallBackToAdmobOnTheirCodes() {
        // Each of these three codes, for both Facebook units, must fall back to the matching AdMob
        // unit: banner to banner and interstitial to interstitial, six cases in all.
        for (int code : new int[]{1001, 1002, 1203}) {
            for (int unit : new int[]{R.string.fb_banner_ad_unit_id, R.string.fb_banner_ad_unit_id_interstitial}) {
                // Clearing the map on each pass makes every case prove its own fallback.
                AdmobUtils.interstitialAdMap.clear();
                NativeAd.fail(string(unit), code);
                FacebookUtils.loadFacebookNativeAd(app(), string(unit), false);
                shadowOf(Looper.getMainLooper()).idle();
                int admobUnit = unit == R.string.fb_banner_ad_unit_id ? R.string.banner_ad_unit_id : R.string.banner_ad_unit_id_interstitial;
                assertTrue(AdmobUtils.interstitialAdMap.containsKey(string(admobUnit)));
            }
        }
    }

    @Test
    public void otherFacebookBannerErrorsRetryOnceAfter15Seconds() {
        String unit = string(R.string.fb_banner_ad_unit_id);
        AdmobUtils.interstitialAdMap.clear();
        // Code 2000 is not one of the fallback codes, so no AdMob unit is requested.
        NativeAd.fail(unit, 2000);
        FacebookUtils.loadFacebookNativeAd(app(), unit, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AdmobUtils.interstitialAdMap.isEmpty());

        // The retry fails too: no third load comes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        NativeAd.serve(unit, "Title", "Body", "Open");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // Because the ad is served only after the retry ran, an empty map 30 seconds later shows
        // that no third attempt comes.
        assertNull(FacebookUtils.nativeAdMap.get(unit));

        // A new error retries once, and that retry loads.
        NativeAd.fail(unit, 2000);
        FacebookUtils.loadFacebookNativeAd(app(), unit, false);
        shadowOf(Looper.getMainLooper()).idle();
        NativeAd.serve(unit, "Title", "Body", "Open");
        // After 14 seconds the retry hasn't run; one more second reaches the 15-second delay, and
        // the retry picks up the served ad.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertNull(FacebookUtils.nativeAdMap.get(unit));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(FacebookUtils.nativeAdMap.get(unit).isAdLoaded());
    }
}
