/*
 * Accepts only the digits 0 to 9 in a settings field and requests a numeric keyboard. Although the
 * decimal flag is set, a dot is rejected because it is missing from the accepted characters.
 */
package com.renvario.android.freewheel.ui;

import android.text.InputType;
import android.text.method.NumberKeyListener;

class SettingNumericKeyListener extends NumberKeyListener {
    final SettingActivity activity;

    SettingNumericKeyListener(SettingActivity activity) {
        this.activity = activity;
    }

    protected char[] getAcceptedChars() {
        String allowedCharacters = "0123456789";
        char[] acceptedCharacters = new char[allowedCharacters.length()];
        allowedCharacters.getChars(0, allowedCharacters.length(), acceptedCharacters, 0);
        return acceptedCharacters;
    }

    public int getInputType() {
        return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
    }
}
