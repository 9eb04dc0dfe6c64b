/*
 * Parses a JSON string holding GPX text with GPXParser and wraps the resulting GPX in a SUDTrack.
 * Any exception from parsing or from the SUDTrack constructor is logged, reported to Crashlytics
 * and turned into a null result.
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
import com.welnetra.sudaapp.models.drafts.SUDTrack;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

public class SUDTrackDeserializer implements JsonDeserializer<SUDTrack> {

    @Override
    public SUDTrack deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        GPXParser parser = new GPXParser();

        String gpxText = json.getAsString();

        InputStream stream = new ByteArrayInputStream(gpxText.getBytes(StandardCharsets.UTF_8));
        GPX gpx = null;
        SUDTrack sudTrack = null;
        try {
            gpx = parser.parseGPX(stream);
            // The track is built inside the try, so a GPX that parses but cannot build a SUDTrack
            // also yields null rather than a partial track.
            sudTrack = new SUDTrack(gpx);
        } catch (Exception e) {
            Log.e("GPX Importer", "Error", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return sudTrack;
    }
}
