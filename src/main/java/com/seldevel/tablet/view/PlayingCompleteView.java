/*
 * Shows the buttons offered when playback ends: like, favorite and play again in a group, plus a
 * standalone like button. Taps are forwarded to one registered listener. The host pushes state in
 * through setMediaLiked and setMediaFavorite, which store each flag and update button text and
 * selected state. onClick then hands those stored flags back to the listener. setPlayTextByMedia
 * relabels the play button by media type, and showOnlyLikeBtn and showAllButtons switch between
 * the standalone like button and the group.
 */
package com.seldevel.tablet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.blinknow.tablet.R;
import com.seldevel.android.view.RoundCornersButton;
import com.seldevel.sdk.catalog.Media;

public class PlayingCompleteView extends FrameLayout  implements View.OnClickListener
{

    /**
     * Last value given to setMediaLiked, false until then, and passed unchanged to
     * onButtonLikeClick.
     */
    private boolean mIsLiked;
    private boolean mIsFavorite;
    /**
     * Shown by showOnlyLikeBtn in place of the group; setMediaLiked keeps its text and selected
     * state in step with mButtonLike.
     */
    private RoundCornersButton mButtonLikeSingle;
    private RoundCornersButton mButtonLike;
    private RoundCornersButton mButtonFavorites;
    private RoundCornersButton mButtonPlayAgain;
    private ButtonsOnClickListener mButtonsOnClickListener;

