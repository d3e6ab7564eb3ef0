package com.renvario.android.freewheel.bluetooth;

import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;


import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Task for notifying listeners on received data
 */
class CharacteristicDataTask implements Runnable {

    private final BluetoothCore core;
    private final BluetoothGattCharacteristic characteristic;
    private final int source;
    private final byte[] originData;

    CharacteristicDataTask(BluetoothCore core,
	    BluetoothGattCharacteristic characteristic, int source) {
	this.core = core;
	this.characteristic = characteristic;
	this.source = source;
	this.originData = characteristic.getValue();
    }

    @Override
    public void run() {
	// The value is the one the callback saw; the timestamp is taken when this runs on the UI
	// thread.
	String hexData = BluetoothCore.bytesToHex(originData);
	Log.v("BluetoothCore --- ", "uuid[" + characteristic.getUuid()
		+ "] data-> " + BluetoothCore.bytesToHex(originData));

	String time = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS")
		.format(new Date());

	// Listeners always receive 0 as status from here.
	int status = 0;

	// The same bytes go out raw and as hex text. source stays 1 for notifications and 0 for
	// reads.
	core.notifyCharacteristicData(core.bluetoothGatt, characteristic,
		hexData, status, originData, time, source);
    }
}
