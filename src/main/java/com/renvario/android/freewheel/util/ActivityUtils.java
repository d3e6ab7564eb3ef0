package com.renvario.android.freewheel.util;

import android.app.ActionBar;
import android.app.Activity;

public class ActivityUtils {

	/**
	 * For screens that draw their own top bar: hides the window's action bar.
	 */
	public static void setup(Activity activity) {
		ActionBar actionBar = activity.getActionBar();
		if (actionBar != null) {
			actionBar.hide();
		}
	}
}
