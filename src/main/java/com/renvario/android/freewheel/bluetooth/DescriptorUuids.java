package com.renvario.android.freewheel.bluetooth;

import java.util.UUID;

/**
 * These are primarily UUIDs for descriptors used in the code.
 */
public class DescriptorUuids {
	
	/**
	 * Standard Client Characteristic Configuration descriptor. setNotification writes the enable
	 * or disable value here.
	 */
	public static final UUID clientConfigDescriptor = UUID
			.fromString( "00002902-0000-1000-8000-00805f9b34fb" );
	
}
