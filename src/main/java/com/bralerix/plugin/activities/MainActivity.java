/*
 * Runs the home screen: a two-column grid of recommended items that can include a native ad, a
 * share button, a banner ad on start, and a native exit ad on the first back press. onCreate
 * builds the views and adapter, then registers a local broadcast receiver that refreshes the
 * adapter when the recommend ad or the recommend data finish loading. It then passes the launch
 * intent to onNewIntent, which tracks the open and may show a SmartCross list parsed from JSON
 * extras. The static isShowAd and backTime outlive any one instance, and onDestroy unregisters the
 * receiver and releases DataCenter.
 */
package com.bralerix.plugin.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralerix.plugin.R;
import com.bralerix.plugin.kika.common.service.HandlerService;
import com.bralerix.plugin.kika.model.app.ResourceList;
import com.bralerix.plugin.kika.model.app.ResultData;
import com.bralerix.plugin.kika.utils.PackageUtil;
import com.bralerix.plugin.managers.DataCenter;
import com.bralerix.plugin.managers.ImeStateManager;
import com.bralerix.plugin.models.TrackConstants;
import com.bralerix.plugin.state.EmptyState;
import com.bralerix.plugin.state.State;
import com.bralerix.plugin.utils.AdmobUtils;
import com.bralerix.plugin.utils.AppUtils;
import com.bralerix.plugin.utils.FacebookUtils;
import com.bralerix.plugin.views.adapters.RecommendAdapter;
import com.smartcross.app.SmartCross;
import com.smartcross.app.Tracker;
import com.smartcross.app.models.PushMsgContentSmartCrossList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static, so it carries over between instances. onStart toggles it: after a banner shows, the
     * next start skips the banner and clears the flag, while a failed show is retried on the next
     * start. onCreate and onDestroy reset it.
     */
    public static boolean isShowAd;
    /**
     * Set from the "showAlert" extra (default true) when opened via SmartCross; onStart consumes
     * it by skipping the banner logic once and clearing it.
     */
    private boolean isShowAlert = false;
    private ImageView mShare;
    /**
     * Starts as an EmptyState and is replaced from ImeStateManager on every onStart, then pushed
     * into the adapter.
     */
    private State imeState = new EmptyState(null);

    /**
     * share() appends this app's package name to this prefix to build the store link.
     */
    private static String SHARE_URL = "https://play.google.com/store/apps/details?id=";
    private RecommendAdapter mRecommendAdapter;
    private View mContentView;
    private BroadcastReceiver mBroadcastReceiver;

    /**
     * Local broadcast actions handled by the receiver: the first refreshes the adapter once the
     * recommend native ad has loaded, and the second reloads its list from DataCenter.
     */
    public static String AD_LOAD_SUCCESS_ACTION = "com.bralerix.plugin.ad_load_success";
    public static String RD_LOAD_SUCCESS_ACTION = "RecommendDataReady";

    /**
     * Created once and inserted at index 0 of the ad unit; the null check stops repeated back
     * presses from adding another copy.
     */
    private AdChoicesView mAdChoicesView;
    private LocalBroadcastManager mLbm;

    private MaterialDialog mAdDialog;
    /**
     * Static back-press counter: 0 means the next back press tries the exit ad, and any other
     * value means the next press finishes the activity.
     */
    public static int backTime = 0;

    private boolean isInflateBackAdView = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated with no parent and kept, because onNewIntent passes this root view to
        // SmartCross.show.
        mContentView =  LayoutInflater.from(this).inflate(R.layout.activity_main, null);
        setContentView(mContentView);

        mShare = findViewById(R.id.share);
        mShare.setOnClickListener(this);

        setupRecyclerView();

        // Built once and reused by every back press; onPause dismisses it if it is showing.
        mAdDialog = new MaterialDialog.Builder(this).customView(R.layout.facebook_native_ad, false).build();

        isShowAd = false;

        // The field is null on a fresh instance, so registration happens once per onCreate; mLbm
        // is set only here, and onDestroy unregisters through it.
        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals(AD_LOAD_SUCCESS_ACTION)) {
                        NativeAd nativeAd = FacebookUtils.nativeAdMap.get(getString(R.string.facebook_ad_unit_id_recommend));
                        // The ad comes from the shared map, so it is checked for loaded state
                        // first; the adapter update is posted to the main handler so it runs on
                        // the main thread.
                        if (nativeAd != null && nativeAd.isAdLoaded()) {
                            HandlerService.getInstance().getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mRecommendAdapter != null) {
                                        mRecommendAdapter.onAdLoaded();
                                        mRecommendAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                    } else if (intent.getAction().equals(RD_LOAD_SUCCESS_ACTION)) {
                        if (mRecommendAdapter != null) {
                            // Replaces the adapter's list with the freshly loaded recommend
                            // resources and redraws.
                            mRecommendAdapter.setData(DataCenter.getInstance().getRecommendData().data.resourceList);
                            mRecommendAdapter.notifyDataSetChanged();
                        }
                    }
                }
            };
            mLbm = LocalBroadcastManager.getInstance(this);
            IntentFilter intentFilter = new IntentFilter(AD_LOAD_SUCCESS_ACTION);
            intentFilter.addAction(RD_LOAD_SUCCESS_ACTION);
            mLbm.registerReceiver(mBroadcastReceiver, intentFilter);
        }

        // Runs the launch intent through the same path as later intents, so the first open is also
        // tracked and its SmartCross extras are handled.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Logged for every intent, both at creation and when an intent is delivered again.
        track("user_open_homepage");

        if (intent != null) {
            String key = intent.getStringExtra("openType");
            // Only an "openType" of "SmartCross" opens the list. The "data" extra is a JSON array,
            // and the TypeToken keeps the generic element type for Gson.
            if (!TextUtils.isEmpty(key) && "SmartCross".equals(key)) {
                track("smart_cross_open_homepage");
                isShowAlert = intent.getBooleanExtra("showAlert", true);
                String data = intent.getStringExtra("data");
                Gson gson = DataCenter.getInstance().getGson();
                List<PushMsgContentSmartCrossList> pushMsgContentSmartCrossList = gson.fromJson(data, new TypeToken<ArrayList<PushMsgContentSmartCrossList>>() {}.getType());
                SmartCross.show(this, pushMsgContentSmartCrossList, mContentView);
            }
        }
    }

    /**
     * Sends a SmartCross event under the homepage-show item, with the given value as its "action"
     * entry.
     */
    public void track(String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", value);
        Tracker.onEvent(this, "SmartCross", TrackConstants.ITEM_HOMEPAGE_SHOW, map);
    }

    private void setupRecyclerView() {
        RecyclerView recommendRV = findViewById(R.id.rv_recommend);
        mRecommendAdapter = new RecommendAdapter(this);
        // Two columns in a vertical grid; the span lookup below widens the first cell.
        GridLayoutManager layoutManager = new GridLayoutManager(this,2,GridLayoutManager.VERTICAL,false);
        recommendRV.setLayoutManager(layoutManager);
        recommendRV.setHasFixedSize(true);
        recommendRV.setAdapter(mRecommendAdapter);

        final ResultData<ResourceList> recommendData = DataCenter.getInstance().getRecommendData();

        // The first item spans both columns
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Example: position 0 takes both spans (the full row), then positions 1 and 2
                // share the next row.
                return position == 0 ? 2 : 1;
            }
        });

        // The recommend ad may have loaded before this activity existed, so the adapter is told
        // now; otherwise the AD_LOAD_SUCCESS_ACTION broadcast tells it later.
        NativeAd nativeAd = FacebookUtils.nativeAdMap.get(getString(R.string.facebook_ad_unit_id_recommend));

        if (nativeAd != null && nativeAd.isAdLoaded()) {
            mRecommendAdapter.onAdLoaded();
        }

        // Data is set only when a non-empty cached list exists; otherwise the grid waits for
        // RD_LOAD_SUCCESS_ACTION.
        if (recommendData != null && recommendData.data.resourceList != null && recommendData.data.resourceList.size() > 0) {
            mRecommendAdapter.setData(recommendData.data.resourceList);
            mRecommendAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (!isShowAlert) {
            if (!isShowAd) {
                // Chooses the banner provider by PackageUtil.isFbInstalled, and the show result
                // becomes isShowAd.
                if (PackageUtil.isFbInstalled) {
                    isShowAd = FacebookUtils.show(getString(R.string.fb_banner_ad_unit_id), this);
                } else {
                    isShowAd = AdmobUtils.show(getString(R.string.banner_ad_unit_id));
                }
            } else {
                isShowAd = false;
            }
        } else {
            isShowAlert = false;
        }
        // Refreshed on every start, so the adapter gets the input method state each time the
        // screen returns to the foreground.
        imeState = ImeStateManager.getInstance().getState(this);
        mRecommendAdapter.setState(imeState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume is counted as a homepage show, separately from the per-intent tracking.
        Tracker.onEvent(this, TrackConstants.ITEM_HOMEPAGE_SHOW);
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (!isShowAlert) {
            isShowAlert = false;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the share view is wired to this listener.
        switch (v.getId()) {
            case R.id.share:
                share();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Keys other than back go to super, so volume and other keys keep working. The back key
        // is not passed to super, whose tracking would finish the activity when the key is released.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // First back press shows the exit ad if one is loaded; the next one finishes the activity
            if (backTime == 0) {
                // The counter rises before the ad check, so even with no loaded ad the next back
                // press finishes the activity.
                backTime++;
                NativeAd nativeAd = FacebookUtils.nativeAdMap.get(getString(R.string.facebook_ad_unit_id_back));
                if (nativeAd != null && nativeAd.isAdLoaded()) {
                    // Ad views are bound only when the dialog has its custom layout.
                    if (mAdDialog.getCustomView() != null) {
                        ImageView nativeAdIcon = mAdDialog.getCustomView().findViewById(R.id.native_ad_icon);
                        TextView nativeAdTitle = mAdDialog.getCustomView().findViewById(R.id.native_ad_title);
                        TextView nativeAdBody = mAdDialog.getCustomView().findViewById(R.id.native_ad_body);
                        MediaView nativeAdMedia = mAdDialog.getCustomView().findViewById(R.id.native_ad_media);
                        // The ad unit is looked up in the dialog's whole view, and it is treated
                        // as a LinearLayout when the choices view is added.
                        View adView = mAdDialog.getView().findViewById(R.id.ad_unit);

                        View quit = mAdDialog.getCustomView().findViewById(R.id.exit);

                        nativeAdTitle.setText(nativeAd.getAdTitle());
                        nativeAdBody.setText(nativeAd.getAdBody());
                        NativeAd.Image adIcon = nativeAd.getAdIcon();
                        NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);
                        nativeAd.getAdCoverImage();
                        nativeAdMedia.setNativeAd(nativeAd);

                        if (mAdChoicesView == null) {
                            mAdChoicesView = new AdChoicesView(this, nativeAd, true);
                            ((LinearLayout) adView).addView(mAdChoicesView, 0);
                        }

                        quit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The exit button in the ad dialog closes the activity directly.
                                finish();
                            }
                        });

                        mAdDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // After a dismiss the counter stays at 1, so a quick second press
                                // finishes. After 5000 ms it returns to 0, so a later press shows
                                // the ad again.
                                backTime = 1;
                                HandlerService.getInstance().getMainHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        backTime = 0;
                                    }
                                }, 5000);
                            }
                        });

                        // Registers the ad unit so that taps on it are handled by the ad.
                        nativeAd.registerViewForInteraction(adView);

                        isInflateBackAdView = true;
                    }

                    Tracker.onEvent(this, TrackConstants.AD_BACK_SHOW);

                    // Shown only when the back ad is loaded; otherwise this press is consumed and
                    // only the counter changes.
                    mAdDialog.show();
                }
            } else {
                // Reset before finishing because the static value would otherwise carry into the
                // next instance.
                backTime = 0;
                finish();
            }
            // The back key is consumed in both branches.
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    private void share() {
        Tracker.onEvent(this, TrackConstants.ITEM_SHARE_CLICK);
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // Example: the ikey or kika template is filled with app_name, then the store prefix and
        // this package name are appended to form the shared text.
        String prefix = getString(AppUtils.isForIkey() ? R.string.share_to_ikey : R.string.share_to_kika);
        prefix = String.format(prefix, getString(R.string.app_name));
        sendIntent.putExtra(Intent.EXTRA_TEXT, prefix + SHARE_URL + getPackageName());
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.send_to)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cleared so that the next instance attempts a banner on its first start.
        isShowAd = false;

        if (mBroadcastReceiver != null) {
            mLbm.unregisterReceiver(mBroadcastReceiver);
        }

        // Releases the shared data held by DataCenter when the home screen is destroyed.
        DataCenter.getInstance().releaseAll();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing here also fires the dismiss listener set by onKeyDown, when one is set, which
        // starts the 5 s backTime reset.
        if (mAdDialog.isShowing()) {
            mAdDialog.dismiss();
        }
    }
}
