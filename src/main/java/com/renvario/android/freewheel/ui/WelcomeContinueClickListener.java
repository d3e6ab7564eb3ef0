/*
 * Finishes the welcome screen when continue is pressed. Outside reviewMode it first stores
 * first_launching as the string false and commits it synchronously. It then opens MainActivity
 * with FLAG_ACTIVITY_CLEAR_TOP before finishing. In reviewMode it only finishes.
 */
package com.renvario.android.freewheel.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.renvario.android.freewheel.bluetooth.AppSettings;

class WelcomeContinueClickListener implements View.OnClickListener {
    final WelcomeIntroductionActivity activity;

    WelcomeContinueClickListener(WelcomeIntroductionActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if (!this.activity.reviewMode) {
            SharedPreferences.Editor editor = AppSettings.getInstance().getPreferences().edit();
            editor.putString("first_launching", "false");
            editor.commit();
            this.activity.startActivity(new Intent(this.activity, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
        this.activity.finish();
    }
}
