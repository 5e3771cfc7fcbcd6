/*
 * Maps a JSON integer to the ItemPriceReason constant at that position in the enum's declaration
 * order.
 */
package com.seldevel.sdk.logic.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.seldevel.sdk.api.APIConstants;

import java.lang.reflect.Type;

class ItemPriceReasonDeserializer implements
		JsonDeserializer<APIConstants.ItemPriceReason> {

	@Override
	public APIConstants.ItemPriceReason deserialize(JsonElement json,
			Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {

		APIConstants.ItemPriceReason retVal = null;

		int t = json.getAsInt();

		APIConstants.ItemPriceReason[] values = APIConstants.ItemPriceReason
				.values();

		// Out-of-range codes give null instead of an exception. For example, with three constants,
		// 0 to 2 map to constants, while -1 or 3 yield null.
		if (t >= 0 && t < values.length) {
			retVal = values[t];
		}

		return retVal;
	}
}
