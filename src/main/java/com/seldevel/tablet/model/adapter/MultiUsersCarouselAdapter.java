/*
 * Pager adapter for a fixed carousel of 10 user fragments. getItem creates each fragment with
 * arguments for its position, the page count, its starting scale and the first-time, edit-mode and
 * done-editing flags, and records it by position. As the page change listener, it scales the
 * current and next user views while scrolling. Outside edit mode, it fades the current page's
 * login container out on drag and back in when idle. Because getItemPosition returns
 * POSITION_NONE, notifyDataSetChanged rebuilds the pages, so flags changed by setEditMode reach
 * newly created fragments.
 */
package com.seldevel.tablet.model.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import com.seldevel.android.model.util.AnimationHandler;
import com.seldevel.tablet.fragment.authentication.multi.UserInCarouselFragment;
import com.seldevel.tablet.view.CustomUserInCarouselView;

public class MultiUsersCarouselAdapter extends FragmentStatePagerAdapter implements android.support.v4.view.ViewPager.OnPageChangeListener {

	private final static String TAG = "TAG";

	private final ViewPager mPager;

	private Object look = new Object();

	// ################ Member Variables ###################

	private FragmentManager fm;
	private Context context;
	private float scale;
	private final int index;
	private boolean mFadeOut;

	/**
	 * Filled by getItem and read by getRootView to reach each page's user view.
	 */
	private SparseArray<Fragment> mFragments; // keep track of Fragments
												// currently in ViewPager

	private boolean mFirstTime = true;

	private static final float BIG_SCALE = 1.0f;
	private static final float SMALL_SCALE = 0.7f;
	/**
	 * The 0.3 range over which page scale is interpolated during a scroll.
	 */
	private static final float DIFF_SCALE = BIG_SCALE - SMALL_SCALE;

	private boolean mDoneEditing;

	private boolean mEditMode;

	// ################### UserList Constructor ###################

	public MultiUsersCarouselAdapter(Context context, FragmentManager fm, int index, ViewPager pager) {
		super(fm);
		this.fm = fm;
		this.context = context;
		this.index = index;
		mFragments = new SparseArray<Fragment>();
		mPager = pager;
	}

	// ########## Implemented methods from Fragment

	@Override
	public int getCount() {
		return 10;
	}


	@Override
	public Fragment getItem(int position) {

		// here the item is created but is not visible yet.
		if (position == mPager.getCurrentItem()) {
			scale = BIG_SCALE;
		} else {
			scale = SMALL_SCALE;
		}

		UserInCarouselFragment pos = new UserInCarouselFragment();
		Bundle b = new Bundle();
		b.putInt(UserInCarouselFragment.POSITION, position);
		b.putInt(UserInCarouselFragment.FRAGMENTS_COUNT, getCount());
		b.putFloat(UserInCarouselFragment.SCALE, scale);
		b.putBoolean(UserInCarouselFragment.FIRST_TIME, mFirstTime);
		b.putBoolean(UserInCarouselFragment.EDIT_MODE, mEditMode);
		b.putBoolean(UserInCarouselFragment.DONE_EDITING, mDoneEditing);
		// Only the first fragment created after construction or after setEditMode receives
		// FIRST_TIME as true.
		mFirstTime = false;
		pos.setArguments(b);
		mFragments.put(position, pos);

		return pos;

	}

	@Override
	public void onPageScrolled(int pos, float posOffset, int posOffsetPix) {

		// The current page shrinks as the next page grows. For example, with an offset of 0.5 both
		// get 1.0 - 0.15 = 0.85; at offset 1 the current page is 0.7 and the next is 1.0.
		if (posOffset >= 0 && posOffset <= 1) {

			CustomUserInCarouselView cur = getRootView(pos);
			CustomUserInCarouselView next = getRootView(pos + 1);

			if (cur != null)
				cur.setScaleBoth(BIG_SCALE - DIFF_SCALE * posOffset);
			if (next != null)
				next.setScaleBoth(SMALL_SCALE + DIFF_SCALE * posOffset);
		}
	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {
		Log.i(TAG, "onPageScrollStateChanged");
		if (!mEditMode) {
			switch (state) {
			case ViewPager.SCROLL_STATE_IDLE:
				// The fade-in runs only if a drag faded the container out earlier.
				if (mFadeOut) {
					fadeIn();
				}

				mFadeOut = false;
				break;

			case ViewPager.SCROLL_STATE_DRAGGING:

				fadeOut();
				mFadeOut = true;
				break;

			default:
				break;
			}
		}
	}

	public void fadeIn() {

		LinearLayout ll = getLoginContainer();
		// The container is made visible before its alpha is animated from 0 to 1.
		ll.setVisibility(View.VISIBLE);
		AnimationHandler.startAlphaAnimation(ll, 0, 1, 200, null);
	}

	public void fadeOut() {

		LinearLayout ll = getLoginContainer();
		AnimationHandler.startAlphaAnimation(ll, 1, 0, 200, null);

	}

	// ####################### Private Methods #######################

	private CustomUserInCarouselView getRootView(int position) {
		CustomUserInCarouselView f = null;
		// The position is checked against the number of stored fragments, not their largest key.
		// Positions at or past that count, or positions with no stored fragment, yield null.
		if (position < mFragments.size()) {
			UserInCarouselFragment ucf;
			ucf = (UserInCarouselFragment) getFragment(position);
			if (ucf != null) {
				f = ucf.getUserView();
			} else {
				Log.d("---", "F is null position : " + position);
			}
		}
		return f;
	}

	private LinearLayout getLoginContainer() {

		LinearLayout ll = null;

		// instantiateItem returns the fragment already attached for the current page, or creates
		// one through getItem.
		UserInCarouselFragment ucf = (UserInCarouselFragment) instantiateItem(mPager, mPager.getCurrentItem());

		if (ucf != null) {

			ll = ucf.getLoginContainer();
		}

		return ll;
	}

	public Fragment getFragment(int key) {
		return mFragments.get(key);
	}

	/**
	 * Entering edit mode clears the done flag and leaving it sets the flag. Both paths re-arm the
	 * first-time flag for the next created fragment.
	 */
	public void setEditMode(boolean b) {
		mEditMode = b;
		mFirstTime = true;
		if (b == false) {
			setDoneEditing(true);
		} else {
			setDoneEditing(false);
		}
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	public void setDoneEditing(boolean b) {
		mDoneEditing = b;
	}

}
