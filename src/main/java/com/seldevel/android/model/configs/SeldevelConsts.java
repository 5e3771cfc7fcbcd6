package com.seldevel.android.model.configs;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class SeldevelConsts {

	/**
	 * Start and end time of a program
	 */
	public static final DateFormat DATE_TIME_FORMAT = new SimpleDateFormat("HH:mm", Locale.getDefault());
}
