/*
 * Holds one scan result together with a display alias and a connected flag. Equality is by
 * Bluetooth address, so scannedDevices.contains skips repeated advertisements from the same device
 * even when rssi or the record differs.
 */
package com.renvario.android.freewheel.bluetooth;

import android.bluetooth.BluetoothDevice;

/**
 * An entity to hold scanned device information
 */
public class ScannedDevice {

	private BluetoothDevice device;
	private Integer rssi;
	private byte[] scanRecord;
	private String alias;
	/**
	 * BluetoothCore sets this on connect and clears it on disconnect.
	 */
	private boolean connected;

	public ScannedDevice() {

	}

	public ScannedDevice(BluetoothDevice device, Integer rssi, byte[] scanRecord) {
		this.device = device;
		this.rssi = rssi;
		this.scanRecord = scanRecord;
	}

	public BluetoothDevice getDevice() {
		return device;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	public boolean isConnected() {
		return connected;
	}

	public String getAlias() {
		return alias;
	}

	@Override
	public boolean equals(Object object) {
		boolean value = false;
		if (this == object) {
			value = true;
		} else {
			if (object instanceof ScannedDevice) {
				ScannedDevice device = (ScannedDevice) object;
				// Two instances with the same address are equal even if their rssi or scanRecord
				// differ.
				value = this.device.getAddress().equals(device.device.getAddress());
			}
		}
		return value;
	}

	@Override
	public int hashCode() {
		return device.hashCode();
	}
}
