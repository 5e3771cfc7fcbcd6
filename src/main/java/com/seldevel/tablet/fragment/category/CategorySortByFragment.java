/*
 * Provides a filter panel for a category: a browse bar for subcategories and four sort options,
 * each tagged with a SeldevelMediaOrderBy value. It reads the menu id argument, gets the channel
 * id from the MenuHelper branch, and shows the browse bar only when the category has children.
 * Picking a sort option or a subcategory builds a CategorySort from the current channel id and the
 * sort name. That result goes to the listener given to newInstance, together with a close flag and
 * the last menu item name. The sort is kept as the enum's name() string and starts at CREATE_DATE.
 */
package com.seldevel.tablet.fragment.category;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.blinknow.tablet.R;
import com.seldevel.android.model.dto.CategorySort;
import com.seldevel.android.model.sdk.CategoryHelper;
import com.seldevel.android.model.sdk.MenuHelper;
import com.seldevel.android.view.BaseCategoriesBrowseView;
import com.seldevel.android.view.BaseCheckedTextView;
import com.seldevel.sdk.api.APIConstants;
import com.seldevel.sdk.catalog.MenuItem;
import com.seldevel.tablet.view.CategoriesBrowseView;

import java.util.ArrayList;
import java.util.List;

public class CategorySortByFragment extends Fragment implements View.OnClickListener, BaseCategoriesBrowseView.OnSelectedCategoryListener {
	
	/**
	 * Read from the "SeldeVel.menu.id" argument, so getArguments() must be set before the view is
	 * created.
	 */
	private int mMenuId;
	private String mChannelId;
	private OnSortByItemClickListener mOnSortByItemClickListener;
	private List<BaseCheckedTextView> mCheckedTextViews = new ArrayList<BaseCheckedTextView>();
	private String mSortBy = APIConstants.SeldevelMediaOrderBy.CREATE_DATE.name();
	/**
	 * Starts empty and is replaced only when a category selection asks to close the filter.
	 */
	private String mMenuItemName = "";

	public static CategorySortByFragment newInstance(OnSortByItemClickListener onSortByItemClickListener) {
		CategorySortByFragment instance = new CategorySortByFragment();
		instance.mOnSortByItemClickListener = onSortByItemClickListener;
		
		return instance;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_category_sort_by, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Both the channel lookup and the browse-bar data come from this one id.
		mMenuId = getArguments().getInt("SeldeVel.menu.id");
		MenuItem mCategoryBranch = MenuHelper.getInstance().getMenuBranchById(mMenuId);
		mChannelId = MenuHelper.getInstance().getStringFromFilteredJson(mCategoryBranch, "ChannelID");
		
		CategoriesBrowseView categoriesBrowseView = (CategoriesBrowseView) view.findViewById(R.id.sort_by_categories_browse_view);
		categoriesBrowseView.setOnSelectedCategoryListener(this);
		
		MenuItem menuItem = CategoryHelper.getInstance().getCategoryMenuItemById(mMenuId);
		
		// hide the browse bar when the category has no sub categories
		if (menuItem == null || menuItem.getChildren().size() == 0) { 
			view.findViewById(R.id.sort_by_browse_by_title).setVisibility(View.GONE);
			categoriesBrowseView.setVisibility(View.GONE);
		} else {
			categoriesBrowseView.setData(menuItem);
		}
		
		// Each option's tag is its enum constant; setCurrentItemChecked matches on it and onClick
		// casts it back.
		BaseCheckedTextView sortByAddedTextView = (BaseCheckedTextView) view.findViewById(R.id.sort_by_added);
		sortByAddedTextView.setTag(APIConstants.SeldevelMediaOrderBy.CREATE_DATE);
		sortByAddedTextView.setOnClickListener(this);
		mCheckedTextViews.add(sortByAddedTextView);
		
		BaseCheckedTextView sortByViewsTextView = (BaseCheckedTextView) view.findViewById(R.id.sort_by_views);
		sortByViewsTextView.setTag(APIConstants.SeldevelMediaOrderBy.VIEWS);
		sortByViewsTextView.setOnClickListener(this);
		mCheckedTextViews.add(sortByViewsTextView);
		
		BaseCheckedTextView sortByRatingTextView = (BaseCheckedTextView) view.findViewById(R.id.sort_by_rating);
		sortByRatingTextView.setTag(APIConstants.SeldevelMediaOrderBy.LIKE_COUNTER);
		sortByRatingTextView.setOnClickListener(this);
		mCheckedTextViews.add(sortByRatingTextView);
		
		BaseCheckedTextView sortByNameTextView = (BaseCheckedTextView) view.findViewById(R.id.sort_by_name);
		sortByNameTextView.setTag(APIConstants.SeldevelMediaOrderBy.NAME);
		sortByNameTextView.setOnClickListener(this);
		mCheckedTextViews.add(sortByNameTextView);
		
		// Defaults to the name option, and each branch swaps it for the matching option. For
		// example, mSortBy "VIEWS" checks the views option, while "NAME" or any unmatched string
		// leaves the name option checked.
		View currentChecked = sortByNameTextView;
		if (mSortBy.equals(APIConstants.SeldevelMediaOrderBy.CREATE_DATE.name())) {
			currentChecked = sortByAddedTextView;
		} else if (mSortBy.equals(APIConstants.SeldevelMediaOrderBy.VIEWS.name())) {
			currentChecked = sortByViewsTextView;
		} else if (mSortBy.equals(APIConstants.SeldevelMediaOrderBy.LIKE_COUNTER.name())) {
			currentChecked = sortByRatingTextView;
		}
		setCurrentItemChecked(currentChecked);
	}
	
