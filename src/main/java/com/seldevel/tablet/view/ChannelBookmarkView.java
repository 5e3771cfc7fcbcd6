/*
 * Fills the base bookmark view's inherited fields from the channel_bookmark_view layout: the
 * wrapper, the ribbon image, the name, the icon and two shadow drawables. The ribbon is tinted
 * with the brand color. The wrapper's touches go to this view, which is its OnTouchListener.
 */
package com.seldevel.tablet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.android.volley.toolbox.NetworkImageView;
import com.blinknow.tablet.R;
import com.seldevel.android.model.util.Utils;
import com.seldevel.android.view.BaseChannelBookmarkView;
import com.seldevel.android.view.BaseTextView;

public class ChannelBookmarkView extends BaseChannelBookmarkView  {

	private int WIDTH_OF_BOOK_MARK = 46;
	
	public ChannelBookmarkView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		setClickable(true);
		// The 46 dp bookmark width is converted to pixels through Utils.dpToPx and kept as
		// maxMargin.
		maxMargin = Utils.dpToPx(WIDTH_OF_BOOK_MARK);
		LayoutInflater inflater = LayoutInflater.from(ctx);
		// The layout has to be attached to this view before the findViewById calls below, because
		// they search its children.
		inflater.inflate(R.layout.channel_bookmark_view, this);
		mBookMarkView = findViewById(R.id.channel_bookmark_view_item_wrapper);
		mBookMarkImageView = (ImageView) findViewById(R.id.channel_bookmark_view_bookmark_image);
		mBookMarkView.setOnTouchListener(this);
		mChannelName = (BaseTextView) findViewById(R.id.channel_bookmark_view_item_name);
		mChannelIcon = (NetworkImageView) findViewById(R.id.channel_bookmark_view_item_image);
		mBookMarkImageView.setImageDrawable(Utils.setDrawableColor(ctx.getResources().getDrawable(R.drawable.egp_leftbar_ribbon), ctx.getResources().getColor(R.color.brand_color_normal)));
		mLeftShadowDrawable = getResources().getDrawable(com.seldevel.android.R.drawable.bookmark_shadow_left);
		mRightShadowDrawable = getResources().getDrawable(com.seldevel.android.R.drawable.bookmark_shadow_right);
	}
	
}
