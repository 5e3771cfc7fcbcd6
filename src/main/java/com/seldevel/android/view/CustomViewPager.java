/*
 * Lets callers switch off swiping. While paging is disabled, touch handling and touch interception
 * both return false, so the pager neither scrolls nor takes touches away from its children. Paging
 * starts enabled.
 */
package com.seldevel.android.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose paging by touch can be turned off
 */
public class CustomViewPager extends ViewPager
{
    private boolean mPagingEnabled = true;

    public CustomViewPager(Context context)
    {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean pagingEnabled)
    {
        mPagingEnabled = pagingEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Short-circuits, so while paging is disabled ViewPager never sees the event at all.
        return mPagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        return mPagingEnabled && super.onInterceptTouchEvent(event);
    }
}
