package com.renvario.android.freewheel.bluetooth;

import java.util.UUID;

/**
 * These are primarily UUIDs for services used in the code.
 */
public class ServiceUuids {


	/**
	 * Main service.
	 * Custom 128-bit UUID: F439FA20-0377-11E5-9550-0002A5D5C51B
	 */
	public static final UUID serviceUuid = UUID
			.fromString("F439FA20-0377-11E5-9550-0002A5D5C51B");



}
