package com.renvario.android.freewheel.ui;

import android.content.DialogInterface;
import android.util.Log;

class SettingsChoiceClickListener implements android.content.DialogInterface.OnClickListener {
    final SettingActivity activity;

    SettingsChoiceClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    /**
     * Stores the chosen index. SendSelectedOptionClickListener later uses it to index
     * timerCommands, so it must stay in range.
     */
    public void onClick(DialogInterface dialog, int which) {
        this.activity.spareCount = which;
        Log.e("orderwhich", "" + this.activity.spareCount);
    }
}
