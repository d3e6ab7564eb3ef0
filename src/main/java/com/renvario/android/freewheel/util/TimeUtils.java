package com.renvario.android.freewheel.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

	/**
	 * The current local time as text, for example "2026.12.16 16:07:10".
	 */
	public static String getCurrentTime() {
		return new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(new Date());
	}
}
