/*
 * Keeps an in-memory cache of media lists for category channels, keyed by main channel id and
 * sort-order name, and fills it page by page from SeldevelAPIManagerV2. initCategory resolves the
 * category through MenuHelper, reads its ChannelID, seeds an empty CREATE_DATE slot and starts the
 * first fetch. getCategoryMediaList either answers from the cache or requests a page whose
 * callback merges the result. Registered listeners are then told to re-read the list through
 * getMediaList, with a flag saying whether the last page was reached.
 */
package com.seldevel.android.model.sdk;

import com.helper.FilterMediaHelper;
import com.seldevel.android.model.TLog;
import com.seldevel.sdk.api.APIConstants;
import com.seldevel.sdk.api.SeldevelAPIManagerV2;
import com.seldevel.sdk.catalog.Media;
import com.seldevel.sdk.catalog.MenuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class CategoryHelper
{
	private static CategoryHelper sCategoryHelper;
	
	private final String TAG = CategoryHelper.class.getSimpleName();
	
	private ArrayList<CategoryHelper.OnCategoryMediaReceivedListener> mOnCategoryMediaReceivedListeners;
	
	private HashMap<Integer, MenuItem> mCategories;
	/**
	 * Maps channel id to sort-order name to accumulated media; a null list marks a slot that was
	 * seeded but not yet loaded, which makes the next non-paging call fetch.
	 */
	private HashMap<String, HashMap<String, List<Media>>> mMediaItems;
	/**
	 * Maps channel id to sort-order name to the page number last requested, starting at 0 and
	 * raised before each getMore request.
	 */
	private HashMap<String, HashMap<String, Integer>> mIndexPage;
	
	private CategoryHelper()
	{
		mOnCategoryMediaReceivedListeners = new ArrayList<OnCategoryMediaReceivedListener>();
		mCategories = new HashMap<Integer, MenuItem>();
		mMediaItems = new HashMap<String, HashMap< String, List<Media>>>();
		mIndexPage =new  HashMap<String, HashMap<String, Integer>>();
	}
	
	/**
	 * Creates the single instance on the first call; later calls return the same object, so all
	 * callers share the caches and the listener list.
	 */
	public static CategoryHelper getInstance()
	{
		if (sCategoryHelper == null)
		{
			sCategoryHelper = new CategoryHelper();
		}
		
		return sCategoryHelper;
	}
	
	
	/**
	 * Each call appends the listener, so it receives callbacks for every later fetch until
	 * removeListener is called.
	 */
	public void initCategory(int categoryId, int pageSize, OnCategoryMediaReceivedListener listener)
	{
		mOnCategoryMediaReceivedListeners.add(listener);
		MenuItem category = MenuHelper.getInstance().getMenuBranchById(categoryId);
		
		if (!mCategories.containsKey(categoryId))
		{
			mCategories.put(categoryId, category);
		} 
		
		String categoryMainChannelId = MenuHelper.getInstance().getStringFromFilteredJson(category, "ChannelID");
		
		// Seeding happens only once per channel, so a second initCategory for the same channel
		// keeps the pages already loaded, and the call below answers from the cache.
		if (!mMediaItems.containsKey(categoryMainChannelId))
		{
			HashMap<String, List<Media>> mediaMap =  new HashMap<String, List<Media>>();
			mediaMap.put(APIConstants.SeldevelMediaOrderBy.CREATE_DATE.name(), null);
			mMediaItems.put(categoryMainChannelId, mediaMap);
			HashMap<String, Integer> hash=new HashMap<String, Integer>();
			hash.put(APIConstants.SeldevelMediaOrderBy.CREATE_DATE.name(), 0);
			mIndexPage.put(categoryMainChannelId, hash);
		} 
		getCategoryMediaList(false, categoryMainChannelId, APIConstants.SeldevelMediaOrderBy.CREATE_DATE.name(), pageSize);	
	}
	
	/**
	 * Defaults the ordering direction to descending.
	 */
	public void getCategoryMediaList(boolean getMore, String mainChannelId, String sortBy, int pageSize)
	{
		getCategoryMediaList(getMore, mainChannelId, sortBy, APIConstants.MediaOrderingDirections.Desc, pageSize);
	}
	
	public void getCategoryMediaList(final boolean getMore, final String mainChannelId, 
			final String sortBy, APIConstants.MediaOrderingDirections mediaOrderingDirectionEnum, final int pageSize)
	{
		// Without getMore, an already loaded list is reused: listeners are notified with false and
		// no request is made.
		if (!getMore && mMediaItems.containsKey(mainChannelId) &&
				mMediaItems.get(mainChannelId).containsKey(sortBy) && mMediaItems.get(mainChannelId).get(sortBy) != null)
		{
			notifyListeners(false);
		} else 
		{
			int pageNumber =0;
			// For example, a stored index of 2 becomes 3 and page 3 is requested; a request
			// without getMore always asks for page 0.
			if(getMore) {
				if(mIndexPage.containsKey(mainChannelId) && (mIndexPage.get(mainChannelId).containsKey(sortBy))){
					pageNumber = mIndexPage.get(mainChannelId).get(sortBy);
					pageNumber++;
					mIndexPage.get(mainChannelId).put(sortBy, pageNumber);
					}
				else
				{
					HashMap<String, Integer> hash=mIndexPage.get(mainChannelId);
					if(hash==null){
						hash=new HashMap<String, Integer>();
					}
					hash.put(sortBy, pageNumber);
				}
			}
			
			// sortBy must be the name of a SeldevelMediaOrderBy constant, since valueOf throws
			// IllegalArgumentException for any other string. The filter array is empty, so the
			// channel, order and page select the results.
			SeldevelAPIManagerV2.getInstance().requestOrderedChannelMultiFilter(APIConstants.CutOrderBy.OR, new JSONArray(), APIConstants.SeldevelMediaOrderBy.valueOf(sortBy),
					mediaOrderingDirectionEnum, pageSize, pageNumber, mainChannelId, null,
					new SeldevelAPIManagerV2.OnSeldevelAPIResponse<List<Media>>()
					{
						@Override
						public void onData(SeldevelAPIManagerV2.APIResponse<List<Media>> listAPIResponse)
						{
							final List<Media> responseMedias = FilterMediaHelper.getInstance().filterMedia(listAPIResponse.getResponse());
							TLog.i(TAG, "Received media list for channel " + mainChannelId + " of size " + responseMedias.size());
							
								// Later pages are appended to the existing list; otherwise the
								// list is stored fresh and the page index for this sort is reset
								// to 0.
								if (mMediaItems.containsKey(mainChannelId) && mMediaItems.get(mainChannelId).get(sortBy) != null)
								{
									mMediaItems.get(mainChannelId).get(sortBy).addAll(responseMedias);	
								} else
								{
									HashMap<String, List<Media>> mediaMap = mMediaItems.get(mainChannelId);
									if(mediaMap ==null){
										mediaMap = new  HashMap<String, List<Media>>();
									}
									mediaMap.put(sortBy, responseMedias);
									mMediaItems.put(mainChannelId, mediaMap);
									HashMap<String, Integer> hash=mIndexPage.get(mainChannelId);
									if(hash==null){
										hash=new HashMap<String, Integer>();
									}
									hash.put(sortBy, 0);
									mIndexPage.put(mainChannelId, hash);
								}
							
								boolean isLastResults = false;
								// A short page means no more results: with pageSize 20, a filtered
								// response of 13 items sets the flag.
								if (responseMedias.size() < pageSize)
									isLastResults = true;
								
							TLog.i(TAG, "Channel ID: " + mainChannelId + " Sort by: " + sortBy + " Is last results? " + isLastResults);
							
							notifyListeners(isLastResults);
						}

						@Override
						public void onError(SeldevelAPIManagerV2.APIErrorTypes apiErrorTypes)
						{
							if (mMediaItems.containsKey(mainChannelId) && mMediaItems.get(mainChannelId).containsKey(sortBy))
							{
								mMediaItems.remove(mMediaItems.get(mainChannelId).get(sortBy));
							}
							
							// Errors are reported as last results, so listeners stop asking for
							// more pages.
							notifyListeners(true);
						}
					});
		}
	}
	
	public MenuItem getCategoryMenuItemById(int categoryId)
	{
		return mCategories.get(categoryId);
	}
	
	public List<Media> getMediaList(String mainChannelId, String sortBy)
	{
		// Returns null for a null channel id, an unknown channel, or a sort slot that has not been
		// loaded yet.
		return ((mainChannelId != null && mMediaItems.containsKey(mainChannelId)) ? mMediaItems.get(mainChannelId).get(sortBy) : null);
	}
	
	private void notifyListeners(boolean isLastResult)
	{
		for (OnCategoryMediaReceivedListener listener : mOnCategoryMediaReceivedListeners)
		{
			listener.onCategoryMediaFetched(isLastResult);
		}
	}
	
	public void removeListener(OnCategoryMediaReceivedListener listener)
	{
		mOnCategoryMediaReceivedListeners.remove(listener);
	}
	
	public interface OnCategoryMediaReceivedListener
	{
		public void onCategoryMediaFetched(boolean isLastResult);
	}
}
