/*
 * Collects the SDK's custom Gson deserializers and wires them into a configured Gson. Each getter
 * creates a new deserializer instance on every call. getNewGsonInstance registers one deserializer
 * for dates, one for each container type, and one for ItemPriceReason. The date format passed to
 * it sets how Date values are parsed.
 */
package com.seldevel.sdk.logic.deserializers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.seldevel.sdk.api.APIConstants;
import com.seldevel.sdk.catalog.MediaPictureContainer;
import com.seldevel.sdk.utils.SeldevelKeyMultiValueContainer;
import com.seldevel.sdk.utils.SeldevelKeyValueContainer;
import com.seldevel.sdk.utils.SeldevelMediaFileContainer;
import com.seldevel.sdk.utils.SeldevelUserKeyValueContainer;

import java.util.Date;

public class SeldevelSDKGsonUtils {
	public static JsonDeserializer<?> getDateDeserializer(String perfferedFormat){
		return new DateTimeDeserializer(perfferedFormat);
	} 
	
	
	public static JsonDeserializer<?> getSeldevelMediaFileContainerDeserializer() {
		return new SeldevelMediaFileContainerDeserializer();
	}
	
	public static JsonDeserializer<?> getSeldevelKeyValueContainerDeserializer() {
		return new SeldevelKeyValueContainerDeserializer();
	}
	
	public static JsonDeserializer<?> getMediaPictureContainerDeserializer() {
		return new MediaPictureContainerDeserializer();
	}

	public static JsonDeserializer<?> getSeldevelKeyMultiValueContainerDeserializer() {
		return new SeldevelKeyMultiValueContainerDesrializer();
	}

    public static JsonDeserializer<?> getSeldevelUserKeyValueContainerDeserializer() {
        return new SeldevelUserKeyValueContainerDeserializer();
    }
    public static JsonDeserializer<?> getItemPriceReasonDeserializer() {
    	return new ItemPriceReasonDeserializer();
    }
    
	/**
	 * Each call builds a separate Gson. Only deserializers are registered, so serialising these
	 * types still follows Gson's defaults.
	 */
	public static Gson getNewGsonInstance(String dateFormat) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		// registerTypeHierarchyAdapter also applies the adapter to subclasses, so any Date subtype
		// is parsed with the given format.
		gsonBuilder.registerTypeHierarchyAdapter(Date.class, getDateDeserializer(dateFormat));
		gsonBuilder.registerTypeHierarchyAdapter(SeldevelMediaFileContainer.class, getSeldevelMediaFileContainerDeserializer());
        gsonBuilder.registerTypeHierarchyAdapter(SeldevelKeyValueContainer.class, getSeldevelKeyValueContainerDeserializer());
        gsonBuilder.registerTypeHierarchyAdapter(MediaPictureContainer.class, getMediaPictureContainerDeserializer());
        gsonBuilder.registerTypeHierarchyAdapter(SeldevelKeyMultiValueContainer.class, getSeldevelKeyMultiValueContainerDeserializer());
        gsonBuilder.registerTypeHierarchyAdapter(SeldevelUserKeyValueContainer.class, getSeldevelUserKeyValueContainerDeserializer());
        // registerTypeAdapter matches only this exact type, which is enough for a single enum
        // class.
        gsonBuilder.registerTypeAdapter(APIConstants.ItemPriceReason.class, getItemPriceReasonDeserializer());
        
       return gsonBuilder.create();
	}
	
}
