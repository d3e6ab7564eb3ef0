/*
 * Sets wasConnected to true on the main activity; it never clears the flag.
 */
package com.renvario.android.freewheel.ui;

class MainReadyRunnable implements Runnable {
    final MainActivity activity;

    MainReadyRunnable(MainActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.wasConnected = true;
    }
}