    public PlayingCompleteView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initComponents();
    }

    private void initComponents()
    {
        // Inflates with this view as parent, so the lookups below must follow it; each of the four
        // ids must exist in the layout, or the calls on the buttons throw NullPointerException.
        LayoutInflater.from(getContext()).inflate(R.layout.playing_complete_view, this);

        mButtonLike = (RoundCornersButton)findViewById(R.id.playing_complete_view_button_like);
        mButtonFavorites = (RoundCornersButton)findViewById(R.id.playing_complete_view_button_favorite);
        mButtonPlayAgain = (RoundCornersButton)findViewById(R.id.playing_complete_view_button_play_again);
        mButtonLikeSingle = (RoundCornersButton)findViewById(R.id.playing_complete_view_button_like_single);
        
        mButtonLike.setOnClickListener(this);
        // All four buttons get the same three text colors and three background colors; only the
        // two like buttons also get a left icon.
        mButtonLike.setButtonTextColor(getResources().getColor(com.seldevel.android.R.color.color_one), getResources().getColor(
                com.seldevel.android.R.color.black), getResources().getColor(com.seldevel.android.R.color.black));
        mButtonLike.setButtonColor(getResources().getColor(com.seldevel.android.R.color.color_eight), getResources().getColor(
                R.color.brand_color_normal), getResources().getColor(R.color.brand_color_normal));
        mButtonLike.setDrawableLeft(com.seldevel.android.R.drawable.like_icon_white);
        
        mButtonLikeSingle.setOnClickListener(this);
        mButtonLikeSingle.setButtonTextColor(getResources().getColor(com.seldevel.android.R.color.color_one), getResources().getColor(
                com.seldevel.android.R.color.black), getResources().getColor(com.seldevel.android.R.color.black));
        mButtonLikeSingle.setButtonColor(getResources().getColor(com.seldevel.android.R.color.color_eight), getResources().getColor(
                R.color.brand_color_normal), getResources().getColor(R.color.brand_color_normal));
        mButtonLikeSingle.setDrawableLeft(com.seldevel.android.R.drawable.like_icon_white);
        
        
        mButtonFavorites.setOnClickListener(this);
        mButtonFavorites.setButtonTextColor(getResources().getColor(com.seldevel.android.R.color.color_one), getResources().getColor(
                com.seldevel.android.R.color.black), getResources().getColor(com.seldevel.android.R.color.black));
        mButtonFavorites.setButtonColor(getResources().getColor(com.seldevel.android.R.color.color_eight), getResources().getColor(
                R.color.brand_color_normal), getResources().getColor(R.color.brand_color_normal));
        
        mButtonPlayAgain.setOnClickListener(this);
        mButtonPlayAgain.setButtonTextColor(getResources().getColor(com.seldevel.android.R.color.color_one), getResources().getColor(
                com.seldevel.android.R.color.black), getResources().getColor(com.seldevel.android.R.color.black));
        mButtonPlayAgain.setButtonColor(getResources().getColor(com.seldevel.android.R.color.color_eight), getResources().getColor(
                R.color.brand_color_normal), getResources().getColor(R.color.brand_color_normal));
    }

    @Override
    public void onClick(View v)
    {
        // Until a listener is set, taps on any button do nothing.
        if(mButtonsOnClickListener == null)
        {
            return;
        }
        switch (v.getId())
        {
            case R.id.playing_complete_view_button_like:
            // Both like buttons reach the same callback with the same stored flag, so either one
            // can be the visible like button.
            case R.id.playing_complete_view_button_like_single:
                // Passes the stored flag as it stands: after setMediaLiked(true), a tap calls
                // onButtonLikeClick(true); reading it is left to the listener.
                mButtonsOnClickListener.onButtonLikeClick(mIsLiked);
                break;
            case R.id.playing_complete_view_button_favorite:
                mButtonsOnClickListener.onButtonFavoriteClick(mIsFavorite);
                break;
            case R.id.playing_complete_view_button_play_again:
                mButtonsOnClickListener.onButtonPlayClick();
                break;
            default:
                break;
        }
    }
    
    /**
     * The flag, the label and the selected state change together here and nowhere else, so the
     * host must call this again after a favorite change to keep both the label and the next
     * callback argument current.
     */
    public void setMediaFavorite(boolean isFavorite)
    {
        mIsFavorite = isFavorite;
        if (isFavorite)
        {
            mButtonFavorites.setButtonText(getResources().getString(com.seldevel.android.R.string.remove_from_favorites));
        }
        else
        {
            mButtonFavorites.setButtonText(getResources().getString(com.seldevel.android.R.string.add_to_favorites));
        }

        mButtonFavorites.setSelected(isFavorite);
    }

    /**
     * Updates both like buttons at once, so the label stays right whichever of them is visible.
     */
    public void setMediaLiked(boolean isMediaLiked)
    {
        mIsLiked = isMediaLiked;
        if (mIsLiked)
        {
            mButtonLike.setButtonText(getResources().getString(com.seldevel.android.R.string.liked));
            mButtonLikeSingle.setButtonText(getResources().getString(com.seldevel.android.R.string.liked));
        }
        else
        {
            mButtonLike.setButtonText(getResources().getString(com.seldevel.android.R.string.like));
            mButtonLikeSingle.setButtonText(getResources().getString(com.seldevel.android.R.string.like));
        }

        mButtonLike.setSelected(isMediaLiked);
        mButtonLikeSingle.setSelected(isMediaLiked);
    }

    /**
     * Only the exact, case-sensitive type names "Episode" and "Movie" change the label; any other
     * type keeps the previous text, and a null media throws.
     */
    public void setPlayTextByMedia(Media media)
    {
        if (media.getTypeName().equals("Episode"))
        {
            mButtonPlayAgain.setButtonText(getResources().getString(com.seldevel.android.R.string.next_episode_port));
        }
        else if (media.getTypeName().equals("Movie"))
        {
            mButtonPlayAgain.setButtonText(getResources().getString(com.seldevel.android.R.string.play_again));
        }
    }

    /**
     * Hides the view with id buttons_layout in the inflated layout and shows the standalone like
     * button; showAllButtons reverses both steps.
     */
    public void showOnlyLikeBtn()
    {
        findViewById(R.id.buttons_layout).setVisibility(View.GONE);
        mButtonLikeSingle.setVisibility(View.VISIBLE);
    }

    public void showAllButtons()
    {
        findViewById(R.id.buttons_layout).setVisibility(View.VISIBLE);
        mButtonLikeSingle.setVisibility(View.GONE);
    }

    /**
     * Replaces any earlier listener; passing null stops click forwarding.
     */
    public void setOnButtonsClickListener(ButtonsOnClickListener buttonsOnClickListener)
    {
        this.mButtonsOnClickListener = buttonsOnClickListener;

    }

    public static final int BUTTON_LIKE = 100;
    public static final int BUTTON_FAVORITE = 101;
    public static final int BUTTON_PLAY_AGAIN = 102;

    /**
     * The boolean arguments are the flags stored by setMediaLiked and setMediaFavorite at the time
     * of the tap.
     */
    public static interface ButtonsOnClickListener
    {
        public void onButtonLikeClick(boolean shouldPerformLike);

        public void onButtonFavoriteClick(boolean shouldAddToFavorites);

        public void onButtonPlayClick();
    }
}
