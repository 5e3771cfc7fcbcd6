/*
 * Shows one page of the shared search results as a grid. The fragment arguments give an inclusive
 * start and end index into SearchHelper's result list, and the inner adapter maps grid position p
 * to result start + p. Each cell gets a title, an optional season/episode subtitle and a poster,
 * and is tagged with its Media. A tap reads that tag, makes it the current media in SdkHandler,
 * broadcasts ACTION_MEDIA and logs an analytics event.
 */
package com.seldevel.tablet.fragment.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.talmetec.GlobalAnalytics;
import com.android.volley.toolbox.TvinciImageLoader;
import com.blinknow.tablet.R;
import com.seldevel.android.activity.BaseMainActivity;
import com.seldevel.android.model.sdk.SdkHandler;
import com.seldevel.android.model.sdk.SearchHelper;
import com.seldevel.android.model.util.Utils;
import com.seldevel.android.volley.VolleyHelper;
import com.seldevel.sdk.catalog.Media;
import com.seldevel.tablet.view.MediaItemImage;
import com.seldevel.tablet.view.mediaitem.SearchResultMediaItem;

import java.util.ArrayList;
import java.util.List;

public class SearchResultGridViewFragment extends Fragment {

	private final String TAG = SearchResultGridViewFragment.class.getSimpleName();

	/**
	 * Both keys are read in onViewCreated, and the end index is inclusive.
	 */
	public static final String ARGUMENT_DATA_SOURCE_START = "argument_data_source_start";
	public static final String ARGUMENT_DATA_SOURCE_END = "argument_data_source_end";

	private int mStartPosition;
	private int mLastPosition;
	private ArrayList<Media> mMediaList;
	
	private GridView mGridView;
	
    private OnGridViewClickListener mCallback;
 
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_result_grid_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mGridView = (GridView) view.findViewById(R.id.fragment_search_result_grid_view_grid_view);
        
        // getArguments() must be non-null here, so the fragment needs a Bundle holding both
        // positions; a missing key reads as 0.
        mStartPosition = getArguments().getInt(ARGUMENT_DATA_SOURCE_START);
        mLastPosition = getArguments().getInt(ARGUMENT_DATA_SOURCE_END);
                        
        mGridView.setAdapter(new GridViewAdapter());

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

		    	// The Media comes from the tag set in getView, so no offset has to be recomputed
		    	// for the tapped cell.
		    	Media media = (Media) v.getTag();
		    	SdkHandler.getInstance(getActivity()).setCurrentMedia(media);
		        getActivity().sendBroadcast(new Intent(BaseMainActivity.ACTION_MEDIA));
		        
                GlobalAnalytics.getInstance().sendEvent(getString(com.blinknow.tablet.R.string.category_search),
                		getString(com.seldevel.android.R.string.event_search_result_clicked),
                		(media == null || media.getName() == null || media.getName().isEmpty())?
                				getString(R.string.media_null_error) : media.getName());
			}
        });
    }

    public interface OnGridViewClickListener{
    	void onItemClick(int position);
    }
    
    private class GridViewAdapter extends BaseAdapter {

    	private List<Media> mDataArray;
    	private TvinciImageLoader imageLoader;
    	
    	public GridViewAdapter()
    	{
    		// The result list reference is taken once, when onViewCreated builds the adapter.
    		mDataArray = SearchHelper.getInstance().getSearchResults();
    		imageLoader = VolleyHelper.getImageLoader();
    		
    	}
        @Override
        public int getCount() {
            // The range is inclusive: start 20 and end 39 give 39 - 20 + 1 = 20 cells.
            return mLastPosition - mStartPosition + 1;
        }

        @Override
        public Object getItem(int position) {
            // Grid positions are page-relative, so position 0 maps to result index mStartPosition.
            return mDataArray.get(position + mStartPosition);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

        	Media media = mDataArray.get(position + mStartPosition);
        	
            if (convertView == null) {
            	convertView = new SearchResultMediaItem(getActivity());
            }

		    SearchResultMediaItem mediaItem = (SearchResultMediaItem) convertView;
		    
		    // The title is upper-cased, so media.getName() must be non-null here.
		    mediaItem.setTitle(media.getName().toUpperCase());
		    
            MediaItemImage posterImage = mediaItem.getMediaItemImage();
            String serialNumber = media.getMeta("Season Number");
            String episodeNumber = media.getMeta("Episode Number");
            // A subtitle appears only when the Season Number and Episode Number metas are both
            // non-empty and the type name is Episode; season 2, episode 5 is then formatted
            // through search_page_episodes_des.
            if (!Utils.isEmpty(serialNumber) && !Utils.isEmpty(episodeNumber) && media.getTypeName().equals("Episode")) {
			    mediaItem.setSubTitle(getString(R.string.search_page_episodes_des, serialNumber, episodeNumber));
            } else {
                mediaItem.setSubTitle(null); // clean for re-use cases, for other cases clean XML
            }
		    
		    // The picture container is chosen for the width and height in the poster view's layout
		    // params.
		    ViewGroup.LayoutParams posterParams = posterImage.getLayoutParams();
            posterImage.getNetworkImageView().setImageUrl(
            		media.getPictureContainerForSize(posterParams.width, posterParams.height).getUrl(), imageLoader);
		    // The grid's click listener reads back the Media tagged here, which also replaces the
		    // tag on a recycled view.
		    convertView.setTag(media);
            return convertView;
        }
    }
    public void setListener(OnGridViewClickListener listener){
        mCallback = listener;
    }
}
