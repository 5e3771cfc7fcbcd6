/*
 * Shows one My Zone entry from media_item_my_zone: poster, title, optional subtitle, an item
 * count, a badge, and a delete button that edit mode reveals. Every constructor inflates the
 * layout and caches the child views. The constructor taking an item count also registers a layout
 * listener that resizes the item to a 3:5 width-to-height ratio and spreads margins so that many
 * items share the screen width. setBadge and setEditMode both drive the delete button's
 * visibility, so the order of those calls decides what shows.
 */
package com.seldevel.tablet.view.mediaitem;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.blinknow.tablet.R;
import com.seldevel.android.model.util.AnimationHandler;
import com.seldevel.android.model.util.Utils;
import com.seldevel.android.view.BaseTextView;
import com.seldevel.android.view.mediaitem.BasicMediaItemView;
import com.seldevel.android.view.mediaitem.MediaItemLabel;
import com.seldevel.android.volley.VolleyHelper;
import com.seldevel.tablet.view.MediaItemImage;

public class MyZoneMediaItem extends RelativeLayout 
						  	 implements BasicMediaItemView{

	private final String TAG = MyZoneMediaItem.class.getSimpleName();
	
	/**
	 * Width and height factors of the 3:5 ratio the layout listener applies to the item.
	 */
	final private int WIDTH_M = 3;
	final private int HEIGHT_M = 5;
	
	private Context mContext;
	private MediaItemImage mMediaItemImage;
	private BaseTextView mSubtitle;
	private BaseTextView mTitle;
	private BaseTextView mNumberOfItems;
	private ImageView mDeleteButton;
	private BaseTextView mBadge;
	
	public MyZoneMediaItem(Context context) {
		super(context);
		mContext = context;
		initComponents();
	}
	
	public MyZoneMediaItem(Context context , final int itemCount) {
		super(context);
		mContext = context;
		initComponents();

		// The listener is never removed, so it runs on every global layout of the tree and
		// recomputes width and margins each time.
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					       
	    	@Override
	    	public void onGlobalLayout() {
				// The cast requires the parent to be a LinearLayout; other parents' params throw
				// ClassCastException here.
				LinearLayout.LayoutParams lp  =  (LinearLayout.LayoutParams)getLayoutParams();
	    		int  height    =  getHeight();
	    		// Integer math: a height of 500 gives (500 / 5) * 3 = 300, while a height of 499
	    		// gives 99 * 3 = 297.
	    		int  newWidth  =  (height / HEIGHT_M) * WIDTH_M ;
	    		lp.width       =  newWidth;
	    	    int  widthOfScreen = Utils.getWidthOfScreen(mContext);	
				int  widthOfItems = itemCount * newWidth;
				// Spare screen width is split per item and then halved for each side: screen 1280
				// with 3 items of 300 gives (1280 - 900) / 3 = 126, so margins of 63. A count of
				// zero makes this division throw.
				int  restWidth    = (widthOfScreen - widthOfItems)/itemCount;
				 	 restWidth    = (restWidth/2);
				lp.setMargins(restWidth, 0, restWidth, 0);
	    	}
    	});

	}
	
	public MyZoneMediaItem(Context context, AttributeSet attrs) {
		super(context,attrs);
		mContext = context;
		initComponents();
	}
	
	private void initComponents() {
		LayoutInflater.from(mContext).inflate(R.layout.media_item_my_zone, this);
		setGravity(Gravity.CENTER_HORIZONTAL);
		mTitle = (BaseTextView) findViewById(R.id.media_item_my_zone_title);
		mSubtitle = (BaseTextView) findViewById(R.id.media_item_my_zone_sub_title);
		mMediaItemImage = (MediaItemImage) findViewById(R.id.media_item_my_zone_poster_image);
	
		mMediaItemImage.getNetworkImageView().setImageUrl("http://images.example/poster.jpg", VolleyHelper.getImageLoader());
		mDeleteButton = (ImageView) findViewById(R.id.media_item_my_zone_delete_btn);		
		mBadge = (BaseTextView) findViewById(R.id.media_item_my_zone_badge);
		mNumberOfItems = (BaseTextView) findViewById(R.id.media_item_my_zone_items_label);
	}

	@Override
	public void setLikeCount(int likeCount) {
	}
	
	public void setNumberOfItems(int num) {
		mNumberOfItems.setVisibility(VISIBLE);
		// The count is followed by a localized suffix taken from the library's string resources.
		mNumberOfItems.setText(Integer.toString(num) +" "+ getContext().getString(com.seldevel.android.R.string.my_zone_grouped_item_count));

	}
	
	/**
	 * INVISIBLE keeps the space of both views, so hiding them does not shift the rest of the
	 * layout.
	 */
	public void hideNumberOfItems() {
		mNumberOfItems.setVisibility(INVISIBLE);
		mSubtitle.setVisibility(INVISIBLE);
	}

	@Override
	public void setTitle(String title) {
		mTitle.setText(title);	
	}
	
	public void setSubtitle(String subtitle) {
		mSubtitle.setText(subtitle);
		mSubtitle.setVisibility(VISIBLE);
	}

	@Override
	public void setLabel(MediaItemLabel.Type extraState) {
		
	}

	@Override
	public MediaItemImage getMediaItemImage() {
		return mMediaItemImage;
	}
	
	public void setAsGroup(boolean isGroup) {
	}
	
	public void setEditMode(boolean isEditMode, boolean isWithAnimation) {
		// Acts only on a change of state: entering needs the button INVISIBLE, leaving needs it
		// VISIBLE. A button set GONE by setBadge matches neither, so it stays hidden here.
		if (isEditMode && mDeleteButton.getVisibility() == INVISIBLE) {
			mBadge.setVisibility(View.GONE);
			mDeleteButton.setVisibility(VISIBLE);		
			
			if (isWithAnimation)
				AnimationHandler.startScaleOutAnimation(mDeleteButton, null);
		} else if (!isEditMode && mDeleteButton.getVisibility() == VISIBLE) {
				if (isWithAnimation) {
					// With animation the button stays visible while it scales in and is hidden
					// only when the animation ends; the badge is not restored on leaving edit
					// mode.
					AnimationHandler.startScaleInAnimation(mDeleteButton, new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							mDeleteButton.setVisibility(INVISIBLE);
						}
					});
				} else {
					mDeleteButton.setVisibility(INVISIBLE);
				}
		}		
	}
	
	public ImageView getDeleteButton() {
		return mDeleteButton;
	}
	
	public void setBadge(int number) {
		// GONE rather than INVISIBLE, which also keeps setEditMode from showing the button
		// afterwards.
		mDeleteButton.setVisibility(View.GONE);
		mBadge.setText(Integer.toString(number));
	}
}
