/*
 * Builds and holds one shared list of 27 generated Media items, named "Item 0" to "Item 26", for
 * callers that reach it through getInstance and getDataArray.
 */
package com.seldevel.tablet.model.configs;

import android.content.Context;

import com.seldevel.sdk.catalog.Media;

import java.util.ArrayList;
import java.util.Random;

public class ConnectivityManager {
	
	private static ConnectivityManager mInstance;
	private ArrayList<Media> mData = new ArrayList<Media>();
	
	private final static int NUM_OF_ITEMS = 27;
	
	private ConnectivityManager(Context ctx) {
		
		for (int i=0;i< NUM_OF_ITEMS;i++) {
			
			Media media = new Media();
			media.setName("Item " + i);
			
			if (i % 2 == 0) { //one of two items will be an episode
				media.setTypeName("Episode");
			}
			else {
				media.setTypeName("Movie");
			}
			// nextInt(9971) returns 0 to 9970, so each like count falls between 30 and 10000.
			media.setLikeCount(30 + new Random().nextInt(9971)); // up to 10,000 likes
			mData.add(media);
		}
	}
	
	public static ConnectivityManager getInstance(Context ctx) {
		// The list is built on the first call only, and the Context passed on later calls is not
		// used.
		if (mInstance == null) {
			mInstance = new ConnectivityManager(ctx);
		}
		return mInstance;
	}
	
	
	/**
	 * Returns the held list itself, so a change made by one caller is seen by every other caller.
	 */
	public ArrayList<Media> getDataArray() {
		return mData;
	}
	
	
	

}
