/*
 * Wraps a CancelableSeekBar between two time labels, gives it a brand-tinted progress drawable,
 * and passes progress changes on to an optional OnSeekBarChangeListener. The start and stop of
 * touch tracking are not passed on. init resets the bar to zero and both labels to "00:00". The
 * getters hand out the inner bar and the labels so that callers can update them directly.
 */
package com.seldevel.tablet.view;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.blinknow.tablet.R;
import com.seldevel.android.model.util.Utils;
import com.seldevel.android.view.BaseTextView;
import com.seldevel.android.view.CancelableSeekBar;

public class CustomSeekBar extends LinearLayout {
	
	private BaseTextView mLeftTime;
	private BaseTextView mRightTime;
	private CancelableSeekBar mSeekBar;
	private OnSeekBarChangeListener mSeekBarListener; 
	private Context mContext;
	
	
	public CustomSeekBar(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		mContext = ctx;
		LayoutInflater.from(mContext).inflate(R.layout.custom_seek_bar, this);
		
		mLeftTime = (BaseTextView) findViewById(R.id.custom_seek_bar_textview_left_time);
		mRightTime = (BaseTextView) findViewById(R.id.custom_seek_bar_textview_right_time);
		mSeekBar = (CancelableSeekBar) findViewById(R.id.custom_seek_bar_seekbar);
        mSeekBar.setProgressDrawable(createProgressBackground());
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// When no listener is set, progress changes are dropped.
				if (mSeekBarListener != null)
					mSeekBarListener.onProgressChanged(seekBar, progress, fromUser);
				
			}
		});
	}
	
	public void setSeekBarListener(OnSeekBarChangeListener seekBarListener){
		mSeekBarListener = seekBarListener;
	}
	
	public void init(){
		mSeekBar.setProgress(0);
		mLeftTime.setText("00:00");
		mRightTime.setText("00:00");
	}
	
	public CancelableSeekBar getSeekBar() {
		return mSeekBar;
	}
	
	public TextView getLeftTime(){
		return mLeftTime;
	}
	
	public TextView getRightTime(){
		return mRightTime;
	}

    public interface OnSeekBarChangeListener {
        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);
    }
    
    /**
     * Builds the progress drawable with the seekbar_bg background at the bottom and, above it, a
     * ClipDrawable around the brand-tinted fill with the fx layer on top. The seek bar sets the
     * drawable's level from its progress on a scale of 0 to 10000, and the ClipDrawable draws that
     * share of the fill from the left edge. For example, progress 25 of a maximum of 100 gives
     * level 2500, a quarter-width fill drawn over the full background.
     */
    private Drawable createProgressBackground() {
        Drawable fillDrawable = getResources().getDrawable(R.drawable.seekbar_progress_base);
        Drawable fxDrawable = getResources().getDrawable(R.drawable.seekbar_progress_fx);
        Drawable bgDrawable = getResources().getDrawable(R.drawable.seekbar_bg);

        Utils.setDrawableColor(fillDrawable, getResources().getColor(R.color.brand_color_normal));

        LayerDrawable fillLayerDrawable = new LayerDrawable(new Drawable[] { fillDrawable, fxDrawable });
        ClipDrawable clipDrawable = new ClipDrawable(fillLayerDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        LayerDrawable progressLayerDrawable = new LayerDrawable(new Drawable[] { bgDrawable, clipDrawable });

        return progressLayerDrawable;
    }

}
