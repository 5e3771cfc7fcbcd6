/*
 * Draws a 24-hour timeline whose progress bar and draggable thumb show a time of day, and turns
 * touches along the bar into an hour and minute. Touch handling and setCurrentTime both turn a
 * time into a fraction of the day, resize the progress view through changeBarCurTimeUi, and then
 * label the thumb through calcTime, which also updates the shared mCalendar and mCurrentTime.
 * Widths come from the wrapper's measured width, so positioning needs a finished layout; the
 * constructor therefore waits for the first layout before its first update and onTimeLineInflated.
 * The listener hears OnTimeChanged only when a drag ends.
 */
package com.seldevel.tablet.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.blinknow.tablet.R;
import com.seldevel.android.model.TLog;
import com.seldevel.android.model.util.Utils;
import com.seldevel.android.view.BaseTextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeLineView extends FrameLayout implements View.OnTouchListener {
	private final String TAG = TimeLineView.class.getSimpleName();
	private static final SimpleDateFormat HOUR_FORMAT = new SimpleDateFormat("HH", Locale.getDefault());
	private static final SimpleDateFormat MINUTE_FORMAT = new SimpleDateFormat("mm", Locale.getDefault());

	private View mCurrentTimeProgress;
	/**
	 * Holds 90% of the wrapper width and stands for the whole day; the progress width is a
	 * fraction of it.
	 */
	private View mCurrentTimeMaxSpaceView;
	private final View timeline_bg;

	private float mDefaultTextSize;
	private TimeLineListener mTimeLineListener;
	private BaseTextView mTimelineThumb;
	private Calendar mCalendar;

	private Date mCurrentTime;
	private boolean mIsActive = true;

	public TimeLineView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.custom_timeline_view, this);

		mCurrentTimeMaxSpaceView = findViewById(R.id.timeline_current_time_maxspace_view);
		timeline_bg = findViewById(R.id.timeline_bg);
		mCurrentTimeProgress = findViewById(R.id.timeline_current_time_view);
		mTimelineThumb = (BaseTextView) findViewById(R.id.timeline_thumb_view);
		mTimelineThumb.setVisibility(View.VISIBLE);
		mTimelineThumb.setBackgroundDrawable(createTimeIndicatorBackground(R.drawable.time_indicator, R.drawable.time_indicator_fx));

		// Starts at the present moment; calcTime later overwrites only its hour and minute and
		// keeps the date.
		mCalendar = Calendar.getInstance(Locale.getDefault());

		findViewById(R.id.timeline_view_wrapper).setOnTouchListener(this);

		setClipChildren(false);
		setClipToPadding(false);

		ViewTreeObserver vto = this.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressLint("NewApi")
			@Override
			public void onGlobalLayout() {
				Utils.removeGlobalOnLayoutListener(TimeLineView.this, this);
				// On first layout the bar is drawn at 90% of the current time's day fraction,
				// while the thumb label still shows the real hour and minute.
				setCurrentTime(mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE), 0.9f);
				if (mTimeLineListener != null) {
					mTimeLineListener.onTimeLineInflated();
				}
			}
		});
		mDefaultTextSize = mTimelineThumb.getTextSize();
	}

	public void setCurrentTime(int hour, int minute) {
		setCurrentTime(hour, minute, 1f);
	}

	public void setCurrentTime(int hour, int minute, float percentage) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mCurrentTimeMaxSpaceView.getLayoutParams();
		// The day span takes 90% and the background 95% of the wrapper, both centred, which leaves
		// side margins of 5% and 2.5% that onTouch and changeBarCurTimeUi depend on.
		params.width = (int) (findViewById(R.id.timeline_view_wrapper).getMeasuredWidth() * 0.9);
		params.gravity = Gravity.CENTER;
		mCurrentTimeMaxSpaceView.setLayoutParams(params);
		FrameLayout.LayoutParams timeline_bg_params = (FrameLayout.LayoutParams) timeline_bg.getLayoutParams();
		timeline_bg_params.width = (int) (findViewById(R.id.timeline_view_wrapper).getMeasuredWidth() * 0.95);
		timeline_bg_params.gravity = Gravity.CENTER;
		timeline_bg.setLayoutParams(timeline_bg_params);
		// Minutes since midnight over 1440; for example, 18:00 with percentage 1 gives 1080 / 1440
		// = 0.75.
		float fractureOfTime = (hour * 60 + minute) / (24f * 60) * percentage;
		changeBarCurTimeUi(fractureOfTime, 0);
		calcTime(hour, minute);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (mIsActive) {
			// Subtracts the span's 5% left margin and divides by the span width. On a 1000 px
			// wrapper the span is 900 px, so x = 500 gives (500 - 50) / 900 = 0.5; points outside
			// the span clamp to 0 or 1.
			float timePercentage = (event.getX() - (int) (findViewById(R.id.timeline_view_wrapper).getMeasuredWidth() * 0.05))
					/ mCurrentTimeMaxSpaceView.getWidth();
			if (timePercentage < 0) {
				timePercentage = (float) 0;
			} else if (timePercentage >= 1) {
				timePercentage = (float) 1;
			}
			changeBarCurTimeUi(timePercentage, event.getX());
			calcTime(timePercentage);
			// On release the thumb returns to its normal background, height, margin, padding and
			// text size, and only then is the chosen time reported.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				mTimelineThumb.setBackgroundDrawable(createTimeIndicatorBackground(R.drawable.time_indicator, R.drawable.time_indicator_fx));

				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mTimelineThumb.getLayoutParams();
				params.height = getContext().getResources().getDrawable(R.drawable.time_indicator).getIntrinsicHeight();
				params.setMargins(0, 0, 0, 0);
				mTimelineThumb.setLayoutParams(params);

				// mDefaultTextSize holds pixels from getTextSize, while setTextSize(float) takes
				// sp, hence the conversion.
				mTimelineThumb.setTextSize(Utils.pxToSp(getContext(), mDefaultTextSize));
				mTimelineThumb.setPadding(0, 0, 0, 0);

				mTimelineThumb.invalidate();

				if (mTimeLineListener != null) {
					mTimeLineListener.OnTimeChanged(mCurrentTime);
				}
			} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// While pressed, the thumb uses the pressed indicator, sits higher because of a
				// bottom margin, and shows larger, padded text.
				mTimelineThumb.setBackgroundDrawable(createTimeIndicatorBackground(R.drawable.epg_time_indicator_pressed, R.drawable.epg_time_indicator_pressed_fx));
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mTimelineThumb.getLayoutParams();
				params.height = getContext().getResources().getDrawable(R.drawable.epg_time_indicator_pressed).getIntrinsicHeight();

				params.setMargins(0, 0, 0, Utils.dpToPx(7));
				mTimelineThumb.setLayoutParams(params);

				mTimelineThumb.setTextSize(Utils.dpToPx(18));
				mTimelineThumb.setPadding(0, 0, 0, Utils.dpToPx(20));
				mTimelineThumb.invalidate();
			}
			// Consuming the event keeps the move and up events coming; when inactive, returning
			// false lets touches pass on.
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Turns a day fraction into whole hours and minutes by truncation; for example, 0.3 gives 432
	 * minutes, which is 7 h and 12 min, and 1 gives 24:00.
	 */
	private void calcTime(float timePercentage) {
		int minute = 60;
		int hour = 24;
		float sumOfMin = hour * minute * timePercentage;
		int HOUR = (int) (sumOfMin / minute);
		int MINUTE = (int) (sumOfMin % minute);

		TLog.i(TAG, "HOUR=" + HOUR + ", MINUTE=" + MINUTE);

		calcTime(HOUR, MINUTE);
	}

	private void calcTime(int hour, int minute) {
		String strTime = null;
		// Setting hour 24 would roll the lenient calendar into the next day, so the label reads
		// 24:00 while the stored time is 23:59 of the same date.
		if (hour == 24 && minute == 0) {
			strTime = "24:00";
			mCalendar.set(Calendar.MINUTE, 59);
			mCalendar.set(Calendar.HOUR_OF_DAY, 23);
		} else {
			mCalendar.set(Calendar.MINUTE, minute);
			mCalendar.set(Calendar.HOUR_OF_DAY, hour);

			String hourString = HOUR_FORMAT.format(mCalendar.getTime());
			String minuteString = MINUTE_FORMAT.format(mCalendar.getTime());

			strTime = hourString + ":" + minuteString;
		}

		mTimelineThumb.setText(strTime);
		mCurrentTime = mCalendar.getTime();
	}

	public Date getCurrentTime() {
		return mCurrentTime;
	}

	public Calendar getCalendar() {
		return mCalendar;
	}

	/**
	 * Moves to the date that is position days from today and keeps the chosen hour and minute; the
	 * thumb label is left as it was.
	 */
	public void setTime(int position) {
		int mint = mCalendar.get(Calendar.MINUTE);
		int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
		Calendar newCalendar = Calendar.getInstance();
		newCalendar.add(Calendar.DATE, position);
		newCalendar.set(Calendar.MINUTE, mint);
		newCalendar.set(Calendar.HOUR_OF_DAY, hour);
		mCalendar = newCalendar;
		mCurrentTime = mCalendar.getTime();

	}

	private void changeBarCurTimeUi(float timePercentage, float x) {
		LayoutParams params = (LayoutParams) mCurrentTimeProgress.getLayoutParams();
		// The gap is 2.5% of the wrapper, the background's side margin. Starting the bar at the
		// gap and adding the gap to its width puts its right edge where onTouch measures from; for
		// example, 25 + 475 = 500 px for 0.5 on a 1000 px wrapper.
		float gap = ((float) (findViewById(R.id.timeline_view_wrapper).getMeasuredWidth())) * 0.025f;
		params.width = (int) (mCurrentTimeMaxSpaceView.getWidth() * timePercentage + gap);
		params.setMargins((int) (gap), 0, 0, 0);
		mCurrentTimeProgress.setLayoutParams(params);
		// The new width is known only after layout, so a listener that removes itself centres the
		// thumb on the bar's right end, using the removal call each API level offers.
		ViewTreeObserver vto = mCurrentTimeProgress.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressLint("NewApi")
			@Override
			public void onGlobalLayout() {

				if (Build.VERSION.SDK_INT < 16) {
					TimeLineView.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				} else {
					TimeLineView.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}

				mTimelineThumb.setTranslationX(mCurrentTimeProgress.getRight() - mTimelineThumb.getWidth() / 2);

			}
		});
	}

	/**
	 * Replaces the calendar; mCurrentTime and the thumb label stay as they were until the next
	 * calcTime or setTime.
	 */
	public void setCalendar(Calendar calendar) {
		this.mCalendar = calendar;
	}

	public void setTimeLineListener(TimeLineListener timeLineListener) {
		this.mTimeLineListener = timeLineListener;
	}

	public TimeLineListener getTimeLineListener() {
		return mTimeLineListener;
	}

	/**
	 * Stacks the brand-tinted base indicator under its effect drawable, so the effect draws on
	 * top.
	 */
	private Drawable createTimeIndicatorBackground(int drawableBadeId, int drawableFxId) {
		// create modified epg arrow drawable
		Drawable timeIndicatorBase = Utils.setDrawableColor(getResources().getDrawable(drawableBadeId), getResources().getColor(R.color.brand_color_normal));

		Drawable[] arr = { timeIndicatorBase, getResources().getDrawable(drawableFxId) };
		LayerDrawable layerDrawable = new LayerDrawable(arr);

		return layerDrawable;
	}

	public interface TimeLineListener {
		public void OnTimeChanged(Date currentTime);

		public void onTimeLineInflated();
	}

	public void setIsActive(boolean mIsActive) {
		this.mIsActive = mIsActive;
	}

}
