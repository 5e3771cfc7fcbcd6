/*
 * A tappable day cell: a FrameLayout wrapping the day_view layout's button, which reports clicks
 * to an optional OnDaySelectedListener. The owner sets the text, colors and backgrounds, and
 * stores a position index that it can read back with getPosition.
 */
package com.seldevel.tablet.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.blinknow.tablet.R;
import com.seldevel.android.view.BaseButtonView;

public class CustomDayView extends FrameLayout {

	private int position;
	private BaseButtonView mDay;
	private final View mCustomDayView;
	private OnDaySelectedListener mOnDaySelectedListener;

	public CustomDayView(Context context) {
		super(context);
		// With attachToRoot set to true, inflate returns the root, so mCustomDayView is this view
		// itself and is what the listener receives.
		mCustomDayView = LayoutInflater.from(context).inflate(R.layout.day_view, this, true);
		mDay = (BaseButtonView) this.findViewById(R.id.day);

		mDay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A click that arrives before any listener is set is ignored.
				if (mOnDaySelectedListener != null) {
					mOnDaySelectedListener.onDaySelected(mCustomDayView);
				}
			}
		});
		
	}

	public void setText(String text) {
		mDay.setText(text);
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		
	}
	
	public void setTextColor(int color){
		mDay.setTextColor(color);
	}
	
	/**
	 * Sets the button's background and, through mCustomDayView, the background of this view
	 * itself.
	 */
	public void setBackgroundResource(int dayBackground, int linearBackground){
		mDay.setBackgroundResource(dayBackground);
		mCustomDayView.setBackgroundResource(linearBackground);
	}

	public void setPosition(int position) {
		this.position = position;
	}
	
	public int getPosition() {
		return position;
	}
	
	public void setOnDaySelectedListener (OnDaySelectedListener selected){
		mOnDaySelectedListener =selected;
	}
	
	public interface OnDaySelectedListener {
		public void onDaySelected(View dayView);
	}

}
