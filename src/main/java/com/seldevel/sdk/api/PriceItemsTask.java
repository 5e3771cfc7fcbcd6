/*
 * Streams a UTF-8 JSON array of per-media price records and turns it into a map from media ID to
 * that media's item prices. Records are first collected into a list and then copied into the map,
 * so a later record with the same media ID replaces an earlier one. Any exception while reading,
 * including one from a null body, becomes a Volley error.
 */
package com.seldevel.sdk.api;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.seldevel.sdk.catalog.EPGProgram;
import com.seldevel.sdk.catalog.ItemPrice;
import com.seldevel.sdk.logic.deserializers.SeldevelSDKGsonUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

class PriceItemsTask extends SeldevelAPIRequest<Map<String, List<ItemPrice>>> {


    public PriceItemsTask(AbsOnSeldevelAPIResponse<Map<String, List<ItemPrice>>> cb, String baseURL, JSONObject postData) {
        super(cb, baseURL, postData);
    }

    @Override
    protected Response<Map<String, List<ItemPrice>>> parseNetworkResponse(NetworkResponse response) {
        Map<String, List<ItemPrice>> mapPrices = new HashMap<>();
        List<PriceItemReponse> lResponse = new ArrayList<>();
        Gson gson = SeldevelSDKGsonUtils.getNewGsonInstance(EPGProgram.getEPGDateFormat());

        Response result = null;
        try {
            InputStream is = new ByteArrayInputStream(response.data);
            JsonReader reader = new JsonReader(new InputStreamReader(is, "UTF-8"));
            reader.beginArray();
            PriceItemReponse item = null;
            while (reader.hasNext()) {
                item = gson.fromJson(reader, PriceItemReponse.class);
                lResponse.add(item);
            }
            reader.endArray();
            reader.close();
            is.close();
            for (PriceItemReponse r : lResponse) {
                // For [{"m_nMediaFileID":"12","m_oItemPrices":[p1,p2]}] this puts "12" mapped to
                // [p1,p2].
                mapPrices.put(r.getMediaID(), r.getItemPrices());
            }
            // An empty array gives an empty map, and the response still succeeds.
            result = Response.success(mapPrices, null);
        }
        catch (Exception e) {
            result = Response.error(new VolleyError(e));

        }

        return result;

    }


    /**
     * Shape of one array element; the serialized names map the server's field names onto these two
     * fields.
     */
    private class PriceItemReponse {
        @SerializedName("m_nMediaFileID")
        private String mMediaID;

        @SerializedName("m_oItemPrices")
        private List<ItemPrice> mItemPrices;

        public String getMediaID() {
            return mMediaID;
        }

        public List<ItemPrice> getItemPrices() {
            return mItemPrices;
        }
    }

}
