/*
 * Shows the seasons of the current series as a selectable list and reports the chosen season
 * number to a listener. On view creation it reads season numbers from SeriesHelper for the current
 * series id and labels each one. It highlights the last requested season and reports it with
 * userSelected false. Taps report with userSelected true and send an analytics event. The listener
 * must be set before the view is created, or the automatic report is skipped.
 */
package com.seldevel.tablet.fragment.player.sidemenu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talmetec.GlobalAnalytics;
import com.blinknow.tablet.R;
import com.seldevel.android.model.sdk.SdkHandler;
import com.seldevel.android.model.sdk.SeriesHelper;
import com.seldevel.sdk.catalog.Media;
import com.seldevel.tablet.model.adapter.PlayerEpisodesSortAdapter;

import java.util.ArrayList;
import java.util.List;

public class PlayerMoreEpisodesSortFragment extends Fragment implements AdapterView.OnItemClickListener {


    /**
     * The season number arrives as the same string held in the season list; userSelected tells a
     * tap apart from the automatic restore of the last requested season.
     */
    public interface PlayerEpisodesSortFragmentListener {
    	
        public void onPlayerEpisodesSortSelected(String seasonNumber, boolean userSelected);
    }
    
    private PlayerEpisodesSortFragmentListener mListener;
    private PlayerEpisodesSortAdapter mPlayerEpisodesSortAdapter;
    /**
     * Season numbers in row order, so a row position indexes this list to get the season to
     * report.
     */
    private List<String> mNumOfSeasonList;

	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_player_episodes_sort, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
               
        ListView listView = (ListView) view.findViewById(R.id.series_show_listView);

        String seriesKey = SdkHandler.getInstance(getActivity()).getCurrentSeriesMedia().getId(); // get media ID = series
        ArrayList<String> sortByOptions = new ArrayList<String>();
        
        mNumOfSeasonList = SeriesHelper.getInstance().getNumOfSeason(seriesKey);
        for (String seasonNumber : mNumOfSeasonList) {
        	
        	// Each label is built from the season string resource with the raw season number, so
        	// row i always shows mNumOfSeasonList.get(i).
        	sortByOptions.add(getString(com.seldevel.android.R.string.season, seasonNumber));
		}
        
        mPlayerEpisodesSortAdapter = new PlayerEpisodesSortAdapter(getActivity());
        mPlayerEpisodesSortAdapter.setItems(sortByOptions);

        // check the last selected season number
        String lastSeasonNumber = SeriesHelper.getInstance().getLastRequestedSeasonIndex(seriesKey);
        
        if (null != lastSeasonNumber) {

            // NOT notify by user selection - only auto selection of the last requested season
            if (null != mListener) {
            	
                mListener.onPlayerEpisodesSortSelected(lastSeasonNumber, false);
            }

            // The highlight is found by matching the stored season string against the list; if it
            // is absent, indexOf returns -1 and that value is passed on as the selection.
            int selectedPosition = mNumOfSeasonList.indexOf(lastSeasonNumber);
            mPlayerEpisodesSortAdapter.setSelection(selectedPosition);
        }
        
        listView.setAdapter(mPlayerEpisodesSortAdapter);
        listView.setOnItemClickListener(this);
    }

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		
		// The listener hears of the tap before the highlight moves; notifyDataSetChanged then
		// redraws the rows so the new selection shows.
		mListener.onPlayerEpisodesSortSelected(mNumOfSeasonList.get(position), true);
        mPlayerEpisodesSortAdapter.setSelection(position);
        mPlayerEpisodesSortAdapter.notifyDataSetChanged();
        
        Media media = SdkHandler.getInstance(getActivity()).getCurrentMedia();

        // The event label falls back to the media_null_error string when there is no current media
        // or its name is null or empty.
        GlobalAnalytics.getInstance().sendEvent(getString(com.blinknow.tablet.R.string.category_player),
        		getString(com.seldevel.android.R.string.event_player_season_change),
        		(media == null || media.getName() == null || media.getName().isEmpty())? getString(R.string.media_null_error) : media.getName());		
	}

    public void setPlayerEpisodesSortFragmentListener(PlayerEpisodesSortFragmentListener listener) {
        mListener = listener;
    }
}
