package com.bralerix.plugin.managers;

import android.app.Application;
import android.content.Context;

import com.bralerix.plugin.R;
import com.bralerix.plugin.kika.utils.PackageUtil;
import com.bralerix.plugin.utils.AdmobUtils;
import com.bralerix.plugin.utils.AppUtils;
import com.bralerix.plugin.utils.FacebookUtils;

public class App extends Application {

    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    /**
     * Starts the ad loads that the screens read. The recommend and back native ads always come
     * from Facebook; the banner, "more" and interstitial units come from Facebook when its app is
     * installed, and from AdMob otherwise.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        PackageUtil.isFbInstalled = AppUtils.isPackageInstalled(this, PackageUtil.FACEBOOK_PKG_NAME);

        FacebookUtils.loadFacebookNativeAd(this, getString(R.string.facebook_ad_unit_id_recommend), true);
        FacebookUtils.loadFacebookNativeAd(this, getString(R.string.facebook_ad_unit_id_back), false);

        int[] units = PackageUtil.isFbInstalled
                ? new int[]{R.string.fb_banner_ad_unit_id, R.string.fb_banner_ad_unit_id_more, R.string.fb_banner_ad_unit_id_interstitial}
                : new int[]{R.string.banner_ad_unit_id, R.string.banner_ad_unit_id_more, R.string.banner_ad_unit_id_interstitial};
        for (int unit : units) {
            String adUnitId = getString(unit);
            if (PackageUtil.isFbInstalled) {
                FacebookUtils.loadFacebookNativeAd(this, adUnitId, false);
            } else {
                AdmobUtils.init(this, adUnitId, false);
                AdmobUtils.requestNewInterstitial(adUnitId);
            }
        }
    }
}
