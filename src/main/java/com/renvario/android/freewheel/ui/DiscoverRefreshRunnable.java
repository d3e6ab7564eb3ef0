/*
 * Refreshes the discover list and then reposts itself unconditionally, so it keeps running once a
 * second and logs the manager's screen state on each pass.
 */
package com.renvario.android.freewheel.ui;

import android.util.Log;

class DiscoverRefreshRunnable implements Runnable {
    final DiscoverActivity activity;

    DiscoverRefreshRunnable(DiscoverActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.deviceAdapter.notifyDataSetChanged();
        this.activity.handler.postDelayed(this, 1000);
        Log.e("mRunable", "" + this.activity.bleManager.getScreenState());
    }
}
