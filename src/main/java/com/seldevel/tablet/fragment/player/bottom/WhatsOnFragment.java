/*
 * Shows the programs of the channel now playing as swipeable pager pages and opens on the one
 * airing now. On resume it asks the shared TvGuideHelper for guide data with itself as listener.
 * When the data arrives it hides the progress bar, builds a new WhatsOnAdapter from the current
 * media's programs and jumps to the live page. On pause it shows the progress bar and unregisters,
 * so the pager stays hidden until the next data callback.
 */
package com.seldevel.tablet.fragment.player.bottom;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.blinknow.tablet.R;
import com.seldevel.android.model.sdk.SdkHandler;
import com.seldevel.android.model.sdk.TvGuideHelper;
import com.seldevel.android.view.CustomViewPager;
import com.seldevel.sdk.catalog.EPGProgram;
import com.seldevel.sdk.catalog.Media;
import com.seldevel.tablet.model.adapter.WhatsOnAdapter;
import com.seldevel.tablet.view.CustomProgressBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class WhatsOnFragment extends Fragment implements TvGuideHelper.OnEPGDataReceivedListener {

    private CustomViewPager mPager;
    private WhatsOnAdapter mAdapter;
    private CustomProgressBar mProgressBar;
    private List<EPGProgram> mPrograms;
    private VodInfoFragment.OnPlayerActionListener mOnPlayerActionListener;

    public static WhatsOnFragment newInstance(VodInfoFragment.OnPlayerActionListener onPlayerActionListener) {
        WhatsOnFragment whatsOnFragment = new WhatsOnFragment();
        // The listener is held only in this field and is handed to every adapter that initAdapter
        // builds.
        whatsOnFragment.mOnPlayerActionListener = onPlayerActionListener;
        return whatsOnFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_whats_on, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mPager = (CustomViewPager) view.findViewById(R.id.fragment_whats_on_viewpager);
        mProgressBar = (CustomProgressBar) view.findViewById(android.R.id.progress);

    }

    @Override
    public void onEPGDataReceived() {
        toggleBusy(false);
        initAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The result comes back through onEPGDataReceived, which builds the pages.
        TvGuideHelper.getInstance().getEPGData(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Hiding the pager here means that after a resume it stays hidden until fresh guide data
        // has rebuilt the adapter.
        toggleBusy(true);
        TvGuideHelper.getInstance().removeListener(this);
    }

    private void initAdapter() {
        Media currentChannel = SdkHandler.getInstance(getActivity()).getCurrentMedia();


        if (currentChannel != null) {

            mPrograms = TvGuideHelper.getInstance().getProgramsByChannel(currentChannel, true);

        } else {
            // With no current media the adapter gets an empty list, has no pages, and paging is
            // then disabled below.
            mPrograms = new ArrayList<>();
        }

        // Both branches build a new adapter, so each data callback replaces all pages and selects
        // the live program again.
        if (mAdapter == null) {
            mAdapter = new WhatsOnAdapter(getActivity(), getChildFragmentManager(), mPrograms, mOnPlayerActionListener);
            mPager.setAdapter(mAdapter);

            selectCurrentLiveProgram();

        } else {

            mAdapter = new WhatsOnAdapter(getActivity(), getChildFragmentManager(), mPrograms, mOnPlayerActionListener);
            mPager.setAdapter(mAdapter);

            selectCurrentLiveProgram();
        }

        if (mAdapter.getCount() < 2) {
            mPager.setPagingEnabled(false);
        }


    }

    /**
     * Marks the pager position to current time
     *
     * @return the position of the program airing now, or -1 if there is none
     */
    public int selectCurrentLiveProgram() {

        // The same current instant is passed as both bounds, and the first program whose time
        // frame matches it wins.
        Calendar calendar = Calendar.getInstance(Locale.getDefault());

        if (mPrograms != null) {
            for (int i = 0; i < mPrograms.size(); i++) {

                if (mPrograms.get(i).isInTimeFrame(calendar.getTime(), calendar.getTime())) {
                    mPager.setCurrentItem(i);


                    return i;

                }
            }
        }

        return -1;
    }

    public void setLikeState(boolean isLiked) {

        // Besides finding the live position, this call also moves the pager to that page.
        int current = selectCurrentLiveProgram();

        if (current >= 0) {
            WhatsOnMediaItemFragment whatsOnMediaItemFragment = (WhatsOnMediaItemFragment) mAdapter.instantiateItem(mPager, current);
            // The like state is set only when the page fragment exists and has its view.
            if (whatsOnMediaItemFragment != null && whatsOnMediaItemFragment.getView() != null) {
                whatsOnMediaItemFragment.setmIsMediaLiked(isLiked);
            }
        }

    }

    private void toggleBusy(boolean busy) {
        // Exactly one of the pager and the progress bar is visible at a time.
        int viewpagerVisibility = busy ? View.GONE : View.VISIBLE;
        int pbVisibility = busy ? View.VISIBLE : View.GONE;
        mProgressBar.setVisibility(pbVisibility);
        mPager.setVisibility(viewpagerVisibility);
    }

    public void notifyDataSetChanged() {
        // This does nothing until the first guide data has created an adapter.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
