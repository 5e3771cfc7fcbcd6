/*
 * A clickable frame that draws a progress bar whose width is a fraction of the frame's own width.
 * It holds two bar views and shows one at a time. The constructor inflates the layout and finds
 * both bars. setProgress sizes the bars after the next layout pass, setProgressSelected chooses
 * which bar is shown, and setNoProgressBackground turns the backdrop color on or off.
 */
package com.seldevel.android.view.mediaitem;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.seldevel.android.R;
import com.seldevel.android.model.util.Utils;

public class MediaItemProgressView extends FrameLayout {

	private View mCurrentTimeView;
	private View mCurrentTimeViewSelected;

	public MediaItemProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.custom_media_item_progress, this, true);

		this.mCurrentTimeView = findViewById(R.id.custom_media_item_progress_current_time_view);
		this.mCurrentTimeViewSelected = findViewById(R.id.custom_media_item_progress_current_time_view_selected);
		setClickable(true);
		setBackgroundColor(getResources().getColor(R.color.epg_program_no_progress));
	}
	
	public void setNoProgressBackground(boolean isEnabled) {
		if (isEnabled) {
			setBackgroundColor(getResources().getColor(R.color.epg_program_no_progress));
		} else {
			// A color of 0 is fully transparent, so the backdrop disappears.
			setBackgroundColor(0);
		}
	}

	public void setProgress(final float fractureOfTime) {
		ViewTreeObserver vto = getViewTreeObserver(); 
		// getWidth() is 0 until the view has been laid out, so sizing waits for the next global
		// layout pass; each call registers its own listener.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() 
		{ 
		    @SuppressLint("NewApi")
			@Override 
		    public void onGlobalLayout() 
		    { 
		    	// Removing the listener first makes it run once; if it stayed attached it would
		    	// resize the bars again on every later layout.
		    	Utils.removeGlobalOnLayoutListener(MediaItemProgressView.this, this);
		        FrameLayout.LayoutParams params = (LayoutParams) mCurrentTimeView.getLayoutParams();
		        // For example, a width of 400 px and a fraction of 0.25 give 100 px; the int cast
		        // truncates toward zero.
		        params.width = (int)(getWidth() * fractureOfTime);
		        mCurrentTimeView.setLayoutParams(params);
		        // Both bars get the same params object, so the selected and unselected bars always
		        // have equal widths.
		        mCurrentTimeViewSelected.setLayoutParams(params);
		    } 
		});
	}
	
	/**
	 * Exactly one bar is visible after this call; GONE also removes the hidden bar from layout.
	 */
	public void setProgressSelected(boolean isSelected) {
		if (isSelected) {
			mCurrentTimeViewSelected.setVisibility(View.VISIBLE);
			mCurrentTimeView.setVisibility(View.GONE);
		} else {
			mCurrentTimeViewSelected.setVisibility(View.GONE);
			mCurrentTimeView.setVisibility(View.VISIBLE);
		}
	}
}
