/*
 * Turns a JSON string value holding GPX text into a GPX object by encoding it as UTF-8 and running
 * GPXParser over the bytes. Parse failures are logged and reported to Crashlytics, and null is
 * returned instead of an exception.
 */
package com.welnetra.sudaapp.utils.deserializer;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.welnetra.sudaapp.gpxparser.GPXParser;
import com.welnetra.sudaapp.gpxparser.modal.GPX;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

public class GpxDeserializer implements JsonDeserializer<GPX> {

    @Override
    public GPX deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        GPXParser parser = new GPXParser();

        // getAsString requires a JSON primitive, so the element must carry the whole GPX document
        // as one string.
        String gpxText = json.getAsString();

        InputStream stream = new ByteArrayInputStream(gpxText.getBytes(StandardCharsets.UTF_8));
        GPX gpx = null;
        try {
            gpx = parser.parseGPX(stream);
        } catch (Exception e) {
            Log.e("GPX Importer", "Error", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return gpx;
    }
}
