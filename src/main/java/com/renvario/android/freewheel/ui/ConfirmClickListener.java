package com.renvario.android.freewheel.ui;

import android.app.Dialog;
import android.view.View;

import com.renvario.android.freewheel.bluetooth.CharacteristicUuids;
import com.renvario.android.freewheel.bluetooth.ServiceUuids;

class ConfirmClickListener implements View.OnClickListener {
	final SettingActivity settingActivity;
	final String command;
	final Dialog dialog;

	ConfirmClickListener(SettingActivity sa, String command, Dialog dialog) {
		this.settingActivity = sa;
		this.command = command;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// This uses the activity's bleManager, which is only set in onStart. The dialog is
		// closed whatever the write returns.
		settingActivity.bleManager.writeCharacteristic(
				ServiceUuids.serviceUuid,
				CharacteristicUuids.dataCharacteristic, command, true);
		dialog.dismiss();
	}
}
