/*
 * Sends a name typed into a settings dialog to the device through the shared BluetoothCore
 * instance, not the activity's own bleManager. The trimmed text is prefixed with SN+ when
 * serialNumber is set and with SC+ otherwise. An empty entry only shows a toast and sends nothing.
 */
package com.renvario.android.freewheel.ui;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.renvario.android.freewheel.R;
import com.renvario.android.freewheel.bluetooth.BluetoothCore;
import com.renvario.android.freewheel.bluetooth.CharacteristicUuids;
import com.renvario.android.freewheel.bluetooth.ServiceUuids;

class NameEntryClickListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;
    final EditText input;
    /**
     * Fixed at construction, so one listener always sends the same kind of command. For example,
     * the input " Bike1 " with false sends SC+Bike1.
     */
    final boolean serialNumber;

    NameEntryClickListener(SettingActivity activity, EditText input, boolean serialNumber) {
        this.activity = activity;
        this.input = input;
        this.serialNumber = serialNumber;
    }

    public void onClick(DialogInterface dialog, int which) {
        String name = this.input.getText().toString().trim();
        if (name.isEmpty()) {
            Toast.makeText(this.activity.getApplicationContext(), R.string.empty_name, Toast.LENGTH_LONG).show();
        } else if (this.serialNumber) {
            BluetoothCore.getInstance().writeCharacteristic(ServiceUuids.serviceUuid, CharacteristicUuids.dataCharacteristic, "SN+" + name);
        } else {
            BluetoothCore.getInstance().writeCharacteristic(ServiceUuids.serviceUuid, CharacteristicUuids.dataCharacteristic, "SC+" + name);
        }
    }
}
