/*
 * Builds the rows of an episode list from a List of Media, each shown as a PlayerMoreEpisodesItem.
 * getView reuses or creates the row and loads its picture through the shared image loader at the
 * size the image view has measured. It fills the title, the description and an episode/season
 * subtitle from the media's meta fields. It marks the row selected when its position equals the
 * index from setSelection and stores the Media as the view's tag. setMediaList only swaps the
 * backing list reference.
 */
package com.seldevel.tablet.model.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.toolbox.TvinciImageLoader;
import com.seldevel.android.R;
import com.seldevel.android.model.util.Utils;
import com.seldevel.android.volley.VolleyHelper;
import com.seldevel.sdk.catalog.Media;
import com.seldevel.tablet.view.MediaItemImage;
import com.seldevel.tablet.view.mediaitem.PlayerMoreEpisodesItem;

import java.util.List;

public class PlayerMoreEpisodesAdapter extends BaseAdapter {

    private final Context               mContext;
    private List<Media>                 mMediaList;
    private final TvinciImageLoader     imageLoader;
    private int                         mSelection;

    public PlayerMoreEpisodesAdapter(Context pContext, List<Media> pMediaList) {
        this.mContext = pContext;
        this.mMediaList = pMediaList;

        // The image loader is fetched once per adapter and shared by every row it draws.
        imageLoader = VolleyHelper.getImageLoader();
    }

    @Override
    public int getCount() {
        return mMediaList.size();
    }

    @Override
    public Media getItem(int position) {
        return mMediaList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id names the same media only while the list order
        // stays unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PlayerMoreEpisodesItem moreEpisodesItem;

        if (convertView == null) {
            moreEpisodesItem = new PlayerMoreEpisodesItem(mContext);
        }
        else {
            moreEpisodesItem = (PlayerMoreEpisodesItem)convertView;
        }

        // Get the media object in the current position
        Media media = mMediaList.get(position);

        // The picture is picked by the image view's measured size, which is 0 by 0 until the view
        // has been through a layout pass.
        MediaItemImage mediaItemImage = moreEpisodesItem.getMediaItemImage();

        // Set the media image url
        String mainImgUrl = media.getPictureContainerForSize(mediaItemImage.getMeasuredWidth(), mediaItemImage.getMeasuredHeight())
                .getUrl();
        mediaItemImage.getNetworkImageView().setImageUrl(mainImgUrl, imageLoader);

        // Set more episodes item attributes
        moreEpisodesItem.setTitle(media.getName());
        moreEpisodesItem.setDescription(media.getDescription());

        // Starts empty so a reused row does not keep the previous episode's subtitle when the meta
        // fields are missing.
        String episodes = "";
        String episodeNumber = media.getMeta("Episode Number");
        String seasonNumber = media.getMeta("Season Number");

        // Both meta values must be non-empty, or the subtitle is set to an empty string. Example:
        // episode "4" and season "2" are passed to the format string in that order.
        if (!Utils.isEmpty(episodeNumber) && !Utils.isEmpty(seasonNumber)) {
            episodes = mContext.getString(R.string.more_episodes_item_episode_des, episodeNumber, seasonNumber);
        }

        moreEpisodesItem.setSubTitle(episodes);

        // Set selected view if needed
        moreEpisodesItem.setSelectedItem(position == mSelection);

        // Set the tag with the original media
        moreEpisodesItem.setTag(media);

        return moreEpisodesItem;
    }

    public void setMediaList(List<Media> pMediaList) {
        mMediaList = pMediaList;
    }

    public void setSelection(int pSelection) {
        mSelection = pSelection;
    }
}
