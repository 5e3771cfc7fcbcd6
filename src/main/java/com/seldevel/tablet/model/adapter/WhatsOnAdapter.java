/*
 * Fragment pager adapter that turns a list of EPG programs into WhatsOnMediaItemFragment pages.
 * Each page receives its position, the page count and its program through arguments, along with
 * the player-action listener. getItem flags the fragment whose program covers the current time,
 * searching afresh on each call.
 */
package com.seldevel.tablet.model.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.seldevel.sdk.catalog.EPGProgram;
import com.seldevel.tablet.fragment.player.bottom.VodInfoFragment;
import com.seldevel.tablet.fragment.player.bottom.WhatsOnMediaItemFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WhatsOnAdapter extends FragmentStatePagerAdapter {


    public List<EPGProgram> mPrograms;
    private Context mContext;
    private FragmentManager mFragmentManager;
    private Map<Integer,String> mFragmentTags;


    private final float mRegularPageWidth = 0.75f;


    public WhatsOnAdapter(Context context, FragmentManager fm, List<EPGProgram> programs, VodInfoFragment.OnPlayerActionListener onPlayerActionListener) {
        super(fm);
        mFragmentManager = fm;
        mContext = context;
        mOnPlayerActionListener = onPlayerActionListener;

        // A null list becomes empty so getCount returns zero.
        if (programs != null)
            mPrograms = programs;
        else
            mPrograms = new ArrayList<>();

        mFragmentTags = new HashMap<>();
    }


    @Override
    public Fragment getItem(int position) {
        EPGProgram epgChannel = mPrograms.get(position);

        Bundle data = new Bundle();
        data.putInt("argument_current_position", position);
        data.putInt("argument_num_of_pages", getCount());
        data.putParcelable("argument_epg_channel", epgChannel);

        WhatsOnMediaItemFragment  f = WhatsOnMediaItemFragment.newInstance(mOnPlayerActionListener);
        f.setArguments(data);
        // The index search runs for every page built; with no current program it returns -1, which
        // matches no position, so no page is flagged.
        f.setmIsCurrentProgram(getCurrentProgrammIndex() == position);
        return f;
    }

    @Override
    public int getCount() {
        return mPrograms.size();
    }

    /**
     * Pages take 75% of the pager width, so the neighbouring page shows at the edge.
     */
    @Override
    public float getPageWidth(int position) {
        return (0.75f);
    }


    private VodInfoFragment.OnPlayerActionListener mOnPlayerActionListener;

    /**
     * Returns the first program whose window covers the present instant, taken anew on each call,
     * or -1 when none does.
     */
    private int getCurrentProgrammIndex()
    {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());


        for(int i = 0; i < mPrograms.size(); i++)
        {
            EPGProgram prog = mPrograms.get(i);

            if(prog.isInTimeFrame(calendar.getTime(),calendar.getTime()) )
            {
                return i;
            }
        }


        return -1;
    }

}
