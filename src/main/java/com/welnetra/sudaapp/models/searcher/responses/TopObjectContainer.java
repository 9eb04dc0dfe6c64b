/*
 * Holds one item of a top-objects result as a type tag plus an untyped payload, and turns it into
 * a typed model on demand through get. For PERSON and ACTIVITY the payload is cast to a
 * ParseObject and passed to that model's factory, which answers through a listener. For
 * CONTENT_VIEW the payload is converted with Gson and delivered at once. The enum's serialized
 * names let Gson fill the type field from strings such as "Person".
 */
package com.welnetra.sudaapp.models.searcher.responses;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.parse.ParseObject;
import com.welnetra.sudaapp.models.Person;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.models.searcher.ContentView;
import com.welnetra.sudaapp.utils.DefaultReadyListener;

public class TopObjectContainer {
    private TopObjectType type;
    /**
     * Its runtime class has to suit the type: a ParseObject for PERSON and ACTIVITY, or the cast
     * in get fails.
     */
    private Object content;

    public void setType(TopObjectType type) {
        this.type = type;
    }

    public Object getContent() {
        return content;
    }

    public void setContent(Object content) {
        this.content = content;
    }

    public void get(DefaultReadyListener<Object> readyListener) {
        switch (type) {
            case PERSON:
                Person.createFromParseObject((ParseObject) content,
                        new DefaultReadyListener<Person>() {
                    @Override
                    public void onReadyObject(Person result) {
                        readyListener.onReadyObject(result);
                    }
                });

                break;
            case ACTIVITY:
                SudaActivity
                        .createFromParseObject((ParseObject) content, true, false,
                                new DefaultReadyListener<SudaActivity>() {
                            @Override
                            public void onReadyObject(SudaActivity result) {
                                readyListener.onReadyObject(result);
                            }
                        });
                break;
            case CONTENT_VIEW:
                // Writing content out as a JSON tree and reading it back re-reads whatever
                // structure it holds as a ContentView, matched by field name.
                JsonElement jsonContent = new Gson().toJsonTree(content);
                ContentView c = new Gson().fromJson(jsonContent, ContentView.class);
                readyListener.onReadyObject(c);
                break;
        }
    }

    public TopObjectType getType() {
        return type;
    }

    public enum TopObjectType {
        @SerializedName("ContentView")
        CONTENT_VIEW("ContentView"),
        @SerializedName("Person")
        PERSON("Person"),
        @SerializedName("Activity")
        ACTIVITY("Activity");

        String type;

        TopObjectType(String type) {
            this.type = type;
        }

        public static TopObjectType getTypeFromString(String type) {
            for (TopObjectType t : TopObjectType.values()) {
                // The comparison is exact and case-sensitive. With no match, including a null
                // argument, the method returns null rather than throwing.
                if (t.type.equals(type)) return t;
            }

            return null;
        }
    }
}
