/*
 * Reads a JSON array of objects into a SeldevelUserKeyValueContainer, using m_sDataType as each
 * key and m_sValue as its value.
 */
package com.seldevel.sdk.logic.deserializers;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.seldevel.sdk.utils.SeldevelUserKeyValueContainer;

import java.lang.reflect.Type;

class SeldevelUserKeyValueContainerDeserializer implements JsonDeserializer<SeldevelUserKeyValueContainer> {

	@Override
	public SeldevelUserKeyValueContainer deserialize(JsonElement json,
			Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {
		SeldevelUserKeyValueContainer retVal = new SeldevelUserKeyValueContainer();
		JsonArray arr = json.getAsJsonArray();

		for (int i = 0; i < arr.size(); i++) {
			// Each element must be an object; any other element makes this cast throw.
			JsonObject job = (JsonObject) arr.get(i);
			JsonElement keyEl = job.get("m_sDataType");
			JsonElement valueEl = job.get("m_sValue");
			String key = (keyEl == null || keyEl.isJsonNull()) ? null : keyEl.getAsString();
			String value = (valueEl == null || valueEl.isJsonNull()) ? null : valueEl.getAsString();
			// Entries whose data type or value is absent or JSON null are skipped, and the rest
			// are added in array order.
			if (key != null && value != null) {
				retVal.add(key, value);
			}

		}
		return retVal;
	}

}
