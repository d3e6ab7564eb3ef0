package com.renvario.android.freewheel.ui;

import android.content.DialogInterface;
import android.util.Log;

class SettingsChoiceClickListener implements android.content.DialogInterface.OnClickListener {
    final SettingActivity activity;

    SettingsChoiceClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    /**
     * Stores the chosen index as timerIndex, which SendSelectedOptionClickListener later uses to
     * index timerCommands.
     */
    public void onClick(DialogInterface dialog, int which) {
        this.activity.timerIndex = which;
        Log.e("orderwhich", "" + this.activity.timerIndex);
    }
}
