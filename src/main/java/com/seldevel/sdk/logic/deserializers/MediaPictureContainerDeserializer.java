/*
 * Builds a MediaPictureContainer from an object with PicSize and URL members, or returns null when
 * either is missing or the size is not two digit strings.
 */
package com.seldevel.sdk.logic.deserializers;

import android.text.TextUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.seldevel.sdk.catalog.MediaPictureContainer;

import java.lang.reflect.Type;

class MediaPictureContainerDeserializer implements JsonDeserializer<MediaPictureContainer> {

	@Override
	public MediaPictureContainer deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {
		MediaPictureContainer c = null;
		JsonObject jo = json.getAsJsonObject();
		JsonElement picSizeEl = jo.get("PicSize");
		JsonElement urlEl = jo.get("URL");
		String picSize = picSizeEl != null && !picSizeEl.isJsonNull() ? picSizeEl.getAsString() : null;
		String url = urlEl != null && !urlEl.isJsonNull() ? urlEl.getAsString() : null;
		if (url != null && picSize != null) {
			// Splits on uppercase X, so "640X360" gives width 640 and height 360, while "640x360"
			// yields one part and is rejected.
			String[] szWidthHeight = picSize.split("X");
			if (szWidthHeight != null && szWidthHeight.length == 2) {
				String w = szWidthHeight[0];
				String h = szWidthHeight[1];
				// The emptiness checks matter because isDigitsOnly accepts an empty string, as in
				// "X360", whose split gives an empty width.
				if (!TextUtils.isEmpty(h) && !TextUtils.isEmpty(w) && TextUtils.isDigitsOnly(w) && TextUtils.isDigitsOnly(h)){
					c = new MediaPictureContainer();
					c.setHeight(Integer.parseInt(h));
					c.setWidth(Integer.parseInt(w));
					c.setSizeStr(picSize);
					c.setUrl(url);
				}
			}
		}
		return c;
	}

}
