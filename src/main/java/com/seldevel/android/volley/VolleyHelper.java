/*
 * Keeps one static Volley request queue, bitmap memory cache and image loader for the whole
 * process. init must run before the getters are used. The queue and loader getters throw
 * IllegalStateException before init, while getBitmapLruCache returns null. Calling init again
 * replaces all three objects.
 */
package com.seldevel.android.volley;

import android.app.ActivityManager;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.TvinciImageLoader;
import com.android.volley.toolbox.Volley;

public class VolleyHelper {

	private static RequestQueue mRequestQueue;
	private static BitmapLruCache mBitmapLruCache;
	private static TvinciImageLoader mImageLoader;

	private VolleyHelper() {}

	public static void init(Context context) {
		mRequestQueue = Volley.newRequestQueue(context);

		// The memory class is in megabytes; for example, 64 gives 1024*1024*64/8 = 8,388,608.
		int memClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		// Use 1/8th of the available memory for this memory cache.
		int cacheSize = 1024 * 1024 * memClass / 8;

		mBitmapLruCache = new BitmapLruCache(cacheSize);
		// The loader is built on the queue and cache created above, so it must come last.
		mImageLoader = new TvinciImageLoader(mRequestQueue, mBitmapLruCache);
	}
	
	public static BitmapLruCache getBitmapLruCache() {
		return mBitmapLruCache;
	}

	public static RequestQueue getRequestQueue() {
		if (mRequestQueue != null) {
			return mRequestQueue;
		} else {
			throw new IllegalStateException("RequestQueue not initialized");
		}
	}

	public static TvinciImageLoader getImageLoader() {
		if (mImageLoader != null) {
			return mImageLoader;
		} else {
			throw new IllegalStateException("ImageLoader not initialized");
		}
	}
}
