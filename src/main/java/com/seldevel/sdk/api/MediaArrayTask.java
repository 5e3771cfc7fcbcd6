package com.seldevel.sdk.api;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.seldevel.sdk.catalog.EPGProgram;
import com.seldevel.sdk.catalog.Media;
import com.seldevel.sdk.logic.deserializers.SeldevelSDKGsonUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

// we are not currently dealing with incoming List<List<Media>> :( 

/***
 * This subclass of {@link SeldevelAPIRequest} will parse the {@link NetworkResponse} data to List<Media>, using the given media class or Media when none is given.
 *
 */
class MediaArrayTask extends SeldevelAPIRequest<List<Media>> {
	
	private Class<? extends Media> mMyMediaClass; 
	
	/**
	 * @param cb
	 * @param baseURL
	 * @param postData
	 * @param mediaClass class to parse each item to, or null for Media
	 */
	public MediaArrayTask(AbsOnSeldevelAPIResponse<List<Media>> cb,
			String baseURL, JSONObject postData, Class<? extends Media> mediaClass) {
		super(cb, baseURL, postData);
		this.mMyMediaClass = mediaClass;
	}

	@Override
	protected Response<List<Media>> parseNetworkResponse(
			NetworkResponse response) {
		
		List<Media> lMedia = new ArrayList<Media>();
		Gson gson = SeldevelSDKGsonUtils.getNewGsonInstance(EPGProgram.getEPGDateFormat());
		Response<List<Media>> result; 
		
		try{
			InputStream is = new ByteArrayInputStream(response.data);
			JsonReader reader = new JsonReader(new InputStreamReader(is, "UTF-8")); //$NON-NLS-1$

			reader.beginArray();
			while (reader.hasNext()) {
				Media media = gson.fromJson(reader, this.mMyMediaClass == null? Media.class:this.mMyMediaClass);
				if(media!=null) lMedia.add(media);
			}
			reader.endArray();

			reader.close();
			is.close();

			
			result = Response.success(lMedia, null);
			
		}catch (Exception e){
			result = Response.error(new VolleyError(e));
		}
		
		return result;
	}

}
