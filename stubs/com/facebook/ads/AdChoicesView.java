// Stand-in for Facebook's ad SDK, which is not served here: an ad service is not rebuilt.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/**
 * Marks a native ad; the stand-in shows nothing and takes no room.
 */
public class AdChoicesView extends View {

    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
        setVisibility(GONE);
    }
}
