/*
 * When run, stops the main screen's scan unless the controller already reports Connected, in which
 * case the scan is left alone.
 */
package com.renvario.android.freewheel.ui;

import com.renvario.android.freewheel.bluetooth.ConnectionState;

class MainScanTimeoutRunnable implements Runnable {
    final MainActivity activity;

    MainScanTimeoutRunnable(MainActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if (this.activity.bluetoothController.getConnectionState() != ConnectionState.Connected) {
            this.activity.bluetoothController.stopScan();
        }
    }
}
