/*
 * Turns taps on the right compound drawable into calls to a separate listener. A finger lift
 * landing within the drawable's width, measured in from the right padding edge, calls the listener
 * and consumes the event. Every other touch goes through the normal edit-text handling.
 */
package com.seldevel.android.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * An edit text that reports taps on its right compound drawable (such as a search or clear icon)
 */
public class CustomEditText extends BaseEditTextView
{
    private OnClickListener mDrawableClickListener;

    public CustomEditText(Context context)
    {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setDrawableClickListener(OnClickListener drawableClickListener)
    {
        mDrawableClickListener = drawableClickListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Index 2 is the right drawable, since compound drawables come in the order left, top,
        // right, bottom.
        Drawable drawableRight = getCompoundDrawables()[2];
        // Only ACTION_UP is tested, so the down and move events before it still reach the
        // superclass. For example, with a width of 300, right padding of 10 and a drawable 24
        // wide, any x of 266 or more hits.
        if (event.getAction() == MotionEvent.ACTION_UP && drawableRight != null && mDrawableClickListener != null
                && event.getX() >= getWidth() - getPaddingRight() - drawableRight.getBounds().width())
        {
            mDrawableClickListener.onClick(this);
            return true;
        }
        return super.onTouchEvent(event);
    }
}
