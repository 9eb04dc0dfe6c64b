/*
 * Turns Parse comment records into Comment objects through callbacks. Each record's author is
 * first resolved into a Person, then the comment's fields are filled in and the comment is handed
 * to the listener. A batch call gathers these results into one list. The @Parcel annotation lets
 * the public fields travel through Parceler.
 */
package com.welnetra.sudaapp.models;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.parse.ParseObject;
import com.welnetra.sudaapp.utils.DefaultReadyListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.parceler.Parcel;

@Parcel
public class Comment {

    public Date createdAt;
    public String objectId;
    public Person person;
    public List<Mention> mentions = new ArrayList<>();
    public String body;

    public Comment() {
    }

    /**
     * Calls the listener once, as soon as the collected list reaches the input size. An empty
     * input is answered at once with an empty list. The order of the result follows the order in
     * which the callbacks arrive, not the input order.
     */
    public static void createFromArrayParseObject(final List<ParseObject> parseComments, final DefaultReadyListener<List<Comment>> listener) {
        final List<Comment> comments = new ArrayList<>();
        if (parseComments.size() == 0)
            listener.onReadyObject(comments);
        else {
            for (final ParseObject parseObject : parseComments) {
                Comment.createByParseObject(parseObject, new DefaultReadyListener<Comment>() {
                    @Override
                    public void onReadyObject(Comment comment) {
                        comments.add(comment);
                        if (comments.size() == parseComments.size()) {
                            listener.onReadyObject(comments);
                        }
                    }
                });
            }
        }
    }

    public static void createByParseObject(final ParseObject parseObject, final DefaultReadyListener<Comment> listener) {
        ParseObject parsePerson = parseObject.getParseObject("authorPerson");
        Person.createFromParseObject(parsePerson, new DefaultReadyListener<Person>() {
            @Override
            public void onReadyObject(Person person) {
                Comment comment = new Comment();
                comment.objectId = parseObject.getObjectId();
                comment.person = person;
                comment.body = parseObject.getString("body");
                comment.createdAt = parseObject.getCreatedAt();
                Type listType = new TypeToken<ArrayList<Mention>>() {
                }.getType();
                try {
                    comment.mentions = new Gson().fromJson(parseObject.getJSONArray("mentions").toString(), listType);
                } catch (
                        NullPointerException npe) {
                    npe.printStackTrace();
                }
                listener.onReadyObject(comment);
            }
        });
    }
}
