/*
 * connectToDevice sets Connecting, and while it is set a reported disconnect is not handled as a
 * drop.
 */
package com.renvario.android.freewheel.bluetooth;

public enum ConnectionState {
	NotInitialized, Initialized, Connecting, Connected, Disconnected
}
