/*
 * An abstract action bar that holds a mode, chosen from the STATE_ constants, and a listener for
 * its left and right buttons. Subclasses supply the title, state switching and cast button
 * placement.
 */
package com.seldevel.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public abstract class BaseCustomActionBar extends LinearLayout
{
    public static final int STATE_TOGGLE_LEFT_MENU = 1;

    public static final int STATE_TOGGLE_RIGHT_MENU = 2;

    public static final int STATE_BACK = 3;
    
    public static final int STATE_TOGGLE_TOP_MENU = 4;

    /**
     * This class neither reads nor writes it; it is storage for subclasses.
     */
    protected int mState;

    protected OnActionBarButtonClickListener mOnActionBarButtonClickListener;

    protected BaseCustomActionBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setOnActionBarButtonClickListener(OnActionBarButtonClickListener onActionBarButtonClickListener)
    {
        this.mOnActionBarButtonClickListener = onActionBarButtonClickListener;
    }

    public abstract void setTitle(String title);

    public abstract int getState();

    /**
     * The newLine overload takes an extra string alongside the title; its layout is left to the
     * subclass.
     */
    public abstract void setState(int state, String title);
    
    public abstract void setState(int state, String title, String newLine);
    
    public abstract void setCastButton(View castButton);

    public interface OnActionBarButtonClickListener
    {
        public void onRightButtonClicked();

        public void onLeftButtonClicked();
    }
}
