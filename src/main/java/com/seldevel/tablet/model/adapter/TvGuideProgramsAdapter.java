/*
 * Pager adapter that shows one channel's programs as pages, each a CustomTvGuidePagerItem built
 * fresh for its position with name, description, time range, progress and VOD marker. The programs
 * come from TvGuideHelper at construction and again on setData, after which the list adapter calls
 * notifyDataSetChanged. As the pager's page-change listener, it forwards each selected page to the
 * registered OnPageSelected, tagged with the channel's row position.
 */
package com.seldevel.tablet.model.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.seldevel.android.model.sdk.TvGuideHelper;
import com.seldevel.android.model.util.Utils;
import com.seldevel.android.view.v4.SeldeVelPagerAdapter;
import com.seldevel.android.view.v4.SeldeVelViewPager;
import com.seldevel.sdk.catalog.EPGProgram;
import com.seldevel.sdk.catalog.Media;
import com.seldevel.tablet.view.CustomTvGuidePagerItem;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class TvGuideProgramsAdapter extends SeldeVelPagerAdapter  implements SeldeVelViewPager.OnPageChangeListener {

    private final String TAG = TvGuideProgramsAdapter.class.getSimpleName();

    /**
     * Receives the row position given at construction together with the newly selected page index.
     */
    public interface OnPageSelected{
        public void onPageSelected(int channelPosition, int position);
    }
    private OnPageSelected mOnPageSelectedListener;

    public TvGuideProgramsAdapter(Context context, int position, Media channel) {
        this.context = context;
        mChannelPosition = position;
        mPrograms = TvGuideHelper.getInstance().getProgramsByChannel(channel, false);
        // Calendar.getInstance holds the instant it was created, so every page judges now against
        // the adapter's construction time, not the time the page is drawn.
        mCalendar = Calendar.getInstance(Locale.getDefault());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        ((SeldeVelViewPager)container).removeView((FrameLayout)view);
    }

    @Override
    public int getCount() {
        return mPrograms.size();
    }

    /**
     * Each page fills 70% of the pager width, leaving part of the next program visible.
     */
    @Override
    public float getPageWidth(int position) {
        return(0.70f);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        boolean isInTimeFrame;
        EPGProgram program = mPrograms.get(position);

        long endTime = program.getProgramEndTime().getTime();
        long startTime = program.getProgramStartTime().getTime();

        CustomTvGuidePagerItem programItem = (CustomTvGuidePagerItem) inflateOrRecycleView(position);
        programItem.setProgramName(program.getProgramName());

        // Both bounds are equal, so this asks whether the program covers that single instant; the
        // result drives both the progress view and the time colour.
        isInTimeFrame = program.isInTimeFrame(mCalendar.getTime(), mCalendar.getTime());
        programItem.setItemProgressView(startTime, endTime, isInTimeFrame);
        programItem.setItemTimeColor(isInTimeFrame);

        programItem.setProgramDescription(program.getProgramDescription());
        // Start and end are each formatted as an hour part and a minute part joined by a colon,
        // and the two are separated by a dash.
        programItem.setProgramTime(Utils.HOUR_FORMAT.format(startTime) + ":" + Utils.MINUTE_FORMAT.format(startTime) + " - " +
                Utils.HOUR_FORMAT.format(endTime) + ":" + Utils.MINUTE_FORMAT.format(endTime));
        programItem.hideInfoPanel();

        // A non-zero media id means the program is also available as VOD
        String id = program.getProgramMediaId();
        // Null or empty ids skip the integer parse and hide the VOD marker.
        if (id != null && !id.isEmpty() && Integer.valueOf(id) != 0){
            programItem.showVod(true);
            programItem.setMediaId(program.getProgramMediaId());
        }
        else {
            programItem.showVod(false);
        }

        container.addView(programItem);

        return programItem;
    }

    /**
     * Always builds a new item, passing the page position and the last index, getCount() - 1.
     */
    private View inflateOrRecycleView(int position) {
        View vgNewItem;

        vgNewItem = new CustomTvGuidePagerItem(context, position, getCount() - 1);

        return vgNewItem;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    /**
     * Replaces the list only; the pager sees the new pages and count after notifyDataSetChanged.
     */
    public void setData(Media channel) {
        mPrograms = TvGuideHelper.getInstance().getProgramsByChannel(channel, false);
    }

    private Context context;

    private Calendar mCalendar;
    private int mChannelPosition;
    private List<EPGProgram> mPrograms;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * The listener is optional; without one, selections are not reported.
     */
    @Override
    public void onPageSelected(int position) {
        if (mOnPageSelectedListener != null)
            mOnPageSelectedListener.onPageSelected(mChannelPosition, position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void setOnPageSelectedListener(OnPageSelected onPageSelectedListener){
        mOnPageSelectedListener = onPageSelectedListener;
    }
}
