/*
 * Builds a tablet action bar from an inflated layout and switches its widgets between preset
 * configurations chosen by a mode code. The constructor looks up the left and right buttons, title
 * text, middle logo, seek bar and profile view, and sends their clicks to the listener held by the
 * base class. setState records the mode, sets the title and default background, then makes
 * per-mode calls to private helpers that show or hide each widget. Because these helpers overwrite
 * each other's visibility changes, the order of calls within each case decides what ends up shown.
 */
package com.seldevel.tablet.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.blinknow.tablet.R;
import com.seldevel.android.view.BaseCustomActionBar;
import com.seldevel.android.view.BaseTextView;
import com.seldevel.tablet.model.configs.Consts;

public class CustomActionBar extends BaseCustomActionBar {

	private ImageButton mLeftButton;
	private ImageButton mRightButton;
	private BaseTextView mTitleText;
	private ImageView mMiddleLogo;
	private CustomSeekBar mCustomSeekBar;
	private ProfileView mProfileView;
	private Context mContext;
	private LinearLayout mProfileViewLayout;
	private View mWrapper;

	private int mCurrentMode = -1;

	public CustomActionBar(Context ctx, AttributeSet attrs) {

		super(ctx, null);

		mContext = ctx;

		// The layout is inflated into this view itself, so the findViewById calls below search its
		// children; the inflation must run before those lookups or they return null.
		LayoutInflater.from(mContext).inflate(R.layout.custom_action_bar, this);

		mWrapper = findViewById(R.id.custom_action_bar_wrapper);
		mLeftButton = (ImageButton) findViewById(R.id.custom_action_bar_btn_left);
		mRightButton = (ImageButton) findViewById(R.id.custom_action_bar_btn_right);
		mTitleText = (BaseTextView) findViewById(R.id.custom_action_bar_text_title);
		mCustomSeekBar = (CustomSeekBar) findViewById(R.id.custom_action_bar_seek_bar);
		mMiddleLogo = (ImageView) findViewById(R.id.custom_action_bar_image_middle);
		
		mRightButton.setClickable(true);
		mRightButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener is the field inherited from the base class, so it must be assigned
				// before the user can press this button.
				mOnActionBarButtonClickListener.onRightButtonClicked();
				
			}
		});

		mLeftButton.setClickable(true);
		mLeftButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mOnActionBarButtonClickListener.onLeftButtonClicked();
			}
		});
		mProfileView = (ProfileView) findViewById(R.id.custom_action_bar_profile_view);
		mProfileView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// A tap on the profile view is reported as a right-button click, since the profile
				// area takes the right button's place in the profile modes.
				mOnActionBarButtonClickListener.onRightButtonClicked();
			}
		});
		mProfileViewLayout = (LinearLayout) findViewById(R.id.custom_action_bar_profile_layout);
	}

	@Override
	public void setState(int mode, String title) {

		// Stored in the inherited field that getState returns.
		mState = mode;

		// A null title becomes an empty string so that the text view, not the logo, shows. Only
		// DARK_MENU_BRAND_PROFILE later passes null, which brings the logo back.
		if (title == null) {
			setTitle("");
		} else {
			setTitle(title);
		}
		
		// This is the default background. EMPTY and EMPTY_WITH_CLOSE replace it with 0, which
		// clears it, and MENU uses a grey colour instead.
		setBackground(R.drawable.ab_bg);
		
		// A mode not listed keeps only the title and default background. Widgets that the chosen
		// case does not touch keep the visibility an earlier state gave them. For example,
		// MENU_DARK leaves the right button as it was.
		switch (mode) {

		case Consts.ACTION_BAR_STATE.EMPTY:

			setTitle("");
			setLeftDrawable(-1);
			setRightDrawable(-1);
			toggleSeekBarVisibility(false);
			setBackground (0);
			break;

		case Consts.ACTION_BAR_STATE.EMPTY_WITH_TITLE:
			setLeftDrawable(-1);
			setRightDrawable(-1);
			toggleSeekBarVisibility(false);
			break;
		case Consts.ACTION_BAR_STATE.MENU:
			setLeftDrawable(R.drawable.action_bar_menu);
			toggleSeekBarVisibility(false);
			setBackground (com.seldevel.android.R.color.middle_grey);
			break;
		case Consts.ACTION_BAR_STATE.MENU_DARK:
			setLeftDrawable(R.drawable.action_bar_menu);
			toggleSeekBarVisibility(false);
			break;
		case Consts.ACTION_BAR_STATE.DARK_MENU_BRAND_PROFILE:
			setLeftDrawable(R.drawable.action_bar_menu);
			setRightProfileView();
			toggleSeekBarVisibility(false);
			setTitle(null);
			break;
		case Consts.ACTION_BAR_STATE.MENU_SEEK_BAR_PROFILE:
			setLeftDrawable(R.drawable.action_bar_menu);
			// Showing the seek bar also hides the logo and the title text that setTitle showed
			// just before.
			toggleSeekBarVisibility(true);
			setRightProfileView();
			break;
		case Consts.ACTION_BAR_STATE.DARK_MENU_PROFILE:
			setLeftDrawable(R.drawable.action_bar_menu);
			toggleSeekBarVisibility(false);
			setRightProfileView();
			break;
		case Consts.ACTION_BAR_STATE.BACK_PROFILE:
			setLeftDrawable(R.drawable.ic_back_arrow);
			toggleSeekBarVisibility(false);
			setRightProfileView();
			break;
		case Consts.ACTION_BAR_STATE.BACK_SEEK_BAR_PROFILE:
			setLeftDrawable(R.drawable.ic_back_arrow);
			toggleSeekBarVisibility(true);
			setRightProfileView();
			break;
		case Consts.ACTION_BAR_STATE.BACK:
			setLeftDrawable(R.drawable.ic_back_arrow);
			toggleSeekBarVisibility(false);
			break;
		case Consts.ACTION_BAR_STATE.CLOSE :
			setLeftDrawable(R.drawable.ic_back_arrow);
			toggleSeekBarVisibility(false);
			setRightDrawable(com.seldevel.android.R.drawable.action_bar_close);
			break;
		case Consts.ACTION_BAR_STATE.EMPTY_WITH_CLOSE:
			setRightDrawable(com.seldevel.android.R.drawable.action_bar_close);
			setLeftDrawable(-1);
			setBackground (0);
			break;	
		}
	}

	@Override
	public void setState(int state, String title, String leftButtonText) {
		
	}

	private void setBackground(int imageID) {
	
		mWrapper.setBackgroundResource(imageID);
	}

	@Override
	public int getState() {
		return mState;
	}

	@Override
	public void setCastButton(View castButton) {
		// Each call adds another child to this container. Passing a view that already has a parent
		// makes addView throw.
		FrameLayout wrapper = (FrameLayout) findViewById(R.id.action_bar_cast_button_wrapper);
		wrapper.addView(castButton);
	}

	@Override
	public void setTitle(String title) {
		// Null shows the middle logo in place of the text. Any non-null string, even an empty one,
		// shows the text view.
		if (title != null) {
			mMiddleLogo.setVisibility(View.GONE);
			mTitleText.setVisibility(View.VISIBLE);
			mTitleText.setText(title);
		} else {
			mMiddleLogo.setVisibility(View.VISIBLE);
			mTitleText.setVisibility(View.GONE);
		}
	}

	private void setLeftDrawable(int resID) {
		// -1 means no icon: the button is hidden and made unclickable.
		if (resID == -1) {
			mLeftButton.setVisibility(View.GONE);
			mLeftButton.setClickable(false);
		} else {
			mLeftButton.setClickable(true);
			mLeftButton.setVisibility(View.VISIBLE);
			mLeftButton.setImageResource(resID);

		}
	}

	private void setRightDrawable(int resID) {
		// The profile area is hidden on every call, so this method never leaves a right icon and
		// the profile view shown together.
		mProfileViewLayout.setVisibility(View.GONE);
		if (resID == -1) {
			mRightButton.setVisibility(View.GONE);
			mRightButton.setClickable(false);
		} else {
			mRightButton.setClickable(true);
			mRightButton.setVisibility(View.VISIBLE);
			// The icon is set as the button's background, while the left button uses
			// setImageResource.
			mRightButton.setBackgroundResource(resID);
		}
	}

	private void setRightProfileView() {
		// This call also hides the profile layout, which the next line then shows again.
		setRightDrawable(-1);
		mProfileViewLayout.setVisibility(View.VISIBLE);
		mProfileView.setClickable(true);
	}

	/**
	 * Hiding the seek bar does not restore the logo or the title; only setTitle makes one of them
	 * visible again.
	 */
	private void toggleSeekBarVisibility(boolean toShow) {
		if (toShow) {
			mCustomSeekBar.setVisibility(View.VISIBLE);
			mMiddleLogo.setVisibility(View.GONE);
			mTitleText.setVisibility(View.GONE);
		} else {
			mCustomSeekBar.setVisibility(View.GONE);
		}
	}

	public ProfileView getProfileView() {
		return mProfileView;
	}
	
	public CustomSeekBar getCustomSeekBar() {
		return mCustomSeekBar;
	}
	
	public void initSeekbar() {
		mCustomSeekBar.getSeekBar().setProgress(0);
	}
	

	/**
	 * ObjectAnimator finds the yFraction property by reflection, so both views must expose
	 * setYFraction. The in-view jumps at once to -1. The out-view then slides from 0 to -1 over
	 * 5000 ms, and when that ends the in-view slides from -1 back to 0 over another 5000 ms, about
	 * ten seconds in all.
	 */
	private void animateBetweenLayout(final View slideOutView, final View slideInView) {
		ObjectAnimator animate = ObjectAnimator.ofFloat(slideInView, "yFraction", 0.0f, -1);
		animate.setDuration(0);
		animate.start();
		// The seek bar is shown before the slide starts, whichever views are passed in.
		mCustomSeekBar.setVisibility(View.VISIBLE);
		ObjectAnimator animateTitle = ObjectAnimator.ofFloat(slideOutView, "yFraction", 0.0f, -1);
		animateTitle.setDuration(5000);
		animateTitle.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator arg0) {

			}

			@Override
			public void onAnimationRepeat(Animator arg0) {

			}

			@Override
			public void onAnimationEnd(Animator arg0) {
				// This second slide starts only from the first animator's end callback, so the two
				// slides run one after the other.
				ObjectAnimator animateTitle = ObjectAnimator.ofFloat(slideInView, "yFraction", -1, 0.0f);
				animateTitle.setDuration(5000);
				animateTitle.start();
			}

			@Override
			public void onAnimationCancel(Animator arg0) {

			}
		});
		
		animateTitle.start();
		
	}

}
