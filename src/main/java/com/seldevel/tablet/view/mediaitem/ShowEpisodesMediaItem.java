/*
 * Episode cell for a show page, a vertical, centred LinearLayout inflated from
 * custom_show_episodes_media_item. The poster is cached at construction, while title and like
 * count are looked up by id on every call; labels are ignored.
 */
package com.seldevel.tablet.view.mediaitem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.blinknow.tablet.R;
import com.seldevel.android.view.BaseTextView;
import com.seldevel.android.view.mediaitem.BasicMediaItemView;
import com.seldevel.android.view.mediaitem.MediaItemLabel;
import com.seldevel.tablet.view.MediaItemImage;

public class ShowEpisodesMediaItem extends LinearLayout implements BasicMediaItemView {

	private final String TAG = ShowEpisodesMediaItem.class.getSimpleName();
	private MediaItemImage mMediaItemImage;
	
	public ShowEpisodesMediaItem(Context context) {
		// Passes a null attribute set so creation from code and from XML share one path.
		this(context,null);
	}
	
	public ShowEpisodesMediaItem(Context context, AttributeSet attrs) {
		super(context,attrs);
		LayoutInflater.from(context).inflate(R.layout.custom_show_episodes_media_item, this);	
		mMediaItemImage = (MediaItemImage) findViewById(R.id.custom_show_episodes_media_item_pi);
		// Gravity and orientation are set in code after inflation, so they override any values
		// given to this view by XML attributes.
		setGravity(Gravity.CENTER);
		setOrientation(LinearLayout.VERTICAL);
	}

	/**
	 * String.valueOf gives the plain decimal form, so 1200 shows as "1200".
	 */
	@Override
	public void setLikeCount(int likeCount) {
		((BaseTextView) findViewById(R.id.custom_show_episodes_media_item_like_count)).setText(
				String.valueOf(likeCount));  
	}

	@Override
	public void setTitle(String title) {
		((BaseTextView)findViewById(R.id.custom_show_episodes_media_item_title)).setText(title);
	}

	@Override
	public void setLabel(MediaItemLabel.Type extraState) {	
	}

	@Override
	public MediaItemImage getMediaItemImage() {
		return mMediaItemImage;
	}

}
