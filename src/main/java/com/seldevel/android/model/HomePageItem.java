/*
 * A mutable holder pairing a type string with a catalog Media, with plain accessors and no
 * validation.
 */
package com.seldevel.android.model;

import com.seldevel.sdk.catalog.Media;

public class HomePageItem {

	private String mType;
	private Media mMedia;

	public String getType() {
		return mType;
	}

	public void setType(String type) {
		mType = type;
	}

	public Media getMedia() {
		return mMedia;
	}

	public void setMedia(Media media) {
		mMedia = media;
	}



}
