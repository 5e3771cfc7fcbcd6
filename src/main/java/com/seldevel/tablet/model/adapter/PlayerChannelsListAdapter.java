/*
 * Shows a list of TV channels in an Android list view, one row per channel, with the program now
 * airing on it, its start and end times, a progress bar and the channel picture. getView asks
 * TvGuideHelper for each channel's current program every time a row is drawn. Recycled rows are
 * reused through a ViewHolder stored as the view's tag. The row whose position equals mSelection
 * is drawn as checked on a brand-colored background. setSelection changes that index and calls
 * notifyDataSetChanged so the visible rows are redrawn with the new styling.
 */
package com.seldevel.tablet.model.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.toolbox.NetworkImageView;
import com.blinknow.tablet.R;
import com.seldevel.android.model.configs.SeldevelConsts;
import com.seldevel.android.model.sdk.TvGuideHelper;
import com.seldevel.android.model.util.Utils;
import com.seldevel.android.view.BaseCheckedTextView;
import com.seldevel.android.view.mediaitem.MediaItemProgressView;
import com.seldevel.android.volley.VolleyHelper;
import com.seldevel.sdk.catalog.EPGProgram;
import com.seldevel.sdk.catalog.Media;

import java.util.ArrayList;
import java.util.List;

public class PlayerChannelsListAdapter extends BaseAdapter {

    /**
     * The caller's list is kept by reference, not copied, so the adapter reads whatever the list
     * holds when rows are drawn.
     */
    private List<Media> mChannels;
    private Context context;
    /**
     * Stays -1 until setSelection is called; positions start at 0, so -1 matches no row and
     * nothing is drawn as selected.
     */
    private int mSelection = -1;

    public PlayerChannelsListAdapter(Context context, List<Media> channels) {
        this.context = context;
        this.mChannels = channels;

        // A null list is replaced by an empty one, so getCount returns 0 instead of throwing.
        if (mChannels == null) {
            mChannels = new ArrayList<Media>();
        }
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
        // The position doubles as the id, so ids shift when channels are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the channel and its current program
        Media channel = mChannels.get(position);
        EPGProgram program = TvGuideHelper.getInstance()
                .getCurrentProgramByChannel(channel, true);

        ViewHolder holder;
        View view = convertView;
        // A null convertView means no recycled row is available, so a new row is inflated and its
        // child views are looked up once and cached in the holder. Otherwise the holder saved in
        // the tag is reused.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.fragment_player_channels_list_item, null);
            // Save holder with all the views
            holder = new ViewHolder();
            holder.title = (BaseCheckedTextView)view.findViewById(R.id.fragment_player_channels_list_item_title);
            holder.subTitle = (BaseCheckedTextView)view.findViewById(R.id.fragment_player_channels_list_item_sub_title);
            holder.itemIndex = (BaseCheckedTextView)view.findViewById(R.id.fragment_player_channels_list_item_num_of_item);
            holder.startTime = (BaseCheckedTextView)view.findViewById(R.id.fragment_player_channels_list_item_start_time_tv);
            holder.endTime = (BaseCheckedTextView)view.findViewById(R.id.fragment_player_channels_list_item_end_time_tv);
            holder.progressView = (MediaItemProgressView)view.findViewById(R.id.fragment_player_channels_list_item_mip);
            holder.imageView = (NetworkImageView)view.findViewById(R.id.fragment_player_channels_list_item_img_iv);
            view.setTag(holder);
        }
        else {
            holder = (ViewHolder) view.getTag();
        }

        // Hide sub title
        holder.subTitle.setVisibility(View.GONE);

        // Set program attributes if exist
        if (program != null) {
            holder.title.setText(program.getProgramName());
            holder.startTime.setText(SeldevelConsts.DATE_TIME_FORMAT
                    .format(program.getProgramStartTime()));
            holder.endTime.setText(SeldevelConsts.DATE_TIME_FORMAT.format(program
                    .getProgramEndTime()));

            holder.progressView.setProgress(Utils.widthFromTime(program
                    .getProgramStartTime().getTime(), program
                    .getProgramEndTime().getTime()));
        }
        else {
            // Rows are recycled, so every field is cleared here; without this a channel with no
            // current program would show the text and progress of another channel.
            holder.title.setText("");
            holder.startTime.setText("");
            holder.endTime.setText("");
            holder.progressView.setProgress(0);
        }

        // Hide item index
        holder.itemIndex.setVisibility(View.GONE);

        // Set progressbar selection
        holder.progressView.setProgressSelected(mSelection == position);

        // The image view's layout width and height are passed to the channel so it picks a picture
        // container for that size.
        ViewGroup.LayoutParams beforeNetworkParams = holder.imageView.getLayoutParams();
        // Set image URL in the image view
        holder.imageView.setImageUrl(channel.getPictureContainerForSize(beforeNetworkParams.width, beforeNetworkParams.height).getUrl(),
                VolleyHelper.getImageLoader());

        // Set view as selected
        holder.title.setChecked(mSelection == position);
        holder.subTitle.setChecked(mSelection == position);
        holder.itemIndex.setChecked(mSelection == position);
        holder.startTime.setChecked(mSelection == position);
        holder.endTime.setChecked(mSelection == position);

        // Set background resource and text color for selection changes
        if (mSelection == position) {
            // Both branches set the background and both time colors, so a recycled row never keeps
            // the styling of its earlier selection state.
            view.setBackgroundResource(com.seldevel.android.R.drawable.brand_color_normal_drawable);
            holder.startTime.setTextColor(context.getResources().getColor(com.seldevel.android.R.color.black));
            holder.endTime.setTextColor(context.getResources().getColor(com.seldevel.android.R.color.black));
        }
        else {
            view.setBackgroundResource(com.seldevel.android.R.drawable.middle_grey_drawable);
            holder.startTime.setTextColor(context.getResources().getColor(R.color.brand_color_normal));
            holder.endTime.setTextColor(context.getResources().getColor(R.color.brand_color_normal));
        }

        return view;
    }

    /**
     * For example, setSelection(3) redraws row 3 as checked with black times. Passing -1, or any
     * position outside the list, leaves no row selected.
     */
    public void setSelection(int pSelection) {
        mSelection = pSelection;
        notifyDataSetChanged();
    }

    /**
     * Caches a row's child views so findViewById runs only when a row is first inflated, not on
     * every redraw.
     */
    class ViewHolder {
        BaseCheckedTextView title;
        BaseCheckedTextView subTitle;
        BaseCheckedTextView itemIndex;
        BaseCheckedTextView startTime;
        BaseCheckedTextView endTime;
        MediaItemProgressView progressView;
        NetworkImageView imageView;
    }
}
