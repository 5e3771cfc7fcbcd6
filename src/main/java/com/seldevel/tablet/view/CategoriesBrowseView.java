/*
 * Supplies the base browse view with one CategoryItemView per sort position, coloring the item's
 * text by position and tagging the item with that position.
 */
package com.seldevel.tablet.view;

import android.content.Context;
import android.util.AttributeSet;

import com.seldevel.android.R;
import com.seldevel.android.view.BaseCategoriesBrowseView;
import com.seldevel.android.view.CategoryItemView;

public class CategoriesBrowseView extends BaseCategoriesBrowseView {
	
	public CategoriesBrowseView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
	
	}
	
	@Override
	protected CategoryItemView createCategorySortItemView(int pos) {

		CategoryItemView categorySelectionItem = new CategoryItemView(mContext);

		// Positions 0 and 3 get color_six, and 1 and 2 get white. Any other position keeps the
		// item's default text color.
		switch (pos) {
		case 0:
			categorySelectionItem.setTextColor(getResources().getColor(R.color.color_six));
			break;
		case 1:
			categorySelectionItem.setTextColor(getResources().getColor(com.blinknow.tablet.R.color.white));
			break;
		case 2:
			categorySelectionItem.setTextColor(getResources().getColor(com.blinknow.tablet.R.color.white));
			break;
		case 3:
			categorySelectionItem.setTextColor(getResources().getColor(R.color.color_six));
			break;
		}

		// The tag is the position boxed as an Integer, so it can be read back from the view later.
		categorySelectionItem.setTag(pos);

		return categorySelectionItem;
	}
	
}
