/*
 * Confirms the main screen's password prompt by sending CODE= followed by the trimmed entry to the
 * data characteristic. On an empty entry it only shows a toast and disconnects; unlike
 * DiscoverPasswordClickListener, it leaves any pairing flag and the device list alone.
 */
package com.renvario.android.freewheel.ui;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.renvario.android.freewheel.R;
import com.renvario.android.freewheel.bluetooth.CharacteristicUuids;
import com.renvario.android.freewheel.bluetooth.ServiceUuids;

class MainPasswordClickListener implements android.content.DialogInterface.OnClickListener {
    final MainActivity activity;
    final EditText input;

    MainPasswordClickListener(MainActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Raised before the empty check, so it stays true even when an empty entry leads to a
        // disconnect.
        this.activity.passwordPending = true;
        // The entered code is stored in enteredCode. An empty trimmed value disconnects instead of
        // writing CODE=.
        this.activity.enteredCode = this.input.getText().toString().trim();
        if (this.activity.enteredCode.isEmpty()) {
            Toast.makeText(this.activity.getApplicationContext(), R.string.empty_passwd, Toast.LENGTH_LONG).show();
            this.activity.bluetoothController.disconnect();
            return;
        }
        this.activity.bluetoothController.writeCharacteristic(ServiceUuids.serviceUuid, CharacteristicUuids.dataCharacteristic, "CODE=" + this.activity.enteredCode);
    }
}
