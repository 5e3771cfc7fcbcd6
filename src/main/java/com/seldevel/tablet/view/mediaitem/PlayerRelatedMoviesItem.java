/*
 * Row in the player's related-movies list, inflated from fragment_player_related_movies_item with
 * poster, title, subtitle and description. Text views and the background container are cached at
 * construction, and setSelectedItem swaps all their colours together to mark the current row. Like
 * counts and labels are ignored.
 */
package com.seldevel.tablet.view.mediaitem;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blinknow.tablet.R;
import com.seldevel.android.view.mediaitem.BasicMediaItemView;
import com.seldevel.android.view.mediaitem.MediaItemLabel;
import com.seldevel.tablet.view.MediaItemImage;

public class PlayerRelatedMoviesItem extends LinearLayout implements BasicMediaItemView {

	private View bgView;
	private TextView mTitleView;
	private TextView mSubTitleView;
	private TextView mDescriptionView;
	
	public PlayerRelatedMoviesItem(Context context) {
		// Chains to the two-argument constructor so both paths inflate and cache views the same
		// way.
		this(context,null);
	}
	
	public PlayerRelatedMoviesItem(Context context, AttributeSet attributeSet) {
		super(context, null);
		LayoutInflater.from(context).inflate(R.layout.fragment_player_related_movies_item, this);
		this.mTitleView = (TextView) findViewById(R.id.fragment_player_related_movies_item_main_title_tv);
		this.mSubTitleView = (TextView) findViewById(R.id.fragment_player_related_movies_item_sub_title_tv);
		this.mDescriptionView = (TextView) findViewById(R.id.fragment_player_related_movies_item_description_tv);
		this.bgView = findViewById(R.id.related_movies_item_main_lyt);
	}
	
	@Override
	public void setTitle(String title) {
		mTitleView.setText(title);
	}
	
	public void setSubTitle(String subTitle){
		mSubTitleView.setText(subTitle);
	}
	
	public void setDescription(String description){
		mDescriptionView.setText(description);
	}

	@Override
	public MediaItemImage getMediaItemImage() {
		// The poster is looked up by id on each call rather than cached like the text views.
		return (MediaItemImage) findViewById(R.id.fragment_player_related_movies_item_img_pi);
	}

	@Override
	public void setLikeCount(int likeCount) {
	}

	@Override
	public void setLabel(MediaItemLabel.Type extraState) {
	}

	/**
	 * Selected gives black text on the brand colour; unselected gives a white title, a color_three
	 * subtitle and a color_six description on a transparent background. Ids come partly from the
	 * app's R and partly from the library's R, so each must exist in the package named.
	 */
	public void setSelectedItem(boolean selected) {
		int t = (selected) ? com.seldevel.android.R.color.black : R.color.white;
		int st = (selected) ? com.seldevel.android.R.color.black : com.seldevel.android.R.color.color_three;
		int d = (selected) ? com.seldevel.android.R.color.black : com.seldevel.android.R.color.color_six;
		int b = (selected) ? R.color.brand_color_normal : android.R.color.transparent;

		// getColor resolves each id to a colour value for the text, while the background takes the
		// resource id directly through setBackgroundResource.
		Resources res = getResources();
		mTitleView.setTextColor(res.getColor(t));
		mSubTitleView.setTextColor(res.getColor(st));
		mDescriptionView.setTextColor(res.getColor(d));
		bgView.setBackgroundResource(b);
	}
	
}
