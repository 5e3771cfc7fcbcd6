/*
 * Static helpers shared by the containers: converting string maps to and from Bundles, a toString
 * that accepts null, and number parsing that signals non-digit input with -1 or null instead of
 * throwing.
 */
package com.seldevel.sdk.utils;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SeldevelSDKUtils {
	
	public static Bundle mapToBundle(Map<String, String> in)
	{
		Bundle o = new Bundle();
		
		for (String k : in.keySet()) 
		{
	  		o.putString( k, in.get(k) );
	  	}
		
		return o;
	}
	
    public static String safeString(Object obj)
    {
        if (obj == null)
            return "null";
        else
            return obj.toString();
    }
    
    public static Map<String, String> bundleToMap(Bundle in) 
    {
    	Map<String, String> retVal = new HashMap<String, String>();
    	
    	for (String k: in.keySet())
    	{
    		// A value stored under a key that is not a String reads back as null.
    		retVal.put( k, in.getString(k) );
    	}
    	
    	return retVal;
    }
    
    public static int safeParseInt(String str)
    {
    	// Only non-empty, all-digit strings are parsed, so "-5", "4.0" and null all give -1, which
    	// callers treat as the failure mark.
    	if (!TextUtils.isEmpty(str) && 
    		TextUtils.isDigitsOnly(str))
    	{
    		return Integer.valueOf(str);
    	}
    	
    	return -1;
    }
    
    public static List<Integer> safeParseStringList(List<String> stringList)
    {
    	List<Integer> list = new ArrayList<Integer>();
    	boolean failed = false;
    	// All-or-nothing: ["3","4"] gives [3, 4], but ["3","x"] gives null as soon as the bad item
    	// is reached; an empty input gives an empty list.
    	for (String s : stringList)
    	{
    		int iValue = safeParseInt(s);
    		if (iValue >= 0)
    		{
    			list.add(iValue);
    		}
    		else
    		{
    			failed = true;
    		}
    		
    		if (failed)
    		{
    			list = null;
    			break;
    		}
    	}
    	
    	return list;
    }
    
    public static <T> T safeFirstElement(List<? extends T> list)
    {
    	// Returns null for a null or empty list.
    	return (list != null && list.size() > 0) ? list.get(0) : null;
    }
    
    public static <Z,X,Y extends List<Z>> void safeInsertArrayToMap(X key, Z object, Map<X,Y> map)
    {
    	Y list = map.get(key);
    	if (list == null)
    	{
    		// The first insert for a key creates an ArrayList, whatever Y is; later inserts append
    		// to the stored list.
    		list = (Y)new ArrayList<Z>();
    		map.put(key, list);
    	}
	
    	list.add(object);
    }
    
    
}
