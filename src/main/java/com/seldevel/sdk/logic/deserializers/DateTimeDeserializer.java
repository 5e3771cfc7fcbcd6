/*
 * Converts a JSON date value to a Date for Gson, trying epoch digits first and then a list of
 * patterns. Parsing uses one SimpleDateFormat per thread, shared by every instance built on that
 * thread. A value that cannot be parsed is logged, and the time of the call is returned instead of
 * an exception being thrown.
 */
package com.seldevel.sdk.logic.deserializers;

import android.text.TextUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.seldevel.sdk.logic.SeldevelSDK;
import com.seldevel.sdk.logic.TviniciLogger;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

class DateTimeDeserializer implements JsonDeserializer<Date> {
	private SimpleDateFormat mDateFormatter;
	private String mFormat = null;
	/**
	 * Keyed by thread id, so an instance reuses its thread's formatter, and that formatter's
	 * pattern is whatever was last applied on that thread.
	 */
	private static Map<Long, SimpleDateFormat> mFormatters = new HashMap<Long, SimpleDateFormat>();

	DateTimeDeserializer(String format) {
		mFormat = format;
		long tId = Thread.currentThread().getId();
		if (!mFormatters.containsKey(tId)) {
			mDateFormatter = new SimpleDateFormat(mFormat, Locale.ENGLISH);
			mFormatters.put(tId, mDateFormatter);
		} else {
			mDateFormatter = mFormatters.get(tId);
			mDateFormatter.applyLocalizedPattern(mFormat);
		}

		if (SeldevelSDK.isUsingUTC()) {
			mDateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		}

		// Strict parsing rejects out-of-range fields, such as month 13, so the loop moves on to
		// the next pattern instead of rolling the date over.
		mDateFormatter.setLenient(false);
	}

	@Override
	public Date deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {
		Date d = new Date();
		boolean failed = true;

		String value = json.getAsString();

		String[] additinalFormats = new String[] { "yyyy-MM-dd'T'HH:mm:ss'Z'",
				"yyyy-MM-dd'T'HH:mm:ss", "M/dd/yyyy h:mm:ss a",
				"MM/dd/yyyy HH:mm:ss aa", "dd/MM/yyyy HH:mm:ss", mFormat };

		// A zero value, or digits too long for a long, fall through to the patterns; any other
		// length than ten is taken as milliseconds.
		if (TextUtils.isDigitsOnly(value)) {
			try {
				long tDate = Long.parseLong(value);
				if (tDate > 0) {
					// 10 digits means a timestamp in seconds
					if (value.length() == 10) {
						// For example, 1500000000 becomes 1500000000000 milliseconds.
						tDate *= 1000;
					}
					d = new Date(tDate);
					failed = false;
				}
			} catch (Exception e) {
			}
		}

		if (failed) {

			// Patterns are tried in order and the first that parses wins; this instance's own
			// format is tried last.
			for (String f : additinalFormats) {
				try {
					if (SeldevelSDK.isUsingUTC()) {
						mDateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
					}
					mDateFormatter.applyLocalizedPattern(f);
					d = mDateFormatter.parse(value);
					failed = false;
					break;
				} catch (Exception e) {

				}
			}
		}

		if (failed) {
			Exception e = new Exception("Dummy Exception");
			e.setStackTrace(Thread.currentThread().getStackTrace());
			SeldevelSDK.getSeldevelLogger().e(
					getClass().getName(),
					"GSON Failed parsing a date - "
							+ ((value == null) ? "null" : value), e);

		}

		return d;
	}
}
