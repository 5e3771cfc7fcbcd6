package com.seldevel.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.seldevel.android.R;
import com.seldevel.android.model.util.Utils;

/**
 * A view which mimic a progress bar which is used as a process indicator. Some
 * of the methods are based on some known logic from Utils class
 * 
 */
public class LoginProcessIndicator extends RelativeLayout {

	/***
	 * The default amount of sections this progress bar has
	 */
	public static final int DEFAULT_SECTION_AMOUNT = 3;

	/**
	 * Represent the amount of sections which are filled
	 */
	private int mFilledSectionAmount;

	/**
	 * The current amount of sections this progress bar has
	 */
	private int mSectionAmount = DEFAULT_SECTION_AMOUNT;

	public LoginProcessIndicator(Context context) {
		super(context);
	}

	public LoginProcessIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public LoginProcessIndicator(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		Paint paint = new Paint();
        paint.setColor(this.getContext().getResources().getColor(R.color.brand_color_normal));
        int borderWidth = Utils.dpToPx(2);
        int top = 0;
        int bottom = 0;
        int left = 0;
        
		mFilledSectionAmount = mFilledSectionAmount == 0 ? 1 : mFilledSectionAmount;
		
		int sectionWidth = canvas.getWidth() / mSectionAmount;

		for (int i = 0; i < mFilledSectionAmount; i++) {
			
			// Create and draw the progress bar section
			Rect section = new Rect();
			section.set(left, top, left + sectionWidth, canvas.getHeight());
			canvas.drawRect(section, paint);
			
			left = left + sectionWidth;
			bottom = canvas.getHeight();
            Rect border = new Rect();
            border.set(left, top, borderWidth, bottom);
            canvas.drawRect(border, paint);
            
            left = left + borderWidth;
		}
	}
	
	/**
	 * Set the desired section amount for this progress bar
	 * @param sectionAmount - the desired section amount
	 */
	public void setSectionAmount(int sectionAmount){
		this.mSectionAmount = sectionAmount;
		
		// TODO: Update UI
	}
	
	/**
	 * Set the filled section amount for this progress bar. If the given value is higher then set section amount
	 * of the progress bar the defined section amount will be set;
	 * @param fillSectionAmount - the filled section 
	 */
	public void setFilledSectionAmount(int fillSectionAmount){
		mFilledSectionAmount = fillSectionAmount > mSectionAmount ? mSectionAmount : fillSectionAmount;
		
		// TODO: Update UI
	}


}
