package com.renvario.android.freewheel.ui;

import android.bluetooth.BluetoothGatt;

import com.renvario.android.freewheel.bluetooth.CharacteristicUuids;
import com.renvario.android.freewheel.bluetooth.ConnectionState;
import com.renvario.android.freewheel.bluetooth.ServiceUuids;

/**
 * Runs on the activity's handler once a link exists: it turns on notifications for the config
 * characteristic, then, only while the activity is in the foreground, sends the stored code for a
 * saved device or asks the user for one. deviceCode is state shared with SendCodeTask, which reads
 * it when it runs 200 ms later.
 */
class DeviceCodeTask implements Runnable {
	final MainActivity activity;
	final BluetoothGatt gatt;
	String deviceCode;
	
	DeviceCodeTask(MainActivity a, BluetoothGatt g) {
		activity = a;
		gatt = g;
	}

	@Override
	public void run() {
		if (activity.bluetoothController.getConnectionState() == ConnectionState.Connected) {
			activity.bluetoothController.setNotification(ServiceUuids.serviceUuid, CharacteristicUuids.configCharacteristic, true);
			if (activity.foreground) {
				// Known devices send their stored code, unknown ones ask the user for it
				if (activity.savedDevices.contains(gatt.getDevice().toString())) {
					// Keyed by the device's string form and falling back to an empty string, so a
					// missing entry sends "CODE=" with nothing after it.
					deviceCode = activity.preferences.getString(gatt.getDevice().toString(), "");
					activity.handler.postDelayed(new SendCodeTask(this), 200);
				} else if (!activity.pairing) {
					// Set before the dialog opens, so a repeat run skips this branch while pairing
					// stays true.
					activity.pairing = true;
					activity.showPasswordDialog();
					activity.passwordErrorCount = 1;
				}
			}
		}
	}
	
}
