package com.bralerix.plugin.state;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.bralerix.plugin.R;

/**
 * Opens the keyboard's navigation screen, passing this app's package name and label under
 * PACK_EXTRA and NAME_EXTRA.
 */
public class InactiveState extends State {

    public InactiveState(String imePkgName) {
        super(imePkgName);
    }

    @Override
    public void action(Context context) {
        startKeyboard(context);
    }

    private void startKeyboard(Context context) {
        Intent localIntent = new Intent();
        localIntent.putExtra(PACK_EXTRA, context.getPackageName());
        localIntent.putExtra(NAME_EXTRA, context.getString(R.string.app_name));
        try {
            localIntent.setAction("android.intent.action.MAIN");
            localIntent.setClassName(imePkgName,
                    "com.bralerix.ikeyboarduirestruct.NavigationActivity");
            localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(localIntent);
        } catch (Exception e) {
            e.printStackTrace();

            // Fall back to the IME's default launcher activity
            PackageManager localPackageManager = context.getPackageManager();
            try {
                // The launcher intent replaces localIntent, so the package and name extras are not
                // passed on this path.
                localIntent = localPackageManager.getLaunchIntentForPackage(imePkgName);
                context.startActivity(localIntent);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }
}
