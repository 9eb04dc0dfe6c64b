/*
 * Builds a SudaChallenge from a JSON object by reading fixed field names one by one into its
 * setters. Anything that is not a JSON object, including null, yields null. The endsAt date goes
 * through Utils.parseDate, and the subscriber count is read as an int.
 */
package com.welnetra.sudaapp.utils.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.models.challenges.SudaChallenge;

import java.lang.reflect.Type;

public class ChallengeDeserializer implements JsonDeserializer<SudaChallenge> {

    @Override
    public SudaChallenge deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        SudaChallenge challenge = null;
        // These checks run first so that a missing or explicit JSON null becomes a null challenge
        // instead of an exception.
        if ( json != null && !json.isJsonNull() && json.isJsonObject()) {
            JsonObject jsonObject = json.getAsJsonObject();
            challenge = new SudaChallenge();

            // Each key is read with get followed by getAsString or a similar accessor, so every
            // listed key is expected to hold a primitive value.
            challenge.setChallengeObjectId(jsonObject.get("challengeObjectId").getAsString());
            challenge.setAuthorPersonObjectId(jsonObject.get("authorPersonObjectId").getAsString());
            challenge.setAuthorPersonName(jsonObject.get("authorPersonName").getAsString());
            challenge.setAuthorPersonPictureURLString(jsonObject.get("authorPersonPictureURLString").getAsString());
            challenge.setAuthorPersonIsAmbassador(jsonObject.get("authorPersonIsAmbassador").getAsBoolean());
            challenge.setBackgroundPictureURLString(jsonObject.get("backgroundPictureURLString").getAsString());
            challenge.setName(jsonObject.get("name").getAsString());
            challenge.setSubHeader(jsonObject.get("subHeader").getAsString());
            // endsAt arrives as a string and is accepted in whatever format Utils.parseDate
            // parses.
            challenge.setEndsAt(Utils.parseDate(jsonObject.get("endsAt").getAsString()));
            challenge.setDetailText(jsonObject.get("detailText").getAsString());
            challenge.setRewardText(jsonObject.get("rewardText").getAsString());
            challenge.setShareURLString(jsonObject.get("shareURLString").getAsString());
            challenge.setTermsURLString(jsonObject.get("termsURLString").getAsString());

            challenge.setSubscriberCount(jsonObject.get("subscriberCount").getAsInt());

        }
        return challenge;
    }
}
