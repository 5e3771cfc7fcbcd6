/*
 * Builds the home page model from the "Home" menu branch: one HomePageTemplate per child of that
 * branch, filled in asynchronously by channel media requests (spotlight or sub-items) and by
 * "continue" slots. Continue slots are filled by a two-step chain that requests media ids and then
 * media info. Each flow keeps a pair of counters, one for requests issued and one for responses
 * received, and notifies its listeners when the two become equal. parseHomePage must run first,
 * because it creates the template and position lists that the continue methods read.
 */
package com.seldevel.tablet.model;

import android.content.Context;

import com.helper.FilterMediaHelper;
import com.seldevel.android.model.HomePageItem;
import com.seldevel.android.model.TLog;
import com.seldevel.android.model.listener.OnContinueItemsRefreshCompleteListener;
import com.seldevel.android.model.sdk.MenuHelper;
import com.seldevel.android.model.util.SdkUtils;
import com.seldevel.sdk.api.APIConstants;
import com.seldevel.sdk.api.SeldevelAPIManagerV2;
import com.seldevel.sdk.catalog.Media;
import com.seldevel.sdk.catalog.MenuItem;
import com.seldevel.tablet.model.dto.HomePageTemplate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A singleton responsible for fetching the Home page items and forward them back to the inflater.
 */
public class HomePageHelper {

    private final static String TAG = HomePageHelper.class.getSimpleName();

    /**
     * The page index requested from the list of media items.
     */
    private static final int PAGE_INDEX = 0;

    private static final int PAGE_SIZE = 10;

    private static final int SPOTLIGHT_PAGE_SIZE = 2; // Request 2 media items from spotlight
    private static final int SPOTLIGHT_RANDOM_COUNT = 1; // Display only 1 media item from the 2 retrieved.


    private static final int SUB_ITEMS_PAGE_SIZE = 5; // Request 5 media items
    private static final int SUB_ITEMS_RANDOM_COUNT = 4; // Display only 4 item items randomly from the 5 retrieved.
    /**
     * Created lazily by getInstance and kept for the whole process, so all state below is shared
     * by every caller.
     */
    private static HomePageHelper sHomePageHelper;
    /**
     * Holds one template per Home child, at the same index as that child, so callbacks can find
     * their template by position whatever order responses arrive in.
     */
    private ArrayList<HomePageTemplate> mHomePageTemplates;
    /**
     * Incremented in both onData and onError of each channel request; parseHomePage never resets
     * this or the request count.
     */
    private int mHomeItemsResponseCount;
    /**
     * Counts channel requests issued by parseHomePage. If no child needs a channel request, it
     * stays equal to the response count, no response arrives, and onHomeItemsInflated is not
     * called.
     */
    private int mHomeItemsRequestCount;

    private OnHomeItemsInflatedListener mOnHomeItemsInflatedListener;

    /**
     * Top-level indexes of templates that hold a continue slot, in discovery order. Fetched
     * continue media are assigned to these positions by index, so this order matters. An index can
     * appear twice if two children of one item enable continue.
     */
    private ArrayList<Integer> mContinueItemsPosition;
    /**
     * Notified when a continue fetch completes and no refresh listener is pending. Duplicates are
     * allowed, so a listener added twice is called twice.
     */
    private ArrayList<OnContinueItemsFetchedListener> mOnContinueItemsFetchedListener = new ArrayList<>();

    /**
     * One-shot listener that takes priority over the fetched listeners; it is cleared right after
     * it fires.
     */
    private OnContinueItemsRefreshCompleteListener mOnContinueItemsRefreshCompleteListener;
    /**
     * Counts continue callbacks, both successes and errors, for the id request and the media-info
     * request.
     */
    private int mContinueItemsResponseCount;
    /**
     * Counts continue requests: the id request is counted by the caller, and the media-info
     * request is counted inside the id callback before it is issued.
     */
    private int mContinueItemsRequestCount;

    private HomePageHelper() {
    }

    /**
     * Get this singleton instance
     *
     * @return HomePageHelper
     */
    public static HomePageHelper getInstance() {
        if (sHomePageHelper == null) {
            sHomePageHelper = new HomePageHelper();
        }

        return sHomePageHelper;
    }

