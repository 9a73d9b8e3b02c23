/*
 * Static helpers for dealing with other packages. They check whether a package is installed, read
 * its version code or label, test whether it provides the current default input method, and send
 * the user to a store page or browser. isPackageInstalled, getPackageVersion and
 * getApplicationName turn a failed lookup into false, 0 or null. The launch helpers fall back from
 * a store-specific intent to a plain view intent or browser before giving up.
 */
package com.bralerix.plugin.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.bralerix.plugin.BuildConfig;
import com.bralerix.plugin.R;

import java.util.List;

public class AppUtils {

    /**
     * True when BuildConfig.KIKA_OR_PRO is false. NotInstalledState uses it to pick the dialog
     * title.
     */
    public static boolean isForIkey() {
        return !BuildConfig.KIKA_OR_PRO;
    }

    /**
     * The returned info is discarded; only whether the lookup throws matters.
     */
    public static boolean isPackageInstalled(@NonNull Context context, @NonNull String packageName) {
        // Starts true and only a NameNotFoundException turns it false; any other exception
        // propagates to the caller.
        boolean isInstalled = true;
        try {
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }
        return isInstalled;
    }

    public static int getPackageVersion(Context context, String packageName) {
        // 0 is returned for a missing package, the same value a package with version code 0 would
        // give.
        int versionCode = 0;

        try {
            // Reads the version through a context created for the target package. A missing
            // package throws NameNotFoundException here, leaving versionCode at 0.
            Context pluginCxt = context.createPackageContext(packageName, Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);

            PackageInfo info = pluginCxt.getPackageManager().getPackageInfo(packageName, 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return versionCode;
    }

    public static String getApplicationName(@NonNull Context context, @NonNull String packageName) {
        PackageManager pm = context.getPackageManager();
        // Any exception, including a missing package, leaves the result null.
        String applicationName = null;
        try {
            PackageInfo pInfo = pm.getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            applicationName = pm.getApplicationLabel(pInfo.applicationInfo).toString();
        } catch (Exception e) {

        }
        return applicationName;
    }

    public static boolean isImeActivated(@NonNull Context context, @NonNull String packageName) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // curImeId is the id of the input method the system currently uses as the default.
        String curImeId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        List<InputMethodInfo> list = imm.getInputMethodList();
        for (InputMethodInfo info : list) {
            // Both the package name and the exact default id must match, so an IME that is enabled
            // but not selected gives false. For example, if the default belongs to another
            // package, no entry matches.
            if (info.getPackageName().equals(packageName) && info.getId().equals(curImeId)) {
                return true;
            }
        }
        return false;
    }

    public static void startKeyboard(Context context) {
    }


    public static void gotoGooglePlay(Context context, String packageName) {
        // A null context or empty package name returns without effect.
        if (TextUtils.isEmpty(packageName) || context == null) return;
        Intent intent = new Intent();
        try {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + packageName));
            // First pins the intent to the Play Store app. If that start throws, the same intent
            // is retried without the package so any handler of market: links can take it, and a
            // toast appears only if that also fails.
            intent.setPackage("com.android.vending");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            try {
                intent.setPackage(null);
                context.startActivity(intent);
            } catch (Exception gpException) {
                Toast.makeText(context, context.getResources().getString(R.string.no_market), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static void startGooglePlayOrByBrowser(Context ctx, String url) {

        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Targets a fixed Play Store activity class directly; any failure, such as that class
            // not existing, hands the URL to openBrowser.
            browserIntent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
            browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(browserIntent);
        } catch (Exception e) {
            openBrowser(ctx, url);
        }
    }

    /**
     * Failures are swallowed, so a URL that nothing can open does nothing.
     */
    public static void openBrowser(Context ctx, String url) {
        try {
            Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(it);
        } catch (Exception e) {
        }
    }
}
