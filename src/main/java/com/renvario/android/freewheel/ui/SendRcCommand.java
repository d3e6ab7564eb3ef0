/*
 * Writes the two-letter RC command to the data characteristic through the shared BluetoothCore
 * instance. SettingActivity posts it 50 ms after its own RC write when the password item is
 * tapped.
 */
package com.renvario.android.freewheel.ui;

import com.renvario.android.freewheel.bluetooth.BluetoothCore;
import com.renvario.android.freewheel.bluetooth.CharacteristicUuids;
import com.renvario.android.freewheel.bluetooth.ServiceUuids;

class SendRcCommand implements Runnable {
	final SettingActivity settingActivity;

	SendRcCommand(SettingActivity sa) {
		this.settingActivity = sa;
	}

	@Override
	public void run() {
		BluetoothCore.getInstance().writeCharacteristic(ServiceUuids.serviceUuid, CharacteristicUuids.dataCharacteristic, "RC");
	}
}
