/*
 * Inflates a tab layout into itself and fills its one title view, either from a string passed in
 * code or from a titleName enum attribute in XML. setAnonymousMode later switches the title
 * between a fixed grey colour and a colour state list. setDuplicateParentStateEnabled lets that
 * list follow the parent's pressed or selected state.
 */
package com.seldevel.tablet.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.blinknow.tablet.R;
import com.seldevel.android.view.BaseTextView;

public class TabView extends FrameLayout
{
	/**
	 * Values of the titleName XML enum; each picks one tab title string in the constructor's
	 * switch.
	 */
	private final int	RENTALS	       = 1;
	private final int	FAVORITES	   = 2;
	private final int	HISTORY	       = 3;
	private final int	FRIENDS	       = 4;

	private BaseTextView	mTitle;
	private Context	       mContext;

	public TabView(Context context, String title)
	{
		super(context);
		setDuplicateParentStateEnabled(true);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.custom_myzone_tab, this, true);
		mTitle = (BaseTextView) findViewById(R.id.tab_view_title);
		mTitle.setText(title);
	}

	public TabView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		setDuplicateParentStateEnabled(true);
		mContext = context;

		LayoutInflater.from(context).inflate(R.layout.custom_myzone_tab, this, true);

		TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.TabView);

		mTitle = (BaseTextView) findViewById(R.id.tab_view_title);

		// Index 0 is the first attribute of the TabView styleable. A result of -1 means the
		// attribute was absent, so the tab throws, while an unlisted value leaves the title as the
		// layout sets it.
		switch (typeArray.getInt(0, -1))
		{
		case -1:
			throw new IllegalStateException("TabView must use titleName xml attribute");
		case RENTALS:
			mTitle.setText(context.getString(com.seldevel.android.R.string.my_zone_tab_rentals));
			break;
		case FAVORITES:
			mTitle.setText(context.getString(com.seldevel.android.R.string.my_zone_tab_favorites));
			break;
		case HISTORY:
			mTitle.setText(context.getString(com.seldevel.android.R.string.my_zone_tab_history));
			break;
		case FRIENDS:
			mTitle.setText(context.getString(R.string.my_zone_tab_friends));
			break;
		default:
			break;
		}
	}

	public void setAnonymousMode(boolean isAnonymous)
	{
		// An anonymous tab gets one grey colour that no longer changes with state; otherwise the
		// selector brings back state-dependent colours.
		if (isAnonymous)
		{
			mTitle.setTextColor(mContext.getResources().getColor(com.seldevel.android.R.color.middle_grey));
		}
		else
		{
			mTitle.setTextColor(mContext.getResources().getColorStateList(com.seldevel.android.R.color.my_zone_tab_text_selector));
		}
	}
}
