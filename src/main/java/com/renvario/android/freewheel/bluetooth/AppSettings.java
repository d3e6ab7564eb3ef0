/*
 * Holds process-wide app state in one eagerly created instance: the Context, a private
 * SharedPreferences file, version strings, the main activity and the last known position.
 * attachContext must run before getPreferences is used, because BluetoothCore's constructor reads
 * "unit_state" from these preferences. BluetoothCore reads latitude, longitude and latestPosition
 * when a link drops, and stores them only if both coordinates are non-null.
 */
package com.renvario.android.freewheel.bluetooth;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.renvario.android.freewheel.ui.MainActivity;

public class AppSettings {
	private static AppSettings instance = new AppSettings();
	private Context context;
	private String versionName, appLabel;
	private SharedPreferences preferences;
	private boolean contextReady;
	private String versionCode;
	private MainActivity activity;
	private Double latitude, longitude;
	private String latestPosition;

	private AppSettings() {
	}

	public static AppSettings getInstance() {
		Log.i("||getinstance", instance + "--");
		return instance;
	}

	/**
	 * Opens the "TaoTao" preferences file from the given context. Until this runs, getPreferences
	 * returns null.
	 */
	public void attachContext(Context context) {
		this.context = context;
		preferences = this.context.getSharedPreferences("TaoTao",
				Context.MODE_PRIVATE);
		contextReady = true;
	}

	public void setActivity(MainActivity a) {
		activity = a;
	}

	public void setAppLabel(String appLabel) {
		this.appLabel = appLabel;
	}

	public SharedPreferences getPreferences() {
		Log.i("||PpreferencesP", preferences + "--");
		return preferences;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getLatestPosition() {
		return latestPosition;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public Double getLatitude() {
		return latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

}
