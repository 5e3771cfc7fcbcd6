package com.seldevel.android.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.seldevel.android.R;

public class SideMenuPopup extends LinearLayout{
	
	private OnSideMenuPopupToggleListener mToggleListener;
	
	/** Property names of the animated values */
	private final String TRANSLATION_Y	= "translationY";
	private final String ALPHA 			= "alpha";
	
	/**
	 * Animation property values for fade and translation animations
	 */
	private final float FADE_OUT_VALUE = 0f;
	private final float FADE_IN_VALUE = 1f;
	private final float TRANSLATION_Y_IN_VALUE = 0;
	/**
	 * Hidden content sits 500 pixels above its resting position.
	 */
	private final float TRANSLATION_Y_OUT_VALUE = -500;
	
	/**
	 * Animation duration values
	 */
	private final long TRANSLATION_Y_DURATION = 200;
	/**
	 * The fade runs twice as long as the move, so the set ends after 400 ms.
	 */
	private final long FADE_DURATION = 400;
	
	private boolean isShown = true;  

	/** The layout which can contain the side menu popup content */
	private LinearLayout mViewContainer;
	
	/** The view which represent the background of the container layout */
	private View mPopupMenuContentBg; 
	
	/**
	 * A constructor which receives context and attrs
	 * @param context - the view context
	 * @param attrs - the view attributes
	 */
	public SideMenuPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.custom_side_menu_popup, this);
		mViewContainer = (LinearLayout)findViewById(R.id.popup_menu_content);
		mPopupMenuContentBg = findViewById(R.id.popup_menu_content_bg);
		// The field starts as true, so this first toggle hides the popup with the fade-out
		// animation and the view starts hidden. No listener is set yet, so nothing is reported.
		notifySideMenusPopupClicked();  
		
		mPopupMenuContentBg.setOnClickListener(new OnClickListener() {  
		    @Override
		    public void onClick(View v) {
		    	// Toggle the shown menu content
	    		 notifySideMenusPopupClicked();
		    	// Report about the new visibility 
		    	if(mToggleListener != null){
		    		// Called right away with false. The animation end then reports the same state
		    		// again with true, so each tap reaches the listener twice.
		    		mToggleListener.onSideMenuPopupToggle(isShown, false);
		    	}
		    }
		});
	}
	
	/***
	 * Default constructor
	 * @param context - The view context
	 */
	public SideMenuPopup(Context context){
		this(context, null); 
	}
	
	/***
	 * Set the popup menu content container layout with a desired view
	 * @param view - the view which will be added to the container
	 */
	public void setContent(View view){
		mViewContainer.addView(view);
		mViewContainer.setFocusable(true); 
	}
	
	/***** Animation methods ******/
	
	/**
	 * When a tap is received on side menu popup - toggle shown state for it.
	 * The function also performs some animation stuff in order to hide/show  
	 * the popup with animation.
	 */
	public synchronized void notifySideMenusPopupClicked(){
		
			// Toggle shown value
			setShown(!isShown);

			AnimatorSet set = new AnimatorSet();
			
			// setShown has already flipped the flag, so true here means the popup is being shown.
			if (isShown) {
				// Fade in with y translation
				// Creating animator definitions
				ObjectAnimator mover = ObjectAnimator.ofFloat(mViewContainer, TRANSLATION_Y, TRANSLATION_Y_OUT_VALUE, TRANSLATION_Y_IN_VALUE);
				mover.setDuration(TRANSLATION_Y_DURATION);
				
				ObjectAnimator alphaAnimatorForContainer = ObjectAnimator.ofFloat(mViewContainer, ALPHA, FADE_OUT_VALUE, FADE_IN_VALUE);
				alphaAnimatorForContainer.setDuration(FADE_DURATION);
				
				ObjectAnimator alphaAnimatorForBg = ObjectAnimator.ofFloat(mPopupMenuContentBg, ALPHA, FADE_OUT_VALUE, FADE_IN_VALUE);
				alphaAnimatorForBg.setDuration(FADE_DURATION);
				
				set.playTogether(mover, alphaAnimatorForContainer, alphaAnimatorForBg);
			} else {
				// Fade out with y translation, starting from the current alpha
				// Creating animator definitions
				ObjectAnimator mover = ObjectAnimator.ofFloat(mViewContainer, TRANSLATION_Y, TRANSLATION_Y_IN_VALUE, TRANSLATION_Y_OUT_VALUE);
				mover.setDuration(TRANSLATION_Y_DURATION);
				
				// Only the end value is given, so the fade starts from the current alpha. A tap
				// during a fade-in fades out from the alpha reached so far.
				ObjectAnimator alphaAnimatorForContainer = ObjectAnimator.ofFloat(mViewContainer, ALPHA, FADE_OUT_VALUE);
				alphaAnimatorForContainer.setDuration(FADE_DURATION);
				
				ObjectAnimator alphaAnimatorForBg = ObjectAnimator.ofFloat(mPopupMenuContentBg, ALPHA, FADE_OUT_VALUE);
				alphaAnimatorForBg.setDuration(FADE_DURATION);
				
				set.playTogether(mover, alphaAnimatorForContainer, alphaAnimatorForBg);
			}

			set.addListener(new android.animation.Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					// Report about the new visibility
					if (mToggleListener != null) {
						// Reads isShown when the animation ends, not when it starts. If another
						// toggle happens first, the latest state is reported.
						mToggleListener.onSideMenuPopupToggle(isShown, true);
					}
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
					
				}
			});
			
			set.start();
	}
	
	@Override
	public boolean isShown() {
		return isShown;
	}

	public synchronized void setShown(boolean isShown) {
		this.isShown = isShown;

	}
	
	
	/******* Events handling ********/
	
	/**
	 * Set a listener which will receive visibility change events
	 * @param listener An instance of listener interface for the popup
	 */
	public void setOnSideMenuPopupToggleListener(OnSideMenuPopupToggleListener listener){
		mToggleListener = listener;
	}
	
	/**
	 * An interface which define methods a listener should implement
	 * in order to get visibility change events
	 */
	public static interface OnSideMenuPopupToggleListener{
		/**
		 * Notify implementer about shown --> hidden or hidden --> shown event
		 * @param isShown - the new shown state which the popup has 
		 */
		public void onSideMenuPopupToggle(boolean isShown, boolean isVisibilityChanges);
	}

}
