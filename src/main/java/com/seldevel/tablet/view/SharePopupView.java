/*
 * Builds a share popup with like, favorite, Facebook, Twitter and mail buttons for the media that
 * SdkHandler reports as current when the view is built. Like and favorite have their own
 * listeners. These dismiss the popup for logged-out users, notify the callback, flip the local
 * state through the setIsMedia methods and send an analytics social event. The three share buttons
 * go through onClick, which sends an event, notifies the callback and then dismisses. The owner
 * reports the starting like and favorite state by calling the setIsMedia methods with init set to
 * true.
 */
package com.seldevel.tablet.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;

import com.talmetec.GlobalAnalytics;
import com.blinknow.tablet.R;
import com.seldevel.android.model.sdk.SdkHandler;
import com.seldevel.android.model.util.Utils;
import com.seldevel.android.view.BaseTextView;
import com.seldevel.sdk.catalog.Media;
import com.seldevel.sdk.logic.SeldevelSDK;

public class SharePopupView extends LinearLayout implements View.OnClickListener
{
    /**
     * These flags hold the last state passed to the setIsMedia methods. The click listeners read
     * them to decide which state to toggle to.
     */
    private boolean isFavorite;
    private boolean isLiked;
    private final String TAG = SharePopupView.class.getSimpleName();
    private View mLikeBtn;
    private View mLikeBtnIv;
    private BaseTextView mLikeBtnBaseTextView;
    private View mFavoriteBtn;
    private View mFavoriteBtnIv;
    private BaseTextView mFavoriteBtnBaseTextView;
    private Context mContext;
    private OnShareActionItemClick mCallback;
    /**
     * This is captured once in initComponents and is not refreshed. When it is null, analytics
     * sends the media_null_error string in place of a web link.
     */
    private Media mMedia;
    private Space mSpace;

    public SharePopupView(Context context, OnShareActionItemClick listener)
    {
        super(context);
        mContext = context;
        mCallback = listener;
        LayoutInflater.from(mContext).inflate(R.layout.quick_action_bar_share_layout, this);
        initComponents();
    }

