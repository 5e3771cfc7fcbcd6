/*
 * Makes a span draw and measure text in a fixed Typeface. Both paint callbacks run the same
 * helper, so measured width and drawn text stay in step. Any bold or italic the paint already
 * asked for, but which the new face lacks, is faked on the paint.
 */
package com.seldevel.android.model.util;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * A TypefaceSpan that draws its text with a given Typeface (such as a font loaded from the assets)
 */
public class CustomTypefaceSpan extends TypefaceSpan {

	private final Typeface mTypeface;

	public CustomTypefaceSpan(String family, Typeface typeface) {
		super(family);
		mTypeface = typeface;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		applyCustomTypeFace(ds, mTypeface);
	}

	@Override
	public void updateMeasureState(TextPaint paint) {
		applyCustomTypeFace(paint, mTypeface);
	}

	private static void applyCustomTypeFace(Paint paint, Typeface typeface) {
		Typeface old = paint.getTypeface();
		int oldStyle = old == null ? 0 : old.getStyle();
		// These are the style bits the paint had that the new face doesn't provide. For example,
		// an old BOLD_ITALIC (3) over a plain face (0) gives 3, so both fake bold and skew are
		// set; a null old typeface counts as plain.
		int fake = oldStyle & ~typeface.getStyle();
		if ((fake & Typeface.BOLD) != 0) {
			paint.setFakeBoldText(true);
		}
		if ((fake & Typeface.ITALIC) != 0) {
			paint.setTextSkewX(-0.25f);
		}
		paint.setTypeface(typeface);
	}
}
