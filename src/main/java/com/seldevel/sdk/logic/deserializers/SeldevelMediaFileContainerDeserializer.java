/*
 * Turns a JSON array of media-file objects into a SeldevelMediaFileContainer, grouping each parsed
 * MediaFile under the key returned by its getType().
 */
package com.seldevel.sdk.logic.deserializers;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.seldevel.sdk.catalog.MediaFile;
import com.seldevel.sdk.utils.SeldevelMediaFileContainer;

import java.lang.reflect.Type;

class SeldevelMediaFileContainerDeserializer implements
        JsonDeserializer<SeldevelMediaFileContainer> {

    @Override
    public SeldevelMediaFileContainer deserialize(JsonElement json, Type typeOfT,
                                                JsonDeserializationContext context) throws JsonParseException {

        SeldevelMediaFileContainer retVal = new SeldevelMediaFileContainer();
        // A plain Gson has none of the adapters registered in SeldevelSDKGsonUtils, so MediaFile's
        // own fields are parsed with Gson's default rules, including any dates.
        Gson g = new Gson();
        // Gson throws if the element is not an array, and the loop below throws if any entry is
        // not an object.
        JsonArray arr = json.getAsJsonArray();

        for (int i = 0; i < arr.size(); i++) {
            JsonObject jo = arr.get(i).getAsJsonObject();
            MediaFile mediaFile = g.fromJson(jo,
                    MediaFile.class);
            // Files are added in array order, so the container receives them in the same sequence
            // the JSON lists them.
            retVal.add(mediaFile.getType(), mediaFile);
        }

        return retVal;
    }

}
