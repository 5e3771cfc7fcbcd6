/*
 * Holds one home page section: a spotlight Media, a list of sub-item Media and one extra
 * HomePageItem, each null until its setter is called.
 */
package com.seldevel.tablet.model.dto;

import com.seldevel.android.model.HomePageItem;
import com.seldevel.sdk.catalog.Media;

import java.util.ArrayList;

public class HomePageTemplate {
	private Media mSpotlight;
	private ArrayList<Media> mSubItems;
	private HomePageItem mExtraItem;
	public void setSpotlight(Media mSpotlight) {
		this.mSpotlight = mSpotlight;
	}
	/**
	 * Keeps the caller's list reference, so later changes to that list show through getSubItems.
	 */
	public void setSubItems(ArrayList<Media> mSubItems) {
		this.mSubItems = mSubItems;
	}
	public Media getSpotlight() {
		return mSpotlight;
	}
	public ArrayList<Media> getSubItems() {
		return mSubItems;
	}
	public HomePageItem getExtraItem() {
		return mExtraItem;
	}
	public void setExtraItem(HomePageItem mExtraItem) {
		this.mExtraItem = mExtraItem;
	}
	

}
