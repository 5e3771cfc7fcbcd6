/*
 * Shows a row of five star views, each inflated from custom_rating_star, and marks the first N as
 * selected through setNumOfStars. The bar is set not clickable, so it only displays a rating.
 */
package com.seldevel.tablet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.blinknow.tablet.R;

public class CustomRatingBar extends LinearLayout {

	private int lastChoice = 0;

	/**
	 * NUM_OF_STARS is a compile-time constant, so it already equals 5 here even though it is
	 * declared below.
	 */
	private RatingStar[] mRatingStars = new RatingStar[NUM_OF_STARS];
	private final static int NUM_OF_STARS = 5;

	public CustomRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		RatingStar ratingStar;
		for (int i = 0; i < NUM_OF_STARS; i++) {
			ratingStar = new RatingStar(context);
			addView(ratingStar);
			mRatingStars[i] = ratingStar;
		}

		setClickable(false);
	}

	/**
	 * Expects a count from 0 to 5. Selection starts at lastChoice because the stars below it were
	 * selected by the previous call. For example, going from 2 to 4 selects stars 2 and 3, then
	 * clears star 4.
	 */
	public void setNumOfStars(int numberOfStars) {

		int i;
		for (i = lastChoice; i < numberOfStars; i++) {
			mRatingStars[i].setSelected(true);
		}
		for (i = numberOfStars; i < NUM_OF_STARS; i++) {
			mRatingStars[i].setSelected(false);
		}

		lastChoice = numberOfStars;

	}

	class RatingStar extends FrameLayout {
		public RatingStar(Context context) {
			super(context);
			LayoutInflater.from(context).inflate(R.layout.custom_rating_star, this, true);
		}
	}
}
