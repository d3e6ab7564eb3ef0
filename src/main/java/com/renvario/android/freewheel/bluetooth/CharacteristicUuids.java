package com.renvario.android.freewheel.bluetooth;

import java.util.UUID;

/**
 * Characteristics under ServiceUuids.serviceUuid. BluetoothCore.onServicesDiscovered compares each
 * discovered characteristic against these.
 */
public class CharacteristicUuids {

	/**
	 * Data characteristic. <br/>
	 * Custom 128-bit UUID: F439FA21-0377-11E5-9550-0002A5D5C51B
	 */
	public static final UUID dataCharacteristic = UUID
			.fromString("F439FA21-0377-11E5-9550-0002A5D5C51B");

	/**
	 * Configuration characteristic. <br/>
	 * Custom 128-bit UUID: F439FA24-0377-11E5-9550-0002A5D5C51B
	 */
	public static final UUID configCharacteristic = UUID
			.fromString("F439FA24-0377-11E5-9550-0002A5D5C51B");
}
