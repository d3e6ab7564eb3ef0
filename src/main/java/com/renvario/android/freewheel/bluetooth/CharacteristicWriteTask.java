/*
 * Passes a write result from the GATT callback thread to the UI thread. Only GATT_SUCCESS counts
 * as success. The gatt and device come from core.bluetoothGatt when the task runs, not when it is
 * posted.
 */
package com.renvario.android.freewheel.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

class CharacteristicWriteTask implements Runnable {

    private final BluetoothCore core;
    private final String description;
    private final int status;
    private final BluetoothGattCharacteristic characteristic;

    CharacteristicWriteTask(BluetoothCore core, int status,
	    BluetoothGattCharacteristic characteristic, String description) {
	this.core = core;
	this.status = status;
	this.characteristic = characteristic;
	this.description = description;
    }

    @Override
    public void run() {
	core.notifyCharacteristicWritten(status == BluetoothGatt.GATT_SUCCESS,
		core.bluetoothGatt, core.bluetoothGatt.getDevice(),
		characteristic.getService(), characteristic, description);
    }
}
