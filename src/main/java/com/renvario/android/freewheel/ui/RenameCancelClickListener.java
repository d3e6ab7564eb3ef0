/*
 * Dismisses the dialog when cancel is pressed, without sending anything or changing the settings
 * activity.
 */
package com.renvario.android.freewheel.ui;

import android.content.DialogInterface;

class RenameCancelClickListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;

    RenameCancelClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
