/*
 * Shows one entry in the player's more-episodes list by inflating a layout into this LinearLayout
 * and caching its title, subtitle, description, background and poster views. A layout listener
 * then keeps the poster's height tied to its width. Callers fill the item through the setters and
 * switch highlight colours with setSelectedItem. Like-count and label updates are accepted but do
 * nothing.
 */
package com.seldevel.tablet.view.mediaitem;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blinknow.tablet.R;
import com.seldevel.android.model.util.Utils;
import com.seldevel.android.view.mediaitem.BasicMediaItemView;
import com.seldevel.android.view.mediaitem.MediaItemLabel;
import com.seldevel.tablet.view.MediaItemImage;

public class PlayerMoreEpisodesItem extends LinearLayout implements BasicMediaItemView {

	private View bgView;
	private TextView mTitleView;
	private TextView mSubTitleView;
	private TextView mDescriptionView;
	private MediaItemImage itemImage;
	
	public PlayerMoreEpisodesItem(Context context) {
		// Passes a null attribute set, so creation from code and from XML share one setup path.
		this(context,null);
	}
	
	public PlayerMoreEpisodesItem(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		LayoutInflater.from(context).inflate(R.layout.custom_player_more_episodes_item, this);
		this.mTitleView = (TextView) findViewById(R.id.fragment_player_channels_list_main_title_tv);
		this.mSubTitleView = (TextView) findViewById(R.id.fragment_player_channels_list_sub_title_tv);
		this.mDescriptionView = (TextView) findViewById(R.id.fragment_player_channels_list_description_tv);
		this.bgView = findViewById(R.id.player_channels_list_item_main_lyt);
		this.itemImage = (MediaItemImage) findViewById(R.id.fragment_player_channels_list_img_pi);
		
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Runs after every global layout pass and sets the poster's height to four thirds
				// of its current width using integer division, so a width of 300 gives 400 and 301
				// gives 401.
				int measuredWidth = itemImage.getWidth();
				ViewGroup.LayoutParams layoutParams = itemImage.getLayoutParams();
				layoutParams.height=((measuredWidth*4)/3);
			}
		});
	}
	
	@Override
	public void setTitle(String title) {
		mTitleView.setText(title);
	}
	
	public void setSubTitle(String subTitle){
		// A null or empty subtitle hides the view with GONE so it takes no space; otherwise it is
		// made visible again, since an earlier call may have hidden it.
		if(Utils.isEmpty(subTitle))
			mSubTitleView.setVisibility(GONE);
		else {
			mSubTitleView.setVisibility(VISIBLE);
			mSubTitleView.setText(subTitle);
		}
	}
	
	public void setDescription(String description){
		mDescriptionView.setText(description);
	}

	@Override
	public MediaItemImage getMediaItemImage() {
		return this.itemImage;
	}

	@Override
	public void setLikeCount(int likeCount) {
	}

	@Override
	public void setLabel(MediaItemLabel.Type extraState) {
	}

	/**
	 * Selected items get black text on the brand colour; unselected ones get a white title and
	 * subtitle, a color_six description and a transparent background.
	 */
	public void setSelectedItem(boolean selected) {
		int t = (selected) ? com.seldevel.android.R.color.black : R.color.white;
		int st = (selected) ? com.seldevel.android.R.color.black : R.color.white;
		int d = (selected) ? com.seldevel.android.R.color.black : com.seldevel.android.R.color.color_six;
		int b = (selected) ? R.color.brand_color_normal : android.R.color.transparent;

		Resources res = getResources();
		mTitleView.setTextColor(res.getColor(t));
		mSubTitleView.setTextColor(res.getColor(st));
		mDescriptionView.setTextColor(res.getColor(d));
		bgView.setBackgroundResource(b);
	}
	
}
