/*
 * Holds one mention inside a text: the identifier of the mentioned entity, the span it covers as
 * location and length, and the text shown. The four exposed fields go out either as a JSON object
 * through Gson or as a map with the same keys. The linked Person is kept out of both and is
 * fetched from the entity identifier when it is needed.
 */
package com.welnetra.sudaapp.models;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.parse.ParseObject;
import com.welnetra.sudaapp.utils.DefaultReadyListener;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Mention implements Serializable {
    @Expose
    private String entityIdentifier;
    @Expose
    private int length;
    @Expose
    private int location;
    @Expose
    private String mentionText;

    /**
     * Transient, so Gson and Java serialization both skip it; it is filled by setPerson or by the
     * lookup in getPerson.
     */
    private transient Person person;

    public Mention(String entityIdentifier, int length, int location, String mentionText) {
        this.entityIdentifier = entityIdentifier;
        this.length = length;
        this.location = location;
        this.mentionText = mentionText;
    }

    public String getEntityIdentifier() {
        return entityIdentifier;
    }

    public void setEntityIdentifier(String entityIdentifier) {
        this.entityIdentifier = entityIdentifier;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getLocation() {
        return location;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public String getMentionText() {
        return mentionText;
    }

    /**
     * Starts a Person lookup only while the cached field is null, using a Parse pointer built from
     * the class name Person and the entity identifier. The value returned is the field as it
     * stands when the method returns, so it holds the lookup's result only if the listener has
     * already run.
     */
    public Person getPerson() {
        if (person == null) {
            Person.createFromParseObject(ParseObject.createWithoutData("Person", getEntityIdentifier()), new DefaultReadyListener<Person>() {
                @Override
                public void onReadyObject(Person object) {
                    person = object;
                }
            });
        }

        return person;
    }

    public void setPerson(Person person) {
        this.person = person;
    }

    public void setMentionText(String mentionText) {
        this.mentionText = mentionText;
    }

    /**
     * Gson writes each non-transient field under its field name, so the person is left out; on a
     * JSONException the stack trace is printed and null is returned.
     */
    public JSONObject getJsonObject() {
        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject(new Gson().toJson(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public Map<String, Object> toMap() {
        Map<String, Object> mention = new HashMap<>();

        mention.put("entityIdentifier", entityIdentifier);
        mention.put("length", length);
        mention.put("location", location);
        mention.put("mentionText", mentionText);

        return mention;
    }
}
