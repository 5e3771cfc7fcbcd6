/*
 * An abstract frame that holds a list, an empty-state layout and its adapter. Subclasses build the
 * adapter in initAdapter and show or hide a busy state through toggleBusy.
 */
package com.seldevel.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.seldevel.android.model.adapter.BaseFriendsActivityListAdapter;

public abstract class BaseFriendsActivityView extends FrameLayout
{
    /**
     * Neither constructor here assigns it.
     */
    protected Context mContext;
    
    protected ListView mListView;
    
    protected LinearLayout mEmptyLayout;
    
    protected BaseFriendsActivityListAdapter mAdapter;
    
    public BaseFriendsActivityView(Context context)
    {
        super(context);
    }
    
    public BaseFriendsActivityView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    protected abstract void initAdapter();
    
    protected abstract void toggleBusy(boolean isBusy);
}
