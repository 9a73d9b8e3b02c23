/*
 * Builds a pack's screen in code from an Item passed as an intent extra. newIntent stores the
 * item, onCreate reads it back and lays out the pack view above a Get button, and the button hands
 * the pack's package to AppUtils.gotoGooglePlay.
 */
package com.bralerix.plugin.kika.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bralerix.plugin.R;
import com.bralerix.plugin.activities.BaseActivity;
import com.bralerix.plugin.kika.model.app.Item;
import com.bralerix.plugin.kika.widget.SingleThemeView;
import com.bralerix.plugin.utils.AppUtils;

/**
 * One pack: its image and name, and a Get button that opens the pack on the store.
 */
public class ThemeDetailActivity extends BaseActivity {

    /**
     * newIntent and onCreate share this key, so they must match.
     */
    private static final String EXTRA_ITEM = "item";

    public static Intent newIntent(Context context, Item item) {
        Intent intent = new Intent(context, ThemeDetailActivity.class);
        // Item implements Serializable, which lets it travel in the intent as an extra.
        intent.putExtra(EXTRA_ITEM, item);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Item item = (Item) getIntent().getSerializableExtra(EXTRA_ITEM);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        SingleThemeView themeView = new SingleThemeView(this);
        themeView.setImage(item.image);
        themeView.setTitle(item.name);
        layout.addView(themeView);

        Button get = new Button(this);
        get.setText(R.string.get);
        get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item's pkgName, not its name, identifies the pack on the store.
                AppUtils.gotoGooglePlay(ThemeDetailActivity.this, item.pkgName);
            }
        });
        layout.addView(get);
        setContentView(layout);
    }
}
