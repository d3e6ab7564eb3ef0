/*
 * Handles the OK button of the discover screen's password dialog. The trimmed entry is stored in
 * pwd and sent to the data characteristic as CODE= followed by the entry. An empty entry instead
 * clears pairing, shows a toast, disconnects and refreshes the list.
 */
package com.renvario.android.freewheel.ui;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.renvario.android.freewheel.R;
import com.renvario.android.freewheel.bluetooth.CharacteristicUuids;
import com.renvario.android.freewheel.bluetooth.ServiceUuids;

class DiscoverPasswordClickListener implements DialogInterface.OnClickListener {
    final DiscoverActivity activity;
    final EditText input;

    DiscoverPasswordClickListener(DiscoverActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Set before the empty check, so it is true even when nothing is sent.
        this.activity.passwordRetry = true;
        this.activity.pwd = this.input.getText().toString().trim();
        if (this.activity.pwd.isEmpty()) {
            this.activity.pairing = false;
            Toast.makeText(this.activity.getApplicationContext(), R.string.empty_passwd, Toast.LENGTH_LONG).show();
            this.activity.bleManager.disconnect();
            this.activity.deviceAdapter.notifyDataSetChanged();
            return;
        }
        this.activity.bleManager.writeCharacteristic(ServiceUuids.serviceUuid, CharacteristicUuids.dataCharacteristic, "CODE=" + this.activity.pwd);
    }
}
