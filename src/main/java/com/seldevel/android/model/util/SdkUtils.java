/*
 * Locale checks for Brazil, random sampling of media items, and a day-based session expiry check
 * backed by stored preferences and a configuration value.
 */
package com.seldevel.android.model.util;

import android.content.Context;

import com.seldevel.android.model.TLog;
import com.seldevel.android.model.configs.Preferences;
import com.seldevel.sdk.catalog.Media;
import com.seldevel.sdk.logic.SeldevelSDK;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class SdkUtils {

	private static final String TAG = SdkUtils.class.getSimpleName();
	public static final String BRASIL = "br";

	/**
	 * Country code of the device's default locale, lowercased so it matches BRASIL.
	 */
	public static String getCurrentCountry() {
		return Locale.getDefault().getCountry().toLowerCase();
	}

	public static boolean isBrasil() {
		return BRASIL.equals(getCurrentCountry());
	}

    /**
     * Case-insensitive, so "BR" matches; a null id returns false.
     */
    public static boolean isBrasil(String countryId) {
        return BRASIL.equalsIgnoreCase(countryId);
    }

	/**
	 * Picks distinct items by shuffling every index and taking the first finalSize: a 5-item list
	 * asked for 8 logs a warning and returns all 5 in random order; a negative request gives an
	 * empty list, and an empty source gives null.
	 */
	public static ArrayList<Media> generateRandomMediaItems(int numberOfItemsToGenerate, List<Media> mediaList) {
		ArrayList<Media> randomMediaList;

		if (mediaList.size() == 0) {
			randomMediaList = null;
		} else {
			if (numberOfItemsToGenerate > mediaList.size())
				TLog.w(TAG, "Received request for " + numberOfItemsToGenerate + " items, but list is only "
						+ mediaList.size());

			final int finalSize = Math.max(0, Math.min(numberOfItemsToGenerate, mediaList.size()));
			randomMediaList = new ArrayList<Media>(finalSize);

			// Slower than completely random, but guarantees uniqueness of
			// items without additional tracking/'set' logic
			List<Integer> numbers = new ArrayList<Integer>();

            for (int idx = 0, n = mediaList.size(); idx < n; ++idx)
                numbers.add(idx);

			Collections.shuffle(numbers);

			for (int idx = 0; idx < finalSize; ++idx) {
				int randomNumber = numbers.get(idx);
				randomMediaList.add(mediaList.get(randomNumber));
			}
		}

		return randomMediaList;
	}

	/**
	 * Valid while fewer whole days than the configured SessionTTL have passed since the stored
	 * last login. A non-numeric TTL or any other exception falls through to the expired path,
	 * which updates the stored login state before returning false.
	 */
	public static boolean isValidSession(Context context) {
		boolean res = true;
		try {
			long daysLimit = Long.valueOf(SeldevelSDK.getConfiguration().getValue("SessionTTL"));
			long lastLogin = Preferences.from(context).getLastLogin();
			// current time in milliseconds
			long currentTime = System.currentTimeMillis();
			long daysCount = Utils.getDaysCountFromMillis(currentTime - lastLogin);
			if (daysCount < daysLimit) {
				return res;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		Preferences.from(context).setLastLogin(true);
		return false;
	}

	public static void saveSessionValidate(Context context) {
		Preferences.from(context).setLastLogin(false);
	}
}
