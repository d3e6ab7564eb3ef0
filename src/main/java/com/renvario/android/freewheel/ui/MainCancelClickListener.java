/*
 * Cancels the main screen's password prompt. It disconnects through bluetoothController, resets
 * passwordErrorCount to 0 so counting starts afresh, and dismisses the dialog.
 */
package com.renvario.android.freewheel.ui;

import android.content.DialogInterface;

class MainCancelClickListener implements android.content.DialogInterface.OnClickListener {
    final MainActivity activity;

    MainCancelClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.activity.bluetoothController.disconnect();
        this.activity.passwordErrorCount = 0;
        dialog.dismiss();
    }
}
