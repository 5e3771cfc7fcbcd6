/*
 * Reads a JSON array of key/value objects into a SeldevelKeyValueContainer, accepting either
 * capitalised or lowercase member names.
 */
package com.seldevel.sdk.logic.deserializers;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.seldevel.sdk.utils.SeldevelKeyValueContainer;

import java.lang.reflect.Type;

class SeldevelKeyValueContainerDeserializer implements
        JsonDeserializer<SeldevelKeyValueContainer> {

    @Override
    public SeldevelKeyValueContainer deserialize(JsonElement json, Type typeOfT,
                                               JsonDeserializationContext context) throws JsonParseException {

        SeldevelKeyValueContainer retVal = new SeldevelKeyValueContainer();
        JsonArray arr = json.getAsJsonArray();

        for (int i = 0; i < arr.size(); i++) {

            // Each element must be an object; any other element makes this cast throw.
            JsonObject job = (JsonObject) arr.get(i);
            JsonElement elKey = job.get("Key");
            JsonElement elValue = job.get("Value");

            // The lowercase name is read only when the capitalised member is absent, not when it
            // is JSON null, so {"Key":null,"key":"a"} keeps the null and the entry is skipped.
            if (elKey == null){
                elKey = job.get("key");
            }

            if (elValue == null){
                elValue = job.get("value");
            }

            String key = elKey == null || elKey.isJsonNull() ? null : elKey
                    .getAsString();
            String s = elValue == null || elValue.isJsonNull() ? null : elValue
                    .getAsString();


            // Pairs missing either side are dropped, and the rest go to add in array order.
            if (key != null && s != null) {
                retVal.add(key, s);
            }

        }

        return retVal;
    }
}
