/*
 * Caches typefaces loaded from app assets by path, so each font file is read once and later calls
 * with the same path return the stored instance.
 */
package com.seldevel.android.model.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class TypeFaceProvider {
	private static Hashtable<String, Typeface> sTypeFaces = new Hashtable<String, Typeface>(2);

	public static Typeface getTypeFace(Context context, String fontPath) {
	   
	   Typeface selectedTypeFace = sTypeFaces.get(fontPath);
	   
	   if(selectedTypeFace == null){
	       selectedTypeFace = Typeface.createFromAsset(context.getAssets(), fontPath);
	       sTypeFaces.put(fontPath, selectedTypeFace);
	   }
	   
	   return selectedTypeFace;
	   
	}
	
}