    private void initComponents()
    {
        mLikeBtn = findViewById(R.id.quick_action_bar_share_like_btn);
        mLikeBtnIv = findViewById(R.id.quick_action_bar_share_like_btn_iv);
        mLikeBtnBaseTextView = (BaseTextView) findViewById(R.id.quick_action_bar_share_like_btn_tv);
        mFavoriteBtn = findViewById(R.id.quick_action_bar_share_favorite_btn);
        mFavoriteBtnIv = findViewById(R.id.quick_action_bar_share_favorite_btn_iv);
        mFavoriteBtnBaseTextView = (BaseTextView) findViewById(R.id.quick_action_bar_share_favorite_btn_tv);
        mSpace = (Space)findViewById(R.id.space);
        
        mLikeBtn.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {                
            	// A logged-out user changes nothing. The popup is only dismissed.
            	if(!SeldevelSDK.getSessionManager().isLoggedIn()){
            		if(mCallback!=null)
            			mCallback.dismiss();
            		return;
            	}
                if (mCallback != null)
                {                	
                	// The callback receives the state from before the toggle, so true here means
                	// the media was liked and is being unliked.
                	mCallback.onLikeButtonClick(isLiked);
                }
                setIsMediaLike(!(isLiked), false);
                // The action string is chosen from isLiked after the toggle above, so a fresh like
                // sends social_unlike and an unlike sends social_like.
                GlobalAnalytics
                        .getInstance()
                        .sendSocial(
                                mContext.getString(com.seldevel.android.R.string.social_network_facebook),
                                isLiked ? mContext.getString(com.seldevel.android.R.string.social_unlike)
                                        : mContext.getString(com.seldevel.android.R.string.social_like),
                                (mMedia != null) ? mMedia.getWebLink() : mContext
                                        .getString(R.string.media_null_error));
            }
        });
        mFavoriteBtn.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            	if(!SeldevelSDK.getSessionManager().isLoggedIn()){
            		if(mCallback!=null)
            			mCallback.dismiss();
            		return;
            	}
                if (mCallback != null)
                {
                	// Unlike the like callback, this one carries no state. A listener that needs
                	// to know the direction has to track it itself.
                	mCallback.onFavoriteButtonClick();
                }
                setIsMediaFavorite(!(isFavorite), false);
                GlobalAnalytics
                        .getInstance()
                        .sendSocial(
                                mContext.getString(com.seldevel.android.R.string.social_network_facebook),
                                isFavorite ? mContext.getString(com.seldevel.android.R.string.social_unfavorite)
                                        : mContext.getString(com.seldevel.android.R.string.social_favorite),
                                (mMedia != null) ? mMedia.getWebLink() : mContext
                                        .getString(R.string.media_null_error));
            }

        });
        findViewById(R.id.quick_action_bar_share_facebook_btn).setOnClickListener(this);
        findViewById(R.id.quick_action_bar_share_twitter_btn).setOnClickListener(this);
        findViewById(R.id.quick_action_bar_share_mail_btn).setOnClickListener(this);

        mMedia = SdkHandler.getInstance(getContext()).getCurrentMedia();
        // The favorite button and the spacer are made visible only when there is current media
        // whose type name is not "Linear". Otherwise they keep the visibility set in the layout.
        if ((mMedia != null) && !(mMedia.getTypeName().equals("Linear")))
        {
        	mSpace.setVisibility(View.VISIBLE);
            mFavoriteBtn.setVisibility(View.VISIBLE);
        }

        // Each share icon gets a selector built from its normal and pressed drawables.
        initBrandedImageToBtn(findViewById(R.id.quick_action_bar_share_facebook_btn_iv),
                R.drawable.quick_action_share_facebook_normal,
                R.drawable.quick_action_share_facebook_pressed);
        initBrandedImageToBtn(findViewById(R.id.quick_action_bar_share_twitter_btn_iv),
                R.drawable.quick_action_share_twitter_normal,
                R.drawable.quick_action_share_twitter_pressed);
        initBrandedImageToBtn(findViewById(R.id.quick_action_bar_share_mail_iv),
                R.drawable.quick_action_share_mail, R.drawable.quick_action_share_mail_pressed);
    }

    /**
     * When init is true and the state is not liked, the text color is left alone, so setup keeps
     * the layout's color. Later toggles reset it to the default selector color.
     */
    public void setIsMediaLike(boolean isLiked, boolean init)
    {
    	this.isLiked = isLiked;
        mLikeBtn.setSelected(isLiked);
        if (isLiked)
        {
        	// The liked state tints the pressed drawable with the brand color and sets it as a
        	// fixed background, in place of the normal/pressed selector.
        	Utils.setBackgroundDrawable(mLikeBtnIv,Utils.setDrawableColor(getResources().getDrawable(R.drawable.quick_action_share_like_pressed), getResources().getColor(R.color.brand_color_normal)));
            mLikeBtnBaseTextView.setTextColor(getResources().getColor(R.color.brand_color_normal));
            mLikeBtnBaseTextView.setText(getResources().getString(com.seldevel.android.R.string.liked));
        }
        else
        {
        	if(!init)
        		mLikeBtnBaseTextView.setTextColor(getResources().getColor(R.color.def_text_blink_color_selector));
            mLikeBtnBaseTextView.setText(getResources().getString(com.seldevel.android.R.string.like));
            // Unliking restores the selector, so the icon again follows the pressed state.
            initBrandedImageToBtn(mLikeBtnIv, R.drawable.quick_action_share_like, R.drawable.quick_action_share_like_pressed);
        }
    }
    
    /**
     * This follows the same pattern as setIsMediaLike, including the init rule for text color.
     * Both branches set the same favorite label, so only the colors and the icon show the state.
     */
    public void setIsMediaFavorite(boolean isFavorite, boolean init)
    {
    	this.isFavorite = isFavorite;
        mFavoriteBtn.setSelected(isFavorite);
        if (isFavorite)
        {
        	Utils.setBackgroundDrawable(mFavoriteBtnIv,Utils.setDrawableColor(getResources().getDrawable(R.drawable.quick_action_share_favorites_pressed), getResources().getColor(R.color.brand_color_normal)));
            mFavoriteBtnBaseTextView.setTextColor(getResources().getColor(R.color.brand_color_normal));
            mFavoriteBtnBaseTextView.setText(getResources().getString(com.seldevel.android.R.string.favorite));
        }
        else
        {
        	if(!init)
        		mFavoriteBtnBaseTextView.setTextColor(getResources().getColor(R.color.def_text_blink_color_selector));
            mFavoriteBtnBaseTextView.setText(getResources().getString(com.seldevel.android.R.string.favorite));
            initBrandedImageToBtn(mFavoriteBtnIv, R.drawable.quick_action_share_favorites, R.drawable.quick_action_share_favorites_pressed);
        }
    }
    
    /**
     * The drawables are wrapped in the selector that Utils builds and set as the view's
     * background. The remaining arguments are passed as they stand.
     */
    private void initBrandedImageToBtn(View view, int normalStateResID, int pressedOrSelectedStateResID){		
		Utils.setBackgroundDrawable(view, Utils.createSelector(mContext, normalStateResID, pressedOrSelectedStateResID, -1, false, true));
	}
    
    /**
     * Set the callback to be used by this class
     * @param listener The callback to be used by this class
     */
    public void setOnShareActionItemClick(OnShareActionItemClick listener)
    {
        mCallback = listener;
    }
    @Override
    public void onClick(View v)
    {

        // Only the three share buttons register this listener. Like and favorite use their own
        // anonymous listeners.
        switch (v.getId())
        {
            case R.id.quick_action_bar_share_facebook_btn:
                GlobalAnalytics
                        .getInstance()
                        .sendSocial(
                                mContext.getString(com.seldevel.android.R.string.social_network_facebook),
                                mContext.getString(com.seldevel.android.R.string.social_facebook_share),
                                (mMedia != null) ? mMedia.getWebLink() : mContext
                                        .getString(R.string.media_null_error));
                if (mCallback != null)
                    mCallback.onFacebookButtonClick();
                break;
            case R.id.quick_action_bar_share_twitter_btn:
                GlobalAnalytics
                        .getInstance()
                        .sendSocial(
                                mContext.getString(com.seldevel.android.R.string.social_network_twitter),
                                mContext.getString(com.seldevel.android.R.string.social_twitter_share),
                                (mMedia != null) ? mMedia.getWebLink() : mContext
                                        .getString(R.string.media_null_error));
                if (mCallback != null)
                    mCallback.onTwitterButtonClick();
                break;
            case R.id.quick_action_bar_share_mail_btn:
                GlobalAnalytics
                        .getInstance()
                        .sendSocial(
                                mContext.getString(com.seldevel.android.R.string.social_network_none),
                                mContext.getString(com.seldevel.android.R.string.social_email_share),
                                (mMedia != null) ? mMedia.getWebLink() : mContext
                                        .getString(R.string.media_null_error));
                // The mail case is last, so it needs no break.
                if (mCallback != null)
                    mCallback.onMailButtonClick();
        }
        // Dismiss runs after every click that reaches this method, including an id that matches no
        // case, as long as a callback is set.
        if (mCallback != null)
        {
            mCallback.dismiss();
        }
    }

    /**
     * The popup reports user actions to its owner through this interface. dismiss is called after
     * every share click and after a like or favorite click from a logged-out user.
     */
    public static interface OnShareActionItemClick
    {
        public void onLikeButtonClick(boolean isLiked);

        public void onFavoriteButtonClick();

        public void onFacebookButtonClick();

        public void onTwitterButtonClick();

        public void onMailButtonClick();

        public void onCommentButtonLike();

        public void dismiss();
    }
}
