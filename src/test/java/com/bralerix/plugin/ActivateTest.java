/*
 * Robolectric tests that drive the home screen's activate button through each keyboard state that
 * ImeStateManager.getState can return. installKeyboard fakes the keyboard package, its input
 * method and the default input method setting. clickActivate then opens the main screen, clicks
 * the button in row 0 and drains the main looper. Each test checks the dialog, started activity or
 * broadcast that results, and the extras it carries.
 */
package com.bralerix.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.bralerix.plugin.configs.ImeVersionConfig;
import com.bralerix.plugin.managers.ImeStateManager;
import com.bralerix.plugin.state.NotInstalledState;
import com.bralerix.plugin.state.ReadyState;
import com.bralerix.plugin.state.SoundReadyState;
import com.google.android.gms.ads.AdRequest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

/** The activate button, for each state of the keyboard. */
public class ActivateTest extends AppHarness {

    private static final String KIKA = ImeVersionConfig.KIKA_PKG_NAME;
    private static final String KEYBOARD_SCREEN = "com.bralerix.ikeyboarduirestruct.NavigationActivity";

    /**
     * Installing again under the same package replaces the version, which the boundary test relies
     * on; current decides whether the default input method setting names this keyboard's id or
     * another one.
     */
    private void installKeyboard(int versionCode, boolean current) {
        PackageInfo keyboard = new PackageInfo();
        keyboard.packageName = KIKA;
        keyboard.versionCode = versionCode;
        shadowOf(app().getPackageManager()).installPackage(keyboard);
        InputMethodInfo ime = new InputMethodInfo(KIKA, KIKA + ".Ime", "Keyboard", null);
        shadowOf(app().getSystemService(InputMethodManager.class)).setInputMethodInfoList(Collections.singletonList(ime));
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, current ? ime.getId() : "other/.Ime");
    }

    private void clickActivate() {
        // Each call opens a fresh main screen; idling runs the work that the click posted to the
        // main thread.
        row(startMain(), 0).findViewById(R.id.btn_active).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Intent> broadcasts() {
        return shadowOf(app()).getBroadcastIntents();
    }

    @Test
    public void withoutAKeyboardTheInstallDialogGetsItOrCloses() {
        clickActivate();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Nothing is installed, so getState falls through to NotInstalledState, and the install
        // guide dialog is expected.
        assertEquals(string(R.string.guide_install_kika_title), ((TextView) dialog.findViewById(R.id.tv_guide_title)).getText().toString());
        dialog.findViewById(R.id.btn_get).performClick();
        // Get must open the store page of the keyboard package and close the dialog.
        assertEquals("market://details?id=" + KIKA, nextStarted().getDataString());
        assertTrue(tracked("plugin_apk yes_click"));
        assertFalse(dialog.isShowing());

        // A second click from a new screen shows the dialog again; Later only closes it and starts
        // nothing.
        clickActivate();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_later).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(tracked("plugin_apk no_click"));
        assertNull(nextStarted());
    }

    @Test
    public void installedButNotCurrentOpensTheKeyboardWithThisPack() {
        // Version 1400 passes the minimum but the keyboard isn't current, so getState returns
        // InactiveState; its intent must carry State's default theme extra names.
        installKeyboard(1400, false);
        clickActivate();

        Intent keyboard = nextStarted();
        assertEquals(KEYBOARD_SCREEN, keyboard.getComponent().getClassName());
        assertEquals(KIKA, keyboard.getComponent().getPackageName());
        assertEquals("com.bralerix.plugin", keyboard.getStringExtra("themepackname"));
        assertEquals(string(R.string.app_name), keyboard.getStringExtra("themename"));
    }

    @Test
    public void readyKeyboardIsToldToEnableTheEmoji() {
        // The same version as the current keyboard gives EmojiReadyState, since BuildConfig.EMOJI
        // is true; its enable broadcast must use emoji extra names instead of State's theme
        // defaults and must start no activity.
        installKeyboard(1400, true);
        clickActivate();

        Intent enable = broadcasts().get(broadcasts().size() - 1);
        assertEquals(KIKA, enable.getPackage());
        assertEquals("com.bralerix.plugin", enable.getStringExtra("emojipackname"));
        assertEquals(string(R.string.app_name), enable.getStringExtra("emojiname"));
        assertNull(nextStarted());
    }

    @Test
    public void transitionKeyboardOpensAfterTheInterstitialCloses() {
        // 1300 lies inside the transition range that the last test bounds; App.onCreate runs again
        // so the served AdMob interstitial unit is requested before the click.
        installKeyboard(1300, true);
        AdRequest.serve(string(R.string.banner_ad_unit_id_interstitial));
        app().onCreate();
        shadowOf(Looper.getMainLooper()).idle();
        clickActivate();

        assertTrue(tracked("ad_active_show"));
        // At a transition version no enable broadcast may be sent; instead the keyboard is opened,
        // flagged with from_third_emoji.
        assertTrue(broadcasts().stream().noneMatch(intent -> ReadyState.ACTION_ENABLE_THEME.equals(intent.getAction())));
        Intent keyboard = nextStarted();
        assertEquals(KEYBOARD_SCREEN, keyboard.getComponent().getClassName());
        assertTrue(keyboard.getBooleanExtra("from_third_emoji", false));
    }

    @Test
    public void soundAndThemeReadyStatesSendTheirExtras() {
        Context context = app();
        // The states are built directly here, bypassing getState; each must send its own extra
        // names.
        new SoundReadyState(KIKA).action(context);
        assertEquals("com.bralerix.plugin", broadcasts().get(broadcasts().size() - 1).getStringExtra("soundpackname"));
        new ReadyState(KIKA).action(context);
        assertEquals(string(R.string.app_name), broadcasts().get(broadcasts().size() - 1).getStringExtra("themename"));
    }

    @Test
    public void keyboardBelowItsMinimumIsAbsentAndTransitionHasBounds() {
        // 1266 counts as absent, so 1267 is the keyboard's minimum. getState updates isTransition
        // only when a keyboard passes, so each check follows its own call: the flag is true at
        // both 1267 and 1392 and false from 1393.
        installKeyboard(1266, true);
        assertTrue(ImeStateManager.getInstance().getState(app()) instanceof NotInstalledState);

        installKeyboard(1267, true);
        ImeStateManager.getInstance().getState(app());
        assertTrue(ImeStateManager.getInstance().isTransition);
        installKeyboard(1392, true);
        ImeStateManager.getInstance().getState(app());
        assertTrue(ImeStateManager.getInstance().isTransition);
        installKeyboard(1393, true);
        ImeStateManager.getInstance().getState(app());
        assertFalse(ImeStateManager.getInstance().isTransition);
    }
}