    /**
     * Start parsing the home page items and fetch their data when needed.
     *
     * @param context                     Context activity
     * @param onHomeItemsInflatedListener Home page inflated callback.
     */
    public void parseHomePage(Context context, OnHomeItemsInflatedListener onHomeItemsInflatedListener) {
        // Stored before any request is issued so that the callbacks can reach it.
        mOnHomeItemsInflatedListener = onHomeItemsInflatedListener;

        MenuItem homeItem = MenuHelper.getInstance().getMenuBranchByType("Home");
        List<MenuItem> homeItems = homeItem.getChildren();
        int numberOfHomeItems = homeItems.size();

        // Fresh lists on each call, replacing any earlier parse result.
        mHomePageTemplates = new ArrayList<HomePageTemplate>();
        mContinueItemsPosition = new ArrayList<>();

        // Iterating over the home items from the metadata
        for (int i = 0; i < numberOfHomeItems; i++) {
            // Added before its children are read, so index i matches the Home child even when
            // every child is skipped.
            HomePageTemplate homePageTemplate = new HomePageTemplate();
            mHomePageTemplates.add(homePageTemplate);
            MenuItem singleHomeItem = homeItems.get(i);
            List<MenuItem> singleHomeItemChildren = singleHomeItem.getChildren();
            int childGroupSize = singleHomeItemChildren.size();

            for (int j = 0; j < childGroupSize; j++) {
                try {
                    MenuItem menuItem = singleHomeItemChildren.get(j);
                    JSONObject menuItemJson = menuItem.getFilteredJSONObjectFromUrl();

                    // A child without JSON is skipped and counts as no request.
                    if (menuItemJson == null) {
                        continue;
                    }

                    // "Type" selects the branch below. A missing key throws JSONException, which
                    // is logged and skips only this child.
                    String mediaType = menuItemJson.getString("Type");

                    //Handle special types like followingItems & continueItems
                    if (mediaType.equals("IsFollowingActive")) {
                        TLog.w(TAG, "Menu item handle Acme following items");

                        boolean followingActive = menuItemJson.getBoolean("Value");
                        if (followingActive) {
                        }
                    } else if (mediaType.equals("IsContinueActive")) {
                        boolean continueActive = menuItemJson.getBoolean("Value");
                        // An enabled continue slot gets a placeholder extra item whose media is
                        // attached later by fetchContinueItems, and its template index is recorded
                        // for that step.
                        if (continueActive) {
                            HomePageItem homePageItem = new HomePageItem();
                            homePageItem.setType("IsContinueActive");
                            homePageTemplate.setExtraItem(homePageItem);
                            mContinueItemsPosition.add(i);
                        }
                    } else {
                        // Counted before the request is issued, so the count already includes it
                        // when its callback runs.
                        mHomeItemsRequestCount++;
                        String channelId = menuItemJson.getString("ChannelID");
                        fetchMediaItem(i, mediaType, channelId);
                    }

                } catch (JSONException je) {
                    TLog.e(TAG, "Menu item doesn't contain Channel ID", je);
                }
            }
        }
    }

    /**
     * Adds one request for the id call without resetting the counters or setting a refresh
     * listener, so completion goes to the fetched listeners. From a fresh parse the counts run
     * 0/0, then 1 request, 1 response, 2 requests if ids return, and finally 2/2, which notifies.
     */
    public void retriveContinueItems() {
        if (mContinueItemsPosition.size() > 0) {
            mContinueItemsRequestCount++;
            fetchContinueItems(mContinueItemsPosition);
        }
    }


    public void removeOnHomeItemInflatedListener() {
        mOnHomeItemsInflatedListener = null;
    }

    /**
     * Adds rather than replaces; every registered listener is called on completion.
     */
    public void setOnContinueItemsFetchedListener(OnContinueItemsFetchedListener onContinueItemsFetchedListener) {
        mOnContinueItemsFetchedListener.add(onContinueItemsFetchedListener);
    }

    /**
     * ArrayList.remove drops only the first matching entry.
     */
    public void removeOnContinueItemsFetchedListener(OnContinueItemsFetchedListener onContinueItemsFetchedListener) {
        mOnContinueItemsFetchedListener.remove(onContinueItemsFetchedListener);
    }

