/*
 * Parses six-byte notification frames from the config characteristic and, for command byte 249,
 * shows two version numbers on the log-info screen. Bytes 2 and 3 are each turned into decimal
 * text and padded to two digits. Each is then split into a digit before and a digit after a dot,
 * one for the firmware view and one for the software view. Frames that fail the length or marker
 * checks are ignored.
 */
package com.renvario.android.freewheel.ui;

import android.util.Log;
import android.widget.TextView;

import com.renvario.android.freewheel.R;
import com.renvario.android.freewheel.bluetooth.CharacteristicUuids;

import java.util.UUID;

class LogInfoDataRunnable implements Runnable {
    final LogInfoActivity activity;
    final byte[] data;
    final UUID uuid;

    LogInfoDataRunnable(LogInfoActivity activity, UUID uuid, byte[] value) {
        this.activity = activity;
        this.uuid = uuid;
        this.data = value;
    }

    public void run() {
        // Frames are 6 bytes, starting with 0xAA and ending with 0xBB
        if (this.uuid.equals(CharacteristicUuids.configCharacteristic) && this.data.length == 6 && (this.data[0] & 255) == 170 && (this.data[5] & 255) == 187) {
            // Byte 1 selects the frame type. Only 249 is handled; any other value returns without
            // changing the screen.
            switch (this.data[1] & 255) {
                case 249:
                    // Each version byte holds two decimal digits shown as "major.minor"
                    int high = this.data[2] & 255;
                    int low = this.data[3] & 255;
                    // 23 gives 2.3; 5 is padded to 05 and gives 0.5; 123 keeps only its first two
                    // digits and gives 1.2.
                    String highDigits = Integer.toString(high);
                    String lowDigits = Integer.toString(low);
                    Log.e("Hi", "" + highDigits);
                    Log.e("Li", "" + lowDigits);
                    if (highDigits.length() < 2) {
                        highDigits = "0" + highDigits;
                    }
                    if (lowDigits.length() < 2) {
                        lowDigits = "0" + lowDigits;
                    }
                    // After padding each string has at least two characters, so substring(1, 2)
                    // stays in range.
                    String hV = highDigits.substring(0, 1);
                    String hvC = highDigits.substring(1, 2);
                    String lV = lowDigits.substring(0, 1);
                    String lvC = lowDigits.substring(1, 2);
                    ((TextView) this.activity.findViewById(R.id.set_detai_firmware)).setText(hV + "." + hvC);
                    ((TextView) this.activity.findViewById(R.id.set_detai_software)).setText(lV + "." + lvC);
                    return;
                default:
                    return;
            }
        }
    }
}
