/*
 * Loads the recommended packs lazily, with Gson on a background thread, from a bundled JSON asset
 * and keeps them in a process-wide singleton. The result is stored on the main thread through
 * HandlerService. A local RD_LOAD_SUCCESS_ACTION broadcast then announces it, and screens such as
 * NavigationActivity listen for it before calling getRecommendData again.
 */
package com.bralerix.plugin.managers;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.bralerix.plugin.activities.MainActivity;
import com.bralerix.plugin.configs.CommonConfigs;
import com.bralerix.plugin.kika.common.service.HandlerService;
import com.bralerix.plugin.kika.model.app.ResourceList;
import com.bralerix.plugin.kika.model.app.ResultData;
import com.bralerix.plugin.utils.AppUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Holds the recommended packs, read from the flavour's bundled asset.
 */
public class DataCenter {

    private static DataCenter sInstance;

    private final Gson mGson = new Gson();

    private ResultData<ResourceList> mRecommendData;

    /**
     * Set while a load is in flight, so repeated reads during the load start no second thread.
     */
    private boolean isLoading = false;

    public static synchronized DataCenter getInstance() {
        if (sInstance == null) {
            sInstance = new DataCenter();
        }
        return sInstance;
    }

    public Gson getGson() {
        return mGson;
    }

    /**
     * Returns the data held, or null while the asset loads off the main thread. Once the data is
     * held, RD_LOAD_SUCCESS_ACTION is sent as a local broadcast.
     */
    public ResultData<ResourceList> getRecommendData() {
        if (mRecommendData == null && !isLoading) {
            isLoading = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ResultData<ResourceList> data = null;
                    // AppUtils.isForIkey picks which of the two asset files is read.
                    String fileName = AppUtils.isForIkey() ? CommonConfigs.IKEY_ASSETS_FILENAME : CommonConfigs.KIKA_ASSETS_FILENAME;
                    try (Reader reader = new InputStreamReader(App.getContext().getAssets().open(fileName), "UTF-8")) {
                        // The anonymous TypeToken keeps the generic type ResultData<ResourceList>,
                        // which erasure would drop, so Gson fills data as a ResourceList.
                        data = mGson.fromJson(reader, new TypeToken<ResultData<ResourceList>>() {}.getType());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    final ResultData<ResourceList> result = data;
                    HandlerService.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // The flag is cleared and the result stored on the main thread; after
                            // a failed read the result is null, no broadcast goes out, and the
                            // next call reads the asset again.
                            isLoading = false;
                            mRecommendData = result;
                            if (result != null) {
                                LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(new Intent(MainActivity.RD_LOAD_SUCCESS_ACTION));
                            }
                        }
                    });
                }
            }).start();
        }
        return mRecommendData;
    }

    /**
     * Drops the data held, so the next read loads it again.
     */
    public void releaseAll() {
        // A load already in flight still stores its result when it finishes.
        mRecommendData = null;
    }
}
