/*
 * A toggle built on a FrameLayout whose thumb image slides horizontally between a left (unchecked)
 * and right (checked) stop, cross-fading the off and on labels. After the first layout pass it
 * records the container and thumb widths, and their difference is the thumb's travel range. Taps,
 * clicks, drag releases and setChecked all end in moveLeft or moveRight. Only when that animation
 * ends are the checked flag and label alphas set and the listener told. The protected views are
 * read but not assigned here, so mThumbImageView must be set before the first layout.
 */
package com.seldevel.android.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldevel.android.model.TLog;
import com.seldevel.android.model.util.Utils;

public class BaseToggleButton extends FrameLayout implements View.OnTouchListener, View.OnClickListener {

	/**
	 * Called at the end of each thumb animation with the state just set, unless
	 * setChecked(checked, true) suppressed that call.
	 */
	public interface OnCheckedChangeListener{
		
		public void onCheckedChanged(View target, boolean isChecked);
	}
	private final String TAG = BaseToggleButton.class.getSimpleName();
	
	protected ImageView mThumbImageView;
	protected TextView mToggleOff;
	protected TextView mToggleOn;
	protected ImageView mToggleBg;
	
	protected final Context mContext;

	private boolean mIsChecked;
	/**
	 * One-shot flag: the next animation end clears it and skips the listener instead of calling
	 * it.
	 */
	private boolean mIgnoreNotification;
	/**
	 * Recorded after layout; mContainerWidth - mThumbWidth gives the thumb's travel range.
	 */
	private int mContainerWidth;
	private int mToggleOffWidth;
	private int mToggleOnWidth;
	private int mThumbWidth;
	/**
	 * Touch-down X in the thumb's coordinates. Moves subtract it so the thumb follows the drag
	 * offset instead of jumping to the finger.
	 */
	private float dx;
	private float mDownX;
	private float mDownY;
	
	private boolean isOnClick;
	private final float SCROLL_THRESHOLD = 10;
	private OnCheckedChangeListener mOnCheckedChangeListener;
	
	private boolean isEnabled = true;
	
	private boolean mCheckState;
	private boolean mIsInflated;
	
	public BaseToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mContext = context;
		
		setOnClickListener(this);
		
