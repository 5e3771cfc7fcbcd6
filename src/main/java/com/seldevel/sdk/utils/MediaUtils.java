/*
 * Reads a media item's "Available seasons" meta as an array of season numbers.
 */
package com.seldevel.sdk.utils;

import com.seldevel.sdk.catalog.Media;

public class MediaUtils {

	public static int[] getSeasonsFromMedia(Media m)
	{
		int[] result = null;
		
		String seasonsNums = m.getMeta("Available seasons");
		
		if (seasonsNums != null && seasonsNums.length() >0 )
		{
			// Pipe-separated, e.g. "1|2|5" gives {1, 2, 5}; each token must parse as an int, and
			// null or empty meta gives an empty array, never null.
			String[] seasons = seasonsNums.split("\\|");
			
			result = new int[seasons.length];
			for (int i =0;i < seasons.length;i++ )
			{
				result[i] = Integer.parseInt(seasons[i]);
			}
		}
		else
		{
			result = new int[0];
		}
		
		return result;
	}
}
