/*
 * Limits a discover-screen field to the digits 0 to 9 and asks for a numeric keyboard. The decimal
 * flag affects only the keyboard shown, because a dot is not among the accepted characters.
 */
package com.renvario.android.freewheel.ui;

import android.text.InputType;
import android.text.method.NumberKeyListener;

class DiscoverNumericKeyListener extends NumberKeyListener {
    final DiscoverActivity activity;

    DiscoverNumericKeyListener(DiscoverActivity activity) {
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
