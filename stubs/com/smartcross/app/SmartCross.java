// Stand-in for the cross-promotion and analytics SDK, which is not served here: show logs what it
// was handed under the tag "SmartCross".
package com.smartcross.app;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.smartcross.app.models.PushMsgContentSmartCrossList;

import java.util.List;

public class SmartCross {

    public static void show(Context context, List<PushMsgContentSmartCrossList> list, View contentView) {
        Log.i("SmartCross", "show " + (list == null ? 0 : list.size()) + " apps");
    }
}
