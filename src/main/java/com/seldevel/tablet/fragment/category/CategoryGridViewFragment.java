/*
 * Shows a contiguous slice of a shared Media list in a grid and opens the tapped item. The list
 * comes from newInstance, and the slice's inclusive start and end indices come from the fragment
 * arguments. The inner adapter turns grid positions into list indices by adding the start offset,
 * and it tags each cell with its Media so the click handler can read it back. A "Movie" tap first
 * animates the other cells out, then fades the tapped one, and only then stores the current media
 * in SdkHandler and broadcasts ACTION_MEDIA; a "Series" tap does the last two steps at once.
 */
package com.seldevel.tablet.fragment.category;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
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
import com.seldevel.android.model.TLog;
import com.seldevel.android.model.sdk.SdkHandler;
import com.seldevel.android.model.util.AnimationHandler;
import com.seldevel.android.volley.VolleyHelper;
import com.seldevel.sdk.catalog.Media;
import com.seldevel.tablet.view.MediaItemImage;
import com.seldevel.tablet.view.mediaitem.CategoryMediaItem;

import java.util.ArrayList;
import java.util.List;

public class CategoryGridViewFragment extends Fragment {
	
	private final String TAG = CategoryGridViewFragment.class.getSimpleName();
	
	/**
	 * Argument keys for the first and last list index shown; both bounds are inclusive.
	 */
	public static final String ARGUMENT_DATA_SOURCE_START = "argument_data_source_start";
	public static final String ARGUMENT_DATA_SOURCE_END = "argument_data_source_end";
	
	private GridView mGridView;
	private CategoryGridViewAdapter mAdapter;
	
	/**
	 * Set only by newInstance; the adapter reads it through the two index fields below.
	 */
	private List<Media> mData;
	private int mStartPosition;
	private int mLastPosition;

	public static CategoryGridViewFragment newInstance(List<Media> data) {
		CategoryGridViewFragment instance = new CategoryGridViewFragment();
		instance.mData = data;
		return instance;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_category_grid_view, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		mGridView = (GridView) view.findViewById(R.id.fragment_category_grid_view);
		
		// getArguments() must be set before the view is created, otherwise these reads fail; a
		// missing key reads as 0.
		mStartPosition = getArguments().getInt(ARGUMENT_DATA_SOURCE_START);
		mLastPosition = getArguments().getInt(ARGUMENT_DATA_SOURCE_END);
	
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The tag is the Media that getView attached to this cell, so it matches what the
				// cell shows.
				Media media = (Media) view.getTag();
				if (media.getTypeName().equals("Movie")) {
					handleMovieItemClick(view, position);
				} else if (media.getTypeName().equals("Series")) {
					SdkHandler.getInstance(getActivity()).setCurrentMedia(media);
					getActivity().sendBroadcast(new Intent(BaseMainActivity.ACTION_MEDIA));
				}
			}
		});
		
		mAdapter = new CategoryGridViewAdapter(mData);
		mGridView.setAdapter(mAdapter);
		
		// The flag is static on CategoryFragment, so the entrance animation runs for the first
		// grid whose view is created and is skipped for every later one until something resets it.
		if (!CategoryFragment.IS_ANIMATION_STARTED) {
			TLog.i(TAG, "IS_ANIMATION_STARTED = " + CategoryFragment.IS_ANIMATION_STARTED);
			CategoryFragment.IS_ANIMATION_STARTED = true;
			AnimationHandler.initGridViewItemsAnimations(getActivity(), mGridView);
		} else {
			TLog.i(TAG, "IS_ANIMATION_STARTED = " + CategoryFragment.IS_ANIMATION_STARTED);
		}
	}
	
	/**
	 * Collects every grid child except the one whose child index equals position, animates them
	 * out, and then fades the tapped view from 1 to 0 over 400 ms. The current media is set and
	 * ACTION_MEDIA is broadcast only after both animations end.
	 */
	private void handleMovieItemClick(final View view, int position) {
		ArrayList<View> viewsList = new ArrayList<View>();
		for (int i = 0; i < mGridView.getChildCount(); i++) {
			if (i != position) {
				viewsList.add(mGridView.getChildAt(i));
			}
		}
		AnimationHandler.startCategoryItemsOutAnimation(viewsList, new AnimatorListenerAdapter() {
			
			@Override
			public void onAnimationEnd(Animator animation) {
				AnimationHandler.startAlphaAnimation(view, 1f, 0f, 400L, new AnimatorListenerAdapter() {
					
					@Override
					public void onAnimationEnd(Animator animation) {
						if(view != null) {
							SdkHandler.getInstance(getActivity()).setCurrentMedia(((Media)view.getTag()));
							getActivity().sendBroadcast(new Intent(BaseMainActivity.ACTION_MEDIA));
						}
					}
				});
			}
		});
	}
	
	/**
	 * Reads the shared list by offset rather than copying the slice, so changes to the list show
	 * up on the next getView.
	 */
	private class CategoryGridViewAdapter extends BaseAdapter {
		
		private List<Media> mDataArray;
		private TvinciImageLoader imageLoader;
		
		public CategoryGridViewAdapter(List<Media> data) {
			mDataArray = data;
			imageLoader = VolleyHelper.getImageLoader();
		}
		
		@Override
		public int getCount() {
			// Inclusive count; for example, start 10 and end 19 give 19 - 10 + 1 = 10 cells.
			return mLastPosition - mStartPosition + 1;
		}

		@Override
		public Object getItem(int position) {
			// With start 10, position 0 maps to list index 10.
			return mDataArray.get(mStartPosition + position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Media media = mDataArray.get(mStartPosition + position);
			
			// Reuses a recycled CategoryMediaItem when the grid passes one in; every field is
			// rewritten below, so no old data remains.
			if (convertView == null) {
				convertView = new CategoryMediaItem(getActivity());
			}
			
			((CategoryMediaItem) convertView).setTitle(media.getName());
			((CategoryMediaItem) convertView).setLikeCount(media.getLikeCount());
			
			MediaItemImage mediaItemImage = ((CategoryMediaItem) convertView).getMediaItemImage();
			ViewGroup.LayoutParams params = mediaItemImage.getLayoutParams();
			// Picks the picture size from the image view's layout params, so the requested URL
			// follows the cell's declared width and height.
			String url = media.getPictureContainerForSize(params.width, params.height).getUrl();
			mediaItemImage.getNetworkImageView().setImageUrl(url, imageLoader);
			
			// The tag is read by the click listener and by the delayed broadcast after the fade.
			convertView.setTag(media);
			return convertView;
		}
		
	}
}
