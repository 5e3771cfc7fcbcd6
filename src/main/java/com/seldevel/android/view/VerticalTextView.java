/*
 * Lays text out as usual, then draws it turned a quarter turn counterclockwise. Measuring runs
 * with width and height swapped, and drawing rotates the canvas before painting the text layout.
 */
package com.seldevel.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;

/**
 * A text view that shows its text rotated, read from bottom to top
 */
public class VerticalTextView extends BaseTextView
{
    public VerticalTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // With the specs swapped, the text lays out along the height. The measured result is then
        // swapped back, so the view itself ends up tall and narrow.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        TextPaint textPaint = getPaint();
        // Colour and drawable state are set by hand because this onDraw replaces TextView's own
        // drawing.
        textPaint.setColor(getCurrentTextColor());
        textPaint.drawableState = getDrawableState();

        canvas.save();
        // Moves the origin to the bottom-left corner, then rotates by -90 degrees so the text runs
        // upward. The padding offset that follows is applied in the rotated frame.
        canvas.translate(0, getHeight());
        canvas.rotate(-90);
        canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
        getLayout().draw(canvas);
        canvas.restore();
    }
}
