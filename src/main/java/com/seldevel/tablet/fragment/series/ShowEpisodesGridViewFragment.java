/*
 * Shows one page of episode tiles in a grid, built from a slice of an episode list shared through
 * DirtyTable. The arguments carry the table key under "SeldeVel.media" and a start and end index,
 * and the adapter gets a copy of that range. Tapping a tile makes its Media the SDK's current
 * media and broadcasts BaseMainActivity.ACTION_MEDIA. The table entry is removed in onDestroy, so
 * the key is only valid while this fragment exists.
 */
package com.seldevel.tablet.fragment.series;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.android.volley.toolbox.TvinciImageLoader;
import com.blinknow.tablet.R;
import com.seldevel.android.activity.BaseMainActivity;
import com.seldevel.android.model.DirtyTable;
import com.seldevel.android.model.sdk.SdkHandler;
import com.seldevel.android.model.util.AnimationHandler;
import com.seldevel.android.volley.VolleyHelper;
import com.seldevel.sdk.catalog.Media;
import com.seldevel.tablet.view.MediaItemImage;
import com.seldevel.tablet.view.mediaitem.ShowEpisodesMediaItem;

import java.util.ArrayList;
import java.util.List;

public class ShowEpisodesGridViewFragment  extends Fragment {
	
	private final String TAG = ShowEpisodesGridViewFragment.class.getSimpleName();
	/**
	 * Start is inclusive and end is exclusive, following List.subList, so start 8 and end 16
	 * select items 8 to 15.
	 */
	public static final String ARGUMENT_DATA_SOURCE_START = "argument_data_source_start";
	public static final String ARGUMENT_DATA_SOURCE_END = "argument_data_source_end";
	
	private ShowEpisodesGridViewAdapter mAdapter;
	private GridView mGridView;
	
	private int mStartPosition;
	private int mEndPosition;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_show_episodes_grid, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Bundle arguments = getArguments();
		// Arguments must be set before the view is created, and a missing index reads as 0.
		mStartPosition = arguments.getInt(ARGUMENT_DATA_SOURCE_START);
		mEndPosition = arguments.getInt(ARGUMENT_DATA_SOURCE_END);
		// The list is fetched by key from the shared table, so it must still be registered there.
		List<Media> mediaArray = (List<Media>) DirtyTable.getInstance().get(arguments.getString("SeldeVel.media"));
		// The subList view is copied into a new ArrayList, so the adapter does not depend on the
		// shared list; an end past the list size makes subList throw.
		mAdapter = new ShowEpisodesGridViewAdapter(new ArrayList<Media>(mediaArray.subList(mStartPosition, mEndPosition)));
		mGridView = (GridView) view.findViewById(R.id.fragment_show_episodes_grid_view);
		// Item animations are set up only while SeriesFragment.IS_ANIMATION_STARTED is false, and
		// the flag is set here so later grids skip them.
		if (!SeriesFragment.IS_ANIMATION_STARTED) {
			SeriesFragment.IS_ANIMATION_STARTED = true;
			AnimationHandler.initGridViewItemsAnimations(getActivity(), mGridView);
		}
		mGridView.setAdapter(mAdapter);
		setListeners();
	}

	private void setListeners() {
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The Media comes from the tile's tag, which getView sets on every bind.
				SdkHandler.getInstance(getActivity()).setCurrentMedia((Media) v.getTag());
				getActivity().sendBroadcast(new Intent(BaseMainActivity.ACTION_MEDIA));
			}
		});
		
	}

	@Override
	public void onDestroy() {
		// Releases the table entry this page's key points to, matching the put done when the pager
		// created the page.
		DirtyTable.getInstance().remove(getArguments().getString("SeldeVel.media"));
		super.onDestroy();
	}
	
	private class ShowEpisodesGridViewAdapter extends BaseAdapter {
      private List<Media> mDataArray;
      private final TvinciImageLoader imageLoader;
      
      public ShowEpisodesGridViewAdapter(List<Media> data) {
              mDataArray = data;
              imageLoader = VolleyHelper.getImageLoader();
      }

      @Override
      public int getCount() {
              return mDataArray.size();
      }

      @Override
      public Object getItem(int position) {
              return mDataArray.get(position);
      }

      @Override
      public long getItemId(int position) {
              return position;
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
    	 ShowEpisodesMediaItem item;
         Media media = mDataArray.get(position);
         
         // Reuses a recycled tile when the grid offers one and only builds a new
         // ShowEpisodesMediaItem otherwise.
         if (convertView == null) {
        	item = new ShowEpisodesMediaItem(getActivity());
         }else {
        	 item = (ShowEpisodesMediaItem) convertView;
         }
        
         // The title is the "episode" string resource formatted with the media's "Episode Number"
         // meta value.
         item.setTitle(item.getContext().getString(com.seldevel.android.R.string.episode, media.getMeta("Episode Number")));
         item.setLikeCount(media.getLikeCount());
         
         MediaItemImage mediaImage = item.getMediaItemImage();
         ViewGroup.LayoutParams params = mediaImage.getLayoutParams();
         // The picture is picked to fit the image view's layout-param width and height.
         String mainImgUrl = media.getPictureContainerForSize(params.width, params.height).getUrl();
         mediaImage.getNetworkImageView().setImageUrl(mainImgUrl, imageLoader);
         
         // Stores the Media on the view so the click listener can read it back.
         item.setTag(media);

         return item;
      }	
	}

}
