/*
 * Maps a JSON string to a Sport by passing it as a key to Sport.findSportByKey; no other JSON
 * shapes are read.
 */
package com.welnetra.sudaapp.utils.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.welnetra.sudaapp.models.Sport;

import java.lang.reflect.Type;

public class SportDeserializer implements JsonDeserializer<Sport> {

    @Override
    public Sport deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        String jsonText = json.getAsString();
        return Sport.findSportByKey(jsonText);
    }
}
