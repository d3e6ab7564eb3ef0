/*
 * Writes CODE= followed by the connect task's deviceCode to the data characteristic. The field is
 * read when this task runs, so deviceCode must be set before the task is posted, as
 * DiscoverConnectRunnable does.
 */
package com.renvario.android.freewheel.ui;

import com.renvario.android.freewheel.bluetooth.CharacteristicUuids;
import com.renvario.android.freewheel.bluetooth.ServiceUuids;

class DiscoverSendCodeRunnable implements Runnable {
    final DiscoverConnectRunnable connectTask;

    DiscoverSendCodeRunnable(DiscoverConnectRunnable connectTask) {
        this.connectTask = connectTask;
    }

    public void run() {
        this.connectTask.activity.bleManager.writeCharacteristic(ServiceUuids.serviceUuid, CharacteristicUuids.dataCharacteristic, "CODE=" + this.connectTask.deviceCode);
    }
}
