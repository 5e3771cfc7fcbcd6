/*
 * Reads a body made of newline-separated JSON arrays of media and groups every media object by the
 * value of one meta key, giving a map from meta value to the media that carry it. Each element is
 * built as the caller's Media subclass, or as Media when none is given, with a Gson instance using
 * the EPG date format. Any exception while splitting or reading, including one from a null body,
 * becomes a Volley error; otherwise the map is delivered with no cache entry.
 */
package com.seldevel.sdk.api;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.seldevel.sdk.catalog.EPGProgram;
import com.seldevel.sdk.catalog.Media;
import com.seldevel.sdk.logic.deserializers.SeldevelSDKGsonUtils;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class MetaGroupedByMediaTask extends SeldevelAPIRequest<Map<String, List<Media>>> {


    /**
     * Meta key whose value becomes the map key for each media.
     */
    private String mTargetGroupByMetaKey;
    private Class<? extends Media> mMyMediaClass;

    public MetaGroupedByMediaTask(
                                  AbsOnSeldevelAPIResponse<Map<String, List<Media>>> cb,
                                  String baseURL,
                                  JSONObject postData,
                                  String aMetaToGroupBy,
                                  Class<? extends Media> aMediaClass ) {
        super(cb, baseURL, postData);

        mTargetGroupByMetaKey = aMetaToGroupBy;
        mMyMediaClass = aMediaClass;
    }

    /**
     * Lists keep response order across lines as well: for lines [a,b] and [c], where a and c have
     * meta value S1 and b has S2, the result is {S1:[a,c], S2:[b]}. Each line is read as one JSON
     * array, so an empty line, or one that does not start with an array, throws.
     */
    private Map<String, List<Media>> getMediaSeriesMapFromString(String aMetaToGroupBy, String aString) throws JSONException, JsonIOException, JsonSyntaxException, IOException {
        HashMap<String, List<Media>> retVal = new HashMap<>();

        // every line of the response holds its own JSON array of media
        String[] lines = aString.split("\\n");

        Gson gson = SeldevelSDKGsonUtils.getNewGsonInstance(EPGProgram.getEPGDateFormat());
        Media mediaData;
        for (int j=0; j<lines.length; j++) {
            String line = lines[j];
            JsonReader reader = new JsonReader(new StringReader(line));
            reader.beginArray();
            while (reader.hasNext()) {
                mediaData = gson.fromJson(reader, mMyMediaClass == null? Media.class : mMyMediaClass);

                // If getMeta returns null, those media are grouped under the null key, which
                // HashMap accepts.
                String k = mediaData.getMeta(aMetaToGroupBy);
                if (retVal.containsKey(k)) {
                    List< Media > tList = retVal.get(k);
                    tList.add(mediaData);
                }
                else {
                    List<Media> tList = new ArrayList<Media>();
                    tList.add(mediaData);
                    retVal.put(k, tList);
                }
            }
            reader.endArray();
            reader.close();
        }
        return retVal;
    }

    @Override
    protected Response<Map<String, List<Media>>> parseNetworkResponse(NetworkResponse response) {
        // A null body makes the split in the helper throw, and the catch below turns that into an
        // error.
        String responseJson = response.data == null ? null : new String(response.data);
        Map<String, List<Media>> parsedResponse = null;
        try {
            parsedResponse = getMediaSeriesMapFromString(mTargetGroupByMetaKey, responseJson);
        }
        catch (Exception e) {

            return Response.error(new VolleyError(e));
        }

        if (parsedResponse == null) {
            return Response.error(new VolleyError());
        }


        return Response.success(parsedResponse, null);
    }



}
