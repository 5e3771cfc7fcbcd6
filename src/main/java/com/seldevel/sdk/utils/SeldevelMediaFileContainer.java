/*
 * Keeps MediaFile objects by key and parcels them as a Bundle of Parcelables: writeToParcel
 * converts the map with mapToBundle, and the Parcel constructor, reached through CREATOR, rebuilds
 * it with bundleToMap.
 */
package com.seldevel.sdk.utils;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.seldevel.sdk.catalog.MediaFile;
import com.seldevel.sdk.logic.SeldevelSDKClassLoader;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class SeldevelMediaFileContainer implements android.os.Parcelable
{
    private Map<String, MediaFile>  mFiles;

    public SeldevelMediaFileContainer()
    {
    	mFiles = new HashMap<String, MediaFile>();
    }

    public SeldevelMediaFileContainer(Parcel source) 
    { 
    	// The SDK class loader is passed to readBundle so the MediaFile entries inside can be
    	// resolved when the bundle is unpacked.
    	mFiles = bundleToMap(source.readBundle(new SeldevelSDKClassLoader()));
    }

    public static final Parcelable.Creator<SeldevelMediaFileContainer> CREATOR =
    		new Parcelable.Creator<SeldevelMediaFileContainer>() 
        {
            public SeldevelMediaFileContainer createFromParcel(Parcel source) 
            { 
                return new SeldevelMediaFileContainer( source ); 
            }

            public SeldevelMediaFileContainer[] newArray(int size) 
            {
                return new SeldevelMediaFileContainer[size]; 
            }
        };
        
    public void add(String key, MediaFile file)
    {
        // One file per key; adding under a key that is already present replaces the previous file.
        mFiles.put(key, file);
    }
    
    public MediaFile get(String key)
    {
        return mFiles.get(key);
    }

    public int describeContents() 
    { 
    	return 0; 
    }

    public void writeToParcel(Parcel out, int flags) 
    {
        out.writeBundle(mapToBundle(mFiles));
    }
    
    private Bundle mapToBundle(Map<String, MediaFile> in)
    {
    	Bundle o = new Bundle();
    	
    	for (String k : in.keySet()) 
    	{
      		o.putParcelable( k, in.get(k) );
      	}
    	
    	return o;
    }
    
    private Map<String, MediaFile> bundleToMap(Bundle in)
    {
    	Map<String, MediaFile> retVal = new HashMap<String, MediaFile>();
    	
		for (String k: in.keySet())
		{
			// Each file is read back under the key it was written with, so the keys survive the
			// round trip.
			MediaFile o = in.getParcelable(k);
			retVal.put( k, o );
		}
		
		return retVal;
    }

	public Collection<MediaFile> values() {
		// Returns the map's live values view, not a copy.
		return mFiles.values();
	}
}
