// Stand-in for AdMob, which is not served here: an ad service is not rebuilt. The banner loads the
// unit named by its layout's ads:adUnitId; a loaded banner shows as a plain filled area.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private String mAdUnitId;
    private AdListener mAdListener = new AdListener() {
    };

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if ("adUnitId".equals(attrs.getAttributeName(i))) {
                int resId = attrs.getAttributeResourceValue(i, 0);
                mAdUnitId = resId != 0 ? context.getString(resId) : attrs.getAttributeValue(i);
            }
        }
        setMinimumHeight((int) (50 * context.getResources().getDisplayMetrics().density));
        setBackgroundColor(0xFFFFF3E0);
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        adRequest.load(mAdUnitId, mAdListener);
    }
}
