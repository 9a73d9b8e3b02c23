/*
 * Feeds a RecyclerView grid whose first row is a header with activate and more-themes buttons plus
 * an AdMob banner, optionally followed by one Facebook native ad row, then one cell per theme
 * Item. getItemViewType and getItemCount both depend on isAdViewLoaded, and mRetainedCount holds
 * how many non-theme rows come first, so an adapter position maps to a list index by subtracting
 * it. onAdLoaded turns the ad on and notifies position 1, after which the ad row binds from
 * mNativeAd and theme rows shift down. Cell margins alternate so the outer edge of each column
 * gets twice the base margin.
 */
package com.bralerix.plugin.views.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.bralerix.plugin.R;
import com.bralerix.plugin.activities.MainActivity;
import com.bralerix.plugin.kika.NavigationActivity;
import com.bralerix.plugin.kika.http.NetworkTools;
import com.bralerix.plugin.kika.model.app.Item;
import com.bralerix.plugin.kika.ui.ThemeDetailActivity;
import com.bralerix.plugin.kika.utils.DataTools;
import com.bralerix.plugin.kika.utils.PackageUtil;
import com.bralerix.plugin.kika.widget.SingleThemeView;
import com.bralerix.plugin.models.TrackConstants;
import com.bralerix.plugin.state.State;
import com.bralerix.plugin.utils.AdmobUtils;
import com.bralerix.plugin.utils.FacebookUtils;
import com.smartcross.app.Tracker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Item> mItems;
    private Context mContext;
    /**
     * Base margin in pixels, read from a theme cell layout's leftMargin each time a ViewHolder is
     * built, or set to 4dp by an ad holder if it is still zero; outer edges use twice this value.
     */
    public int mMarginLeft;
    /**
     * Count of rows ahead of the first theme: 1 for the header, raised to 2 by getItemCount once
     * an ad is loaded and never lowered again.
     */
    private int mRetainedCount = 1;
    public static final int VIEW_TYPE_HEADER = 1;
    public static final int VIEW_TYPE_NORMAL = 0;
    public static final int VIEW_TYPE_AD = 2;
    private NativeAd mNativeAd;
    /**
     * Once true, position 1 becomes the native ad row and every theme row moves down by one;
     * onAdLoaded sets it.
     */
    private boolean isAdViewLoaded = false;
    private State mState;
    /**
     * Becomes true when the header's AdMob banner first loads; after that, newly created header
     * holders skip requesting another banner.
     */
    private boolean isInflate;

    public RecommendAdapter(Context context){
        mContext = context;
        if(mNativeAd!=null && mNativeAd.isAdLoaded()){
            isAdViewLoaded = true;
        }
    }

    /**
     * Stores the list reference without any notify call, so the change shows only once the adapter
     * is refreshed by other means.
     */
    public void setData(List<Item> themes){
        mItems = themes;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Any type other than header or normal, that is VIEW_TYPE_AD, gets the ad layout.
        if (viewType == VIEW_TYPE_HEADER){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.acitivity_main_header, parent, false);
            holder = new HeaderViewHolder(v);
        }else if (viewType == VIEW_TYPE_NORMAL){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recommend_theme, parent, false);
            holder = new ViewHolder(v);
        }else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recommend_theme_ad, parent, false);
            holder = new AdViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Position 0 is always the header, whose buttons and banner are wired once in
        // HeaderViewHolder's constructor, so there is nothing to bind.
        if(position == 0) return;

        ViewGroup.MarginLayoutParams lp;
        if(holder instanceof AdViewHolder){
            // The cast expects the ad card's layout params to be GridLayoutManager's; they are
            // adjusted further by the margin logic below.
            lp = (GridLayoutManager.LayoutParams) ((AdViewHolder)holder).mCardView.getLayoutParams();
            ((AdViewHolder)holder).mCardView.setLayoutParams(lp);
            ((AdViewHolder)holder).mNativeAdCallToAction.setText(mNativeAd.getAdCallToAction());

            mNativeAd.getAdCoverImage();
            ((AdViewHolder)holder).mMediaView.setNativeAd(mNativeAd);
            // The holder's constructor already creates and adds an AdChoicesView when mNativeAd
            // was set then, so this check keeps a second one from being added on rebind.
            if(((AdViewHolder)holder).mAdChoicesView == null){
                ((AdViewHolder)holder).mAdChoicesView = new AdChoicesView(((AdViewHolder)holder).itemView.getContext(), mNativeAd, true);
                ((FrameLayout)((AdViewHolder)holder).itemView).addView(((AdViewHolder)holder).mAdChoicesView);
            }
            mNativeAd.registerViewForInteraction(((AdViewHolder)holder).itemView);
        }else {
            // Theme items come after the retained header/ad rows
            position -= mRetainedCount;
            ((ViewHolder) holder).mRecommendIV.setImage(mItems.get(position).image);
            ((ViewHolder) holder).mRecommendIV.setTitle(mItems.get(position).name);
            // For theme cells position is now a list index; for the ad row it stays the raw
            // adapter position 1, which the parity test below uses.
            lp = (LinearLayout.LayoutParams) ((ViewHolder) holder).mRecommendIV.getLayoutParams();
        }

        // Alternates which side gets the double margin so cells fall into two columns. Without an
        // ad: index 0 left, index 1 right, index 2 left. With an ad: the ad at position 1 (odd)
        // takes the left cell, then index 0 right, index 1 left, and so on.
        boolean isSetLeftMargin = true;
        if (isAdViewLoaded) {
            if(position % 2 == 0){
                isSetLeftMargin = false;
            }
        } else {
            if(position % 2 != 0){
                isSetLeftMargin = false;
            }
        }
        // When the doubled margin is already on the wanted side, the method returns early and
        // skips setLayoutParams, so a rebind of an unchanged cell causes no relayout.
        if(isSetLeftMargin){
            if(lp.leftMargin==2* mMarginLeft) return;
            lp.setMargins(2* mMarginLeft, mMarginLeft, mMarginLeft, mMarginLeft);
        }else{
            if(lp.rightMargin==2* mMarginLeft) return;
            lp.setMargins(mMarginLeft, mMarginLeft, 2* mMarginLeft, mMarginLeft);
        }

        // Writes the changed params back so the view lays out again with the new margins.
        if(holder instanceof  AdViewHolder){
            ((AdViewHolder)holder).mCardView.setLayoutParams(lp);
        }else {
            ((ViewHolder) holder).mRecommendIV.setLayoutParams(lp);
        }
    }

    @Override
    public int getItemCount() {
        // Updates mRetainedCount as a side effect; onBindViewHolder and the click handler rely on
        // it being 2 once the ad exists. Example: 10 items with an ad give 12 rows.
        if(isAdViewLoaded){
            mRetainedCount = 2;
        }
        // A null list still yields the retained rows, so the header (and ad) appear before any
        // theme data arrives.
        return mItems==null?mRetainedCount:mItems.size()+mRetainedCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header, position 1 is the ad only while one is loaded, and every other
        // position is a theme cell.
        if(position == 0){
            return VIEW_TYPE_HEADER;
        }else {
            if(isAdViewLoaded){
                if(position == 1){
                    return VIEW_TYPE_AD;
                }else {
                    return VIEW_TYPE_NORMAL;
                }
            }else {
                return VIEW_TYPE_NORMAL;
            }
        }
    }

    /**
     * Looks up the Facebook native ad in FacebookUtils.nativeAdMap under the recommend ad unit id
     * and does nothing unless it is present and loaded.
     */
    public void onAdLoaded() {
        NativeAd nativeAd = FacebookUtils.nativeAdMap.get(mContext.getString(R.string.facebook_ad_unit_id_recommend));
        if(nativeAd!=null && nativeAd.isAdLoaded()){
                mNativeAd = nativeAd;
                // The first load inserts a row at 1 so existing themes move down; later loads only
                // rebind the existing ad row.
                boolean wasAdViewLoaded = isAdViewLoaded;
                isAdViewLoaded = true;
                if(wasAdViewLoaded){
                    notifyItemChanged(1);
                }else {
                    notifyItemInserted(1);
                }
                Tracker.onEvent(mContext, TrackConstants.AD_RD_SHOW);
            }
    }

    /**
     * While no banner has loaded, hides the banner and shows the loading indicator only if the
     * network is up; the listener then swaps the indicator for the banner on success or hides both
     * on failure.
     */
    private void setAdmobBannerAd(final View headerView) {
        final AdView adView = headerView.findViewById(R.id.adView);
        if (!isInflate) {
            adView.setVisibility(View.GONE);
            if (NetworkTools.isNetworkConnected(mContext)) {
                startAnim(headerView);
            } else {
                stopAnim(headerView);
            }
        }
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                adView.setVisibility(View.GONE);
                stopAnim(headerView);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (adView.getVisibility() != View.VISIBLE) {
                    adView.setVisibility(View.VISIBLE);
                    stopAnim(headerView);
                }
                Tracker.onEvent(mContext, TrackConstants.AD_BANNER_SHOW);
                isInflate = true;
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
        // A new request is sent on every call; its outcome arrives through the listener above.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }
    /**
     * startAnim and stopAnim only toggle visibility of the loading indicator view inside the
     * header.
     */
    private void startAnim(View headerView) {
        View loadingIndicatorView = headerView.findViewById(R.id.LoadingIndicatorView);
        loadingIndicatorView.setVisibility(View.VISIBLE);
    }
    private void stopAnim(View headerView) {
        View loadingIndicatorView = headerView.findViewById(R.id.LoadingIndicatorView);
        loadingIndicatorView.setVisibility(View.GONE);
    }
    /**
     * Theme cell holder; its constructor also overwrites mMarginLeft from the cell layout, so the
     * base margin comes from the theme layout.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        SingleThemeView mRecommendIV;
        public ViewHolder(View itemView) {
            super(itemView);
            mRecommendIV = itemView.findViewById(R.id.iv_recommend);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mRecommendIV.getLayoutParams();
            mMarginLeft = lp.leftMargin;
            mRecommendIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Converts the adapter position back to a list index by removing the header
                    // and ad rows; items with an empty pkgName ignore the click.
                    Item item = mItems.get(getAdapterPosition() - mRetainedCount);
                    if (!TextUtils.isEmpty(item.pkgName)) {
                        mContext.startActivity(ThemeDetailActivity.newIntent(mContext, item));
                        HashMap<String, String> map = new HashMap<String, String>();
                        // The tracked item_id is the adapter position plus one, which counts the
                        // header and ad rows, not the list index.
                        map.put("item_id", String.valueOf(getAdapterPosition() + 1));
                        Tracker.onEvent(mContext, TrackConstants.LAYOUT, TrackConstants.ITEM_GUESS_CLICK, map);
                    }
                }
            });
        }
    }
    /**
     * Ad cell holder; when mNativeAd is already set at creation it binds the ad right away and
     * gives the card left-column margins, falling back to 4dp if no theme cell has set mMarginLeft
     * yet.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder{
        FrameLayout mCardView;
        MediaView mMediaView;
        AdChoicesView mAdChoicesView;
        TextView mNativeAdCallToAction;
        public AdViewHolder(View itemView) {
            super(itemView);
            mCardView = itemView.findViewById(R.id.ad_unit);
            mMediaView = itemView.findViewById(R.id.native_ad_media);
            mNativeAdCallToAction = itemView.findViewById(R.id.nativeAdCallToAction);
            if(mNativeAd!=null){
                mNativeAdCallToAction.setText(mNativeAd.getAdCallToAction());

                mNativeAd.getAdCoverImage();
                mMediaView.setNativeAd(mNativeAd);
                if(mAdChoicesView == null){
                    mAdChoicesView = new AdChoicesView(itemView.getContext(), mNativeAd, true);
                }
                ((FrameLayout)itemView).addView(mAdChoicesView);
                mNativeAd.registerViewForInteraction(itemView);
                ViewGroup.MarginLayoutParams lp = (GridLayoutManager.LayoutParams) mCardView.getLayoutParams();
                if(mMarginLeft == 0){
                    mMarginLeft=DataTools.dp2px(itemView.getContext(), 4.0F);
                }
                if (lp.leftMargin != 2 * mMarginLeft) {
                    lp.setMargins(2 * mMarginLeft, mMarginLeft, mMarginLeft, mMarginLeft);
                    mCardView.setLayoutParams(lp);
                }
            }
        }
    }

    /**
     * Header holder; routes both buttons to its own onClick and requests the banner only until one
     * has loaded.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public HeaderViewHolder(View headerView) {
            super(headerView);
            Button activateTV = headerView.findViewById(R.id.btn_active);
            activateTV.setText(R.string.activate);
            TextView moreThemeTV = headerView.findViewById(R.id.btn_more_theme);
            activateTV.setOnClickListener(this);
            moreThemeTV.setOnClickListener(this);
            if (!isInflate){
                setAdmobBannerAd(headerView);
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.btn_active :
                    // The activate button does nothing until setState has supplied a State.
                    if (mState != null) {
                        mState.action(mContext);
                        Map<String, String> extraMap = new HashMap<String, String>();
                        extraMap.put("app_name", mContext.getString(R.string.app_name));
                        Tracker.onEvent(mContext, TrackConstants.ITEM_ACTIVE_CLICK, "event", extraMap);
                    }
                    break;
                case R.id.btn_more_theme :
                    // Opens NavigationActivity flagged with from_third_emoji, then shows a "more"
                    // ad through FacebookUtils when PackageUtil reports the Facebook app
                    // installed, otherwise through AdmobUtils, storing whether it showed in
                    // MainActivity.isShowAd.
                    Intent intent = new Intent(mContext,NavigationActivity.class);
                    intent.putExtra("from_third_emoji",true);
                    mContext.startActivity(intent);
                    Tracker.onEvent(mContext, TrackConstants.ITEM_MORE_CLICK);
                    if (PackageUtil.isFbInstalled){
                        MainActivity.isShowAd = FacebookUtils.show(mContext.getString(R.string.fb_banner_ad_unit_id_more), mContext);
                    }else {
                        MainActivity.isShowAd = AdmobUtils.show(mContext.getString(R.string.banner_ad_unit_id_more));
                    }
                    break;
            }
        }
    }

    /**
     * Supplies the State used by the header's activate button; onClick reads mState at click time,
     * so it may be set after the header already exists.
     */
    public void setState(State state){
        mState = state;
    }
}