		initMeasures();
	}


	private void initMeasures(){
		// Re-measures at the laid-out size with EXACTLY specs so the children get measured widths
		// too. The listener removes itself, so this runs once.
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				TLog.i(TAG, "onGlobalLayout");
				Utils.removeGlobalOnLayoutListener(BaseToggleButton.this, this);
				
				measure(View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(getHeight(), View.MeasureSpec.EXACTLY));
				mContainerWidth = getMeasuredWidth();
				mThumbWidth = mThumbImageView.getMeasuredWidth();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		if(isChecked()){
			moveLeft(100);
		}else{
			moveRight(100);
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean isTouchHandled = false;
		if(!isEnabled){
			return false;
		}
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			dx = event.getX();
			
			mDownX = event.getX();
			mDownY = event.getY();
			
			isOnClick = true;
			
			isTouchHandled = true;
			break;
			
		case MotionEvent.ACTION_MOVE:
			// Exact class match: a thumb whose class subclasses ImageView is never dragged.
			if(ImageView.class.equals(v.getClass())){
				if(isOnClick && ((Math.abs(mDownX - event.getX()) > SCROLL_THRESHOLD || Math.abs(mDownY - event.getY()) > SCROLL_THRESHOLD))){
					isOnClick = false;
				}
				float x = event.getX() - dx + v.getTranslationX();
				
				float alpha;
				int translationX;
				// The translation is clamped to 0..range. For example, a 200 px container and 80
				// px thumb give a range of 120, and a translation of 60 sets both labels to alpha
				// 0.5.
				if(x >= getThumbScrollRange()){
					translationX = getThumbScrollRange();
					
				}else if(x <=0 ){
					translationX = 0;
				}else{
					translationX = (int)x;
				}
				
				alpha = (float) translationX/(float)getThumbScrollRange();
				
				mToggleOff.setAlpha((translationX != 0) ? 1-alpha : 1);
				mToggleOn.setAlpha((translationX != 0) ? alpha : 0);
				
				v.setTranslationX(translationX);
			}
			break;
			
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// A cancel never counts as a tap, so it snaps instead. The midpoint uses integer
			// division: with a range of 121, the thumb snaps right from 60 upward.
			if(isOnClick && event.getAction() == MotionEvent.ACTION_UP){
				if(isChecked()){
					moveLeft(100);
				}else{
					moveRight(100);
				}
			}else{
				dx = 0;
				if(v.getTranslationX() >= getThumbScrollRange()/2){
					//Move to the right
					moveRight(200);
				}else{
					//Move to the left
					moveLeft(200);
				}
				isTouchHandled = true;
			}
			break;

		default:
			break;
		}
		return isTouchHandled;
	}
	
	/**
	 * The flag, alphas and notification change only in onAnimationEnd. Until then isChecked
	 * reports the old state, and the listener fires even when the state is unchanged.
	 */
	private void moveLeft(int duration){
		ObjectAnimator leftAnim = ObjectAnimator.ofFloat(mThumbImageView, View.TRANSLATION_X, 0).setDuration(duration);
		leftAnim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				mToggleOff.setAlpha(1);
				mToggleOn.setAlpha(0);
				mIsChecked = false;
				
				if(mIgnoreNotification){
					mIgnoreNotification = false;
				}else{
					performOnCheckedChanged();
				}
			}
		});
		leftAnim.start();
	}
	
	private void moveRight(int duration){
		ObjectAnimator rightAnim = ObjectAnimator.ofFloat(mThumbImageView, View.TRANSLATION_X, getThumbScrollRange()).setDuration(duration);
		rightAnim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				mToggleOff.setAlpha(0);
				mToggleOn.setAlpha(1);
				mIsChecked = true;
				
				if(mIgnoreNotification){
					mIgnoreNotification = false;
				}else{
					performOnCheckedChanged();
				}
			}
		});
		rightAnim.start();
	}
	
	/**
	 * Returns 0 with no thumb view, and 0 or less until layout has recorded the widths.
	 */
	private int getThumbScrollRange(){
		TLog.i(TAG, "getThumbScrollRange()=");
		int sRange;
		if(mThumbImageView == null){
			sRange = 0;
			TLog.i(TAG, "getThumbScrollRange()="+sRange);
		}else{
			sRange = mContainerWidth - mThumbWidth ;
			TLog.i(TAG, "getThumbScrollRange()="+sRange);
		}
		return sRange;
	}
	
	/**
	 * Get the current checked state.
	 * @return true if the view is checked.
	 */
	public boolean isChecked(){
		return mIsChecked;
	}
	
	/**
	 * Duration 0 jumps without visible motion but still runs the animation-end path. If no width
	 * is recorded yet, the move waits for the next layout, which reads the measured widths.
	 */
	public void setChecked(final boolean checked){
		TLog.i(TAG, "setChecked()");
		if(mContainerWidth <= 0){
			invalidate();
			getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				
				@Override
				public void onGlobalLayout() {
					TLog.i(TAG, "onGlobalLayout");
					Utils.removeGlobalOnLayoutListener(BaseToggleButton.this, this);
					
					mContainerWidth = getMeasuredWidth();
					mThumbWidth = mThumbImageView.getMeasuredWidth();
					
					if(checked){
						moveRight(0);	
					}else{
						moveLeft(0);
					}			
				}
			});
		}else{
			if(checked){
				moveRight(0);	
			}else{
				moveLeft(0);
			}
		}
	}
	
	public void setChecked(boolean checked, boolean ignoreNotification){
		// Set before delegating so that the animation started by setChecked consumes it.
		mIgnoreNotification = ignoreNotification;
		setChecked(checked);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// This field is what gates dragging in onTouch.
		isEnabled = enabled;
		
	}
	
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener){
		mOnCheckedChangeListener = listener;
	}
	
	private void performOnCheckedChanged(){
		if(mOnCheckedChangeListener != null){
			mOnCheckedChangeListener.onCheckedChanged(this, mIsChecked);
		}
	}
}
