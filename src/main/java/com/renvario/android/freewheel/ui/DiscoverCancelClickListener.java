/*
 * Cancels a pending pairing on the discover screen. It disconnects, refreshes the device list, and
 * resets wrongPasswordCount and the pairing flag, which DiscoverConnectRunnable checks before it
 * opens another password dialog. It then dismisses the dialog.
 */
package com.renvario.android.freewheel.ui;

import android.content.DialogInterface;

class DiscoverCancelClickListener implements DialogInterface.OnClickListener {
    final DiscoverActivity activity;

    DiscoverCancelClickListener(DiscoverActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.activity.bleManager.disconnect();
        this.activity.deviceAdapter.notifyDataSetChanged();
        this.activity.wrongPasswordCount = 0;
        this.activity.pairing = false;
        dialog.dismiss();
    }
}
