package com.renvario.android.freewheel.ui;

import com.renvario.android.freewheel.bluetooth.CharacteristicUuids;
import com.renvario.android.freewheel.bluetooth.ServiceUuids;

/**
 * Writes "CODE=" plus the owning task's deviceCode to the data characteristic, reading the field
 * when it runs rather than when it was posted.
 */
class SendCodeTask implements Runnable {
	final DeviceCodeTask owner;
	
	SendCodeTask(DeviceCodeTask o) {
		owner = o;
	}
	
	@Override
	public void run() {
		owner.activity.bluetoothController.writeCharacteristic(ServiceUuids.serviceUuid, CharacteristicUuids.dataCharacteristic, "CODE="+owner.deviceCode);
	}
}
