/*
 * Item-page actions, each carrying a display label returned by toString. WATCH and
 * WATCH_START_OVER both print "Watch", so toString cannot tell them apart.
 */
package com.seldevel.android.model;

public enum ItemPageOperation {
	WATCH("Watch"), RENT("Rent"), PLAY_TRAILER("Play Trailer"), WATCH_START_OVER("Watch");
	
	private String mStringValue;
	
	private ItemPageOperation(String toString) {
        mStringValue = toString;
     }
	
	@Override
	public String toString() {
        return mStringValue;
     }
}
