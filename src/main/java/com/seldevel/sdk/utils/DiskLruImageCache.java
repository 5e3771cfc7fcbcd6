package com.seldevel.sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;

import com.jakewharton.disklrucache.DiskLruCache;
import com.seldevel.sdk.logic.SeldevelSDK;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DiskLruImageCache {

	
	public static final int 	IO_BUFFER_SIZE = 8 * 1024;
	
	private static final int VALUE_COUNT = 1;
	
	static int tryouts=0;
	
	/**
	 * A different app version makes DiskLruCache discard entries written under the old one.
	 */
	private static final int APP_VERSION = 1;
	
	private DiskLruCache mDiskCache;
	private Bitmap.CompressFormat mCompressFormat = Bitmap.CompressFormat.JPEG;
	private int mCompressQuality = 70;
	
	public DiskLruImageCache(
            Context context,
            String uniqueName, int diskCacheSize,
            Bitmap.CompressFormat compressFormat,
            int quality
            )
	{
		try {
            File diskCacheDir = getDiskCacheDir(context, uniqueName);
            
            	mDiskCache = DiskLruCache.open(
            			diskCacheDir, 
            			APP_VERSION, 
            			VALUE_COUNT, 
            			diskCacheSize);
            	
            	
                mCompressFormat = compressFormat;
                mCompressQuality = quality;
            
        } catch (IOException e) {
        	e.printStackTrace();
        }
		
	
	}
	
	
/**
 * This method actually writes out the image to the file, using the
 * configured compression format and quality.
 * @param bitmap
 * @param editor
 * @return
 * @throws IOException
 * @throws FileNotFoundException
 */
private boolean writeBitmapToFile( Bitmap bitmap, DiskLruCache.Editor editor )
  throws IOException, FileNotFoundException {
    OutputStream out = null;
    try {
      // The stream is closed in the finally block, before put decides to commit or abort.
      out = new BufferedOutputStream(editor.newOutputStream(0), 8*1024);
      // compress returns false when encoding fails, which makes put abort the edit.
      return bitmap.compress( mCompressFormat, mCompressQuality, out );
    } finally {
      if ( out != null ) out.close();
    }
  }  

/**
*
* @param context
* @param uniqueName
* @return
*/
private File getDiskCacheDir(Context context, String uniqueName) {

   // Check if media is mounted or storage is built-in, if so, try and use external cache dir
   // otherwise use internal cache dir
   final String cachePath =
           Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                   !DiskLruImageCache.isExternalStorageRemovable() ?
                   DiskLruImageCache.getExternalCacheDir(context).getPath() :
                   context.getCacheDir().getPath();

   return new File(cachePath + File.separator + uniqueName);
}



/**
 * Writes the bitmap to the disk cache under the given key.
 * @param key
 * @param data
 */
public void put(String key, Bitmap data) {
    DiskLruCache.Editor editor = null;
    try {
        editor = mDiskCache.edit(key);
        if (editor == null) {
            return;
        }

        if (writeBitmapToFile(data, editor)) {
            editor.commit();
            mDiskCache.flush();
            
            SeldevelSDK.getSeldevelLogger().i(getClass().getName(), "Image cache written on disk" + (key == null? "null":key));
            
        } else {
            // Aborting discards the partial file so no empty entry becomes readable.
            editor.abort();
            
            SeldevelSDK.getSeldevelLogger().e(getClass().getName(), "Failed written image cache to disk for " + (key == null? "null":key));
        }   
         
    } catch (IOException e) {
    	SeldevelSDK.getSeldevelLogger().i(getClass().getName(), "IO Exception from disk image cache for key " + (key == null? "null":key));
        try {
            if (editor != null) {
                editor.abort();
            }
        } catch (IOException ignored) {
        }       
    }
}

public Bitmap getBitmap(String key) {

Bitmap bitmap = null;
DiskLruCache.Snapshot snapshot = null;
try {

   snapshot = mDiskCache.get(key);
   if (snapshot == null) {
       return null;
   }
   
   final InputStream in = snapshot.getInputStream(0);
   if (in != null) {
       final BufferedInputStream buffIn = 
               new BufferedInputStream(in, IO_BUFFER_SIZE);
       bitmap = BitmapFactory.decodeStream(buffIn);   
   }   
} catch (IOException e) {
    e.printStackTrace();
}catch ( OutOfMemoryError e)
{
	// retry a limited number of times after requesting garbage collection
	if (tryouts < 3)
	{
		System.gc();
		tryouts++;
		// The recursive call runs before this snapshot is closed in the finally block.
		bitmap = getBitmap(key);
		return bitmap;
	}
	else
	{
		bitmap = null;
	}
	
} 
finally {
    if (snapshot != null) {
        snapshot.close();
    }
}


SeldevelSDK.getSeldevelLogger().i(getClass().getName(), "returning bitmap " + (bitmap == null? "null":bitmap.toString()) + " for key - " + (key == null? "null":key));

return bitmap;

}



public boolean containsKey(String key) {

boolean contained = false;
DiskLruCache.Snapshot snapshot = null;
try {
   snapshot = mDiskCache.get(key);
   contained = snapshot != null;
} catch (IOException e) {
    e.printStackTrace();
} finally {
    if (snapshot != null) {
        snapshot.close();
    }
}

return contained;

}


public void clearCache() {
	
	SeldevelSDK.getSeldevelLogger().i(getClass().getName(), "Clearing disk image cache");
	
    try {
		File dir = mDiskCache.getDirectory();
		long maxSize = mDiskCache.getMaxSize();
		mDiskCache.delete();
		mDiskCache = DiskLruCache.open(dir, APP_VERSION, VALUE_COUNT, maxSize);
	} catch (IOException e) {
		
		SeldevelSDK.getSeldevelLogger().e(getClass().getName(), "Exception generated while clearing disk cache", e);
	}
}

public File getCacheFolder() {

return mDiskCache.getDirectory();

}


/**
* A simple static wrapper for the isExternalStorageRemovable
* method, this adds compatibility for API levels 8 and below
* @return
*/
public static boolean isExternalStorageRemovable() {
   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
       return Environment.isExternalStorageRemovable();
   }
   // Before Gingerbread the API does not exist, so external storage is treated as removable.
   return true;
}

/**
* A method that returns the caching location depending if the device
* has an "external storage"
* or if the device relies on an emulated storage solution.
* @param context
* @return
*/
public static File getExternalCacheDir(Context context) {
   if (hasExternalCacheDir()) {
       return context.getExternalCacheDir();
   }

   // Before Froyo we need to construct the external cache dir ourselves
   final String cacheDir = "/Android/data/" + context.getPackageName() + "/cache/";
   return new File(Environment.getExternalStorageDirectory().getPath() + cacheDir);
}

public static boolean hasExternalCacheDir() {
   return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
}

	
}
