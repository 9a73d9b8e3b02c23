// Stand-in for the cross-promotion and analytics SDK, which is not served here: each event is
// logged under the tag "Tracker".
package com.smartcross.app;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class Tracker {

    public static void onEvent(Context context, String event) {
        Log.i("Tracker", event);
    }

    public static void onEvent(Context context, String layout, String item) {
        Log.i("Tracker", layout + " " + item);
    }

    public static void onEvent(Context context, String layout, String item, Map<String, String> extra) {
        Log.i("Tracker", layout + " " + item + " " + extra);
    }
}
