/*
 * Frame view that wraps one TextView from the category sort item layout and forwards text and
 * color calls to it.
 */
package com.seldevel.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.seldevel.android.R;

public class CategoryItemView extends FrameLayout {

	TextView textView;
	public CategoryItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Passing this as the root attaches the inflated views to this frame, so findViewById
		// below can find the text view.
		LayoutInflater.from(context).inflate(R.layout.fragment_category_sort_item, this);
		
		textView = (TextView) findViewById(R.id.text);
	}

	public CategoryItemView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.fragment_category_sort_item, this);
	
		// Both constructors look up the same view, so the setters work whichever one was used.
		textView = (TextView) findViewById(R.id.text);
	}
	

	public void setText(String text)
	{
		textView.setText(text);
	}
	
	public void setTextColor(int color)
	{
		textView.setTextColor(color);
	}
	
	public CharSequence getText()
	{
		return textView.getText();
	}
	
	
}
