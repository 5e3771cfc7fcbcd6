/*
 * Builds a vertical, centred grid cell from the media_item_category layout, with a poster that has
 * a placeholder, an upper-cased title and a like count. It answers the BasicMediaItemView calls by
 * writing into child views it looks up once at construction. It also listens to its own touches
 * and consumes those that fall to the side of the poster, so the rest pass on to normal click
 * handling.
 */
package com.seldevel.tablet.view.mediaitem;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.blinknow.tablet.R;
import com.seldevel.android.view.BaseTextView;
import com.seldevel.android.view.mediaitem.BasicMediaItemView;
import com.seldevel.android.view.mediaitem.MediaItemLabel;
import com.seldevel.tablet.view.MediaItemImage;

public class CategoryMediaItem extends LinearLayout implements BasicMediaItemView, 
															   View.OnTouchListener{

	
	private final String TAG = CategoryMediaItem.class.getSimpleName();
	private Context mContext;
	private MediaItemImage mMediaItemImage;
	private BaseTextView mTitle;
	private BaseTextView mLikeCount;
	
	public CategoryMediaItem(Context context) {
		super(context);
		mContext = context;
		initComponents();
	}

	private void initComponents() {
		LayoutInflater.from(mContext).inflate(R.layout.media_item_category, this);
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		
		mMediaItemImage = (MediaItemImage) findViewById(R.id.media_item_category_poster);
		// The placeholder is set on the network image view itself, so it shows whenever no loaded
		// bitmap is available.
		mMediaItemImage.getNetworkImageView().setDefaultImageResId(R.drawable.placeholder_blink_2_3);
		
		mTitle = (BaseTextView) findViewById(R.id.category_fragment_series_title);
		mLikeCount = (BaseTextView) findViewById(R.id.category_fragment_like);
		
		
		setOnTouchListener(this);
	}

	@Override
	public void setLikeCount(int likeCount) {
		mLikeCount.setText(Integer.toString(likeCount));
	}

	@Override
	public void setTitle(String title) {
		// Upper-casing uses the default locale, and a null title throws before anything is shown.
		mTitle.setText(title.toUpperCase());
	}

	/**
	 * This cell shows no label, so the type is ignored.
	 */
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
		
	    // The negation covers only the horizontal test. With the poster at x 10, width 100 and y
	    // 0, height 150, a touch at (5, 50) is outside 10..110 but inside 0..150, so it returns
	    // true. A touch at (50, 50) returns false and the touch carries on.
	    if(!((x-mMediaItemImage.getWidth()) < conX && (x) > conX) && 
	    	((y-mMediaItemImage.getHeight()) < conY && (y) >conY))
	    	return true;
	    else
	    	return false;
	}
}
