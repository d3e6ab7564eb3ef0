/*
 * Runs after a connection is made. It enables notifications on the config characteristic and, if
 * the discover screen is active, starts authentication. A device whose string form is in
 * savedDevices gets its stored code from preferences, and DiscoverSendCodeRunnable sends that code
 * 200 ms later. An unknown device opens the password dialog unless pairing is already under way.
 */
package com.renvario.android.freewheel.ui;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;

import com.renvario.android.freewheel.bluetooth.CharacteristicUuids;
import com.renvario.android.freewheel.bluetooth.ConnectionState;
import com.renvario.android.freewheel.bluetooth.ServiceUuids;

class DiscoverConnectRunnable implements Runnable {
    /**
     * Set only on the saved-device path, before the send task is posted; that task reads it when
     * it runs.
     */
    String deviceCode;
    final DiscoverActivity activity;
    final BluetoothGatt gatt;

    DiscoverConnectRunnable(DiscoverActivity activity, BluetoothGatt gatt) {
        this.activity = activity;
        this.gatt = gatt;
    }

    @SuppressLint({"NewApi"})
    public void run() {
        if (this.activity.bleManager.getConnectionState() == ConnectionState.Connected) {
            this.activity.bleManager.setNotification(ServiceUuids.serviceUuid, CharacteristicUuids.configCharacteristic, true);
            if (this.activity.active) {
                // A known device reuses its stored code; otherwise ask the user for one
                if (this.activity.savedDevices.contains(this.gatt.getDevice().toString())) {
                    // DiscoverSendCodeRunnable reads deviceCode and writes it 200 ms later.
                    this.deviceCode = this.activity.preferences.getString(this.gatt.getDevice().toString(), "");
                    this.activity.handler.postDelayed(new DiscoverSendCodeRunnable(this), 200);
                    return;
                } else if (!this.activity.pairing) {
                    // Set before the dialog opens, so a later run while the dialog is showing
                    // reaches the final else and does nothing.
                    this.activity.pairing = true;
                    this.activity.showPasswordDialog();
                    this.activity.wrongPasswordCount = 0;
                    return;
                } else {
                    return;
                }
            }
            return;
        }
    }
}
