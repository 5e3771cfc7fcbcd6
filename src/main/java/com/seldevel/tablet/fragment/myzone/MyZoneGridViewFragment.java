/*
 * Shows one page of My Zone media tiles (rentals, favorites or history) in a LinearLayout, taking
 * the page bounds, the tab state, edit mode and an optional group index from the fragment
 * arguments. initAdapter picks a list or grouped map from MyZoneHelper and wraps the page slice in
 * MyZoneGridViewAdapter; setAdapter then turns each adapter view into a child of the layout,
 * reusing children that already exist. Taps go through onItemClickListener, which maps the tile's
 * page index back to a source index and either opens the media through a broadcast, opens a group,
 * or starts a delete through mCallback. Arguments must be set before the view is created, and
 * mCallback is set through setGridViewListener for the click and delete paths.
 */
package com.seldevel.tablet.fragment.myzone;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.blinknow.tablet.R;
import com.seldevel.android.activity.BaseMainActivity;
import com.seldevel.android.model.TLog;
import com.seldevel.android.model.sdk.MyZoneHelper;
import com.seldevel.android.model.sdk.SdkHandler;
import com.seldevel.android.model.util.DialogUtils;
import com.seldevel.android.view.ProgressBarIndicator;
import com.seldevel.android.volley.VolleyHelper;
import com.seldevel.sdk.catalog.Media;
import com.seldevel.tablet.view.MediaItemImage;
import com.seldevel.tablet.view.mediaitem.MyZoneMediaItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyZoneGridViewFragment extends Fragment {

    private final String TAG = MyZoneGridViewFragment.class.getSimpleName();

    /**
     * Passed to every MyZoneMediaItem this adapter creates.
     */
    public static final int ITEM_MAX_SIZE = 5;
    /**
     * Start is inclusive and end exclusive, since both go straight into subList on the source list
     * or the grouped values.
     */
    public static final String ARGUMENT_DATA_SOURCE_START = "argument_data_source_start";
    public static final String ARGUMENT_DATA_SOURCE_END = "argument_data_source_end";
    public static final String ARGUMENT_STATE = "argument_state";
    public static final String ARGUMENT_EDIT_MODE = "argument_edit_mode";
    /**
     * Group index -1 shows the whole grouped map, -2 (favorites only) shows MyZoneHelper's current
     * modified list, and 0 or more shows the single group at that index in the map's values order.
     */
    public static final String ARGUMENT_GROUP_ITEM_INDEX = "group_item_index";

    private int mStartPosition;
    private int mEndPosition;

    // 1 = rentals, 2 = favorites, 3 = history
    private int mState = -1;
    private int mGroupItemIndex = -1;

    private boolean isInEditMode;

    /**
     * Set only by changeEditMode, so the first render applies edit mode with this flag false.
     */
    private boolean isWithAnimation;

    private LinearLayout mGridView;

    private MyZoneGridViewAdapter mAdapter;

    private OnGridViewClickListener mCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_zone_grid_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mGridView = (LinearLayout) view.findViewById(R.id.fragment_my_zone_grid_view);
        // Kept hidden until setAdapter has built the tiles and makes the layout visible.
        mGridView.setVisibility(View.INVISIBLE);

        Bundle bundle = getArguments();
        mStartPosition = bundle.getInt(ARGUMENT_DATA_SOURCE_START);
        mEndPosition = bundle.getInt(ARGUMENT_DATA_SOURCE_END);
        mState = bundle.getInt(ARGUMENT_STATE);
        isInEditMode = bundle.getBoolean(ARGUMENT_EDIT_MODE);
        // Every other key falls back to 0 or false when absent; only the group index uses an
        // explicit -1.
        mGroupItemIndex = bundle.getInt(ARGUMENT_GROUP_ITEM_INDEX, /** Default value */-1);

        // With isRefresh false, tiles are only built if the layout has no children yet.
        initAdapter(false);
    }

    /**
     * Stores a new page range and forces a rebuild, so existing child views are refilled rather
     * than left as they were.
     */
    public void notifyDataSetChange(int startPosition, int endPosition) {
        mStartPosition = startPosition;
        mEndPosition = endPosition;

        initAdapter(true);
    }

    /**
     * Builds a new adapter for the current state and group index. For example, state 2 with index
     * 3 takes the favorites map values as a list, picks element 3, and the adapter shows that
     * list's items from mStartPosition to mEndPosition. A state other than 1, 2 or 3 leaves
     * mAdapter and the tiles unchanged.
     */
    public void initAdapter(boolean isRefresh) {
        switch (mState) {
            case 1:
                if(mGroupItemIndex == -1) {
                    mAdapter = new MyZoneGridViewAdapter(MyZoneHelper.getInstance().getRentalsMap());
                    setAdapter(mAdapter, isRefresh);
                }
                else {
                    HashMap<String, List<Media>> hashMap = MyZoneHelper.getInstance().getRentalsMap();
                    // Groups are ordered by HashMap iteration, the same order the mapped adapter
                    // constructor uses, so a group index handed out by onGroupItemClick selects
                    // the same group while the map is unchanged.
                    List<List<Media>> mediasList = new ArrayList<List<Media>>(hashMap.values());
                    mAdapter = new MyZoneGridViewAdapter(mediasList.get(mGroupItemIndex));
                    setAdapter(mAdapter, isRefresh);
                }
                break;
            case 2:
                if(mGroupItemIndex == -2) {
                    mAdapter = new MyZoneGridViewAdapter(MyZoneHelper.getInstance().getCurrentModifiedList());
                    setAdapter(mAdapter, isRefresh);
                }
                else if(mGroupItemIndex == -1) {
                    mAdapter = new MyZoneGridViewAdapter(MyZoneHelper.getInstance().getFavoritesMap());
                    setAdapter(mAdapter, isRefresh);
                }
                else {
                    HashMap<String, List<Media>> hashMap = MyZoneHelper.getInstance().getFavoritesMap();
                    List<List<Media>> mediasList = new ArrayList<List<Media>>(hashMap.values());
                    mAdapter = new MyZoneGridViewAdapter(mediasList.get(mGroupItemIndex));
                    setAdapter(mAdapter, isRefresh);
                }
                break;
            case 3:
                if(mGroupItemIndex == -1) {
                    mAdapter = new MyZoneGridViewAdapter(MyZoneHelper.getInstance().getHistoryMap());
                    setAdapter(mAdapter, isRefresh);
                }
                else {
                    HashMap<String, List<Media>> hashMap = MyZoneHelper.getInstance().getHistoryMap();
                    List<List<Media>> mediasList = new ArrayList<List<Media>>(hashMap.values());
                    mAdapter = new MyZoneGridViewAdapter(mediasList.get(mGroupItemIndex));
                    setAdapter(mAdapter, isRefresh);
                }
                break;
        }
    }

    /**
     * Stores both flags and re-renders the current page, so each tile's setEditMode receives the
     * new values.
     */
    public void changeEditMode(boolean isInEditMode, boolean isWithAnimation) {
        this.isInEditMode = isInEditMode;
        this.isWithAnimation = isWithAnimation;
        notifyDataSetChange(mStartPosition, mEndPosition);
    }

    /**
     * Returns to the grouped map view on the next initAdapter; it does not re-render by itself.
     */
    public void reset() {
        mGroupItemIndex = -1;
    }

    /**
     * The position is an index into the whole mediasList, not into the visible page, because
     * onItemClickListener adds mStartPosition before calling here.
     */
    public void deleteSingleMediaInGroup(List<Media> mediasList, int position) {

        Media media = mediasList.get(position);
        String title = getString(com.seldevel.android.R.string.my_zone_delete_message) + " " + media.getName();
        DialogUtils.showAlertDialog(getActivity(), title, R.string.ok, R.string.cancel, true, onDeleteMediaPositiveClickListener(mediasList, position));
    }

    private DialogInterface.OnClickListener onDeleteMediaPositiveClickListener(final List<Media> mediasList, final int position) {
        // The media is read when the dialog is built, so the removal and broadcast refer to the
        // item shown in the confirm message.
        final Media media = mediasList.get(position);
        return new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int id) {

                if (id == DialogInterface.BUTTON_POSITIVE) {

                    // The progress dialog stays up until MyZoneHelper reports the removal result.
                    final Dialog dialog = ProgressBarIndicator.show(getActivity());

                    MyZoneHelper.getInstance().removeFavoriteItem(media, new MyZoneHelper.OnMyZoneMediaDelete() {
                        @Override
                        public void onMediaDelete(boolean isSuccess) {

                            dialog.dismiss();

                            if (isSuccess) {

                                // On success, the removed id is broadcast, the item is removed
                                // from the same list object that was passed in, that list becomes
                                // the current modified list (rendered by favorites index -2), and
                                // the callback receives it.
                                getActivity().sendBroadcast(new Intent(BaseMainActivity.ACTION_FAVORITE_MEDIA_REMOVED).
                                                putExtra(BaseMainActivity.EXTRA_MEDIA_ID, media.getId()));
                                mediasList.remove(position);
                                MyZoneHelper.getInstance().setCurrentModifiedList(mediasList);
                                mCallback.onDeleteItemClick(mediasList);
                            } else {
                                dialog.dismiss();
                            }
                        }
                    });
                } else {
                    dialogInterface.dismiss();
                }
            }
        };
    }

    /**
     * Works in one of two modes: a flat media list, where each tile is one item, or a grouped map,
     * where each tile is one group. isMappedData records which mode applies. Both keep a subList
     * view of the page beside the full data, so click handling can index the full data.
     */
    private class MyZoneGridViewAdapter extends BaseAdapter {

        List<Media> mDataArray;
        List<Media> mCutArray;
        List<List<Media>> mMappedMediaList;
        List<List<Media>> mCutMappedMediaList;

        private boolean isMappedData;

        public MyZoneGridViewAdapter(List<Media> data) {
            mDataArray = data;
            // subList is a view backed by mDataArray; for example, start 5 and end 10 give items 5
            // to 9. It throws if end exceeds the list size.
            mCutArray = mDataArray.subList(mStartPosition, mEndPosition);
        }

        public MyZoneGridViewAdapter(HashMap<String, List<Media>> mappedData) {
            if (mappedData != null) {
                // Copies the map values once so the page view and getMappedDataArray share one
                // stable order.
                mMappedMediaList = new ArrayList<List<Media>>(mappedData.values());
                mCutMappedMediaList = mMappedMediaList.subList(mStartPosition, mEndPosition);
                isMappedData = true;
            }
        }

        public boolean isMappedData() {
            return isMappedData;
        }

        public List<Media> getDataArray() {
            return mDataArray;
        }

        public ArrayList<List<Media>> getMappedDataArray() {
            // The cast holds because mMappedMediaList is always built as an ArrayList in the map
            // constructor.
            return (ArrayList<List<Media>>) mMappedMediaList;
        }

        @Override
        public int getCount() {

            // The count is the number of tiles on this page, not the size of the full data.
            return isMappedData ? mCutMappedMediaList.size() : mCutArray.size();
        }

        @Override
        public Object getItem(int i) {

            return isMappedData ? mCutMappedMediaList.get(i) : mCutArray.get(i);
        }

        @Override
        public long getItemId(int i) {

            // The id is just the page position; callers route clicks by view tag instead.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {

            // setAdapter passes the existing child at the same index, so a null means this tile is
            // new to the layout.
            if (convertView == null) {
                convertView = new MyZoneMediaItem(getActivity(), ITEM_MAX_SIZE);
            }

            Media media;

            // A group is shown through its first item. A group of more than one shows its count
            // and, if present, the Series tag as the title; a single-item group hides the count
            // and uses the media name.
            if (isMappedData) {
                List<Media> mediaList = mCutMappedMediaList.get(position);
                media = mediaList.get(0);
                if (mediaList.size() > 1) {
                    ((MyZoneMediaItem)convertView).setNumberOfItems(mediaList.size());
                    if(media.getTag("Series") != null) {
                        ((MyZoneMediaItem)convertView).setTitle(media.getTag("Series").toUpperCase());
                    }
                } else {
                    ((MyZoneMediaItem)convertView).hideNumberOfItems();
                    ((MyZoneMediaItem)convertView).setTitle(media.getName().toUpperCase());
                }
            } else {
                media = mCutArray.get(position);
                ((MyZoneMediaItem)convertView).setTitle(media.getName().toUpperCase());
                // Episodes get a subtitle built from their season and episode meta values through
                // the format strings.
                if(media.getTypeName().equals("Episode")) {
                    String seasonNumber = media.getMeta("Season Number");
                    String episodeNumber = media.getMeta("Episode Number");
                    ((MyZoneMediaItem)convertView).setSubtitle(String.format(getString(com.seldevel.android.R.string.season), seasonNumber) + ", " +
                            String.format(getString(com.seldevel.android.R.string.episode), episodeNumber));
                }
            }

            MediaItemImage mediaItemImage = ((MyZoneMediaItem)convertView).getMediaItemImage();
            // The picture is requested at the image view's layout size so the URL matches the
            // displayed tile.
            ViewGroup.LayoutParams params = mediaItemImage.getLayoutParams();
            String mainImgUrl = media.getPictureContainerForSize(params.width,
                    params.height).getUrl();
            mediaItemImage.getNetworkImageView().setImageUrl(mainImgUrl, VolleyHelper.getImageLoader());

            ((MyZoneMediaItem)convertView).setEditMode(isInEditMode, isWithAnimation);

            return convertView;
        }
    }

    private void sendMediaBroadcast(Media media) {
        // The current media is stored on SdkHandler before the broadcast, which carries no media
        // itself.
        SdkHandler.getInstance(getActivity()).setCurrentMedia(media);
        getActivity().sendBroadcast(new Intent(BaseMainActivity.ACTION_MEDIA));
    }

    private void setAdapter(MyZoneGridViewAdapter adapter, boolean isRefresh) {

        // The non-short-circuit or evaluates both sides; either an empty layout or a forced
        // refresh triggers a rebuild.
        if (mGridView.getChildCount() == 0 | isRefresh) {

            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The view tag holds the page-relative index set below; no AdapterView exists
                    // here, so null and id 0 are passed.
                    onItemClickListener.onItemClick(null, v, (Integer) v.getTag(), 0);
                }
            };

            View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    return onItemLongClickListener.onItemLongClick(null, v, (Integer) v.getTag(), 0);
                }
            };

            // Children are reused by index, and a view is added only when its index is past the
            // current child count.
            for (int i = 0; i < adapter.getCount(); i++) {

                View v = adapter.getView(i, mGridView.getChildAt(i), null);
                v.setTag(i);
                v.setOnClickListener(onClickListener);
                v.setOnLongClickListener(onLongClickListener);
                if (i >= mGridView.getChildCount()) {
                    mGridView.addView(v);
                }
            }

            // Removes leftover children from the end backwards so indexes stay valid; for example,
            // 5 children and a count of 3 remove index 4 and then 3.
            for (int i = mGridView.getChildCount() - 1; i >= adapter.getCount(); i--) {
                mGridView.removeViewAt(i);
            }

            mGridView.setVisibility(View.VISIBLE);
        }
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

            // Converts the page index to a source index; with mStartPosition 5, the tile tagged 2
            // maps to 7 in the full list or grouped values.
            final int actualPosition = position + mStartPosition;

            if (isInEditMode) {

                // In edit mode, a grouped tile asks the callback to delete the whole group, while
                // a flat tile opens the single-item confirm dialog.
                if (mAdapter.isMappedData()) {
                    mCallback.onDeleteGroupClick(actualPosition);
                } else {
                    deleteSingleMediaInGroup(mAdapter.getDataArray(), actualPosition);
                }

            } else {

                if (mAdapter.isMappedData()) {

                    // A group with more than one item opens through the callback and sets the
                    // current tab's static grouped-mode flag on MyZoneFragment; a single-item
                    // group opens its only media directly.
                    if (mAdapter.getMappedDataArray().get(actualPosition).size() > 1) {
                        ArrayList<Media> groupedMedia = (ArrayList<Media>) mAdapter.getMappedDataArray().get(actualPosition);
                        TLog.i(TAG, "mapped grouped item at position=" + actualPosition + " clicked");
                        mCallback.onGroupItemClick(groupedMedia, actualPosition);

                        /** Mark the current tab as being in grouped mode **/
                        switch (mState) {
                            case 1:
                                MyZoneFragment.sIsInRentalsGroupedMode = true;
                                break;
                            case 2:
                                MyZoneFragment.sIsInFavoritesGroupedMode = true;
                                break;
                            case 3:
                                MyZoneFragment.sIsInHistoryGroupedMode = true;
                                break;
                        }

                    } else {
                        Media singleMedia = mAdapter.getMappedDataArray().get(actualPosition).get(0);
                        TLog.i(TAG, "mapped single item at position=" + actualPosition + " clicked");
                        sendMediaBroadcast(singleMedia);
                    }
                } else {
                    TLog.i(TAG, "single item at position=" + actualPosition + " clicked");
                    Media media = mAdapter.getDataArray().get(actualPosition);
                    sendMediaBroadcast(media);
                }
            }
        }
    };

    private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
            boolean isHandled = false;
            // Only the favorites tab (state 2) consumes a long press; other tabs return false.
            if (mState == 2) {
                mCallback.onLongItemClick();
                isHandled = true;
            }

            return isHandled;
        }

    };

    /**
     * Implemented by the host to handle group deletion, item deletion after confirmation, long
     * presses on favorites and opening a group.
     */
    public interface OnGridViewClickListener {
        public void onDeleteGroupClick(int position);

        public void onDeleteItemClick(List<Media> mediaList);

        public void onLongItemClick();

        public void onGroupItemClick(ArrayList<Media> groupMedia, int index);
    }

    /**
     * Must be called before any tap, delete confirmation or favorites long press reaches
     * mCallback.
     */
    public void setGridViewListener(OnGridViewClickListener callback) {
        this.mCallback = callback;
    }

}
