/*
 * Shows friends' social activity in a list, in a mode read from index 0 of the FriendsActivityView
 * styleable: 1 is my zone, 2 is homepage, and a missing value throws. For a Facebook user, tapping
 * a row makes that row's media current and broadcasts ACTION_MEDIA. Otherwise an empty layout with
 * a Facebook login button is shown, and its clicks go to OnFacebookButtonClick. initAdapter
 * chooses between the empty layout and the list from SocialHelper's social actions, creates the
 * adapter for the mode once, and after that only refreshes it.
 */
package com.seldevel.tablet.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talmetec.GlobalAnalytics;
import com.blinknow.tablet.R;
import com.seldevel.android.activity.BaseMainActivity;
import com.seldevel.android.model.sdk.SdkHandler;
import com.seldevel.android.model.sdk.SocialHelper;
import com.seldevel.android.view.BaseFriendsActivityView;
import com.seldevel.android.view.RoundCornersButton;
import com.seldevel.sdk.catalog.Media;
import com.seldevel.sdk.logic.SeldevelSDK;
import com.seldevel.tablet.model.adapter.FriendsActivityHomePageAdapter;
import com.seldevel.tablet.model.adapter.FriendsActivityMyZoneListAdapter;

public class FriendsActivityView extends BaseFriendsActivityView {
    private OnFacebookButtonClick mCallback;
    private CustomProgressBar mProgress;
    /**
     * Read once from XML and compared with STATE_MY_ZONE and STATE_HOMEPAGE.
     */
    private final int mPosition;
    private final int STATE_MY_ZONE = 1;
    private final int STATE_HOMEPAGE = 2;

    public FriendsActivityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.friends_activity_layout, this);

        TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.FriendsActivityView);
        // -1 is the default that marks a missing attribute; it makes construction fail just below.
        mPosition = a.getInt(0, -1);

        if(mPosition == -1){
            throw new IllegalStateException("FriendsActivityView must get state");
        }

        initComponents();

    }

    public void initComponents() {
        mListView = (ListView)findViewById(R.id.friends_activity_layout_listview);
        mProgress = (CustomProgressBar)findViewById(android.R.id.progress);
        mEmptyLayout = (LinearLayout)findViewById(R.id.my_zone_friends_activity_empty_view);

        // The empty view is built first, because both branches below and initAdapter change
        // mEmptyLayout's visibility.
        initEmptyViewByPosition();

        if(SeldevelSDK.getSessionManager().isFacebookUser()){
            mEmptyLayout.setVisibility(View.GONE);

            mListView.setDivider(null);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The adapter turns the row position into a media id, and SocialHelper's media
                    // map turns that id into the Media whose name goes into the analytics event.
                    int mediaID = mAdapter.getMediaIDByPosition(position);
                    Media media = SocialHelper.getInstance().getMediaMap().get(mediaID);
                    SdkHandler.getInstance(mContext).setCurrentMedia(media);

                    mContext.sendBroadcast(new Intent(BaseMainActivity.ACTION_MEDIA));

                    GlobalAnalytics.getInstance().sendEvent(mContext.getString(com.seldevel.android.R.string.category_social), mContext.getString(com.seldevel.android.R.string.event_friends_activity_item_selected), media.getName());
                }
            });
            mListView.setHorizontalScrollBarEnabled(false);
            mListView.setVerticalScrollBarEnabled(false);
            // initAdapter, called right after this branch, starts with toggleBusy(false).
            toggleBusy(true);
        } else {
            // For a user without Facebook the login prompt is shown, but initAdapter below still
            // shows the list if social actions already exist.
            mListView.setVisibility(View.GONE);
            mProgress.setVisibility(View.GONE);
            mEmptyLayout.setVisibility(View.VISIBLE);
        }

        initAdapter();
    }

    private void initEmptyViewByPosition(){
        // Clearing first means repeated calls replace the empty view rather than stacking copies.
        mEmptyLayout.removeAllViews();
        View view;
        // Only 1 uses the my-zone layout; every other value, 2 included, uses the homepage layout.
        if(mPosition == STATE_MY_ZONE){
            view = LayoutInflater.from(mContext).inflate(R.layout.friends_activity_myzone_empty_layout, null);

        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.friends_activity_homepage_empty_layout, null);
        }

        mEmptyLayout.addView(view);

        RoundCornersButton facebookBtn = (RoundCornersButton)mEmptyLayout.findViewById(R.id.friends_activity_empty_layout_facebook_login);

        // A Facebook user sees no login button, only the empty-activity text. Others get white
        // text on the Facebook color, with the dark shade used for the other two button states.
        if(SeldevelSDK.getSessionManager().isFacebookUser()){
            facebookBtn.setVisibility(View.GONE);
            ((TextView)view.findViewById(R.id.friends_activity_view_empty_layout_text)).setText(mContext.getString(com.seldevel.android.R.string.my_zone_friends_activity_empty));

        } else {
            facebookBtn.setVisibility(View.VISIBLE);
            facebookBtn.setButtonTextColor(Color.WHITE, Color.WHITE, Color.WHITE);
            facebookBtn.setButtonColor(getResources().getColor(com.seldevel.android.R.color.facebook_button), getResources().getColor(com.seldevel.android.R.color.facebook_button_dark), getResources().getColor(com.seldevel.android.R.color.facebook_button_dark));

            facebookBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mCallback != null){
                        mCallback.onFacebookLoginClick();
                    }
                }
            });
        }
    }

    @Override
    public void initAdapter() {
        toggleBusy(false);

        // A null or empty list of actions shows the empty layout and hides both the list and the
        // progress bar.
        if (SocialHelper.getInstance().getSocialActions() == null || SocialHelper.getInstance().getSocialActions().size() <= 0) {
            mListView.setVisibility(View.GONE);
            mProgress.setVisibility(View.GONE);
            mEmptyLayout.setVisibility(VISIBLE);
        } else {
            mEmptyLayout.setVisibility(GONE);
            mListView.setVisibility(View.VISIBLE);
            // The adapter is created once per view, and later calls only notify it of changed
            // data.
            if (mAdapter == null) {
                switch (mPosition){
                    case STATE_MY_ZONE:
                        mAdapter = new FriendsActivityMyZoneListAdapter(mContext);
                        mListView.setAdapter(mAdapter);
                        break;
                    case STATE_HOMEPAGE:
                        mAdapter = new FriendsActivityHomePageAdapter(mContext);
                        // 0 is a fully transparent color, so the homepage list has no background
                        // of its own.
                        mListView.setBackgroundColor(0);
                        mListView.setAdapter(mAdapter);
                        break;
                    default:
                        // A value other than 1 or 2 passes the constructor check but throws here
                        // once social actions exist.
                        throw new IllegalStateException("FriendsActivityView doesn't have position attribute");
                }
            } else {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void toggleBusy(boolean isBusy){
        // The progress bar and the list always have opposite visibility; the empty layout is not
        // touched.
        if(isBusy) {
            mProgress.setVisibility(VISIBLE);
            mListView.setVisibility(GONE);
        }else{
            mProgress.setVisibility(GONE);
            mListView.setVisibility(VISIBLE);
        }
    }

    public void setOnFacebookButtonListener(OnFacebookButtonClick listener){
        mCallback = listener;
    }

    public interface OnFacebookButtonClick{
        public void onFacebookLoginClick();
    }
}