    /**
     * Fetch the media items using their corresponding mediaType and channel Id.
     *
     * @param homeItemPosition The home item position
     * @param mediaType        The media type
     * @param channelId        The channel id.
     */
    private void fetchMediaItem(final int homeItemPosition, final String mediaType, final String channelId) {

        TLog.d(TAG, "*** Executing request --- position: " + homeItemPosition + ". Media type: " + mediaType + ". Channel Id: " + channelId + ". ***");

        // "Spotlight" asks for 2 items; any other type, including "SubItems", asks for 5.
        int pageSize = mediaType.equals("Spotlight") ? SPOTLIGHT_PAGE_SIZE : SUB_ITEMS_PAGE_SIZE;

        // Requests the newest items first (ordered by Added, descending), page 0 of the channel,
        // with an empty filter array.
        SeldevelAPIManagerV2.getInstance().requestGetChannelMultiFilter(
                false,
                new JSONArray(),
                APIConstants.MediaOrderByEnum.Added,
                null,
                APIConstants.MediaOrderingDirections.Desc,
                pageSize,
                PAGE_INDEX,
                channelId,
                new SeldevelAPIManagerV2.OnSeldevelAPIResponse<List<Media>>() {
                    @Override
                    public void onData(SeldevelAPIManagerV2.APIResponse<List<Media>> listAPIResponse) {
                        // The filter may return fewer items than pageSize.
                        List<Media> responseMedias = FilterMediaHelper.getInstance().filterMedia(listAPIResponse.getResponse());

                        TLog.d(TAG, "*** Request received for channel:  = " + channelId + ". Number of items are: " + responseMedias.size() + ". ***");

                        // An empty result leaves the template unchanged, but the response is still
                        // counted below.
                        if (responseMedias != null && responseMedias.size() > 0) {
                            HomePageTemplate homePageTemplate = mHomePageTemplates.get(homeItemPosition);

                            // Select only 1 media item to display at Spotlight.
                            if (mediaType.equals("Spotlight")) {
                                // Picks one item at random from the filtered list; for example, 2
                                // returned gives 1 chosen.
                                Media spotlightMedia = SdkUtils.generateRandomMediaItems(SPOTLIGHT_RANDOM_COUNT, responseMedias).get(0);
                                homePageTemplate.setSpotlight(spotlightMedia);

                                // Select only 4 media items out of the 5 for sub-items.
                            } else if (mediaType.equals("SubItems")) {
                                // Picks 4 at random from the filtered list of up to 5. Other media
                                // types are requested but their results are not stored.
                                ArrayList<Media> generatedMediaItems = SdkUtils.generateRandomMediaItems(SUB_ITEMS_RANDOM_COUNT, responseMedias);
                                homePageTemplate.setSubItems(generatedMediaItems);
                            }
                        }

                        mHomeItemsResponseCount++;

                        // Check if all requests has been completed (HomePageTemplate items won't be processed in order)
                        // Notify the listener only when all of the request has been completed
                        if (mHomeItemsRequestCount == mHomeItemsResponseCount) {
                            mOnHomeItemsInflatedListener.onHomeItemsInflated();
                        }
                    }

                    @Override
                    public void onError(SeldevelAPIManagerV2.APIErrorTypes apiErrorTypes) {
                        TLog.e(TAG, "Failed receiving media list for channel: " + channelId);

                        // Failures count toward completion, so a failed channel does not hold back
                        // the inflated callback.
                        mHomeItemsResponseCount++;

                        // Check if all requests has been completed (HomePageTemplate items won't be processed in order)
                        // Notify the listener only when all of the request has been completed
                        if (mHomeItemsRequestCount == mHomeItemsResponseCount) {
                            mOnHomeItemsInflatedListener.onHomeItemsInflated();
                        }
                    }
                }

        );
    }

    /**
     * Restarts the continue counters at 1 request (the id call) and 0 responses, so earlier counts
     * cannot block completion. It does nothing, and never calls the listener, when parseHomePage
     * has not run or found no continue slots.
     */
    public void refreshContinueItems(OnContinueItemsRefreshCompleteListener onContinueItemsRefreshCompleteListener) {
        if (mContinueItemsPosition != null && mContinueItemsPosition.size() > 0) {
            mOnContinueItemsRefreshCompleteListener = onContinueItemsRefreshCompleteListener;
            mContinueItemsRequestCount = 1;
            mContinueItemsResponseCount = 0;
            fetchContinueItems(mContinueItemsPosition);
        }
    }

