/*
 * Passes a connection change to the UI thread. Only STATE_CONNECTED calls onConnected; any other
 * new state calls onDisconnected.
 */
package com.renvario.android.freewheel.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;

class ConnectionStateTask implements Runnable {

    private final BluetoothCore core;
    private final BluetoothGatt gatt;
    private final int state;

    ConnectionStateTask(BluetoothCore core, int state, BluetoothGatt gatt) {
	this.core = core;
	this.state = state;
	this.gatt = gatt;
    }

    @Override
    public void run() {
	core.notifyConnectionChanged(state == BluetoothProfile.STATE_CONNECTED,
		gatt, gatt.getDevice());
    }
}
