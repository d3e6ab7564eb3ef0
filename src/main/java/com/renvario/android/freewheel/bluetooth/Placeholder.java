/*
 * Empty class with no fields, methods or behavior.
 */
package com.renvario.android.freewheel.bluetooth;

public class Placeholder {

}
