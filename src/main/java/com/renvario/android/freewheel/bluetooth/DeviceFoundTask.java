/*
 * Carries one scan result to the UI thread. onLeScan posts it only for a device whose record
 * contains the service UUID and that is not yet in scannedDevices.
 */
package com.renvario.android.freewheel.bluetooth;

import android.bluetooth.BluetoothDevice;

class DeviceFoundTask implements Runnable {

    private final BluetoothCore core;
    private final BluetoothDevice device;
    private final int rssi;
    private final byte[] scanRecord;

    DeviceFoundTask(BluetoothCore core, BluetoothDevice device, int rssi,
	    byte[] scanRecord) {
	this.core = core;
	this.device = device;
	this.rssi = rssi;
	this.scanRecord = scanRecord;
    }

    @Override
    public void run() {
	core.notifyScanResult(device, rssi, scanRecord);
    }
}