    /**
     * Two-step chain: first asks for continue media ids, then for the media info of those ids, and
     * finally notifies the listeners.
     */
    private void fetchContinueItems(final ArrayList<Integer> continueItemPositions) {
        TLog.d(TAG, "*** Requesting " + continueItemPositions.size() + " Continue item id's ***");

        // Asks for as many ids as there are continue positions.
        SeldevelAPIManagerV2.getInstance().requestContinueComponentMedias(continueItemPositions.size(), new SeldevelAPIManagerV2.OnSeldevelAPIResponse<List<String>>() {
            @Override
            public void onData(SeldevelAPIManagerV2.APIResponse<List<String>> listAPIResponse) {

                List<String> continueMediaIds = listAPIResponse.getResponse();
                mContinueItemsResponseCount++;

                TLog.d(TAG, "*** Received " + continueMediaIds.size() + " Continue item id's ***");

                if (continueMediaIds.size() > 0) {

                    // Counted before the media-info request so that the counters cannot match on
                    // the id response alone.
                    mContinueItemsRequestCount++;
                    TLog.d(TAG, "*** Requesting " + continueMediaIds.size() + " Continue Medias ***");

                    SeldevelAPIManagerV2.getInstance().requestMediasInfo(continueMediaIds, new SeldevelAPIManagerV2.OnSeldevelAPIResponse<List<Media>>() {
                        @Override
                        public void onData(SeldevelAPIManagerV2.APIResponse<List<Media>> listAPIResponse) {
                            List<Media> continueMediaItems = listAPIResponse.getResponse();
                            TLog.d(TAG, "*** Received " + continueMediaItems.size() + " Continue Medias ***");

                            for (int i = 0; i < continueMediaItems.size(); i++) {
                                // Media i goes to the template at continueItemPositions[i]. For
                                // example, positions [1, 3] with two media put the first on
                                // template 1 and the second on template 3, and slots beyond the
                                // returned count keep their earlier media.
                                mHomePageTemplates.get(continueItemPositions.get(i)).getExtraItem().setMedia(continueMediaItems.get(i));
                            }

                            mContinueItemsResponseCount++;

                            // After a refresh, 2 requests and 2 responses end the chain here.
                            if (mContinueItemsRequestCount == mContinueItemsResponseCount) {
                                // The refresh listener wins and is cleared, so later fetches
                                // notify the fetched listeners instead.
                                if (mOnContinueItemsRefreshCompleteListener != null) {
                                    mOnContinueItemsRefreshCompleteListener.onContinueItemsRefreshComplete();
                                    mOnContinueItemsRefreshCompleteListener = null;
                                } else if (mOnContinueItemsFetchedListener != null) {
                                    for (OnContinueItemsFetchedListener listener : mOnContinueItemsFetchedListener) {
                                        listener.OnContinueItemsFetched();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(SeldevelAPIManagerV2.APIErrorTypes apiErrorTypes) {
                            TLog.e(TAG, "*** fetchContinueItems - Error receiving media items ***");
                            // A failed media-info request still completes the chain; the templates
                            // keep their earlier media.
                            mContinueItemsResponseCount++;

                            if (mContinueItemsRequestCount == mContinueItemsResponseCount) {
                                if (mOnContinueItemsRefreshCompleteListener != null) {
                                    mOnContinueItemsRefreshCompleteListener.onContinueItemsRefreshComplete();
                                    mOnContinueItemsRefreshCompleteListener = null;
                                } else if (mOnContinueItemsFetchedListener != null) {
                                    for (OnContinueItemsFetchedListener listener : mOnContinueItemsFetchedListener) {
                                        listener.OnContinueItemsFetched();
                                    }
                                }

                            }
                        }
                    });
                } else {
                    // With no ids the request count was not raised, so the id response alone
                    // completes the chain.
                    if (mContinueItemsRequestCount == mContinueItemsResponseCount) {
                        if (mOnContinueItemsRefreshCompleteListener != null) {
                            mOnContinueItemsRefreshCompleteListener.onContinueItemsRefreshComplete();
                            mOnContinueItemsRefreshCompleteListener = null;
                        } else if (mOnContinueItemsFetchedListener != null) {
                            for (OnContinueItemsFetchedListener listener : mOnContinueItemsFetchedListener) {
                                listener.OnContinueItemsFetched();
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(SeldevelAPIManagerV2.APIErrorTypes apiErrorTypes) {
                TLog.e(TAG, "*** fetchContinueItems - Error receiving media id's ***");
                // A failed id request ends the chain with a single counted response.
                mContinueItemsResponseCount++;

                if (mContinueItemsRequestCount == mContinueItemsResponseCount) {
                    if (mOnContinueItemsRefreshCompleteListener != null) {
                        mOnContinueItemsRefreshCompleteListener.onContinueItemsRefreshComplete();
                        mOnContinueItemsRefreshCompleteListener = null;
                    } else if (mOnContinueItemsFetchedListener != null) {
                        for (OnContinueItemsFetchedListener listener : mOnContinueItemsFetchedListener) {
                            listener.OnContinueItemsFetched();
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns the live list that the callbacks fill, not a copy.
     */
    public ArrayList<HomePageTemplate> getHomePageTemplates() {
        return mHomePageTemplates;
    }

    /**
     * Listener with a single callback for inflating the home pages items fetched.
     */
    public interface OnHomeItemsInflatedListener {
        /**
         * Called once every channel request issued by parseHomePage has returned data or an error.
         */
        void onHomeItemsInflated();
    }

    public interface OnContinueItemsFetchedListener {
        /**
         * Called at the end of a continue fetch when no refresh listener is pending.
         */
        void OnContinueItemsFetched();
    }
}
