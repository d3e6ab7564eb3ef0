package com.renvario.android.freewheel.ui;

import android.widget.ImageView;

import com.renvario.android.freewheel.R;

class BatteryLevel1Updater implements Runnable {

	final MainActivity activity;
	
	BatteryLevel1Updater(MainActivity a){
		activity = a;
	}
	
	@Override
	public void run() {
		ImageView iconImageView = (ImageView) activity.findViewById(R.id.main_battery_imageview);
		// batteryIcons[1] is passed straight through as a drawable resource id, so it must hold
		// one.
		iconImageView.setImageResource(activity.batteryIcons[1]);
	}

}