	/**
	 * Checks only the options whose tag equals the given view's tag and unchecks the rest, so
	 * clicking the views option leaves just that one checked.
	 */
	private void setCurrentItemChecked(View view) {
		for (BaseCheckedTextView checkedTextView : mCheckedTextViews) {
			checkedTextView.setChecked(checkedTextView.getTag().equals(view.getTag()));
		}
	}

	@Override
	public void onSelectedCategory(MenuItem menuItem, boolean needToCloseFilter) {
		// Replaces the channel id on every selection, so a later sort change reports this
		// subcategory's channel.
		mChannelId = MenuHelper.getInstance().getStringFromFilteredJson(menuItem, "ChannelID");
		
		// When the flag is false, the previously stored name is sent unchanged.
		if (needToCloseFilter) {
			mMenuItemName = menuItem.getName();
		}
		
		notifyCategoryFragment(needToCloseFilter, mMenuItemName);
	}
	
	private void notifyCategoryFragment(boolean needToCloseFilter, String menuItemName) {
		CategorySort categorySort = new CategorySort();
		categorySort.setChannelId(mChannelId);
		categorySort.setSortBy(mSortBy);
		
		// With no listener given to newInstance, nothing is reported.
		if (mOnSortByItemClickListener != null) {
			mOnSortByItemClickListener.onSortByItemClick(categorySort, needToCloseFilter, menuItemName);
		}
		
	}

	@Override
	public void onClick(View v) {
		// Only the four sort options register this fragment as their click listener; the
		// instanceof check guards the tag cast.
		if (v instanceof BaseCheckedTextView) {
			setCurrentItemChecked(v);
			
			APIConstants.SeldevelMediaOrderBy sortBy = (APIConstants.SeldevelMediaOrderBy) v.getTag();
			// Clicking the option that is already selected sends nothing; a new choice always
			// reports with the close flag set to true.
			if (!sortBy.name().equals(mSortBy)) {
				mSortBy = sortBy.name();
				notifyCategoryFragment(true, mMenuItemName);
			}
		}
	}
	
	/**
	 * Receives each new sort/channel combination along with whether the filter should close and
	 * the current menu item name.
	 */
	public interface OnSortByItemClickListener {
		public void onSortByItemClick(CategorySort categorySort, boolean needToCloseFilter, String menuItemName);
	}
}
