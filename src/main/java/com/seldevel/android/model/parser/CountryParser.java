/*
 * Fetches a JSON document over HTTP with one shared asynchronous client. It turns the document
 * into a default operator entry and a list of country entries with their program entries, stores
 * both in LoginDataHolder, then reports the HTTP status to a caller-supplied listener. parse saves
 * the listener in the singleton and starts a GET; the shared response handler later reads that
 * saved field. A second parse before the first response arrives therefore redirects both responses
 * to the newer listener.
 */
package com.seldevel.android.model.parser;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.seldevel.android.model.LoginDataHolder;
import com.seldevel.android.model.TLog;
import com.seldevel.android.model.util.Utils;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public enum CountryParser {

    INSTANCE;

    private static final String TAG = CountryParser.class.getSimpleName();

    public static final int SUCCESS_CODE = 200;
    private static AsyncHttpClient client = new AsyncHttpClient();
    /**
     * Listener of the latest parse call with a non-null url; every handler callback reports
     * through it.
     */
    private OnParseListener mOnParseListener;

    public interface OnParseListener {
        public void onParsed(int responseCode);
    }


    public void parse(String url, OnParseListener onParseListener) {
        TLog.i(TAG, "parse. url: " + url);
        // Rejected up front because every path through parse and the handler ends by calling the
        // listener.
        if (onParseListener == null) throw new IllegalStateException("OnParseListener can't be null!");
        if (null == url) {
            // A null url reports code 0 at once, sends no request and leaves the stored listener
            // and LoginDataHolder unchanged.
            onParseListener.onParsed(0);
        } else {
            mOnParseListener = onParseListener;
            get(url, null, mDefaultHandler);
        }
    }

    private JsonHttpResponseHandler mDefaultHandler = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
            TLog.i(TAG, "onSuccess. code: " + statusCode);
            // When Utils.isEmpty reports the object empty, only the status is passed on and
            // LoginDataHolder keeps its previous data.
            if (Utils.isEmpty(jsonObject)) {
                mOnParseListener.onParsed(statusCode);
            } else if (statusCode == SUCCESS_CODE) {
                TLog.i(TAG, "received json: " + jsonObject);
                // Stored data changes only for a 200 with a non-empty object. The default operator
                // is stored before the countries, and the listener is called last so it finds both
                // already set.
                CountryProgramEntry defaultOperator = parseDefaultOperator(jsonObject);
                LoginDataHolder.INSTANCE.setDefaultOperator(defaultOperator);
                // A missing "countries" key still stores an empty list, replacing any earlier
                // entries.
                ArrayList<CountryEntry> response = INSTANCE.parseResponse(jsonObject.optJSONArray("countries"));
                LoginDataHolder.INSTANCE.setCountryEntries(response);
                mOnParseListener.onParsed(statusCode);
            } else {
                mOnParseListener.onParsed(statusCode);
            }
        }


        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            TLog.i(TAG, "onFailure. code: " + statusCode);
            TLog.i(TAG, "onFailure. throwable: " + throwable.getMessage());
            TLog.i(TAG, "onFailure. errorResponse: " + errorResponse);
            mOnParseListener.onParsed(statusCode);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
            // A top-level array is not the expected shape, so the status is reported and nothing
            // is stored.
            TLog.i(TAG, "onSuccess. code: " + statusCode + ", unexpected array: " + response);
            mOnParseListener.onParsed(statusCode);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
            TLog.i(TAG, "onFailure. code: " + statusCode + ", errorResponse: " + errorResponse);
            mOnParseListener.onParsed(statusCode);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            TLog.i(TAG, "onFailure. code: " + statusCode + ", responseString: " + responseString);
            mOnParseListener.onParsed(statusCode);
        }
    };

    /**
     * get and post both go through the single static client shared by every request.
     */
    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(url, params, responseHandler);
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.post(url, params, responseHandler);
    }

    private ArrayList<CountryEntry> parseResponse(JSONArray jsonArray) {
        ArrayList<CountryEntry> countryEntries = new ArrayList<CountryEntry>();
        // optJSONArray yields null when the key is missing
        if (jsonArray == null) {
            return countryEntries;
        }
        int length = jsonArray.length();
        for (int index = 0; index < length; index++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(index);
                countryEntries.add(getCountryEntryFromJson(jsonObject));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return countryEntries;
    }

    private CountryEntry getCountryEntryFromJson(JSONObject jsonObject) {
        String mCountryName = jsonObject.optString("name");
        String mCountryId = jsonObject.optString("id");
        // A country without an "idps" array gets an empty program list rather than null.
        ArrayList<CountryProgramEntry> programEntries = getCountryProgramEntriesFromJson(jsonObject.optJSONArray("idps"));
        return new CountryEntry(mCountryName, mCountryId, programEntries);
    }

    private ArrayList<CountryProgramEntry> getCountryProgramEntriesFromJson(JSONArray jsonArray) {
        ArrayList<CountryProgramEntry> visionEntries = new ArrayList<CountryProgramEntry>();
        // optJSONArray yields null when the key is missing
        if (jsonArray == null) {
            return visionEntries;
        }
        int length = jsonArray.length();
        for (int index = 0; index < length; index++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(index);
                // optString returns an empty string for a missing key, so entries never hold null
                // for these fields.
                String mId = jsonObject.optString("id");
                String mChannelName = jsonObject.optString("name");
                String mScheduleId = jsonObject.optString("scheduleID");
                String mChannelID = jsonObject.optString("channelID");
                String mLogoUrl = jsonObject.optString("logoURL");
                CountryProgramEntry entry = new CountryProgramEntry(mId, mChannelName, mScheduleId, mChannelID, mLogoUrl);
                visionEntries.add(entry);
            } catch (JSONException e) {
                // As with countries, a malformed program element is dropped and the loop continues
                // with the next index.
                e.printStackTrace();
            }
        }
        return visionEntries;
    }

    private CountryProgramEntry parseDefaultOperator(JSONObject jsonObject) {
        String mScheduleId = jsonObject.optString("defaultScheduleID");
        String mChannelID = jsonObject.optString("defaultChannelID");
        // Only the top-level default schedule and channel ids are used, through the two-argument
        // constructor.
        CountryProgramEntry defaultOperatorEntry = new CountryProgramEntry(mScheduleId, mChannelID);
        return defaultOperatorEntry;
    }
}
