package com.bralerix.plugin.state;

import android.content.Context;
import android.content.Intent;

import com.bralerix.plugin.R;

/**
 * The keyboard is installed and is the current input method: it is told to enable this pack.
 */
public class ReadyState extends State {

    public static final String ACTION_ENABLE_THEME = "com.bralerix.plugin.action.ENABLE_THEME";

    /**
     * Static, so EmojiReadyState.startKeyboard knows the keyboard after an ad closes.
     */
    public static String pkgName;

    public ReadyState(String imePkgName) {
        super(imePkgName);
        pkgName = imePkgName;
    }

    @Override
    public void action(Context context) {
        sendEnableThemeBroadCast(context);
    }

    /**
     * Sent to the keyboard's package only, with this app's package and name.
     */
    public void sendEnableThemeBroadCast(Context context) {
        Intent intent = new Intent(ACTION_ENABLE_THEME);
        intent.setPackage(imePkgName);
        intent.putExtra(PACK_EXTRA, context.getPackageName());
        intent.putExtra(NAME_EXTRA, context.getString(R.string.app_name));
        context.sendBroadcast(intent);
    }
}
