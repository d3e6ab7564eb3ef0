/*
 * getInstance compares "unit_state" with these names; other values give NotInitialized.
 */
package com.renvario.android.freewheel.bluetooth;

public enum DistanceUnit {
	km,	mile, NotInitialized
}
