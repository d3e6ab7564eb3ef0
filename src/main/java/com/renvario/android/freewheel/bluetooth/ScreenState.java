package com.renvario.android.freewheel.bluetooth;

/**
 * onLeScan auto-connects only in Back_Main. getInstance and initialize start in Back_init.
 */
public enum ScreenState {
    Back_Main, Back_Discover, Back_init
}
