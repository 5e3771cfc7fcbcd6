/*
 * Disk-backed string cache built on DiskLruCache, where every entry holds the data, the write time
 * in milliseconds and a lifetime in hours. put writes all three values and flushes the journal.
 * get reads them back and removes the entry if its lifetime has passed. JSONObject keys become the
 * decimal hashCode of their text, so both overloads share the same store. If opening fails, the
 * error is logged and mDiskCache stays null.
 */
package com.seldevel.sdk.utils;

import android.content.Context;

import com.jakewharton.disklrucache.DiskLruCache;
import com.seldevel.sdk.logic.SeldevelSDK;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

public class DiskLruCacheString {

	
	public static final int 	IO_BUFFER_SIZE = 8 * 1024;
	
	/**
	 * Value slots per entry: 0 is the data, 1 the write time, 2 the lifetime in hours.
	 */
	private static final int VALUE_COUNT = 3;
	
	private DiskLruCache mDiskCache;

	
	public DiskLruCacheString(Context context, String uninqueName,int diskCahceSize)
	{
		try {
			File cacheDir = new File(context.getCacheDir().getPath() + File.separator + uninqueName);
			
            // The version and value count passed here must match what clearCache reopens with.
            mDiskCache = DiskLruCache.open(cacheDir, 1, VALUE_COUNT , diskCahceSize);
        } catch (IOException ex) {
        	SeldevelSDK.getSeldevelLogger().e(getClass().getSimpleName(), ex.getMessage());
        }
		
	
	}
	
	/**
	 * put a string disk cache using an object string.
	 * @param key
	 * @param data
	 */
	public void put(JSONObject key, String data, int hoursInCache) {
		
		String strObgKey = key.toString();
		
		// The hash may be negative, e.g. "-1234", which is still a valid key. Objects whose text
		// differs but hashes alike share one entry.
		String hash = ("" + strObgKey.hashCode());

		put(hash , data, hoursInCache );
	}
	
	/**
	 * put a string disk cache.
	 * @param key
	 * @param data
	 */
	public void put(String key, String data, int hoursInCache) {
	    DiskLruCache.Editor editor = null;
	    try {
	        // edit returns null while another edit of the same key is open, and the write is then
	        // skipped.
	        editor = mDiskCache.edit(key);
	        if (editor == null) {
	            return;
	        }

	      
          	editor.set(0, data);
          	editor.set(1, String.valueOf(System.currentTimeMillis()));
          	editor.set(2,""+hoursInCache);

	        editor.commit();
	        // Flushing writes the journal so the committed entry survives a restart.
	        mDiskCache.flush();
	         
	    } catch (IOException e) {
	    	
	    	SeldevelSDK.getSeldevelLogger().e(getClass().getName(), "Caching an entry failed", e);

	        // Aborting drops the partly written entry.
	        abortEditor(editor);
	    }
	}
	
	/**
	 * get string from disk cache using object translatable to string.
	 * @param key
	 * @return
	 */
	public String get(JSONObject key) {
		String retVal=null;
		
		String hash = ("" + key.toString().hashCode());
		
		retVal = get( hash);
		
		return retVal;
	}
	
	/**
	 * get string from disk cache using key (string).
	 * @param key
	 * @return
	 */
	public String get(String key) {
	    DiskLruCache.Snapshot snapshot = null;
	    String retVal =null;
	    try {
	        snapshot = mDiskCache.get(key.toString());
	        
	        if (snapshot == null) {
	            return null;
	        }
	        
	       
           retVal = snapshot.getString(0);
           String temp = snapshot.getString(1);
           long now = System.currentTimeMillis();
	        
           long lastUpdated = Long.parseLong(temp);
	        
           temp = snapshot.getString(2);
           int hoursInCache = Integer.parseInt(temp);
 
           long delta = now - lastUpdated;
           
           // expired entries are removed
           if (delta > (hoursInCache * 60L * 60 * 1000))
           {
        	   mDiskCache.remove(key.toString());
        	   snapshot = null;
        	   retVal = null;
           }
           
	    } catch (Exception ex) {
	    	SeldevelSDK.getSeldevelLogger().e(getClass().getName(), "getting a cache an entry failed", ex);
	    } finally {
	        if (snapshot != null) {
	            snapshot.close();
	        }
	    }
	    
	    // Set when the entry expired, so expired data is never returned.
	    if (snapshot == null)
	    {
	    	retVal = null;
	    }
	    
	    return retVal;
	}
	
	
	public void clearCache()
	{
		try
		{
		// Directory and size limit are read before delete so the empty cache reopens with the same
		// settings.
		File cacheDir = mDiskCache.getDirectory();
		long maxSize = mDiskCache.getMaxSize();
		mDiskCache.delete();
		mDiskCache = DiskLruCache.open(cacheDir, 1, VALUE_COUNT, maxSize);
		}
		catch(IOException ex)
		{
			SeldevelSDK.getSeldevelLogger().e(getClass().getName(), "getting a cache an entry failed", ex);
		}
	}

	private void abortEditor(DiskLruCache.Editor editor) {
	    if (editor != null) {
	        try {
	            editor.abort();
	        } catch (IOException ignored) {
	        }
	    }
	}
	

	
}
