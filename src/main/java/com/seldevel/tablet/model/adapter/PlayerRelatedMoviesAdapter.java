/*
 * Builds the rows of a related-movies list from a List of Media given through setMediaList, each
 * shown as a PlayerRelatedMoviesItem. getView reuses or creates the row and loads its picture
 * through the shared image loader at the image view's measured size. It sets the title, the
 * "Release Year" meta as the subtitle and the description. It flags the row selected when its
 * position equals mSelection and tags the view with its Media. setMediaList must be called before
 * the list asks for a count, because the constructor leaves the list null.
 */
package com.seldevel.tablet.model.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.toolbox.TvinciImageLoader;
import com.seldevel.android.volley.VolleyHelper;
import com.seldevel.sdk.catalog.Media;
import com.seldevel.tablet.view.MediaItemImage;
import com.seldevel.tablet.view.mediaitem.PlayerRelatedMoviesItem;

import java.util.List;

public class PlayerRelatedMoviesAdapter extends BaseAdapter {

    private List<Media>                 mMediaList;
    private final Context               context;
    private final TvinciImageLoader     mImageLoader;
    /**
     * Starts at 0, so the first movie shows as selected until setSelection sets another index.
     */
    private int                         mSelection;

    public PlayerRelatedMoviesAdapter(Context pContext) {
        this.context = pContext;
        mImageLoader = VolleyHelper.getImageLoader();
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the media object in the current position
        Media media = mMediaList.get(position);

        PlayerRelatedMoviesItem moviesItem;
        if (convertView == null) {
            moviesItem = new PlayerRelatedMoviesItem(context);
        }
        else {
            moviesItem = (PlayerRelatedMoviesItem)convertView;
        }

        // The picture is chosen by the image view's measured size, which is 0 by 0 before the view
        // has been laid out.
        MediaItemImage mediaItemImage = moviesItem.getMediaItemImage();

        // Set the media image url
        String mainImgUrl = media.getPictureContainerForSize(mediaItemImage.getMeasuredWidth(), mediaItemImage.getMeasuredHeight())
                .getUrl();
        mediaItemImage.getNetworkImageView().setImageUrl(mainImgUrl, mImageLoader);

        // Set more related items attributes
        moviesItem.setTitle(media.getName());
        // The meta value is shown as returned, with no fallback text.
        moviesItem.setSubTitle(media.getMeta("Release Year"));
        moviesItem.setDescription(media.getDescription());

        // Set the selected media item if needed
        moviesItem.setSelectedItem(position == mSelection);

        // Set the tag with the original media
        moviesItem.setTag(media);

        return moviesItem;
    }

    public void setMediaList(List<Media> pMediaList) {
        mMediaList = pMediaList;
    }

    public void setSelection(int pSelection) {
        mSelection = pSelection;
    }
}
