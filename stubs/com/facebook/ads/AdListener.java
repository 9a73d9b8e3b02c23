// Stand-in for Facebook's ad SDK, which is not served here: an ad service is not rebuilt.
package com.facebook.ads;

public interface AdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);
}
