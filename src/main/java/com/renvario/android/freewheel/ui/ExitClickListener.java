/*
 * When the dialog button is clicked, ends the whole process with exit status 0 instead of only
 * finishing the activity.
 */
package com.renvario.android.freewheel.ui;

import android.content.DialogInterface;

class ExitClickListener implements android.content.DialogInterface.OnClickListener {
    final MainActivity activity;

    ExitClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        System.exit(0);
    }
}
