/*
 * Builds a two-state switch from a layout holding a draggable thumb, an "on" label, an "off" label
 * and a background. The base class handles the thumb's touches through the listener set here.
 * After inflating, the labels and background get one width, and the label backgrounds are tinted,
 * with the "on" label hidden at first.
 */
package com.seldevel.android.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldevel.android.R;
import com.seldevel.android.model.util.Utils;

public class ToggleButton extends BaseToggleButton {

	public ToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater.from(context).inflate(R.layout.custom_toggle_button, this);
        
        // These fields come from BaseToggleButton and must be set before initWidth uses them.
        mThumbImageView = (ImageView)findViewById(R.id.ThumbDrawable);
        mToggleOff = (TextView)findViewById(R.id.toggle_off);
        mToggleOn = (TextView)findViewById(R.id.toggle_on);
        mToggleBg = (ImageView)findViewById(R.id.toggle_bg); 

		mThumbImageView.setOnTouchListener(this);
		initWidth();

		// mutate() keeps the tint from spreading to other views that share the same drawable
		// state.
		Drawable dOn = mToggleOn.getBackground().mutate();
	    Utils.setDrawableColor(dOn, this.getResources().getColor(R.color.brand_color_normal));
	    mToggleOn.setBackgroundDrawable(dOn);
	    // Fully transparent at the start, so the switch first shows the grey "off" state.
	    mToggleOn.setAlpha(0.0f);
	    
	    Drawable dOff = mToggleOff.getBackground().mutate();
	    Utils.setDrawableColor(dOff, this.getResources().getColor(R.color.light_grey));
	    mToggleOff.setBackgroundDrawable(dOff);
	}
	
	private void initWidth() {
		// A measure spec of 0 is UNSPECIFIED, so each label reports its natural width.
		mToggleOff.measure(0, 0);
		mToggleOn.measure(0, 0);
		
		final int mToggleOnWidth = mToggleOn.getMeasuredWidth();
		final int mToggleOffWidth = mToggleOff.getMeasuredWidth();
		
		// For example, an "on" label 80 px wide and an "off" label 100 px wide give all three
		// views a width of 100.
		int width = Math.max(mToggleOnWidth, mToggleOffWidth);
		
		mToggleOff.getLayoutParams().width = width;
		mToggleOn.getLayoutParams().width = width;
		mToggleBg.getLayoutParams().width = width;
	}

}
