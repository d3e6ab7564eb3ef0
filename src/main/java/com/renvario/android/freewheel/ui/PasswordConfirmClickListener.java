/*
 * Checks a password-change dialog. The first field must equal the activity's receivedCode exactly
 * before the two new-password fields are passed to validatePasswordAndSend. A mismatch shows a
 * toast and closes the dialog. A match closes the dialog only when that method returns true, and
 * leaves it open otherwise.
 */
package com.renvario.android.freewheel.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.renvario.android.freewheel.R;

class PasswordConfirmClickListener implements View.OnClickListener {
    final SettingActivity activity;
    final Dialog dialog;

    PasswordConfirmClickListener(SettingActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        if (((EditText) this.dialog.findViewById(R.id.tv_content_p0)).getText().toString().equals(this.activity.receivedCode)) {
            boolean sent = this.activity.validatePasswordAndSend(((EditText) this.dialog.findViewById(R.id.tv_content_p1)).getText().toString(), ((EditText) this.dialog.findViewById(R.id.tv_content_p2)).getText().toString());
            if (sent) {
                this.dialog.dismiss();
                return;
            }
            return;
        }
        Toast.makeText(this.activity.getApplicationContext(), R.string.validation_error_password_not_pare, Toast.LENGTH_SHORT).show();
        this.dialog.dismiss();
    }
}
