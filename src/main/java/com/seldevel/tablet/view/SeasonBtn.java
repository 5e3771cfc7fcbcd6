/*
 * A checked text view whose background is tinted with the color passed to setColor and darkened
 * while a touch stays inside it. setColor builds a normal filter and a pressed filter with the
 * same hue and saturation. onTouchEvent swaps between these filters on the saved background before
 * normal touch handling. The background is captured after inflation and on each
 * setBackgroundResource, so setColor must come after one of them.
 */
package com.seldevel.tablet.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.seldevel.android.view.BaseCheckedTextView;
import com.seldevel.android.view.DefaultWhiteButton;

public class SeasonBtn extends BaseCheckedTextView {
	private int mColor;
	private PorterDuffColorFilter mColorFilter;
	private PorterDuffColorFilter mColorFilterClicked;
	private Drawable mDrawableBackground;

	public SeasonBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mDrawableBackground = getBackground();
	}

	@Override
	public void setBackgroundResource(int resid) {
		super.setBackgroundResource(resid);
		mDrawableBackground = getBackground();
	}

	public void setColor(int color) {
		mColor = color;
		mColorFilter = new PorterDuffColorFilter(mColor,DefaultWhiteButton.PORTERDUFFMODE);
		mDrawableBackground.setColorFilter(mColorFilter);
		float[] hsv = {0,0,0};
		Color.colorToHSV(mColor, hsv);
		// Pressed brightness is 80% of the original HSV value: a value of 1.0 becomes 0.8, and 0.5
		// becomes 0.4.
		float lightnessClicked = ((float) 0.8) * hsv[2];
		float lightnessDisabled = ((float) 0.2) * hsv[2];
		float[] clickedArr = {hsv[0],hsv[1],lightnessClicked};
		float[] disabledArr = {hsv[0],hsv[1],lightnessDisabled};
		mColorFilterClicked = new PorterDuffColorFilter(Color.HSVToColor(clickedArr),DefaultWhiteButton.PORTERDUFFMODE);
		setBackgroundDrawable(mDrawableBackground);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When enabled, down or move inside the bounds applies the pressed filter, while up,
		// cancel or moving outside restores the normal one; when disabled, the filter is left as
		// it is.
		if (isEnabled()&&isEventInView(event)&&
				event.getActionMasked() != MotionEvent.ACTION_UP && event.getActionMasked() != MotionEvent.ACTION_CANCEL){
			mDrawableBackground.setColorFilter(mColorFilterClicked);
		}else if(isEnabled() &&
				(event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL || !isEventInView(event))){

			mDrawableBackground.setColorFilter(mColorFilter);
		}
		
		// Always delegates, so click and checked handling stays with the superclass.
		return super.onTouchEvent(event);
	}
	
	protected boolean isEventInView(MotionEvent e){
	    // Uses view-local bounds, which match getX and getY; coordinates are truncated to int, and
	    // the right and bottom edges count as outside.
	    Rect r = new Rect(0,0,getWidth(),getHeight());
	    return r.contains((int)e.getX(), (int)e.getY());
	}
}
