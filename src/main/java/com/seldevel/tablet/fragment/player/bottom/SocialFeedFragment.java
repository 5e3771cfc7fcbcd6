/*
 * Shows a scrolling list of text entries kept in an in-memory list. The list is seeded with twenty
 * placeholder strings and bound through SocialFeedListAdapter; tapping the add-comment button
 * inserts a new entry at the top and animates the visible rows. The all-feeds button opens a
 * QuickActionMenu popup below itself that holds an inflated panel. mComments and mAdapter are
 * shared by initAdapter and addView, so initComponents must run before any entry is inserted.
 */
package com.seldevel.tablet.fragment.player.bottom;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.blinknow.tablet.R;
import com.seldevel.android.model.util.Utils;
import com.seldevel.android.view.BaseSocialView;
import com.seldevel.tablet.model.adapter.SocialFeedListAdapter;
import com.seldevel.tablet.view.QuickActionMenu;

import java.util.ArrayList;

public class SocialFeedFragment extends Fragment implements View.OnClickListener {

    private LinearLayout mAllFeedsBtn;
    private ListView mSocialListFeed;
    private LinearLayout mAddComment;
    /**
     * Backing list for the adapter; addView changes it in place and then notifies the adapter.
     */
    private ArrayList<String> mComments;
    private SocialFeedListAdapter mAdapter;
    private Handler handler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_social_feed, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mSocialListFeed = (ListView) view.findViewById(R.id.fragment_social_feed_listView);
        mAddComment = (LinearLayout) view.findViewById(R.id.fragment_social_feed_add_comment_Button);
        mAllFeedsBtn = (LinearLayout) view.findViewById(R.id.fragment_social_feed_all_feeds);

        mAllFeedsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View customView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_player_vod_all_feeds, null);
                // The popup panel is 233 dp wide, converted to pixels, and its height wraps its
                // content.
                customView.setLayoutParams(new ViewGroup.LayoutParams(Utils.dpToPx(233), ViewGroup.LayoutParams.WRAP_CONTENT));
                QuickActionMenu bar = new QuickActionMenu(getActivity(), R.layout.quick_action_bar);
                bar.addActionItem(customView);
                bar.showBelow(mAllFeedsBtn);
            }
        });

        initComponents();
    }

    private void initComponents() {
        mComments = new ArrayList<String>();
        // Seeds the entries "index: 0" through "index: 19".
        for (int i = 0; i < 20; i++) {
            mComments.add("index: " + i);
        }
        // initAdapter reads mComments, so the list must be filled before this call.
        initAdapter();
        mAddComment.setOnClickListener(this);
    }

    private void initTimer() {
        // The handler posts to the thread that creates it.
        handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                addView();
                // Reschedules itself after each run, adding one entry every 5000 ms for as long as
                // it stays queued.
                handler.postDelayed(this, 5000);
            }
        };

        handler.post(runnable);
    }

    private void initAdapter() {
        mAdapter = new SocialFeedListAdapter(getActivity(), mComments);
        mSocialListFeed.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        addView();
        openCommentDialog();
    }

    private void addView() {
        // The new entry goes in at index 0 and pushes every other entry down one place; its text
        // contains a random double.
        mComments.add(0, "index" + Math.random());
        mAdapter.notifyDataSetChanged();
        // Rows are animated only when the list is scrolled to the top, because only then does
        // child index i match data position i.
        if (mSocialListFeed.getFirstVisiblePosition() == 0) {
            for (int i = 0; i <= mSocialListFeed.getLastVisiblePosition(); i++) {
                // Child 0 is the new entry and plays its own animation, while the other rows slide
                // with a translate animation; every row view must be a BaseSocialView, or the cast
                // throws ClassCastException.
                if (i == 0) {
                    ((BaseSocialView) mSocialListFeed.getChildAt(i)).startComponentsAnimation();
                } else {
                    final BaseSocialView view = (BaseSocialView) mSocialListFeed.getChildAt(i);
                    view.translateAnimation(null);
                }
            }
        }
    }

    private void openCommentDialog() {
    }
}
