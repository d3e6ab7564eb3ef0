package com.renvario.android.freewheel.ui;

import android.content.DialogInterface;

class DismissClickListener2 implements DialogInterface.OnClickListener {
    final SettingActivity activity;

    DismissClickListener2(SettingActivity activity) {
        this.activity = activity;
    }

    /**
     * Only dismisses the dialog; the activity is not touched.
     */
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
