/*
 * Shows one search result as a centred vertical stack of a poster, a title and a subtitle,
 * inflated into this LinearLayout. Callers fill it through setTitle and setSubTitle and reach the
 * poster through getMediaItemImage, while like counts and labels are ignored. The item listens to
 * its own touches and swallows those that fall level with the poster but outside its horizontal
 * span.
 */
package com.seldevel.tablet.view.mediaitem;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.blinknow.tablet.R;
import com.seldevel.android.model.util.Utils;
import com.seldevel.android.view.BaseTextView;
import com.seldevel.android.view.mediaitem.BasicMediaItemView;
import com.seldevel.android.view.mediaitem.MediaItemLabel;
import com.seldevel.tablet.view.MediaItemImage;

public class SearchResultMediaItem extends LinearLayout implements BasicMediaItemView, View.OnTouchListener {

	private final String TAG = SearchResultMediaItem.class.getSimpleName();
	
	private Context mContext;
	private MediaItemImage mMediaItemImage;
	private BaseTextView mSubTitle;
	private BaseTextView mTitle;
	
	public SearchResultMediaItem(Context context) {
		super(context);
		mContext = context;
		// The child views are looked up only after inflation, so initComponents must run before
		// any setter is called.
		initComponents();
	}
	
	private void initComponents() {
		LayoutInflater.from(mContext).inflate(R.layout.media_item_search_result, this);
		setGravity(Gravity.CENTER);
		setOrientation(LinearLayout.VERTICAL);
		mMediaItemImage = (MediaItemImage) findViewById(R.id.media_item_search_result_poster);
		mTitle = (BaseTextView) findViewById(R.id.media_item_search_result_title);
		mSubTitle = (BaseTextView) findViewById(R.id.media_item_search_result_sub_title);
		setOnTouchListener(this);
	}

	@Override
	public void setLikeCount(int likeCount) {
		
	}

	public void setSubTitle(String subTitle) {
		if(Utils.isEmpty(subTitle))
			mSubTitle.setVisibility(GONE);
		else {
			mSubTitle.setVisibility(VISIBLE);
			mSubTitle.setText(subTitle);
		}
	}
	
	@Override
	public void setTitle(String title) {
		mTitle.setText(title);
	}

	@Override
	public void setLabel(MediaItemLabel.Type extraState) {
		
	}

	@Override
	public MediaItemImage getMediaItemImage() {
		return mMediaItemImage;
	}
	
	// Consumes touches that lie beside the poster horizontally but within its height
	@Override
	public boolean onTouch(View view, MotionEvent event) {
			float x = event.getX();
			float y = event.getY();
			float conX = mMediaItemImage.getX();
			float conY = mMediaItemImage.getY();
			
	    // Both bounds are strict and use the poster's position inside this layout. With the poster
	    // at x 20, y 10, width 100 and height 150, a touch at (150, 80) returns true and is
	    // consumed. A touch at (50, 80) or (150, 200) returns false and passes on to normal
	    // handling.
	    if(!((x-mMediaItemImage.getWidth()) < conX && (x) > conX) && 
	    	((y-mMediaItemImage.getHeight()) < conY && (y) >conY))
	    	return true;
	    else
	    	return false;
	}
}
