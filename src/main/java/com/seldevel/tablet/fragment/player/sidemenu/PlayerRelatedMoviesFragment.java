/*
 * Lists movies related to the media playing in the player and lets the user switch to one of them.
 * The view asks MediaHelper for related movies of the current media; the list is built or
 * refreshed in initAdapter when onMediaListReceived calls back. A tap highlights the row, makes
 * the tagged Media current in SdkHandler, broadcasts ACTION_MEDIA and logs an analytics event.
 */
package com.seldevel.tablet.fragment.player.sidemenu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talmetec.GlobalAnalytics;
import com.blinknow.tablet.R;
import com.seldevel.android.activity.BaseMainActivity;
import com.seldevel.android.model.TLog;
import com.seldevel.android.model.sdk.MediaHelper;
import com.seldevel.android.model.sdk.SdkHandler;
import com.seldevel.sdk.catalog.Media;
import com.seldevel.tablet.model.adapter.PlayerRelatedMoviesAdapter;

import java.util.List;

public class PlayerRelatedMoviesFragment extends Fragment implements MediaHelper.OnMediaListReceivedListener, AdapterView.OnItemClickListener {
	
	
	private final String TAG = PlayerRelatedMoviesFragment.class.getSimpleName();
	
	private ListView mListView;
	/**
	 * Captured once in onViewCreated; it keys the related-movie lookup and stays the analytics
	 * label even after a related item is picked.
	 */
	private Media mMedia; // The media played on the player
	private PlayerRelatedMoviesAdapter mAdapter;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_player_related_movies, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        mMedia = SdkHandler.getInstance(getActivity()).getCurrentMedia(); 
        
        mListView = (ListView) view.findViewById(R.id.player_related_movies_listview);

        // Rows only appear once onMediaListReceived calls back; before that no adapter is attached
        // to the ListView.
        MediaHelper.getInstance().getRelatedMovies(mMedia, this);

        mListView.setOnItemClickListener(this);
    }
    
    private void initAdapter() {
    	
        List<Media> relatedList = MediaHelper.getInstance().getRelatedMoviesByMediaId(mMedia.getId());

        // With no related movies the method returns early, so an adapter that already exists keeps
        // showing its previous list.
        if (relatedList == null || relatedList.isEmpty()) {

        	TLog.i(TAG, "No related movies for this movie");
            return;
        	
        } else {
        	
            int selectedIndex = -1;
            
            // The loop never breaks, so if the current media equals several entries the last one
            // is highlighted, and no match leaves -1. The current media is read fresh each pass
            // rather than taken from mMedia.
            for(int i=0; i<relatedList.size(); i++) {
            	
                if(SdkHandler.getInstance(getActivity()).getCurrentMedia().equals(relatedList.get(i))) {
                	
                    selectedIndex = i;
                }
            }
            
            // The adapter is created and attached on the first delivery and reused afterwards,
            // with notifyDataSetChanged refreshing the rows.
            if(mAdapter == null) {
            	
                mAdapter = new PlayerRelatedMoviesAdapter(getActivity());
                mAdapter.setMediaList(relatedList);
                mAdapter.setSelection(selectedIndex);
                mListView.setAdapter(mAdapter);
                
            } else {
            	
                mAdapter.setMediaList(relatedList);
                mAdapter.setSelection(selectedIndex);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

	@Override
	public void onMediaListReceived() {
		
		TLog.i(TAG, "Related media received!");
		initAdapter();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		
		mAdapter.setSelection(position);
        mAdapter.notifyDataSetChanged();
        
		// The row view's tag is taken as the clicked Media; when it is null only the highlight
		// changes.
		Media clickedMedia = (Media) view.getTag();
		
		if(clickedMedia != null) {
			
	    	// The new media is made current in SdkHandler before ACTION_MEDIA is broadcast, so it
	    	// is already in place when the intent goes out.
	    	SdkHandler.getInstance(getActivity()).setCurrentMedia(clickedMedia);        	
	        getActivity().sendBroadcast(new Intent(BaseMainActivity.ACTION_MEDIA));
	        
            GlobalAnalytics.getInstance().sendEvent(getString(com.blinknow.tablet.R.string.category_player),
            		getString(com.seldevel.android.R.string.event_player_related_item_selected),
            		(mMedia == null || mMedia.getName() == null || mMedia.getName().isEmpty())?
            				getString(R.string.media_null_error) : mMedia.getName());
		}
	    }
}
