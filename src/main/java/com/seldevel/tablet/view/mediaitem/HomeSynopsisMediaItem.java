/*
 * Lays out a horizontal home-screen item from home_synopsis_media_item with poster, title, like
 * count and description, filling each view by id on every call. The description container is kept
 * in a field so it can be slid down with AnimationHandler. The caller's listener is passed through
 * to learn when the slide ends. Labels are ignored.
 */
package com.seldevel.tablet.view.mediaitem;

import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blinknow.tablet.R;
import com.seldevel.android.model.util.AnimationHandler;
import com.seldevel.android.view.mediaitem.MediaItemLabel;
import com.seldevel.android.view.mediaitem.SynopsisMediaItem;
import com.seldevel.tablet.view.MediaItemImage;

public class HomeSynopsisMediaItem extends LinearLayout implements SynopsisMediaItem {

	public final String TAG = HomeSynopsisMediaItem.class.getSimpleName();
	/**
	 * Description container, looked up once in the constructor because every slide animation needs
	 * it.
	 */
	private View mDescription;
	
	public HomeSynopsisMediaItem(Context context, AttributeSet attrs) {
		super(context,attrs);
		LayoutInflater.from(getContext()).inflate(R.layout.home_synopsis_media_item, this);
		setOrientation(LinearLayout.HORIZONTAL);
		mDescription = findViewById(R.id.home_synopsis_media_item_description_layout);
	}

	@Override
	public void setLikeCount(int likeCount) {
		((TextView) findViewById(R.id.home_synopsis_media_item_text_view_like_counter)).setText(""+likeCount);	
	}

	@Override
	public void setTitle(String title) {
		((TextView) findViewById(R.id.home_synopsis_media_item_text_view_title)).setText(title);
	}

	@Override
	public void setLabel(MediaItemLabel.Type extraState) {
	}

	@Override
	public MediaItemImage getMediaItemImage() {
		return (MediaItemImage)findViewById(R.id.home_synopsis_media_item_poster_image);
	}

	@Override
	public void setDescription(String description) {
		((TextView) findViewById(R.id.home_synopsis_media_item_text_view_description)).setText(description);
	}
	
	/**
	 * The slide distance is the container's measured height, which stays zero until the view has
	 * been measured, so a call before layout passes a distance of zero.
	 */
	public void translateAnimationDown(AnimatorListenerAdapter mAnimatorListenerAdapter) {
		AnimationHandler.startTranslateYAnimation(mDescription, mAnimatorListenerAdapter, mDescription.getMeasuredHeight());	
	}

}
