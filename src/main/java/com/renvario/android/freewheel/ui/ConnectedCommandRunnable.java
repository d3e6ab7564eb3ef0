/*
 * Runs only when the settings screen's BLE manager reports Connected. It first writes a fixed
 * command to the data characteristic and then enables notifications on the config characteristic.
 * In any other state it does nothing.
 */
package com.renvario.android.freewheel.ui;

import com.renvario.android.freewheel.bluetooth.CharacteristicUuids;
import com.renvario.android.freewheel.bluetooth.ConnectionState;
import com.renvario.android.freewheel.bluetooth.ServiceUuids;

class ConnectedCommandRunnable implements Runnable {
    final SettingActivity activity;

    ConnectedCommandRunnable(SettingActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if (this.activity.bleManager.getConnectionState() == ConnectionState.Connected) {
            this.activity.bleManager.writeCharacteristic(ServiceUuids.serviceUuid, CharacteristicUuids.dataCharacteristic, "0x01", true);
            this.activity.bleManager.setNotification(ServiceUuids.serviceUuid, CharacteristicUuids.configCharacteristic, true);
        }
    }
}
