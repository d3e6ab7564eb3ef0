/*
 * Click handler on the main screen that opens the system Bluetooth settings with a plain
 * startActivity. It changes no app state and does not wait for a result.
 */
package com.renvario.android.freewheel.ui;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

class MainBluetoothSettingsClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainBluetoothSettingsClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // Opens the system Bluetooth settings screen.
        this.activity.startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
    }
}
