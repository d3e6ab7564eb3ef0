package com.renvario.android.freewheel.ui;

import android.widget.ImageView;

import com.renvario.android.freewheel.R;

/**
 * Shows the drawable id held in batteryIcons[2]. It touches a view, so it must run on the main
 * thread.
 */
class BatteryLevel2Updater implements Runnable{
	final MainActivity ma;
	
	BatteryLevel2Updater(MainActivity ma){
		this.ma = ma;
	}
	

	@Override
	public void run() {
		((ImageView) ma.findViewById(R.id.main_battery_imageview)).
		setImageResource(ma.batteryIcons[2]);
		
	}
	
	
	
}
