/*
 * SeekBar whose touch input can be switched off with setActivated while it stays visible.
 */
package com.seldevel.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class CancelableSeekBar extends SeekBar {

	private boolean mIsActivated = true;
	public CancelableSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false while deactivated means the touch is not handled by this bar.
		return mIsActivated ? super.onTouchEvent(event) : false;
	}

	@Override
	public void setActivated(boolean activated) {
		// Only the touch flag changes, because super is never called.
		mIsActivated = activated;
	}
}
