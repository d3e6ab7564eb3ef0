/*
 * Handles a click on the connect dialog by clearing the activity's disconnectAlertShown flag and,
 * only while the controller reports Disconnected or Initialized, closing any previous link and
 * starting a new connection.
 */
package com.renvario.android.freewheel.ui;

import android.content.DialogInterface;

import com.renvario.android.freewheel.bluetooth.ConnectionState;

class ConnectDialogListener implements DialogInterface.OnClickListener {

	final MainActivity activity;
	
	ConnectDialogListener(MainActivity a){
		activity = a;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Cleared whichever button was pressed, since the which argument is never checked.
		activity.disconnectAlertShown = false;
		// Reconnect only when there is no active link
		if (activity.bluetoothController.getConnectionState().equals(ConnectionState.Disconnected) || activity.bluetoothController.getConnectionState().equals(ConnectionState.Initialized)){
			activity.bluetoothController.disconnectAndClose();
			activity.bluetoothController.connect();
		}
	}

}
