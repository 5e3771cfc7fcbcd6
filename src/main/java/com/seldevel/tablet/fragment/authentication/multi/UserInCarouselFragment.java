/*
 * Builds one carousel page from its arguments bundle, which must be set before the view is created
 * because isLast and onViewCreated both read it. The page at POSITION equal to FRAGMENTS_COUNT
 * minus 1 uses the add-new-user layout, label and icon, and never toggles a delete control. Other
 * pages use the user layout. SCALE sizes the view. FIRST_TIME shows the login container, and
 * EDIT_MODE or DONE_EDITING fade it out or back in.
 */
package com.seldevel.tablet.fragment.authentication.multi;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.blinknow.tablet.R;
import com.seldevel.android.model.util.AnimationHandler;
import com.seldevel.tablet.view.CustomUserInCarouselView;

public class UserInCarouselFragment extends Fragment {
	
	public static String POSITION = "POSITION";
	public static String SCALE = "SCALE";
	public static String FIRST_TIME = "FIRST_TIME";
	public static String FRAGMENTS_COUNT = "FRAGMENTS_COUNT";
	public static String EDIT_MODE = "EDIT_MODE";
	public static String DONE_EDITING = "DONE_EDITING";

	
	private CustomUserInCarouselView mUserView;
	private LinearLayout mLoginContainer;

	public CustomUserInCarouselView getUserView() {
		return mUserView;
	}
	
	public LinearLayout getLoginContainer(){
		return mLoginContainer;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup vContainer, final Bundle savedInstanceState)
	{
		// The last page passes the container so the root's XML layout params apply. The other
		// pages inflate with no parent, so those params are dropped.
		return (isLast()) ? inflater.inflate(R.layout.fragment_new_user_in_craousel, vContainer, false) : inflater.inflate(R.layout.fragment_user_in_crousel, null);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mUserView = (CustomUserInCarouselView) view.findViewById(R.id.root);
		Bundle args = getArguments();
		float scale = args.getFloat(SCALE);
		mUserView.setScaleBoth(scale);
		if(isLast()) {
			mUserView.setName(getActivity().getString(com.seldevel.android.R.string.add_new_user));
			mUserView.setUserPhoto(getActivity().getResources().getDrawable(R.drawable.ic_add_new_user));
		}
		mLoginContainer = (LinearLayout) view.findViewById(R.id.login_container);
		// This flag can only make the container visible; it is never hidden here.
		if(args.getBoolean(FIRST_TIME, false)) {
			mLoginContainer.setVisibility(View.VISIBLE);
		}
		if(args.getBoolean(EDIT_MODE,false)) {
			AnimationHandler.startAlphaAnimation(mLoginContainer, 1, 0, 500, null);
			setDeleteUserViability(true);
		}
		// If both flags are set, this block runs after the edit-mode block, so the fade-in starts
		// last and the delete control ends hidden.
		if(args.getBoolean(UserInCarouselFragment.DONE_EDITING,false)) {
			AnimationHandler.startAlphaAnimation(mLoginContainer, 0, 1, 200, null);
			setDeleteUserViability(false);
		}
	}
	
	private boolean isLast() {
		Bundle args = getArguments();
		// With FRAGMENTS_COUNT 4, only POSITION 3 is last. Missing keys read as 0, giving 0 == -1,
		// which is false.
		return args.getInt(POSITION) == (args.getInt(FRAGMENTS_COUNT) - 1);
	}
	
	public void setDeleteUserViability(boolean isVisible) {
		if(!isLast()) {
			mUserView.setDeleteUserViability(isVisible);
		}
	}
}
