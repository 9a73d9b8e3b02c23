/*
 * Reads an ad unit id from the intent, looks up that unit's NativeAd in the shared
 * FacebookUtils.nativeAdMap, and binds its title, body, icon, media and AdChoices into the
 * facebook_native_ad layout; the exit button finishes the screen. Nothing is loaded here, so the
 * ad must already be loaded before the screen starts. onDestroy compares the unit with the
 * interstitial unit id to decide whether to start the keyboard.
 */
package com.bralerix.plugin.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralerix.plugin.R;
import com.bralerix.plugin.state.EmojiReadyState;
import com.bralerix.plugin.utils.FacebookUtils;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

/**
 * Shows the loaded Facebook native ad of the unit in extra "facebook" full screen. Closing it for
 * the interstitial unit continues into the keyboard, as closing the AdMob interstitial does.
 */
public class FacebookInterstitialActivity extends BaseActivity {

    private String mAdUnitId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The unit id is kept for onDestroy, which compares it with the interstitial unit.
        mAdUnitId = getIntent().getStringExtra("facebook");
        NativeAd nativeAd = FacebookUtils.nativeAdMap.get(mAdUnitId);
        // Finishing here still reaches onDestroy, so for the interstitial unit the keyboard starts
        // even when no ad was shown.
        if (nativeAd == null || !nativeAd.isAdLoaded()) {
            finish();
            return;
        }
        setContentView(R.layout.facebook_native_ad);

        ((TextView) findViewById(R.id.native_ad_title)).setText(nativeAd.getAdTitle());
        ((TextView) findViewById(R.id.native_ad_body)).setText(nativeAd.getAdBody());
        NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), findViewById(R.id.native_ad_icon));
        ((MediaView) findViewById(R.id.native_ad_media)).setNativeAd(nativeAd);
        LinearLayout adView = findViewById(R.id.ad_unit);
        // Index 0 puts the AdChoices view before the ad's other children.
        adView.addView(new AdChoicesView(this, nativeAd, true), 0);
        // Clicks on the registered layout are reported to the ad.
        nativeAd.registerViewForInteraction(adView);

        findViewById(R.id.exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (getString(R.string.fb_banner_ad_unit_id_interstitial).equals(mAdUnitId)) {
            EmojiReadyState.startKeyboard(this);
        }
    }
}
