package com.renvario.android.freewheel.ui;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

/**
 * Caps the weighted length of the current text, less the part replaced, plus the typed text at
 * maxLength. On overflow it shows a short toast and drops the whole insertion.
 */
final class NameLengthFilter extends InputFilter.LengthFilter {
	final int maxLength;
	final Context context;
	final int messageResId;

	NameLengthFilter(int length, int maxLength, Context context, int messageResId) {
		super(length);
		this.maxLength = maxLength;
		this.context = context;
		this.messageResId = messageResId;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		int i = SettingActivity.weightedLength(new StringBuilder(dest).delete(dstart, dend).toString())
				+ SettingActivity.weightedLength(source.toString());
		if (i > maxLength) {
			Toast.makeText(
					context, messageResId,
					Toast.LENGTH_SHORT).show();
			// Returning "" discards all of the source, not just the characters that would
			// overflow.
			return "";
		} else
			return source;
	}
}
