/*
 * Base class for home page template fragments. It finds its template in HomePageHelper by the
 * "Position" argument, binds Media objects to item views, and fills the continue slot.
 * attachMediaToView sets the title, the like count (fetched asynchronously), an optional
 * description and the image. It then stores the media as the view's tag and sends clicks to the
 * subclass's onClick. Subclasses must set mSubItems, mContinueItem, mContinueItemHolder and
 * NUMBER_OF_SUB_ITEMS_IN_TEMPLATE before setContinueItem runs.
 */
package com.seldevel.tablet.fragment.homepage;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.TvinciImageLoader;
import com.seldevel.android.model.TLog;
import com.seldevel.android.model.sdk.MediaHelper;
import com.seldevel.android.model.util.Utils;
import com.seldevel.android.view.mediaitem.BasicMediaItemView;
import com.seldevel.android.view.mediaitem.MediaItemLabel;
import com.seldevel.android.view.mediaitem.SynopsisMediaItem;
import com.seldevel.android.volley.VolleyHelper;
import com.seldevel.sdk.api.AbsOnSeldevelAPIResponse;
import com.seldevel.sdk.api.SeldevelAPIManagerV2;
import com.seldevel.sdk.catalog.AssetStats;
import com.seldevel.sdk.catalog.Media;
import com.seldevel.sdk.logic.SeldevelSDK;
import com.seldevel.tablet.model.HomePageHelper;
import com.seldevel.tablet.model.dto.HomePageTemplate;
import com.seldevel.tablet.view.mediaitem.HomeSimpleItem;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTemplateFragment extends Fragment implements View.OnClickListener {

	protected TvinciImageLoader imageLoader;

	private static final String TAG = BaseTemplateFragment.class.getSimpleName();
	/**
	 * Set by subclasses and used by setContinueItem both as the minimum list size and, minus one,
	 * as the index of the media in the continue slot. For example, 4 needs at least four sub items
	 * and uses index 3.
	 */
	protected int NUMBER_OF_SUB_ITEMS_IN_TEMPLATE;

	protected ArrayList<Media> mSubItems;
	private int mTemplatePosition;
    protected FrameLayout mContinueItemHolder;
    protected HomeSimpleItem mContinueItem;
	protected HomePageTemplate mHomePageTemplate;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The loader is taken at attach time so it is ready before any layout callback from
		// setImage asks for a picture.
		imageLoader = VolleyHelper.getImageLoader();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The fragment must be created with arguments holding "Position", which is used as an
		// index into HomePageHelper's template list.
		mTemplatePosition = getArguments().getInt("Position");
		mHomePageTemplate = HomePageHelper.getInstance().getHomePageTemplates().get(mTemplatePosition);
	}
	/**
	 * Subclasses map offset onto their own views' visibility and position during a page
	 * transition.
	 */
	protected abstract void doItemsAnimation(float offset);

	protected void attachMediaToView(View view, final Media media){
		if(media != null){
			if(view instanceof BasicMediaItemView){
                final BasicMediaItemView basicMediaItemView  = (BasicMediaItemView)view;
                String mediaTypeName = media.getTypeName();
                String mediaName = "";
                // Episodes show the series tag followed by season and episode: series "Show",
                // season "2" and episode "5" give "Show S2 E5".
                if(mediaTypeName.equals("Episode")) {
                    mediaName = media.getTag("Series");
                    String seasonNumber = media.getMeta("Season Number");
                    String episodeNumber = media.getMeta("Episode Number");
                    String seasonAndEpisodeString = String.format("S%1$s E%2$s", seasonNumber, episodeNumber);
                    mediaName = mediaName +" "+seasonAndEpisodeString;
                }
                else
                    mediaName = media.getName();
				basicMediaItemView.setTitle(mediaName);

                // The count arrives later and only the first AssetStats entry is used. Errors are
                // ignored, so the view keeps whatever count it had.
                MediaHelper.getInstance().getLikeCount(media, new AbsOnSeldevelAPIResponse<List<AssetStats>>() {
                    @Override
                    public void onError(SeldevelAPIManagerV2.APIErrorTypes error) {
                    }

                    @Override
                    public void onData(SeldevelAPIManagerV2.APIResponse<List<AssetStats>> response) {
                        basicMediaItemView.setLikeCount(response.getResponse().get(0).getLikes());
                    }
                });

				// Only views that are also SynopsisMediaItem get a description. Other
				// BasicMediaItemViews show just the title, likes and image.
				if(view instanceof SynopsisMediaItem) {
					((SynopsisMediaItem) view).setDescription(media.getDescription());
				}
                setImage(basicMediaItemView.getMediaItemImage().getNetworkImageView(), media);
			}
			else if(view instanceof NetworkImageView){
				setImage((NetworkImageView)view, media);

			}

			// Every view is tagged, whatever its type, because click handlers recover the media
			// from the tag.
			view.setTag(media);
			view.setOnClickListener(this);
		}
	}

    private void setImage(final NetworkImageView networkImageView, final Media media){
        // Measured sizes are zero before layout, so the picture container is chosen only once the
        // view has a real size. The listener removes itself on the first call, so each setImage
        // call requests one image.
        networkImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Utils.removeGlobalOnLayoutListener(networkImageView, this);
                int width = networkImageView.getMeasuredWidth();
                int height = networkImageView.getMeasuredHeight();

                // A null URL leaves the view's current image unchanged.
                String url = media.getPictureContainerForSize(width, height).getUrl();
                if(url != null) {
                    TLog.i(TAG, "Image url for media id - "+media.getId()+" and size "+width+"X"+height+" is: "+url);
                    networkImageView.setImageUrl(url, imageLoader);
                }
            }
        });
    }

    /**
     * Try to extract the current media for the continue button
     */
    protected void setContinueItem() {
        // Reads the helper again instead of mHomePageTemplate, so a template list replaced since
        // onViewCreated is picked up on refresh.
        HomePageTemplate homePageTemplate = HomePageHelper.getInstance().getHomePageTemplates().get(mTemplatePosition);

        /**
         * first check if there is item un extras, which means that the area should be something else.
         */
        if (homePageTemplate.getExtraItem() != null) {
            // Only the "IsContinueActive" extra type is handled. Any other extra leaves the slot
            // untouched and also skips the sub item fallback below.
            if (homePageTemplate.getExtraItem().getType().equals("IsContinueActive")) {
                Media isContinueMedia = homePageTemplate.getExtraItem().getMedia();
                if (isContinueMedia != null && SeldevelSDK.getSessionManager().isLoggedIn()) {
                    // Set the correct label for the view (HD / Cont etc.)
                    mContinueItem.setLabel(MediaItemLabel.Type.CONTINUE);
                    attachMediaToView(mContinueItem, isContinueMedia);
                    mContinueItem.setVisibility(View.VISIBLE);
                    // The holder's child at index 1 acts as the placeholder. Exactly one of it and
                    // the continue item is visible.
                    mContinueItemHolder.getChildAt(1).setVisibility(View.GONE);
                } else { // No continue media or user is not logged in, show the placeholder.
                    mContinueItemHolder.getChildAt(1).setVisibility(View.VISIBLE);
                    mContinueItem.setVisibility(View.GONE);
                }
            }

        } else if (mSubItems != null && mSubItems.size() >= NUMBER_OF_SUB_ITEMS_IN_TEMPLATE) {
            attachMediaToView(mContinueItem, mSubItems.get(NUMBER_OF_SUB_ITEMS_IN_TEMPLATE - 1));
        }
    }

    public void refreshContinueView(){
        // The null check makes this a no-op for templates without a continue item, or before their
        // views are set.
        if (mContinueItem != null) {
            TLog.i(TAG, "Refreshing continue view for template at position "+mTemplatePosition);
            setContinueItem();
        }
    }

    /**
     * A no-op by default, so templates override it only if they show login-dependent views.
     */
    public void refreshLoginComponents(){}
}
