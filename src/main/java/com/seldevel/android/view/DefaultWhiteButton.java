/*
 * A button that tints its background and left compound drawable with MULTIPLY color filters for
 * three looks: normal, pressed or selected, and disabled. setColor(int) derives the pressed and
 * disabled background colors from one color. initButton reads RoundCornersButton styled attributes
 * into padding, text, drawables and colors. The background is captured after inflation or
 * setBackgroundResource and must exist before setColor, setEnabled, setSelected or a touch.
 */
package com.seldevel.android.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

import com.seldevel.android.R;

public class DefaultWhiteButton extends BaseButtonView {

	/**
	 * Fractions of the HSV value that setColor(int) keeps for the pressed and disabled
	 * backgrounds.
	 */
	public static final float CLICKED_LIGHTNESS = 0.8f;
	public static final float DISABLED_LIGHTNESS = 0.2f;
	/**
	 * MULTIPLY scales each channel by the filter color, so a white drawable takes the filter color
	 * exactly.
	 */
	public static final PorterDuff.Mode PORTERDUFFMODE = PorterDuff.Mode.MULTIPLY;
	private int mColor;
	private int mTextColor, mTextColorClicked, mTextColorDisabled;
	private ColorFilter mColorFilter;
	private ColorFilter mColorFilterClicked;
	private ColorFilter mColorFilterDisabled;
	/**
	 * Built from the text colors and applied only to the left drawable.
	 */
	private ColorFilter mColorTextFilter;
	private ColorFilter mColorTextFilterClicked;
	private ColorFilter mColorTextFilterDisabled;
	/**
	 * Receives every background filter; null until onFinishInflate or setBackgroundResource stores
	 * it.
	 */
	private Drawable mDrawableBackground;
	private boolean isVariableColor;
	private Drawable leftDrawable;
	public DefaultWhiteButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DefaultWhiteButton(Context context) {
		super(context);
		init();
	}

	/**
	 * Text colors and left-drawable filters start black. Background filters are built only by
	 * setColor.
	 */
	protected void init() {
		isVariableColor = false;
		mColor = getResources().getColor(R.color.brand_color_normal);
		mTextColor = Color.BLACK;
		mTextColorClicked = Color.BLACK;
		mTextColorDisabled = Color.BLACK;
		mColorTextFilter = new PorterDuffColorFilter(mTextColor, PORTERDUFFMODE);
		mColorTextFilterClicked = new PorterDuffColorFilter(mTextColorClicked, PORTERDUFFMODE);
		mColorTextFilterDisabled = new PorterDuffColorFilter(mTextColorDisabled, PORTERDUFFMODE);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		mDrawableBackground = getBackground();
	}
	
