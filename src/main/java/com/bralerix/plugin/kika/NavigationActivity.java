/*
 * Lists the recommended packs from DataCenter in a vertical scrolling column and opens
 * ThemeDetailActivity for the tapped pack. The list is built in onCreate and rebuilt each time the
 * local RD_LOAD_SUCCESS_ACTION broadcast arrives, so data that DataCenter finishes loading after
 * the screen opens still appears. The receiver is registered in onCreate and removed in onDestroy.
 */
package com.bralerix.plugin.kika;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.bralerix.plugin.activities.BaseActivity;
import com.bralerix.plugin.activities.MainActivity;
import com.bralerix.plugin.kika.model.app.Item;
import com.bralerix.plugin.kika.model.app.ResourceList;
import com.bralerix.plugin.kika.model.app.ResultData;
import com.bralerix.plugin.kika.ui.ThemeDetailActivity;
import com.bralerix.plugin.kika.widget.SingleThemeView;
import com.bralerix.plugin.managers.DataCenter;

/**
 * Every recommended pack; a click opens the pack's detail.
 */
public class NavigationActivity extends BaseActivity {

    /**
     * Rows are added to and cleared from this layout; the ScrollView around it provides the
     * scrolling.
     */
    private LinearLayout mListView;

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showItems();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mListView = new LinearLayout(this);
        mListView.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(mListView);
        setContentView(scrollView);

        // The data may still be loading: it is shown when RD_LOAD_SUCCESS_ACTION comes.
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, new IntentFilter(MainActivity.RD_LOAD_SUCCESS_ACTION));
        showItems();
    }

    private void showItems() {
        ResultData<ResourceList> recommendData = DataCenter.getInstance().getRecommendData();
        // While the data is still loading nothing changes; the broadcast calls this again once the
        // data is held.
        if (recommendData == null || recommendData.data.resourceList == null) return;
        // Clearing first stops a second call, from the broadcast, from doubling the rows.
        mListView.removeAllViews();
        for (final Item item : recommendData.data.resourceList) {
            SingleThemeView themeView = new SingleThemeView(this);
            themeView.setImage(item.image);
            themeView.setTitle(item.name);
            themeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each listener captures its own final item, so a tap opens the pack of that
                    // row.
                    startActivity(ThemeDetailActivity.newIntent(NavigationActivity.this, item));
                }
            });
            mListView.addView(themeView);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so no broadcast reaches a destroyed screen.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
    }
}
