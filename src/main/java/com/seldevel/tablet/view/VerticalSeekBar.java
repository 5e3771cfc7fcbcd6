/*
 * Turns a stock horizontal SeekBar on its side to set volume. Measurement and size callbacks swap
 * width and height, and drawing rotates the canvas a quarter turn, so the normal horizontal
 * rendering appears vertical. Touches map from the vertical position to progress, with the top at
 * maximum. forceUpdate sets progress from outside. The first progress comes from the music stream
 * volume.
 */
package com.seldevel.tablet.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.blinknow.tablet.R;
import com.seldevel.android.model.util.Utils;

public class VerticalSeekBar extends SeekBar
{
	public static final String	ACTION_VOLUME_CHANGED	= "com.seldevel.tablet.view.VerticalSeekBar.ACTION_VOLUME_CHANGED";
	public static final String	ARGUMENT_VOLUME_VALUE	= "com.seldevel.tablet.view.VerticalSeekBar.ARGUMENT_VOLUME_VALUE";

	private AudioManager	 mAudioManager;
	private Context	         mContext;
	private BroadcastReceiver	mVolumeReciever;

	public VerticalSeekBar(Context context, int maxVol)
	{
		super(context);
		mContext = context;

		mAudioManager = ((AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE));
		setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		setProgressDrawable(mContext.getResources().getDrawable(R.drawable.seek_bar_progress_drawable));
		setThumb(mContext.getResources().getDrawable(R.drawable.sound_control_handel));
		setLayoutParams(new ViewGroup.LayoutParams(Utils.pxToDp(250), ViewGroup.LayoutParams.WRAP_CONTENT));
		setMax(maxVol);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		// Passing height as width lets the base class lay out its track along the view's vertical
		// length.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected synchronized void onDraw(Canvas canvas)
	{
		// Rotating by -90 degrees moves the drawing out of view; translating by -height brings it
		// back, with the bar's start at the bottom.
		canvas.rotate(-90);
		canvas.translate(-getHeight(), 0);
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (!isEnabled())
		{
			return false;
		}
		else
		{
			switch (event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_MOVE:
				// Progress counts up from the bottom; for example, max 15, height 300 and y 100
				// give 15 - 5 = 10, and setProgress clamps values past either end.
				int progress = getMax() - (int) (getMax() * event.getY() / getHeight());
				setProgress(progress);
				// Running onSizeChanged again makes the base class place the thumb for the new
				// progress in the swapped dimensions.
				onSizeChanged(getWidth(), getHeight(), 0, 0);
				break;
			}
			return true;
		}
	}

	public void forceUpdate(int newVol)
	{
		setProgress(newVol);
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}
}
