/*
 * Turns on notifications for the config characteristic of the wheel's service through the
 * check-info activity's Bluetooth manager when run, but only while that manager reports Connected;
 * otherwise it does nothing.
 */
package com.renvario.android.freewheel.ui;

import com.renvario.android.freewheel.bluetooth.CharacteristicUuids;
import com.renvario.android.freewheel.bluetooth.ConnectionState;
import com.renvario.android.freewheel.bluetooth.ServiceUuids;

class CheckInfoRequester implements Runnable{
	final CheckInfoActivity cia;
	
	CheckInfoRequester(CheckInfoActivity cia){
		this.cia = cia;
	}
	
	@Override
	public void run() {
		if(cia.bleManager.getConnectionState()
				 == ConnectionState.Connected){
			cia.bleManager
			.setNotification(ServiceUuids.serviceUuid,
					CharacteristicUuids.configCharacteristic, true);
					
			
		}
		
	}

}
