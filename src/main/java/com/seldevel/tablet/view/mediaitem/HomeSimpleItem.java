/*
 * Inflates home_simple_item into a RelativeLayout and fills it through the BasicMediaItemView
 * calls, looking each child up by id on every call rather than keeping fields. The like counter is
 * shown only once a count is set, and the label type goes straight to the MediaItemLabel child,
 * which decides how to render it.
 */
package com.seldevel.tablet.view.mediaitem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blinknow.tablet.R;
import com.seldevel.android.view.mediaitem.BasicMediaItemView;
import com.seldevel.android.view.mediaitem.MediaItemLabel;
import com.seldevel.tablet.view.MediaItemImage;

public class HomeSimpleItem extends RelativeLayout implements BasicMediaItemView {

	public HomeSimpleItem(Context context, AttributeSet attrs) {
		super(context,attrs);
		LayoutInflater.from(getContext()).inflate(R.layout.home_simple_item, this);
		
	}

	/**
	 * Sets the counter VISIBLE before writing, so an item only shows a counter after a count is
	 * given; string concatenation turns the int into text.
	 */
	@Override
	public void setLikeCount(int likeCount) {
		((TextView) findViewById(R.id.home_simple_item_text_view_like_counter)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.home_simple_item_text_view_like_counter)).setText(""+likeCount);	
	}

	@Override
	public void setTitle(String title) {
		((TextView) findViewById(R.id.home_simple_item_text_view_title)).setText(title);
	}

	@Override
	public void setLabel(MediaItemLabel.Type labelType) {	
		MediaItemLabel mediaItemLabel = (MediaItemLabel) findViewById(R.id.home_simple_item_text_view_extra_label);
		mediaItemLabel.setType(labelType);
	}

	@Override
	public MediaItemImage getMediaItemImage() {
		return (MediaItemImage) findViewById(R.id.home_simple_item_poster_image);
	}
}
