/*
 * Base for the Robolectric tests. It hands them the App that Robolectric creates from the manifest
 * and starts MainActivity with the main looper drained. It also finds grid rows, polls the looper
 * until a condition holds, reads events from the Tracker log and collects the visible texts of a
 * view tree. After each test it waits for the recommend data, then releases DataCenter, empties
 * both ad stubs' served units and clears the ad maps and MainActivity's static flags.
 */
package com.bralerix.plugin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralerix.plugin.activities.MainActivity;
import com.bralerix.plugin.managers.App;
import com.bralerix.plugin.managers.DataCenter;
import com.bralerix.plugin.utils.AdmobUtils;
import com.bralerix.plugin.utils.FacebookUtils;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the tests share: the app as Robolectric starts it, and its static state reset after each. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

    protected App app() {
        // The cast holds only while the manifest's Application class is App, otherwise it throws
        // ClassCastException.
        return (App) RuntimeEnvironment.getApplication();
    }

    protected String string(int id) {
        return app().getString(id);
    }

    protected MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setup() runs create, start and resume; idling then runs what they posted to the main
        // looper, such as the ad stubs' answers, before the activity is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The grid's row at position, laid out. */
    protected static View row(MainActivity activity, int position) {
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.rv_recommend);
        // Gives null, and so a NullPointerException here, when the row at that position is not
        // laid out.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static int rowCount(MainActivity activity) {
        return ((RecyclerView) activity.findViewById(R.id.rv_recommend)).getAdapter().getItemCount();
    }

    protected Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Runs the main looper until done holds, giving background loads time. */
    protected static void idleUntil(BooleanSupplier done) {
        // At most 500 rounds of idle plus a 10 ms real sleep, about five seconds; the sleep lets
        // work on other threads move on between rounds.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A timeout fails the test here rather than letting it go on with partial state.
        assertTrue(done.getAsBoolean());
    }

    protected static void waitForData() {
        idleUntil(() -> DataCenter.getInstance().getRecommendData() != null);
    }

    protected static boolean tracked(String event) {
        // Matches a substring of any message the Tracker stub logged, so "ad_ins_show" also
        // matches longer event strings that contain it.
        return ShadowLog.getLogsForTag("Tracker").stream().anyMatch(log -> log.msg.contains(event));
    }

    /** The texts of the shown views under view, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is INVISIBLE or GONE hides its whole subtree, so texts inside a hidden
        // container are left out.
        if (view.getVisibility() != View.VISIBLE) return texts;
        // Empty TextViews add nothing; texts come depth-first, parent before children.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    @After
    public void resetStatics() {
        // Asserts, so a test whose data never arrives fails here too; waiting first makes
        // releaseAll follow any load the test set off.
        waitForData();
        DataCenter.getInstance().releaseAll();
        NativeAd.serveNone();
        AdRequest.serveNone();
        FacebookUtils.nativeAdMap.clear();
        AdmobUtils.interstitialAdMap.clear();
        MainActivity.backTime = 0;
        MainActivity.isShowAd = false;
    }
}
