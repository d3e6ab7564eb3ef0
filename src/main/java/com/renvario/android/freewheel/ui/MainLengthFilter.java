package com.renvario.android.freewheel.ui;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

final class MainLengthFilter extends InputFilter.LengthFilter {
    final Context context;
    final int errorMessageId;
    final int maxLength;

    MainLengthFilter(int length, int maxLength, Context context, int errorMessageId) {
        super(length);
        this.maxLength = maxLength;
        this.context = context;
        this.errorMessageId = errorMessageId;
    }

    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Compares encodedLength of the current text, less the part replaced, plus the insertion
        // against maxLength. An insertion that goes over is rejected entirely; for example, 5 + 2 >
        // 6. The length passed to super is not checked here.
        if (MainActivity.encodedLength(new StringBuilder(dest).delete(dstart, dend).toString()) + MainActivity.encodedLength(source.toString()) > this.maxLength) {
            Toast.makeText(this.context, this.errorMessageId, Toast.LENGTH_SHORT).show();
            source = "";
        }
        return source;
    }
}
