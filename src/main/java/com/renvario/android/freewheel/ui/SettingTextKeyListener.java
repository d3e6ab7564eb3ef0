/*
 * Limits a settings text field to ASCII letters and digits, so spaces, punctuation and accented
 * letters are dropped as they are typed, while a plain text keyboard is requested. The accepted
 * set includes letters even though the class extends NumberKeyListener.
 */
package com.renvario.android.freewheel.ui;

import android.text.InputType;
import android.text.method.NumberKeyListener;

class SettingTextKeyListener extends NumberKeyListener {
    final SettingActivity activity;

    SettingTextKeyListener(SettingActivity activity) {
        this.activity = activity;
    }

    protected char[] getAcceptedChars() {
        String allowedCharacters = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        char[] acceptedCharacters = new char[allowedCharacters.length()];
        allowedCharacters.getChars(0, allowedCharacters.length(), acceptedCharacters, 0);
        return acceptedCharacters;
    }

    public int getInputType() {
        return InputType.TYPE_CLASS_TEXT;
    }
}
