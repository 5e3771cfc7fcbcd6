/*
 * Reads a JSON array of social actions in one of two forms: plain SocialAction elements, or
 * activity-doc elements that are converted field by field into SocialAction. The form is chosen
 * once for the whole body by a substring test, not element by element. Actions of type UNLIKE or
 * UNKNOWN are dropped, so the delivered list can be shorter than the array. Any exception,
 * including one from a null body or from a single bad element, fails the whole response with a
 * Volley error.
 */
package com.seldevel.sdk.api;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.seldevel.sdk.catalog.EPGProgram;
import com.seldevel.sdk.catalog.SocialAction;
import com.seldevel.sdk.catalog.SocialActivityDoc;
import com.seldevel.sdk.logic.deserializers.SeldevelSDKGsonUtils;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

class SocialActionArrayTask extends SeldevelAPIRequest<List<SocialAction>> {

    public SocialActionArrayTask(AbsOnSeldevelAPIResponse<List<SocialAction>> cb, String baseURL, JSONObject postData) {
        super(cb, baseURL, postData);
    }

    @Override
    protected Response<List<SocialAction>> parseNetworkResponse(NetworkResponse response) {
        String out = null;
        List<SocialAction> sActions = new ArrayList<SocialAction>();

        Gson gson = SeldevelSDKGsonUtils.getNewGsonInstance(EPGProgram.getEPGDateFormat());
        SocialAction sa = null;
        Response result = null;
        try {
            // A null body makes the contains call below throw, and the catch turns that into an
            // error.
            out =  response.data == null ? null : new String(response.data);

            // activity-doc responses are converted into SocialAction objects
            boolean usesHulk = out.contains("ActivityObject");
            JsonReader reader = new JsonReader(new StringReader(out));
            reader.beginArray();
            while (reader.hasNext()) {
                if (usesHulk)
                {
                    SocialActivityDoc doc = gson.fromJson(reader, SocialActivityDoc.class);
                    sa = new SocialAction();
                    sa.setAssetType(doc.getActivityObject().getAssetType());
                    sa.setDate(new Date(doc.getCreateDate()));
                    // The doc's single asset ID fills both the media ID and the program ID.
                    sa.setMediaId(doc.getActivityObject().getAssetId());
                    sa.setPerformingSiteGuid(doc.getActivitySubject().getActorSiteGuid());
                    sa.setProgramID(doc.getActivityObject().getAssetId());
                    sa.setRateValue(doc.getActivityVerb().getRateValue());
                    sa.setSocialPlatform(doc.getSocialPlatform());
                    sa.setType(doc.getActivityVerb().getSocialAction());
                }

                else {
                    sa = gson.fromJson(reader, SocialAction.class);
                }

                // For three actions whose types are UNLIKE, UNKNOWN and any other value, only the
                // third is added.
                if (!sa.getType().equals(APIConstants.SocialUserActionEnum.UNLIKE) && !sa.getType().equals(APIConstants.SocialUserActionEnum.UNKNOWN))
                 sActions.add(sa);
            }
            reader.close();
            result = Response.success(sActions, null);
        }

        catch (Exception e) {
            result = Response.error(new VolleyError(e));

        }

        return result;

    }

}
