package com.renvario.android.freewheel.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class DialogHelper {

	/**
	 * Shows an alert with one button; pressing it hands the button to the listener and closes the
	 * alert.
	 */
	public static void showDialog(Context context, String title, String message, String button,
			final View.OnClickListener listener) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(button, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onClick(((AlertDialog) dialog).getButton(which));
					}
				}).show();
	}
}
