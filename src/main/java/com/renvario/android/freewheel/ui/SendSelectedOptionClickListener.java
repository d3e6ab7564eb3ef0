/*
 * On confirm, sends the entry of timerCommands selected by timerIndex to the data characteristic.
 * What goes out is whatever index SettingsChoiceClickListener last stored, so confirming without a
 * new choice resends that same index.
 */
package com.renvario.android.freewheel.ui;

import android.content.DialogInterface;

import com.renvario.android.freewheel.bluetooth.CharacteristicUuids;
import com.renvario.android.freewheel.bluetooth.ServiceUuids;

class SendSelectedOptionClickListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;

    SendSelectedOptionClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        // timerIndex is the choice checked in the timer dialog, kept within timerCommands.
        this.activity.bleManager.writeCharacteristic(ServiceUuids.serviceUuid, CharacteristicUuids.dataCharacteristic, this.activity.timerCommands[this.activity.timerIndex], true);
    }
}
