// Stand-in for AdMob, which is not served here: an ad service is not rebuilt.
// Nothing is served unless a caller playing the ad network (a test, a try) fills a unit with
// serve(); any other load fails as an offline load does.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class AdRequest {

    /** What an offline load gets. */
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    private static final Set<String> SERVED = new HashSet<>();

    /** The network fills this unit. */
    public static void serve(String adUnitId) {
        SERVED.add(adUnitId);
    }

    /** The network has nothing for any unit any more. */
    public static void serveNone() {
        SERVED.clear();
    }

    /** Answers on the main thread, as the network's answer comes back later. */
    void load(final String adUnitId, final AdListener adListener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (SERVED.contains(adUnitId)) {
                    adListener.onAdLoaded();
                } else {
                    adListener.onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR);
                }
            }
        });
    }

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
