/*
 * When the view is clicked, writes a fixed command string to the data characteristic through the
 * settings activity's bleManager. It then closes the dialog without checking the result of the
 * write.
 */
package com.renvario.android.freewheel.ui;

import android.app.Dialog;
import android.view.View;

import com.renvario.android.freewheel.bluetooth.CharacteristicUuids;
import com.renvario.android.freewheel.bluetooth.ServiceUuids;

class SendCommandClickListener implements View.OnClickListener {
    final SettingActivity activity;
    final Dialog dialog;

    SendCommandClickListener(SettingActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        this.activity.bleManager.writeCharacteristic(ServiceUuids.serviceUuid, CharacteristicUuids.dataCharacteristic, "AA6F0E07BB", true);
        this.dialog.dismiss();
    }
}
