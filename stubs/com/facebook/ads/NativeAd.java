// Stand-in for Facebook's ad SDK, which is not served here: an ad service is not rebuilt.
// Nothing is served unless a caller playing the ad network (a test, a try) fills a unit with
// serve() or answers it with an error of its choice; any other load fails as an offline load
// does, with AdError 1001.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

public class NativeAd implements Ad {

    private static final Map<String, String[]> SERVED = new HashMap<>();
    private static final Map<String, Integer> FAILED = new HashMap<>();

    private final String mPlacementId;
    private AdListener mAdListener;
    private String[] mTexts;

    /** The network fills this unit with an ad of these texts. */
    public static void serve(String placementId, String title, String body, String callToAction) {
        FAILED.remove(placementId);
        SERVED.put(placementId, new String[]{title, body, callToAction});
    }

    /** The network answers this unit with an error of this code. */
    public static void fail(String placementId, int errorCode) {
        SERVED.remove(placementId);
        FAILED.put(placementId, errorCode);
    }

    /** The network has nothing for any unit any more. */
    public static void serveNone() {
        SERVED.clear();
        FAILED.clear();
    }

    public NativeAd(Context context, String placementId) {
        mPlacementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    /** Answers on the main thread, as the network's answer comes back later. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String[] texts = SERVED.get(mPlacementId);
                if (texts == null) {
                    Integer errorCode = FAILED.get(mPlacementId);
                    mAdListener.onError(NativeAd.this, new AdError(errorCode != null ? errorCode : AdError.NO_FILL_ERROR_CODE));
                } else {
                    mTexts = texts;
                    mAdListener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return mTexts != null;
    }

    public String getAdTitle() {
        return mTexts[0];
    }

    public String getAdBody() {
        return mTexts[1];
    }

    public String getAdCallToAction() {
        return mTexts[2];
    }

    public Image getAdIcon() {
        return new Image();
    }

    public Image getAdCoverImage() {
        return new Image();
    }

    /** A click on the view is reported to the ad's listener. */
    public void registerViewForInteraction(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdListener.onAdClicked(NativeAd.this);
            }
        });
    }

    /** The stand-in serves no images, so the view keeps what it shows. */
    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
    }

    public static class Image {
    }
}
