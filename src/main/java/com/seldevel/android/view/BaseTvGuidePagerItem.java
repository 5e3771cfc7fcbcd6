/*
 * Abstract base for TV guide pager items that keeps the program's text views and progress view as
 * protected fields and offers setters that write the time, the name and the progress into them.
 */
package com.seldevel.android.view;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.seldevel.android.model.util.Utils;
import com.seldevel.android.view.mediaitem.MediaItemProgressView;

public abstract class BaseTvGuidePagerItem extends FrameLayout {

	/**
	 * The setters below use these fields without null checks, so a subclass must assign them
	 * before any setter is called.
	 */
	protected BaseTextView mProgramInfo;
	protected LinearLayout mDescriptionItem;
	protected BaseTextView mProgramTime;
	protected BaseTextView mProgramNameTextView;
	protected BaseTextView mProgramDescriptionTextView;
	protected MediaItemProgressView mItemProgressView;
	protected String mMediaID;
	public BaseTvGuidePagerItem(Context context) {
		super(context);
	}
	
	public void setProgramTime(String time){
		mProgramTime.setText(time);
	}
	
	public void setItemProgressView(long programStartDate , long programEndDate , boolean isProgramInTimeFrame) {
		// When the program is outside the time frame, the progress is reset to zero rather than
		// computed from its start and end times.
		if(isProgramInTimeFrame)
			mItemProgressView.setProgress(Utils.widthFromTime(programStartDate, programEndDate));
		else
			mItemProgressView.setProgress(0f);
	}
	
	public void setProgramName(String programName){
		mProgramNameTextView.setText(programName);
	}

}
