/*
 * Limits a main-screen field to the digits 0 to 9 while requesting a numeric keyboard with the
 * decimal flag. A typed dot is still dropped because it is not an accepted character.
 */
package com.renvario.android.freewheel.ui;

import android.text.InputType;
import android.text.method.NumberKeyListener;

class MainNumericKeyListener extends NumberKeyListener {
    final MainActivity activity;

    MainNumericKeyListener(MainActivity activity) {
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
