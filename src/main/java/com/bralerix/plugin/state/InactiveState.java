/*
 * Handles an IME that is installed but not active. action opens the IME's navigation activity,
 * passing this app's package name and label as extras. If that explicit start throws, it falls
 * back to the package's launcher intent.
 */
package com.bralerix.plugin.state;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.bralerix.plugin.R;

public class InactiveState extends State {

    public InactiveState(String imePkgName) {
        super(imePkgName);
    }

    @Override
    public void action(Context context) {
        startKeyboard(context);
    }

    private void startKeyboard(Context context) {
        Intent intent = new Intent();
        // The extras are added to this first intent only, before its target is set.
        intent.putExtra(PACK_EXTRA, context.getPackageName());
        intent.putExtra(NAME_EXTRA, context.getString(R.string.app_name));
        try {
            intent.setAction(Intent.ACTION_MAIN);
            intent.setClassName(imePkgName,
                    "com.bralerix.ikeyboarduirestruct.NavigationActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Throws when the IME package lacks that activity, which sends control to the fallback
            // below.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();

            // Fall back to the IME's default launcher activity
            PackageManager packageManager = context.getPackageManager();
            try {
                // The launcher intent replaces the first one, so the package and name extras are not
                // passed on this path.
                intent = packageManager.getLaunchIntentForPackage(imePkgName);
                context.startActivity(intent);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }
}
