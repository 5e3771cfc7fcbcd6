package com.seldevel.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.seldevel.android.model.TLog;

public class HorizontalGestureListView extends ListView {
    private float xDistance, yDistance, lastX, lastY;
    private int mTouchSlop;
    private int mDisallowX;
    private boolean mIsDragging;
    private boolean mDraggingHorizontally;
    private static final String TAG = HorizontalGestureListView.class.getSimpleName();

    public HorizontalGestureListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final float curX, curY;

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                yDistance = xDistance = 0f;
                lastX = ev.getX();
                lastY = ev.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                if(mIsDragging){
                    if (mDraggingHorizontally) {
                        // we'll be handling this horizontal drag, so
                        // don't allow super to see any events.
                        return false;
                    }else{
                    	return super.onInterceptTouchEvent(ev);
                    }
                }
                
                curX = ev.getX();
                curY = ev.getY();
                xDistance += Math.abs(curX - lastX);
                yDistance += Math.abs(curY - lastY);
                lastX = curX;
                lastY = curY;
                if (xDistance > mTouchSlop && xDistance > yDistance) {
                    // started to go horizontal, take note of that
                    TLog.i(TAG, "Dragging horizontally");
                    mIsDragging = true;
                    mDraggingHorizontally = true;
                    return false;
                } else if (yDistance > mTouchSlop && curX > mDisallowX) {
                    // If curX > mDisallowX, then we are in left swipe.
                    // started to go vertical, intercept the rest of the gesture
                    TLog.i(TAG, "Dragging vertically");
                    mIsDragging = true;
                    mDraggingHorizontally = false;
                    return true;
                }
                // fall through
                
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                TLog.i(TAG, "ACTION_UP|CANCEL");
                mIsDragging = false;
                break;
                
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:

                float curX = ev.getX();
                /* If curX > mDisallowX, then we are in left swipe. */
                if (curX > mDisallowX) {
                    // don't allow super to handle any event in left swipe
                    return true;
                }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Point in X axis from 0 to mDisallowX, swiping left is not allowed.
     */
    public void setDisallowX(int disallowX) {
        mDisallowX = disallowX;
    }
}
