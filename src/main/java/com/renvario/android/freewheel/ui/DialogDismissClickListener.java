/*
 * Closes the dialog it was built with when its view is clicked, with no other effect.
 */
package com.renvario.android.freewheel.ui;

import android.app.Dialog;
import android.view.View;

class DialogDismissClickListener implements View.OnClickListener {
    final SettingActivity activity;
    final Dialog dialog;

    DialogDismissClickListener(SettingActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
