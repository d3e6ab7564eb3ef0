/*
 * startScan posts this after it clears scannedDevices. The task notifies listeners first and then
 * starts the LE scan, with the core as the callback.
 */
package com.renvario.android.freewheel.bluetooth;

/**
 * Task for notifying listeners scan has started
 */
class StartScanTask implements Runnable {

    private final BluetoothCore core;

    StartScanTask(BluetoothCore core) {
	this.core = core;
    }

    @Override
    public void run() {
	core.notifyScanStarting();
	// Re-adds the current device so it stays listed. A connected device may not advertise and so
	// may not be scanned again.
	if (core.currentDevice != null
		&& !core.scannedDevices.contains(core.currentDevice)) {
	    core.scannedDevices.add(core.currentDevice);
	}
	core.bluetoothAdapter.startLeScan(core);
    }
}
