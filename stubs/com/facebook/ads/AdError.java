// Stand-in for Facebook's ad SDK, which is not served here: an ad service is not rebuilt.
package com.facebook.ads;

public class AdError {

    /** What an offline load, or a unit with nothing to serve, gets. */
    public static final int NO_FILL_ERROR_CODE = 1001;

    private final int mErrorCode;

    public AdError(int errorCode) {
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
