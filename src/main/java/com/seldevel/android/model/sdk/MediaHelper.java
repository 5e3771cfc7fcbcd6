/*
 * Keeps one shared instance that runs media lookups in the background and reports every result
 * through the listener interfaces declared at the end. Related-media lists are cached per media
 * id, and callers read them back with getRelatedMoviesByMediaId once notified. Like counts are
 * fetched in one batch and written onto the passed Media objects. Watch permission and deep-link
 * resolution fill URL templates from SdkHandler and issue plain HTTP GETs. A deep link is resolved
 * in two steps: the link gives an id, and a search by that id gives the Media.
 */
package com.seldevel.android.model.sdk;

import android.content.Context;

import com.helper.FilterMediaHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.seldevel.android.model.TLog;
import com.seldevel.android.model.configs.Preferences;
import com.seldevel.android.model.util.Utils;
import com.seldevel.sdk.api.APIConstants;
import com.seldevel.sdk.api.AbsOnSeldevelAPIResponse;
import com.seldevel.sdk.api.SeldevelAPIManagerV2;
import com.seldevel.sdk.catalog.AssetStats;
import com.seldevel.sdk.catalog.Media;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaHelper
{
	private static final String TAG = MediaHelper.class.getSimpleName();
	
	/**
	 * Set by getInstance on its first call, and the same instance is returned on every later call.
	 */
	public static MediaHelper sMediaHelper;
	
	/**
	 * Maps a media id to its related list; a null value marks a request that has been started but
	 * not yet answered.
	 */
	private HashMap<String, List<Media>> mRelatedMovies;
	
	private MediaHelper()
	{
		mRelatedMovies = new HashMap<String, List<Media>>();
	}
	
	public static MediaHelper getInstance()
	{
		if (sMediaHelper == null)
		{
			sMediaHelper = new MediaHelper();
		}
		
		return sMediaHelper;
	}
	
	public void getRelatedMovies(final Media media, final OnMediaListReceivedListener listener)
	{
		// Only a present, non-null entry counts as cached; in that case the listener fires before
		// this method returns.
		if (mRelatedMovies.containsKey(media.getId()) && mRelatedMovies.get(media.getId()) != null)
		{
			listener.onMediaListReceived();
		} else
		{
			// The null placeholder is not treated as cached, so a second call made before the
			// response arrives sends another request.
			mRelatedMovies.put(media.getId(), null);
			
			SeldevelAPIManagerV2.getInstance().requestRelatedMedias(media.getId(), media.getTypeId(), 20, 
					new SeldevelAPIManagerV2.OnSeldevelAPIResponse<List<Media>>()
			{
				@Override
				public void onData(
						SeldevelAPIManagerV2.APIResponse<List<Media>> listAPIResponse)
				{
					TLog.i(TAG, "Received related movies");
					if (listAPIResponse.getResponse().size() <= 0 && mRelatedMovies.containsKey(media.getId()))
					{
						mRelatedMovies.remove(media.getId());
					}
					
					// Stores the response even when it is empty, so an empty list is a non-null
					// entry and later calls take the cached branch.
					mRelatedMovies.put(media.getId(), listAPIResponse.getResponse());

					listener.onMediaListReceived();
				}

				@Override
				public void onError(SeldevelAPIManagerV2.APIErrorTypes apiErrorTypes)
				{
					TLog.e(TAG, "Failed receiving related movies " + apiErrorTypes.name());
					
					// Dropping the entry makes getRelatedMoviesByMediaId return null and lets the
					// next call retry. The listener still fires, so callers must expect a null
					// list.
					if (mRelatedMovies.containsKey(media.getId()))
					{
						mRelatedMovies.remove(media.getId());
					}

					listener.onMediaListReceived();
				}
			});
		}
	}
	
	/**
	 * Returns null when the id was never requested, is still loading or failed.
	 */
	public List<Media> getRelatedMoviesByMediaId(String mediaId)
	{
		return mRelatedMovies.get(mediaId);
	}
	
	public void getLikeCount(final Media media, final AbsOnSeldevelAPIResponse apiResponse)
	{
		SeldevelAPIManagerV2.getInstance().requestAssetsStats(media.getId(), 1, 0, APIConstants.AssetTypeEnum.MEDIA, apiResponse);
	}
	
	public void getLikeCount(final List<Media> medias, final OnMediaLikeUpdatedListener callback)
	{
		List<String> ids = new ArrayList<String>();
		for (Media media : medias)
		{
			ids.add(media.getId());
		}
		// Sends every id in one request, and the callback matches the stats back to the Media
		// objects.
		SeldevelAPIManagerV2.getInstance().requestAssetsStats(ids, 1, 0, APIConstants.AssetTypeEnum.MEDIA,
				new AbsOnSeldevelAPIResponse<List<AssetStats>>()
		{
			@Override
			public void onData(SeldevelAPIManagerV2.APIResponse<List<AssetStats>> apiResponse)
			{
				for (AssetStats assetStats : apiResponse.getResponse())
				{
					for (Media media : medias)
					{
						// Compares the media's string id with the numeric asset id as text, so
						// asset id 42 matches media id "42". A media with no returned stats keeps
						// its old like count.
						if (media.getId().equals(String.valueOf(assetStats.getAssetID())))
						{
							media.setLikeCount(assetStats.getLikes());
							// Only the first media with a matching id is updated; a later
							// duplicate in the list is skipped.
							break;
						}
					}
				}
				
				if (callback != null)
				{
					callback.onMediaLikeUpdated(medias);
				}
			}

			@Override
			public void onError(SeldevelAPIManagerV2.APIErrorTypes apiErrorTypes)
			{
				if (callback != null)
				{
					// Passing null instead of the list is how a failed request is reported.
					callback.onMediaLikeUpdated(null);
				}
			}
		});

	}
	
	public void isAllowToWatch(final Context context, final Media media, final OnMediaAllowToWatchListener callback)
	{		
		String url = SdkHandler.getInstance(context).getSSOAuthorizationURL();
		String network = media.getMeta("network");
		String token = Preferences.from(context).getSessionId();

		// A network value is needed only when the template contains {network}; without one, or
		// without a URL or a session token, the request is denied before any network call.
		boolean networkMissing = url.contains("{network}") && Utils.isEmpty(network);
		if (networkMissing || Utils.isEmpty(url) || Utils.isEmpty(token))
		{
			callback.onMediaAllowToWatch(false);
			return;
		}
		
		AsyncHttpClient client = new AsyncHttpClient();
		if (url.contains("{network}"))
		{
			url = url.replace("{network}", network);
		}
		url = url.replace("{toolbox-token}", token);
		
		client.get(url, new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
			{
				try
				{
					JSONObject jsonObject = new JSONObject(new String(responseBody));
					
					// Access is granted only when the key is present and true, so
					// {"authorized":true} gives true, while a missing key or false gives false.
					if (jsonObject.has("authorized") && jsonObject.getBoolean("authorized"))
					{
						callback.onMediaAllowToWatch(true);
					}
					else
					{
						callback.onMediaAllowToWatch(false);					
					}
				} catch (JSONException e)
				{
					// A body that is not valid JSON is treated as a denial.
					callback.onMediaAllowToWatch(false);
					e.printStackTrace();
				}
			};

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error)
			{
				if (callback != null)
				{
					callback.onMediaAllowToWatch(false);
				}
			}
		});
	}
	
	public void requestMediaByTurnerURL(Context context, final String turnerURL, final OnMediaByTurnerIDListener listener)
	{
		String url;
		int length;
		String replacedUrl = turnerURL;

		// Strips one leading slash, so "/a/b" becomes "a/b" before it is put into the template.
		if (replacedUrl.charAt(0) == '/')
		{
			length = replacedUrl.length();
			url = replacedUrl.substring(1, length);
			replacedUrl = url;
		}

		url = SdkHandler.getInstance(context).getDeepLinkingContentURL();
		AsyncHttpClient client = new AsyncHttpClient();

		// If the template has no {url} placeholder, the fixed template URL is requested unchanged.
		if (url.contains("{url}"))
		{
			url = url.replace("{url}", replacedUrl);
		}

		client.get(url, new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
			{
				try
				{
					JSONObject jsonObject = new JSONObject(new String(responseBody));

					if (jsonObject.has("id"))
					{
						String id = jsonObject.getString("id");
						// The second step searches by the returned id. Its result is passed
						// through FilterMediaHelper before it reaches the caller.
						requestMediaByTurnerID(id, new OnMediaByTurnerIDListener()
						{
							@Override
							public void onMediaByTurnerIDListener(Media media)
							{
								listener.onMediaByTurnerIDListener(FilterMediaHelper.getInstance().filterMedia(media));
							}
						});

					} else
					{
						if (listener != null)
						{
							listener.onMediaByTurnerIDListener(null);
						}
					}
				} catch (JSONException e)
				{
					if (listener != null)
					{
						listener.onMediaByTurnerIDListener(null);
					}
					e.printStackTrace();
				}
			};

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error)
			{
				if (listener != null)
				{
					listener.onMediaByTurnerIDListener(null);
				}
			}
		});
	}
	
	public void requestMediaByTurnerID(String id, final OnMediaByTurnerIDListener listener)
	{
		Map<String, String> orList = new HashMap<String, String>();
		Map<String, String> andList = new HashMap<String, String>();
		// Searches on a single AND criterion, the Turner_Id field, with an empty OR list.
		andList.put("Turner_Id", id);
		
		SeldevelAPIManagerV2.getInstance().requestSearchMediaByAndOrList(orList, andList, 0, 1, 0, 
			true, APIConstants.MediaOrderByEnum.ID, new AbsOnSeldevelAPIResponse<List<Media>>()
		{

			@Override
			public void onData(SeldevelAPIManagerV2.APIResponse<List<Media>> data)
			{
				// Uses the first search result, and reports null when the search returns nothing.
				if (!data.getResponse().isEmpty())
				{
					listener.onMediaByTurnerIDListener(data.getResponse().get(0));
				} else
				{
					listener.onMediaByTurnerIDListener(null);
				}
			}

			@Override
			public void onError(SeldevelAPIManagerV2.APIErrorTypes type)
			{
				listener.onMediaByTurnerIDListener(null);
			}
		});
	}
	
	public interface OnMediaLikeUpdatedListener
	{
		public void onMediaLikeUpdated(List<Media> medias);
	}
	
	public interface OnMediaListReceivedListener
	{
		public void onMediaListReceived();
	}
	
	public interface OnMediaAllowToWatchListener
	{
		public void onMediaAllowToWatch(boolean isAllowed);
	}
	
	public interface OnMediaByTurnerIDListener
	{
		public void onMediaByTurnerIDListener(Media media);
	}
}
