/*
 * Handles an IME that is not installed. action builds a dialog from the install-guide layout and
 * picks its title from the build flag read through AppUtils.isForIkey. Both buttons share one
 * listener, which logs a yes or no event under TrackConstants.LAYOUT, and both buttons dismiss the
 * dialog. The get button also opens the store page for imePkgName. A page-shown event is logged as
 * soon as the dialog is shown.
 */
package com.bralerix.plugin.state;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.bralerix.plugin.R;
import com.bralerix.plugin.models.TrackConstants;
import com.bralerix.plugin.utils.AppUtils;
import com.smartcross.app.Tracker;

public class NotInstalledState extends State {

    public NotInstalledState(String imePkgName) {
        super(imePkgName);
    }

    @Override
    public void action(final Context context) {
        View view = View.inflate(context, R.layout.dialog_guide_install_ime, null);
        TextView titleTV = view.findViewById(R.id.tv_guide_title);
        if (AppUtils.isForIkey()) {
            titleTV.setText(R.string.guide_install_ikey_title);
        } else {
            titleTV.setText(R.string.guide_install_kika_title);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.MyDialog);
        builder.setView(view);

        // The dialog is created before the listener so that the listener can capture it as final
        // and dismiss it.
        final Dialog dialog = builder.create();
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_get:
                        AppUtils.gotoGooglePlay(context, imePkgName);
                        Tracker.onEvent(context, TrackConstants.LAYOUT, TrackConstants.ITEM_YES_CLICK);
                        break;
                    // btn_later has no break but is the last case, so both buttons reach the
                    // dismiss below.
                    case R.id.btn_later:
                        Tracker.onEvent(context, TrackConstants.LAYOUT, TrackConstants.ITEM_NO_CLICK);
                }
                dialog.dismiss();
            }
        };

        view.findViewById(R.id.btn_later).setOnClickListener(listener);
        view.findViewById(R.id.btn_get).setOnClickListener(listener);

        dialog.show();
        // Logged with the item key alone, without the layout argument that the button events use.
        Tracker.onEvent(context, TrackConstants.ITEM_KEYBOARDPAGE_SHOW);
    }
}
