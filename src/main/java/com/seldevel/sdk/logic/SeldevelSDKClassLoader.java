/*
 * Maps a fixed set of SDK catalog and container classes, plus String, from their exact names to
 * the classes already loaded with the SDK, and hands any other name to ClassLoader.findClass.
 * loadClass asks findClass only after the parent loader has failed, so these branches supply the
 * classes in exactly that case.
 */
package com.seldevel.sdk.logic;

import com.seldevel.sdk.catalog.Category;
import com.seldevel.sdk.catalog.CategoryChannel;
import com.seldevel.sdk.catalog.MediaFile;
import com.seldevel.sdk.catalog.MediaPictureContainer;
import com.seldevel.sdk.catalog.MenuItem;
import com.seldevel.sdk.catalog.SeldevelCurrencyItem;
import com.seldevel.sdk.catalog.SeldevelPriceObject;
import com.seldevel.sdk.catalog.SeldevelTransaction;
import com.seldevel.sdk.utils.SeldevelKeyValueContainer;
import com.seldevel.sdk.utils.SeldevelMediaFileContainer;
import com.seldevel.sdk.utils.SeldevelUserKeyValueContainer;

public class SeldevelSDKClassLoader extends ClassLoader{

	@Override
	protected Class<?> findClass(String className)
			throws ClassNotFoundException {
		// Matching is by exact binary name from getName(), so a caller must pass the full form
		// such as com.seldevel.sdk.catalog.Category; a simple name like Category falls through to
		// the final branch.
		if(className.equals(Category.class.getName())){
			return Category.class;
		}
		else if(className.equals(com.seldevel.sdk.catalog.EPGChannel.class.getName())){
			return com.seldevel.sdk.catalog.EPGChannel.class;
		}
		else if(className.equals(com.seldevel.sdk.catalog.EPGProgram.class.getName())){
			return com.seldevel.sdk.catalog.EPGProgram.class;
		}
		else if(className.equals(com.seldevel.sdk.catalog.Media.class.getName())){
			return com.seldevel.sdk.catalog.Media.class;
		}
		else if(className.equals(MediaFile.class.getName())){
			return MediaFile.class;
		}
		else if(className.equals(String.class.getName())){
			return String.class;
		}
		else if(className.equals(MenuItem.class.getName())){
			return MenuItem.class;
		}
		else if(className.equals(MediaPictureContainer.class.getName())){
			return MediaPictureContainer.class;
		}
		else if(className.equals(SeldevelKeyValueContainer.class.getName())){
			return SeldevelKeyValueContainer.class;
		}
		else if(className.equals(SeldevelMediaFileContainer.class.getName())){
			return SeldevelMediaFileContainer.class;
		}
		else if(className.equals(CategoryChannel.class.getName())){
			return CategoryChannel.class;
		}
		else if(className.equals(SeldevelCurrencyItem.class.getName())){
			return SeldevelCurrencyItem.class;
		}
		else if(className.equals(SeldevelPriceObject.class.getName())){
			return SeldevelPriceObject.class;
		}
		else if(className.equals(SeldevelTransaction.class.getName())){
			return SeldevelTransaction.class;
		}
		else if(className.equals(SeldevelUserKeyValueContainer.class.getName())){
			return SeldevelUserKeyValueContainer.class;
		} 
		else{
			// The default ClassLoader.findClass throws ClassNotFoundException, so any unlisted
			// name fails here.
			return super.findClass(className);
		}
	}

}
