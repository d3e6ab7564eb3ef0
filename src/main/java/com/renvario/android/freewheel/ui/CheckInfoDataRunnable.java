/*
 * Takes a notification payload and, when it comes from the config characteristic and holds more
 * than six bytes, appends each byte after the first to the check-info activity's log and then
 * shows the whole logText in the log view.
 */
package com.renvario.android.freewheel.ui;

import android.widget.TextView;

import com.renvario.android.freewheel.R;
import com.renvario.android.freewheel.bluetooth.CharacteristicUuids;

import java.util.UUID;

class CheckInfoDataRunnable implements Runnable {
    final CheckInfoActivity activity;
    final byte[] data;
    final UUID uuid;

    CheckInfoDataRunnable(CheckInfoActivity activity, UUID uuid, byte[] value) {
        this.activity = activity;
        this.uuid = uuid;
        this.data = value;
    }

    public void run() {
        if (this.uuid.equals(CharacteristicUuids.configCharacteristic) && this.data.length > 6) {
            // The loop starts at index 1, so byte 0 is never logged; a 7-byte payload adds six
            // lines.
            for (int j = 1; j < this.data.length; j++) {
                // Each byte is shown as unpadded hex; for example, 0x0A gives "a".
                this.activity.appendLog(Integer.toHexString(this.data[j] & 255) + "\n");
            }
            ((TextView) this.activity.findViewById(R.id.log_text)).setText(this.activity.logText);
        }
    }
}
