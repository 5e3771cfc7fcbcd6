/*
 * Runs media searches and auto-complete lookups through the API manager and keeps one shared list
 * of search results with a page counter. init resets both before a new search; each
 * requestSearchMedia call then asks for the next page, adds the filtered results to the list and
 * tells its listener whether more pages may follow. Callers read the gathered results with
 * getSearchResults after a callback.
 */
package com.seldevel.android.model.sdk;

import com.helper.FilterMediaHelper;
import com.seldevel.android.model.TLog;
import com.seldevel.sdk.api.AbsOnSeldevelAPIResponse;
import com.seldevel.sdk.api.SeldevelAPIManagerV2;
import com.seldevel.sdk.catalog.Media;
import com.seldevel.sdk.logic.SeldevelSDK;

import java.util.ArrayList;
import java.util.List;

public class SearchHelper {
    private static final String TAG = SearchHelper.class.getSimpleName();
    private static final String SPLITTER_TOKEN = ",";
    private static final String WRAPPER_TOKEN = "\"";
    /**
     * Shared instance created lazily by getInstance, so every caller sees the same results and
     * page counter.
     */
    public static SearchHelper sSearchHelper;

    /**
     * global search / data / misc variables:
     */
    private List<Media> mSearchResults = new ArrayList<>();
    /**
     * Page index sent with the next search request; it starts at 0 and only init resets it.
     */
    private int mGlobalCurrentPage;

    private SearchHelper(){}

    public static SearchHelper getInstance(){
        if(sSearchHelper == null){
            sSearchHelper = new SearchHelper();
        }
        return sSearchHelper;
    }

    /**
     * Must be called before a new keyword is searched; otherwise the page counter continues and
     * new results are added to the old ones.
     */
    public void init() {
        mGlobalCurrentPage = 0;
        mSearchResults.clear();
    }

    public void requestAutoCompleteSearchList(final String prefix, final OnAutoCompleteResultListener onAutoCompleteResultListener) {
        TLog.i(TAG, "Performing requestAutoCompleteSearchList for prefix: " + prefix);
        int seriesID = SeldevelSDK.getConfiguration().getMediaTypeId("Series");
        int episodeID = SeldevelSDK.getConfiguration().getMediaTypeId("Episode");
        int movieID = SeldevelSDK.getConfiguration().getMediaTypeId("Movie");
        // Limits suggestions to the SDK media type ids for series, episodes and movies.
        int[] type = new int[]{seriesID, episodeID, movieID};
        SeldevelAPIManagerV2.getInstance().requestAutoCompleteSearch(prefix, type, 0, 0, new AbsOnSeldevelAPIResponse<List<String>>() {
            @Override
            public void onData(SeldevelAPIManagerV2.APIResponse<List<String>> listAPIResponse) {
                // The listener receives null both on error and when the response or its list is
                // missing, and a copy of the list otherwise.
                ArrayList<String> list = null;
                if (listAPIResponse != null && listAPIResponse.getResponse() != null) {
                    list = new ArrayList<>(listAPIResponse.getResponse());
                }
                onAutoCompleteResultListener.onAutoCompleteResult(list);
            }

            @Override
            public void onError(SeldevelAPIManagerV2.APIErrorTypes apiErrorTypes) {
                onAutoCompleteResultListener.onAutoCompleteResult(null);
            }
        });
    }

    /**
     * Sends the current page index, then increments it at once without waiting for the reply, so a
     * second call made before the first returns asks for the following page.
     */
    public void requestSearchMedia(String keyword, String sortBy, final int pageSize,
                                   final OnSearchResultListener onSearchResultListener) {
        TLog.i(TAG, "Performing requestSearchMedia: [keyword - " + keyword +
                ", sortBy - " + sortBy + ", pageSize - " + pageSize + "]");
        SeldevelAPIManagerV2.getInstance().requestSearchMedia(keyword, 0, pageSize, mGlobalCurrentPage, sortBy, new SeldevelAPIManagerV2.OnSeldevelAPIResponse<List<Media>>() {
            @Override
            public void onError(SeldevelAPIManagerV2.APIErrorTypes apiErrorTypes) {
                onSearchResultListener.onSearchResultComplete(true);
            }

            @Override
            public void onData(SeldevelAPIManagerV2.APIResponse<List<Media>> listAPIResponse) {
                boolean isComplete;
                // The completion check below uses the size after this filter, not the raw response
                // size.
                List<Media> results = FilterMediaHelper.getInstance().filterMedia(listAPIResponse.getResponse());
                int resultSize = results.size();
                TLog.i(TAG, "Found: " + resultSize + " results");
                if (resultSize == 0) {
                    onSearchResultListener.onSearchResultComplete(true);
                } else {
                    for (Media media : results) {
                        // Media of type Linear count toward that size but are not added to the
                        // stored results.
                        if (!media.getTypeName().equals("Linear")) {
                            SearchHelper.this.mSearchResults.add(media);
                        }
                    }
                    // Fewer results than a full page ends the paging, e.g. a page size of 20 with
                    // 12 results gives true, while exactly 20 gives false and another page may be
                    // asked for.
                    isComplete = results.size() < pageSize;
                    onSearchResultListener.onSearchResultComplete(isComplete);
                }
            }
        });
        mGlobalCurrentPage++;
    }

    public List<Media> getSearchResults(){
        return mSearchResults;
    }

    /**
     * Interfaces
     */
    public interface OnAutoCompleteResultListener {
        public void onAutoCompleteResult(ArrayList<String> autoCompleteList);
    }
    public interface OnSearchResultListener {
        public void onSearchResultComplete(boolean isComplete);
    }
}
