package com.dalvotix.vkurse.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateConverter {

	/**
	 * Formats milliseconds since the epoch as local date and time, e.g. "13.09.2018 10:26".
	 */
	public static String formatDate(long timeMillis) {
		return new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault()).format(new Date(timeMillis));
	}
}
