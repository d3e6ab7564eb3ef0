/*
 * Maps a UUID string to a display name by comparing it with the lower-case form of the app's main
 * service UUID and its two characteristic UUIDs; any other string gets an "Unknown" name.
 */
package com.renvario.android.freewheel.util;

import java.util.Locale;

import com.renvario.android.freewheel.bluetooth.CharacteristicUuids;
import com.renvario.android.freewheel.bluetooth.ServiceUuids;

/**
 * Names for the app's own UUIDs, looked up by their lower-case strings.
 */
public class UuidNames {

	/**
	 * The comparison is case-sensitive, so the upper-case form of the main service UUID gets
	 * "Unknown service".
	 */
	public static String lookupService(String uuid) {
		if (uuid.equals(ServiceUuids.serviceUuid.toString().toLowerCase(Locale.US))) {
			return "Main service";
		}
		return "Unknown service";
	}

	public static String lookupCharacteristic(String uuid) {
		if (uuid.equals(CharacteristicUuids.dataCharacteristic.toString().toLowerCase(Locale.US))) {
			return "Data";
		} else if (uuid.equals(CharacteristicUuids.configCharacteristic.toString().toLowerCase(Locale.US))) {
			return "Config";
		}
		return "Unknown characteristic";
	}
}
