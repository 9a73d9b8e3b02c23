// Stand-in for AdMob, which is not served here: an ad service is not rebuilt. A shown ad reports
// opened, then closed.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private String mAdUnitId;
    private AdListener mAdListener = new AdListener() {
    };
    private boolean isLoaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        adRequest.load(mAdUnitId, new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                mAdListener.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
                isLoaded = true;
                mAdListener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    /**
     * In this stub closed follows opened at once, unlike AdMob, where closed comes only when the
     * user dismisses the ad.
     */
    public void show() {
        isLoaded = false;
        mAdListener.onAdOpened();
        mAdListener.onAdClosed();
    }
}