	@Override
	public void setBackgroundResource(int resid) {
		super.setBackgroundResource(resid);
		
		mDrawableBackground = getBackground();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The pressed look applies while enabled, inside the bounds and not lifting. Sliding
		// outside restores the normal look. When disabled neither branch runs, so the disabled
		// tint stays.
		if (isEnabled() && isEventInView(event) && event.getActionMasked() != MotionEvent.ACTION_UP && event.getActionMasked() != MotionEvent.ACTION_CANCEL) {
			mDrawableBackground.setColorFilter(mColorFilterClicked);
			setTextColor(mTextColorClicked);
			if (leftDrawable != null) {
				leftDrawable.setColorFilter(mColorTextFilterClicked);
			}
		} else if (isEnabled() && (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL || !isEventInView(event))) {
			mDrawableBackground.setColorFilter(mColorFilter);
			setTextColor(mTextColor);
			if (leftDrawable != null) {
				leftDrawable.setColorFilter(mColorTextFilter);
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Only the value channel changes. For example, white (value 1.0) gives a pressed value of 0.8
	 * (0xFFCCCCCC) and a disabled value of 0.2 (0xFF333333).
	 */
	public void setColor(int colorMain) {
		float[] hsv = { 0f, 0f, 0f };
		Color.colorToHSV(colorMain, hsv);

		float lightnessClicked = hsv[2] * CLICKED_LIGHTNESS;
		float lightnessDisabled = hsv[2] * DISABLED_LIGHTNESS;
		float[] hsvClicked = { hsv[0], hsv[1], lightnessClicked };
		float[] hsvDisabled = { hsv[0], hsv[1], lightnessDisabled };

		int colorClicked = Color.HSVToColor(hsvClicked);
		int colorDisabled = Color.HSVToColor(hsvDisabled);

		setColor(colorMain, colorClicked, colorDisabled);
	}

	public void setColor(int colorMain, int colorClicked, int colorDisabled) {
		mColor = colorMain;
		mColorFilter = new PorterDuffColorFilter(mColor, PORTERDUFFMODE);
		mDrawableBackground.setColorFilter(mColorFilter);

		mColorFilterClicked = new PorterDuffColorFilter(colorClicked, PORTERDUFFMODE);
		mColorFilterDisabled = new PorterDuffColorFilter(colorDisabled, PORTERDUFFMODE);
		
		// Re-sets the same tinted drawable as the background.
		setBackgroundDrawable(mDrawableBackground);
	}
	
	/**
	 * The visible text gets the main color now; the pressed and disabled colors apply on later
	 * state changes.
	 */
	public void setTextColor(int colorMain, int colorClicked, int colorDisabled){
		mTextColor = colorMain;
		mTextColorClicked = colorClicked;
		mTextColorDisabled = colorDisabled;
		
		mColorTextFilter = new PorterDuffColorFilter(mTextColor, PORTERDUFFMODE);
		mColorTextFilterClicked = new PorterDuffColorFilter(mTextColorClicked, PORTERDUFFMODE);
		mColorTextFilterDisabled = new PorterDuffColorFilter(mTextColorDisabled, PORTERDUFFMODE);
		
		setTextColor(mTextColor);
	}
	
	protected boolean isEventInView(MotionEvent event)
	{
		// Uses local coordinates. Rect.contains excludes the right and bottom edges, so x=100 on a
		// 100 px wide button counts as outside.
		Rect localRect = new Rect(0, 0, getWidth(), getHeight());
		return localRect.contains((int)event.getX(), (int)event.getY());
	}
	
	/**
	 * A nonzero padding attribute overrides the four side paddings. Text size defaults to 12 px,
	 * and a text color state list wins over a single color, which defaults to opaque white.
	 */
	public void initButton(TypedArray array) {
		ColorStateList textColor = array.getColorStateList(R.styleable.RoundCornersButton_buttonTextColor);
		leftDrawable = array.getDrawable(R.styleable.RoundCornersButton_drawableLeft);
		Drawable drawableTop = array.getDrawable(R.styleable.RoundCornersButton_drawableTop);
		Drawable drawableRight = array.getDrawable(R.styleable.RoundCornersButton_drawableRight);
		Drawable drawableBottom = array.getDrawable(R.styleable.RoundCornersButton_drawableBottom);
		int padding = array.getDimensionPixelSize(R.styleable.RoundCornersButton_drawablePadding, 0);
		int padding2 = array.getDimensionPixelSize(R.styleable.RoundCornersButton_padding, 0);
		if (padding2 == 0) {
			int paddingLeft = array.getDimensionPixelSize(R.styleable.RoundCornersButton_paddingLeft, 0);
			int paddingTop = array.getDimensionPixelSize(R.styleable.RoundCornersButton_paddingTop, 0);
			int paddingRight = array.getDimensionPixelSize(R.styleable.RoundCornersButton_paddingRight, 0);
			int paddingBottom = array.getDimensionPixelSize(R.styleable.RoundCornersButton_paddingBottom, 0);
			setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		} else {
			setPadding(padding2, padding2, padding2, padding2);
		}
		setColor(array.getColor(R.styleable.RoundCornersButton_colorFilter, getResources().getColor(R.color.def_gry_btn_color)));
		setText(array.getText(R.styleable.RoundCornersButton_buttonText));
		setTextSize(TypedValue.COMPLEX_UNIT_PX, array.getDimensionPixelSize(R.styleable.RoundCornersButton_buttonTextSize, 12));
		setCompoundDrawablesWithIntrinsicBounds(leftDrawable, drawableTop, drawableRight, drawableBottom);
		setCompoundDrawablePadding(padding);
		int drawableWidthMax = array.getDimensionPixelSize(R.styleable.RoundCornersButton_fixDrawablePosWidth, 0);
		// Runs after the text and left drawable are set because it measures both, and it replaces
		// the left and right padding set above.
		if( drawableWidthMax != 0){
			fixDrawablePositionBug( drawableWidthMax);
		}
		initFonts(array.getBoolean(R.styleable.RoundCornersButton_textBold, false));
		if (textColor == null) {

			setTextColor(array.getColor(R.styleable.RoundCornersButton_buttonTextColor, 0xffffffff));
		} else {
			setTextColor(textColor);
		}

	}

	private void fixDrawablePositionBug(int finalWidth) {
		// for left drawable only
		Drawable[] drawables = getCompoundDrawables();
		if (drawables != null && drawables.length > 0 && drawables[0] != null && drawables[0] instanceof BitmapDrawable) {
			BitmapDrawable dw = (BitmapDrawable) drawables[0];
			int width = dw.getIntrinsicWidth();
			Rect bounds = new Rect();
			Paint textPaint = getPaint();
			textPaint.getTextBounds(getText().toString(), 0, getText().toString().length(), bounds);
			int textWidth = bounds.width();
			// For example, a final width of 200, a drawable of 24 and text of 96 give 40 px each
			// side. Content wider than finalWidth gives negative padding.
			int paddingOnEachSide = (finalWidth - width - textWidth) / 2;
			setPadding(paddingOnEachSide, getPaddingTop(), paddingOnEachSide, getPaddingBottom());
		}
	} 
	
	public void setDrawableLeft(int drawableLeft){
		leftDrawable = getResources().getDrawable(drawableLeft);
		// Replaces all four compound drawables with just the left one. Its tint applies on the
		// next state change.
		setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Enabling restores the normal look, not any pressed or selected one.
		if (enabled) {
			mDrawableBackground.setColorFilter(mColorFilter);
			setTextColor(mTextColor);
			if (leftDrawable != null) {
				leftDrawable.setColorFilter(mColorTextFilter);
			}
		} else {
			mDrawableBackground.setColorFilter(mColorFilterDisabled);
			setTextColor(mTextColorDisabled);
			if (leftDrawable != null) {
				leftDrawable.setColorFilter(mColorTextFilterDisabled);
			}
		}
		super.setEnabled(enabled);
	}
	
	@Override
	public void setSelected(boolean selected) {
		// Selected shares the pressed look. Deselecting restores the normal look even mid-press.
		if (selected) {
			mDrawableBackground.setColorFilter(mColorFilterClicked);
			setTextColor(mTextColorClicked);
			if (leftDrawable != null) {
				leftDrawable.setColorFilter(mColorTextFilterClicked);
			}
		} else {
			mDrawableBackground.setColorFilter(mColorFilter);
			setTextColor(mTextColor);
			if (leftDrawable != null) {
				leftDrawable.setColorFilter(mColorTextFilter);
			}
		}
		super.setSelected(selected);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The left drawable's tint returns on its next state change.
		if (leftDrawable != null) {
			leftDrawable.setColorFilter(null);
		}
	}
}
