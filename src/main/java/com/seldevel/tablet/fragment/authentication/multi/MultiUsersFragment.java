/*
 * Shows a paged carousel of users with a page indicator and an edit toggle. After the view is
 * inflated, onViewCreated finds the pager, indicator and button, then initComponents sets the
 * start index to 0 before initAdapter builds the MultiUsersCarouselAdapter from it. The adapter is
 * attached to the pager and also receives the indicator's page-change events. Each click on the
 * edit button flips an edit flag, pushes it into the adapter and refreshes the pages.
 */
package com.seldevel.tablet.fragment.authentication.multi;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.blinknow.tablet.R;
import com.seldevel.android.fragment.BaseFragment;
import com.seldevel.android.model.util.Utils;
import com.seldevel.android.view.RoundCornersButton;
import com.seldevel.tablet.model.adapter.MultiUsersCarouselAdapter;
import com.viewpagerindicator.CirclePageIndicator;

public class MultiUsersFragment extends BaseFragment implements View.OnClickListener {


	protected ViewPager mViewPager;
	private int index;
	private CirclePageIndicator mIndicator;
	private MultiUsersCarouselAdapter mAdapter;
	private static final int OffscreenPageLimit = 2;
	private boolean mEditUsersButtonClicked;
	private RoundCornersButton mEditUsersButton;
	/**
	 * Measured in dp and converted to pixels before use; it is applied as a negative page margin.
	 */
	private static int PAGE_MARGIN = 850;


	@Override
	protected void setActionBarState() {}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_multi_users, container,
				false);


		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mViewPager = (ViewPager) view.findViewById(R.id.multi_users_viewpager);
		mIndicator = (CirclePageIndicator) view
				.findViewById(R.id.multi_users_indicator);
		mEditUsersButton = (RoundCornersButton) view.findViewById(R.id.multi_users_edit_btn);
		// Must run before initAdapter, which passes index to the adapter.
		initComponents();
		initAdapter();
	}

	public void initComponents() {
		mEditUsersButton.setOnClickListener(this);
		index = 0;
	}

	private void initAdapter() {
		mAdapter = new MultiUsersCarouselAdapter(getActivity(),
				getChildFragmentManager(), index, mViewPager);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOffscreenPageLimit(OffscreenPageLimit);
		// A negative margin makes neighbouring pages overlap the current page by that many pixels.
		mViewPager.setPageMargin(-(Utils.dpToPx(PAGE_MARGIN)));

		mIndicator.setViewPager(mViewPager);
		mIndicator.setOnPageChangeListener(mAdapter);
		// INVISIBLE rather than GONE, so the indicator keeps its layout space when only one page
		// exists.
		if (mAdapter.getCount() == 1) {
			mIndicator.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onLeftButtonClicked() {
		
	}

	@Override
	public void onRightButtonClicked() {
		
	}

	@Override
	public void onClick(View view) {
		// The flag starts false, so the first click enters edit mode and the next one leaves it.
		mEditUsersButtonClicked = !mEditUsersButtonClicked;
		mAdapter.setEditMode(mEditUsersButtonClicked);
		// Makes the pager refresh its pages so they pick up the new mode.
		mAdapter.notifyDataSetChanged();
		if(mEditUsersButtonClicked) {
			mEditUsersButton.setButtonText(getString(com.seldevel.android.R.string.done_editing));
		} else {
			mEditUsersButton.setButtonText(getString(com.seldevel.android.R.string.edit));
			// Cleared only when leaving edit mode, after the label is reset.
			mAdapter.setDoneEditing(false);
		}
	}
	
}
