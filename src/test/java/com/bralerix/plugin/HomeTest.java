/*
 * Drives MainActivity and checks what it shows through texts() and the intents its clicks start.
 * Those intents are then built into ThemeDetailActivity and NavigationActivity. The grid holds a
 * header row at position 0 followed by one row per pack, so a full grid has 1 + PACKS.size() rows.
 * Most tests wait for DataCenter's recommend data before starting the activity;
 * lateDataFillsTheGrid starts first and waits for the grid to fill.
 */
package com.bralerix.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bralerix.plugin.activities.MainActivity;
import com.bralerix.plugin.kika.NavigationActivity;
import com.bralerix.plugin.kika.ui.ThemeDetailActivity;
import com.bralerix.plugin.kika.widget.SingleThemeView;
import com.google.android.gms.ads.AdRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/** The home screen, the "more" screen and a pack's detail. */
public class HomeTest extends AppHarness {

    /**
     * Pack titles in grid order: PACKS.get(0) is the pack at row 1.
     */
    private static final List<String> PACKS = Arrays.asList("Smiley Faces", "Love Hearts", "Cute Animals", "Party Time");

    @Test
    public void startShowsHeaderAndTheBundledPacks() {
        waitForData();
        MainActivity activity = startMain();

        // Header plus four packs gives 5 rows.
        assertEquals(1 + PACKS.size(), rowCount(activity));
        List<String> texts = texts(activity.getWindow().getDecorView());
        assertTrue(texts.containsAll(Arrays.asList(string(R.string.activate), string(R.string.more))));
        assertTrue(texts.containsAll(PACKS));
    }

    @Test
    public void lateDataFillsTheGrid() {
        // Nothing is held at start: only RecommendDataReady can fill the grid.
        MainActivity activity = startMain();
        // Polls until all 5 rows are there, since the data lands only after the activity started.
        idleUntil(() -> rowCount(activity) == 1 + PACKS.size());
        assertTrue(texts(activity.getWindow().getDecorView()).containsAll(PACKS));
    }

    @Test
    public void shareOpensAChooserWithTextUrlAndPackage() {
        startMain().findViewById(R.id.share).performClick();

        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The formatted share text is followed straight by the store URL, with no separator
        // between them.
        assertEquals(String.format(string(R.string.share_to_kika), string(R.string.app_name))
                + "https://play.google.com/store/apps/details?id=com.bralerix.plugin", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void crossPromotionLaunchHandsTheListOnAndSkipsTheStartAd() {
        // Serves the banner unit before calling the App's onCreate again, so the app starts with a
        // banner that loads.
        AdRequest.serve(string(R.string.banner_ad_unit_id));
        app().onCreate();
        waitForData();

        // "data" is a JSON array of two empty objects, so the SmartCross stub logs "show 2 apps".
        Intent intent = new Intent(app(), MainActivity.class).putExtra("openType", "SmartCross").putExtra("data", "[{}, {}]");
        Robolectric.buildActivity(MainActivity.class, intent).setup();

        assertEquals("show 2 apps", ShadowLog.getLogsForTag("SmartCross").get(0).msg);
        // No interstitial shown event may be tracked for this launch.
        assertFalse(tracked("ad_ins_show"));
    }

    @Test
    public void packClickOpensItsDetailWhoseGetOpensTheStore() {
        waitForData();
        MainActivity activity = startMain();
        // Row 1 is the first pack, "Smiley Faces", so its image opens that pack's detail.
        row(activity, 1).findViewById(R.id.iv_recommend).performClick();

        Intent detail = nextStarted();
        assertEquals(ThemeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(tracked("plugin_apk guess_click {item_id=2}"));

        ThemeDetailActivity detailActivity = Robolectric.buildActivity(ThemeDetailActivity.class, detail).setup().get();
        List<String> texts = texts(detailActivity.getWindow().getDecorView());
        assertTrue(texts.contains(PACKS.get(0)));
        assertTrue(texts.contains(string(R.string.get)));
        // The Get button is taken as the second child of the detail's root layout; a change in
        // that layout's child order moves it.
        ViewGroup content = (ViewGroup) detailActivity.findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(0)).getChildAt(1).performClick();
        // The store is opened with a market: URI naming the pack's own package.
        assertEquals("market://details?id=com.bralerix.plugin.emoji.smiley", nextStarted().getDataString());
    }

    @Test
    public void moreOpensEveryPack() {
        waitForData();
        MainActivity activity = startMain();
        row(activity, 0).findViewById(R.id.btn_more_theme).performClick();

        Intent more = nextStarted();
        assertEquals(NavigationActivity.class.getName(), more.getComponent().getClassName());
        // The default false makes a missing extra fail the check.
        assertTrue(more.getBooleanExtra("from_third_emoji", false));
        NavigationActivity navigation = Robolectric.buildActivity(NavigationActivity.class, more).setup().get();
        assertTrue(texts(navigation.getWindow().getDecorView()).containsAll(PACKS));
    }

    @Test
    public void packImageShowsWhenItLoadsAndThePlaceholderWhenItFails() throws Exception {
        File png = File.createTempFile("pack", ".png");
        // A 7 by 5 image, so a width of 7 proves the bitmap was decoded from this file and not the
        // placeholder.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(7, 5, java.awt.image.BufferedImage.TYPE_INT_RGB);
        javax.imageio.ImageIO.write(image, "png", png);
        SingleThemeView view = new SingleThemeView(app());
        ImageView imageView = (ImageView) view.getChildAt(0);

        view.setImage(png.toURI().toString());
        // Waits until the drawable is no longer the one made from the placeholder resource.
        idleUntil(() -> shadowOf(imageView.getDrawable()).getCreatedFromResId() != R.drawable.theme_placeholder);
        assertEquals(7, ((BitmapDrawable) imageView.getDrawable()).getBitmap().getWidth());

        view.setImage(new File(png.getParent(), "missing.png").toURI().toString());
        // A fixed wait gives the failing background load time to finish before one idle runs its
        // result on the main looper.
        Thread.sleep(200);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(R.drawable.theme_placeholder, shadowOf(imageView.getDrawable()).getCreatedFromResId());
    }
}
