/*
 * Runs on the UI thread, posted by onLeScan. It connects to the first scanned device, in list
 * order, that appears in the saved set, and it connects at most one.
 */
package com.renvario.android.freewheel.bluetooth;

import android.util.Log;

class AutoConnectTask implements Runnable {
    private final BluetoothCore core;

    AutoConnectTask(BluetoothCore core) {
	this.core = core;
    }
    
    @Override
    public void run() {
	for(int j = 0 ; j < core.scannedDevices.size() ; j++){
	    ScannedDevice mDevice = (ScannedDevice) core.scannedDevices.get(j);
	    // onLeScan loads savedDevices from the "device_saved" preference before posting this task.
	    if(core.savedDevices.contains(mDevice.getDevice().toString())){
		core.connectToDevice(j);
		Log.e("connect j", "" + j);
		break;
	    }
	}
    }
}
