/*
 * Enables notifications on the config characteristic for the log-info screen, but only while the
 * manager reports Connected. LogInfoDataRunnable accepts frames only from this characteristic.
 */
package com.renvario.android.freewheel.ui;

import com.renvario.android.freewheel.bluetooth.CharacteristicUuids;
import com.renvario.android.freewheel.bluetooth.ConnectionState;
import com.renvario.android.freewheel.bluetooth.ServiceUuids;

class LogInfoConnectRunnable implements Runnable {
    final LogInfoActivity activity;

    LogInfoConnectRunnable(LogInfoActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if (this.activity.bleManager.getConnectionState() == ConnectionState.Connected) {
            this.activity.bleManager.setNotification(ServiceUuids.serviceUuid, CharacteristicUuids.configCharacteristic, true);
        }
    }
}
