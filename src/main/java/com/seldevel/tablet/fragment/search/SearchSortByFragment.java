/*
 * Shows three sort options (added, views, rating) as checkable text views and reports the user's
 * choice to a listener. newInstance stores the listener. onViewCreated tags each view with its
 * MediaOrderByEnum, makes this fragment the click handler and checks the option matching mSortBy.
 * onClick moves the check mark to the tapped view and calls the listener only when the choice
 * actually changed.
 */
package com.seldevel.tablet.fragment.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.blinknow.tablet.R;
import com.seldevel.android.view.BaseCheckedTextView;
import com.seldevel.sdk.api.APIConstants;
import com.seldevel.sdk.api.APIConstants.MediaOrderByEnum;

import java.util.ArrayList;
import java.util.List;

public class SearchSortByFragment extends Fragment implements View.OnClickListener{
	private OnSearchSortByItemClickListener mOnSortByItemClickListener;
	/**
	 * Filled in onViewCreated with the three option views; setCurrentItemChecked walks it and
	 * matches views by their enum tag.
	 */
	List<BaseCheckedTextView> mCheckedTextViews = new ArrayList<BaseCheckedTextView>();
	/**
	 * Holds the enum's name rather than the enum, so comparisons use String.equals. It starts at
	 * Added, which is why that option is checked on first display.
	 */
	private String mSortBy = MediaOrderByEnum.Added.name();

	public interface OnSearchSortByItemClickListener {
		public void onSortByItemClick(APIConstants.MediaOrderByEnum sortBy);
	}
	
	public static SearchSortByFragment newInstance( OnSearchSortByItemClickListener onSearchSortByItemClickListener){
		SearchSortByFragment sortFragment = new SearchSortByFragment();
		sortFragment.mOnSortByItemClickListener = onSearchSortByItemClickListener;
		return sortFragment;

	}
	
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return  inflater.inflate(R.layout.fragment_category_sort_by, container, false);
		
		
	}
	
	@Override
	public void onViewCreated(View view,
			Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The layout's browser wrapper is hidden; only the three sort options are used here.
		view.findViewById(R.id.sort_by_browser_wrapper).setVisibility(View.GONE);
		BaseCheckedTextView newest= (BaseCheckedTextView) view.findViewById(R.id.sort_by_added);
		newest.setTag(MediaOrderByEnum.Added);
		newest.setOnClickListener(this);
		mCheckedTextViews.add(newest);
		BaseCheckedTextView popular= (BaseCheckedTextView) view.findViewById(R.id.sort_by_views);
		popular.setTag(MediaOrderByEnum.Views);
		popular.setOnClickListener(this);
		mCheckedTextViews.add(popular);
		BaseCheckedTextView liked= (BaseCheckedTextView) view.findViewById(R.id.sort_by_rating);
		liked.setTag(MediaOrderByEnum.Rating);
		liked.setOnClickListener(this);
		mCheckedTextViews.add(liked);
		// All three are cleared first so exactly one ends up checked; any mSortBy other than Added
		// or Views falls through to Rating.
		liked.setChecked(false);
		newest.setChecked(false);
		popular.setChecked(false);
		if (mSortBy.equals(MediaOrderByEnum.Added.name()))
			newest.setChecked(true);
		else if(mSortBy.equals(MediaOrderByEnum.Views.name()))
			popular.setChecked(true);
		else {
			liked.setChecked(true);
		}
	}
	
	private void setCurrentItemChecked(View v) {
		for (BaseCheckedTextView baseCheckedTextView : mCheckedTextViews) {
			if (baseCheckedTextView.getTag().equals(v.getTag()))
				baseCheckedTextView.setChecked(true);
			else {
				baseCheckedTextView.setChecked(false);
			}
			
		}
	}

	@Override
	public void onClick(View v) {
		
		if(v instanceof BaseCheckedTextView){
			setCurrentItemChecked(v);
			APIConstants.MediaOrderByEnum sortBy = (APIConstants.MediaOrderByEnum)v.getTag();
			// Tapping the already selected option keeps it checked but returns before the
			// listener, so the listener fires only on a real change, e.g. Added to Views.
			if (sortBy.name().equals(mSortBy))
				return;
			mSortBy = sortBy.name();
			if(mOnSortByItemClickListener != null){
				mOnSortByItemClickListener.onSortByItemClick((APIConstants.MediaOrderByEnum)v.getTag());
			}
		}
		
	}
}
