/*
 * Binds a list of TV channels to rows that each pair a channel header (name, icon, bookmark state)
 * with a horizontal pager of that channel's programs. getView picks the pager adapter by whether
 * the channel has programs. It scrolls the pager to the program covering mCurrentTime and
 * remembers the chosen page per row in mChannelByPosition, and pages the user selects come back
 * through onPageSelected to update that memory. Between startUpdateTime and endUpdateTime, rows
 * being drawn only record their target page, and endUpdateTime then scrolls all recorded pagers
 * with animation. Tapping a channel makes it the current media and broadcasts a media action.
 */
package com.seldevel.tablet.model.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.blinknow.tablet.R;
import com.seldevel.android.activity.BaseMainActivity;
import com.seldevel.android.model.sdk.SdkHandler;
import com.seldevel.android.model.sdk.TvGuideHelper;
import com.seldevel.android.view.BaseChannelBookmarkView;
import com.seldevel.android.view.v4.SeldeVelPagerAdapter;
import com.seldevel.android.view.v4.SeldeVelViewPager;
import com.seldevel.android.volley.VolleyHelper;
import com.seldevel.sdk.catalog.EPGProgram;
import com.seldevel.sdk.catalog.Media;
import com.seldevel.sdk.logic.SeldevelSDK;
import com.seldevel.tablet.view.ChannelBookmarkView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class TvGuideListAdapter extends BaseAdapter implements TvGuideProgramsAdapter.OnPageSelected, BaseChannelBookmarkView.OnClickBookmarkViewListener {

    private final String TAG = TvGuideListAdapter.class.getSimpleName();

    /**
     * Caches a row's child views in the row tag; mAdapter is kept so a recycled row can reuse its
     * pager adapter rather than building a new one.
     */
    class ViewHolder{
        public ChannelBookmarkView mChannelView;
        public SeldeVelViewPager mPager;
        public SeldeVelPagerAdapter mAdapter;
    }
    private boolean mIsLoggedIn;
    /**
     * Channel id to bookmark flag, read once in the constructor; an id missing from the map is
     * shown as not bookmarked.
     */
    private HashMap<String, Boolean> mChannelsFavorite;
    /**
     * Row position to the pager page last shown for that row, so a redrawn or recycled row returns
     * to the same program instead of jumping back to the current one.
     */
    private final HashMap<Integer, Integer> mChannelByPosition;
    private Date mCurrentTime;
    private boolean mUpdateCurrentTime;
    private Context context;
    private List<Media> mChannels;
    private BaseChannelBookmarkView.OnIsMarkedListener mIsMarkedListener;

    /**
     * A pager paired with the page it should scroll to once endUpdateTime is called.
     */
    private class PagersAtPosition{
        private SeldeVelViewPager mPager;
        private int mPosition;
        public PagersAtPosition(SeldeVelViewPager pager, int position){
            mPager = pager;
            mPosition = position;
        }
    }

    private ArrayList<PagersAtPosition> arrayPagersAtPosition = new ArrayList<>();


    public TvGuideListAdapter(Context context, List<Media> channels) {
        this.context = context;
        mChannelByPosition = new HashMap<>();
        // With no list given, the channels of the current guide category are used; if that is also
        // null, an empty list keeps getCount at zero.
        if (channels != null){
            mChannels = channels;
        }
        else {
            mChannels = TvGuideHelper.getInstance().getChannelsForCurrentCategory(false);
        }
        mChannelsFavorite = TvGuideHelper.getInstance().getChannelsFavorite();
        mIsLoggedIn = SeldevelSDK.getSessionManager().isLoggedIn();
        if (mChannels == null){
            mChannels = new ArrayList<>();
        }
    }

    public void setBookmarkListener(BaseChannelBookmarkView.OnIsMarkedListener isMarkedListener){
        mIsMarkedListener = isMarkedListener;
    }

    @Override
    public int getCount() {
        return mChannels.size();
    }

    @Override
    public Media getItem(int position) {
        return mChannels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        ViewHolder holder;
        Media mChannel = mChannels.get(position);
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.adapter_tv_guide_list, parent,
                    false);
            holder = new ViewHolder();
            holder.mChannelView = (ChannelBookmarkView)row.findViewById(R.id.tv_guide_list_book_mark);
            holder.mChannelView.setOnIsMarkedListener(mIsMarkedListener);
            holder.mChannelView.setOnClickBookmarkViewListener(this);
            holder.mPager = (SeldeVelViewPager)row.findViewById(R.id.tv_guide_list_viewpager);
            holder.mChannelView.setTag(mChannel);
            row.setTag(holder);
        } else {
            holder = (ViewHolder)row.getTag();
        }
        // Set on every bind, recycled or not, because onChannelClicked receives this position to
        // look up the channel.
        holder.mChannelView.setPosition(position);


        if (mChannelsFavorite.containsKey(mChannel.getId())){
            boolean isMarked = mChannelsFavorite.get(mChannel.getId());
            holder.mChannelView.setIsMarked(isMarked);
            if (isMarked){
                holder.mChannelView.addBookMarkImageView();
            }
            else {
                holder.mChannelView.removeBookMarkImageView();
            }
        }
        else {
            holder.mChannelView.setIsMarked(false);
            holder.mChannelView.removeBookMarkImageView();
        }

        List<EPGProgram> programs = TvGuideHelper.getInstance().getProgramsByChannel(mChannel, false);
        // A recycled row may hold either adapter type, so a new adapter is built only when the
        // type needed differs; otherwise the existing programs adapter just gets the new channel's
        // list and is refreshed.
        if (programs == null || programs.size() == 0){
            if (holder.mAdapter == null || holder.mAdapter instanceof TvGuideProgramsAdapter) {
                holder.mAdapter = new TvGuideEmptyProgramsAdapter(context);
                holder.mPager.setAdapter(holder.mAdapter);
            }
        }
        else {
            if (holder.mAdapter == null || holder.mAdapter instanceof TvGuideEmptyProgramsAdapter) {
                holder.mAdapter = new TvGuideProgramsAdapter(context, position, mChannel);
                ((TvGuideProgramsAdapter)holder.mAdapter).setOnPageSelectedListener(this);
                holder.mPager.setOnPageChangeListener((TvGuideProgramsAdapter) holder.mAdapter);
                holder.mPager.setAdapter(holder.mAdapter);
            }
            else {
                ((TvGuideProgramsAdapter)holder.mAdapter).setData(mChannel);
                holder.mAdapter.notifyDataSetChanged();
            }
        }

        // Example: in update mode, if program index 3 covers mCurrentTime, row 5 stores 5→3 and
        // its pager is queued without moving. Outside update mode a stored value is reused before
        // any search, so a page the user swiped to survives scrolling. If no program covers the
        // time, nothing is stored and the pager keeps its page.
        if (programs != null){
            if (mUpdateCurrentTime) {
                for (int i = 0; i < programs.size(); i++) {
                    EPGProgram program = programs.get(i);
                    if (program.isInTimeFrame(mCurrentTime, mCurrentTime)){
                        mChannelByPosition.put(position, i);
                        arrayPagersAtPosition.add(new PagersAtPosition(holder.mPager, i));

                        break;
                    }
                }
            }
            else{

                if (programs.size() != 0){
                    if (mChannelByPosition.get(position) == null) {
                        for (int i = 0; i < programs.size(); i++) {
                            EPGProgram program = programs.get(i);
                            if (program.isInTimeFrame(mCurrentTime, mCurrentTime)) {
                                mChannelByPosition.put(position, i);
                                holder.mPager.setCurrentItem(i, false);
                                break;
                            }
                        }
                    }else{
                        int i = mChannelByPosition.get(position);
                        holder.mPager.setCurrentItem(i, false);
                    }
                }

            }
        }

        holder.mChannelView.setAllowBookmarked(false);
        holder.mChannelView.mChannelName.setText(mChannel.getName().toUpperCase());
        // The icon URL is requested for the view's layout width and height, so the picture
        // container chosen matches the icon's size.
        ViewGroup.LayoutParams params = holder.mChannelView.mChannelIcon.getLayoutParams();
        holder.mChannelView.mChannelIcon.setImageUrl(mChannel.getPictureContainerForSize(
                params.width, params.height).getUrl(),
                VolleyHelper.getImageLoader());

        return row;
    }

    /**
     * getView compares each program against this instant, so it should be set before the list is
     * drawn.
     */
    public void setCurrentTime(Date date){
        mCurrentTime = date;
    }

    /**
     * Scrolls each pager queued during update mode to its current program with animation, then
     * empties the queue so a later call does not repeat the scroll.
     */
    public void endUpdateTime(){
        mUpdateCurrentTime = false;
        for (PagersAtPosition pager : arrayPagersAtPosition){
            pager.mPager.setCurrentItem(pager.mPosition, true);
        }
        arrayPagersAtPosition.clear();
    }

    /**
     * While on, getView queues pagers instead of jumping and searches again rather than reusing a
     * stored page.
     */
    public void startUpdateTime(){
        mUpdateCurrentTime = true;
    }

    /**
     * Called by a row's TvGuideProgramsAdapter when its pager settles on a page.
     */
    @Override
    public void onPageSelected(int channelPosition, int position) {
        mChannelByPosition.put(channelPosition, position);
    }

    /**
     * The position comes from the header view set in getView; the chosen channel becomes the SDK's
     * current media, and the ACTION_MEDIA broadcast tells receivers to act on it.
     */
    @Override
    public void onChannelClicked(int position) {
        SdkHandler.getInstance(context).setCurrentMedia(mChannels.get(position));
        context.sendBroadcast(new Intent(BaseMainActivity.ACTION_MEDIA));
    }
}
