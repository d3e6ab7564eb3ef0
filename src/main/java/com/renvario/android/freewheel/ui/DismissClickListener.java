/*
 * Closes the given dialog on click and does nothing else, so the confirm dialog's Cancel button
 * sends no command.
 */
package com.renvario.android.freewheel.ui;

import android.app.Dialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {
	final SettingActivity settingActivity;
	final Dialog dialog;

	DismissClickListener(SettingActivity sa, Dialog dialog) {
		this.settingActivity = sa;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
