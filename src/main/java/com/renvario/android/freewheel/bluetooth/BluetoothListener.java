/*
 * Receives events from BluetoothCore's notify methods. Most of these arrive through tasks posted
 * with runOnUiThread, so they run on the UI thread.
 */
package com.renvario.android.freewheel.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

/**
 * Interface to be implemented by activities to listen to Bluetooth messages
 */
public interface BluetoothListener {

    public void onScanStarting();

    /**
     * connectToDevice calls this directly on the caller's thread before it opens the GATT
     * connection.
     */
    public void onDeviceDiscovered(BluetoothDevice device);

    public void onScanResult(BluetoothDevice device, int rssi, byte[] scanRecord);

    public void onServicesReady(BluetoothGatt bluetoothGatt);

    public void onConnected(final BluetoothGatt bluetoothGatt,
	    BluetoothDevice device);

    /**
     * value is the hex text of data, such as "0A FF". status is always 0. source is 1 for a
     * notification and 0 for a read.
     */
    public void onCharacteristicData(BluetoothGatt bluetoothGatt,
	    BluetoothDevice device, BluetoothGattService service,
	    BluetoothGattCharacteristic characteristic, String value, int status,
	    byte[] data, String time, int source);

    public void onCharacteristicWritten(boolean success,
	    BluetoothGatt bluetoothGatt, BluetoothDevice device,
	    BluetoothGattService service,
	    BluetoothGattCharacteristic characteristic, String description);

    /**
     * This also fires for every new state other than STATE_CONNECTED, as ConnectionStateTask maps
     * them all to false.
     */
    public void onDisconnected(BluetoothGatt bluetoothGatt,
	    BluetoothDevice device);
}
