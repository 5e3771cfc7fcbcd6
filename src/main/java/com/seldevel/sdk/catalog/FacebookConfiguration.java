/*
 * Returns a new, empty configuration only when the given text parses as a JSON object. Unparsable
 * input is logged and yields null. None of the parsed values are kept in the result.
 */
package com.seldevel.sdk.catalog;

import com.seldevel.sdk.logic.SeldevelSDK;

import org.json.JSONObject;

public class FacebookConfiguration {

	public static FacebookConfiguration fromJSONData(final String rawFacebookConfigurationData)
	{
		FacebookConfiguration result = null;
		JSONObject configurationJSON = null;

		try
		{
			configurationJSON = new JSONObject(rawFacebookConfigurationData);
		}
		catch (Exception ex)
		{
			SeldevelSDK.getSeldevelLogger().e("com.seldevel.sdk.catalog.FacebookConfiguration", "Failed parsing JSON Data", ex);
		}

		if (configurationJSON != null)
		{
			result = new FacebookConfiguration();
		}

		return result;
	}

	public FacebookConfiguration()
	{
		super();
	}

}
