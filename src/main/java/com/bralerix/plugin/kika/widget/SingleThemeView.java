/*
 * A vertical view that pairs a cropped image of fixed height with a centred title, used both for
 * list rows and for the pack screen. setImage loads the picture on a new background thread and
 * posts the bitmap back through HandlerService's main Handler. mImageUrl records the latest
 * request, so only the newest url may replace the placeholder.
 */
package com.bralerix.plugin.kika.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralerix.plugin.R;
import com.bralerix.plugin.kika.common.service.HandlerService;
import com.bralerix.plugin.kika.utils.DataTools;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * A pack's image over its title.
 */
public class SingleThemeView extends LinearLayout {

    private ImageView mImageView;
    private TextView mTitleView;
    /**
     * Written by setImage and read by the posted runnable; it decides which load wins.
     */
    private String mImageUrl;

    public SingleThemeView(Context context) {
        this(context, null);
    }

    public SingleThemeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mImageView.setImageResource(R.drawable.theme_placeholder);
        // Height is fixed at 120dp, converted to pixels by DataTools.dp2px.
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, DataTools.dp2px(context, 120)));
        mTitleView = new TextView(context);
        mTitleView.setGravity(Gravity.CENTER);
        addView(mTitleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows the placeholder until the image at url has loaded off the main thread. A load that
     * fails keeps the placeholder; a load for a url set before the last one is dropped.
     */
    public void setImage(final String url) {
        mImageUrl = url;
        // Resetting to the placeholder first stops an earlier picture from showing under a new
        // url.
        mImageView.setImageResource(R.drawable.theme_placeholder);
        if (TextUtils.isEmpty(url)) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try (InputStream in = new URL(url).openStream()) {
                    // decodeStream returns null for data it can't decode, and that also keeps the
                    // placeholder.
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    // The placeholder stays.
                }
                final Bitmap result = bitmap;
                // Views may only be touched on the main thread, so the bitmap is handed over
                // there.
                HandlerService.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Example: setImage(A) then setImage(B); if A finishes last, A no longer
                        // equals mImageUrl and is dropped.
                        if (result != null && url.equals(mImageUrl)) {
                            mImageView.setImageBitmap(result);
                        }
                    }
                });
            }
        }).start();
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }
}
