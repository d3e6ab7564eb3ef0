/*
 * Passes the discovery result to the UI thread. onServicesDiscovered posts it whatever the status,
 * so listeners also get onServicesReady after a failed discovery.
 */
package com.renvario.android.freewheel.bluetooth;

import android.bluetooth.BluetoothGatt;

class ServicesDiscoveredTask implements Runnable {

    private final BluetoothCore core;
    private final BluetoothGatt gatt;

    ServicesDiscoveredTask(BluetoothCore core, BluetoothGatt gatt) {
	this.core = core;
	this.gatt = gatt;
    }

    @Override
    public void run() {
	core.notifyServicesReady(gatt);
    }
}
