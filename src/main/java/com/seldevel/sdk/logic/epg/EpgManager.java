package com.seldevel.sdk.logic.epg;

import java.util.Calendar;

/**
 * Holds the EPG settings of the SDK.
 */
public class EpgManager {

	private static EpgManager sInstance;

	/*
	 * true when EPG channels are keyed by their external EPG id (CHANNEL_ID),
	 * false when keyed by their internal EPG id (EPG_CHANNEL_ID)
	 */
	private boolean mUseEpgChannelExternalId = true;

	private EpgManager() {
	}

	public static synchronized EpgManager getInstance() {
		if (sInstance == null) {
			sInstance = new EpgManager();
		}
		return sInstance;
	}

	public boolean isUsingEpgChannelExternalId() {
		return mUseEpgChannelExternalId;
	}

	/**
	 * @param day
	 *            any moment of a day
	 * @return the end of that day (midnight starting the next day) in
	 *         milliseconds
	 */
	public static long ceiling(Calendar day) {
		// Works on a clone so the caller's calendar is left unchanged.
		Calendar c = (Calendar) day.clone();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		// Adding a day rolls over month and year ends, so the last day of a month gives midnight
		// on the first of the next.
		c.add(Calendar.DAY_OF_MONTH, 1);
		return c.getTimeInMillis();
	}

}
