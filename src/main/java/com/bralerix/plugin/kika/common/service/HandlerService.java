package com.bralerix.plugin.kika.common.service;

import android.os.Handler;
import android.os.Looper;

/**
 * Holds the one Handler of the main thread that the app posts its UI work to.
 */
public class HandlerService {

    private static HandlerService sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static synchronized HandlerService getInstance() {
        if (sInstance == null) {
            sInstance = new HandlerService();
        }
        return sInstance;
    }

    public Handler getMainHandler() {
        return mMainHandler;
    }
}
