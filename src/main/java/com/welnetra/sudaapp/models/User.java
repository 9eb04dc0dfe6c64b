/*
 * Builds app-side User objects from a Parse user and its linked person record. Profile fields are
 * copied from a Person that Person.createFromParseObject hands over through a listener. One
 * factory reads objects that are already loaded. Another fetches in a blocking way and throws. The
 * listener-based pair either uses local data or first fetches the user in the background. The
 * @Expose fields are the ones Gson includes when set to require that annotation.
 */
package com.welnetra.sudaapp.models;

import android.util.Log;

import com.google.gson.annotations.Expose;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.welnetra.sudaapp.utils.DefaultReadyListener;
import com.welnetra.sudaapp.utils.DefaultReadyListenerWithFallback;

import java.io.Serializable;

public class User extends FeedItem implements Serializable {

    @Expose
    public String objectId;
    @Expose
    public String fbId;
    @Expose
    public Person person;
    @Expose
    public String name;
    @Expose
    public int gender;
    @Expose
    public int totalSpots;
    @Expose
    public String personObjectID;
    @Expose
    public double totalDistance;
    @Expose
    public String email;
    /**
     * The annotation applies to profilePictureURL below despite the blank line.
     */
    @Expose

    public String profilePictureURL;

    /**
     * name, gender and picture come straight from parsePerson, while person is set only when the
     * listener fires; if that happens after return, the caller first sees person as null.
     */
    public static User createFromParseUserAndParsePerson(ParseUser parseUser, ParseObject parsePerson) {
        final User user = new User();
        user.fbId = parseUser.getString("fbId");
        user.name = parsePerson.getString("name");
        user.email = parseUser.getEmail();

        user.personObjectID = parsePerson.getObjectId();
        user.gender = parsePerson.getInt("gender");
        ParseFile imageFile = parsePerson.getParseFile("picture");
        // A person without a picture file leaves the URL null.
        user.profilePictureURL = imageFile!=null ? imageFile.getUrl() : null;
        Person.createFromParseObject(parsePerson, new DefaultReadyListener<Person>() {
            @Override
            public void onReadyObject(Person object) {
                user.person = object;
            }
        });
        return user;
    }

    /**
     * Profile fields are filled only inside the listener, so they stay unset when the person data
     * is not available; a missing person pointer makes isDataAvailable throw a
     * NullPointerException.
     */
    public static User createFromParseObject(ParseUser parseObject) throws ParseException, NullPointerException {
        final User user = new User();
        user.objectId = parseObject.getObjectId();

        Log.d("TAG", "-- create user. "+parseObject.getObjectId());
        ParseObject personObject = parseObject.getParseObject("person");
        user.fbId = parseObject.has("fbId") ? parseObject.getString("fbId") : null;

        if (personObject.isDataAvailable()) {
            // fetchIfNeeded is a blocking Parse call, and its ParseException propagates out of
            // this method.
            ParseObject fetchedPersonObject = personObject.fetchIfNeeded();
            Person.createFromParseObject(fetchedPersonObject, new DefaultReadyListener<Person>() {
                @Override
                public void onReadyObject(Person object) {
                    user.person = object;
                    user.name = user.person.name;
                    user.gender = user.person.gender;
                    user.totalSpots = user.person.totalSpots;
                    user.personObjectID = user.person.objectId;
                    user.totalDistance = user.person.totalDistance;
                    user.profilePictureURL = user.person.profilePictureURL;
                }
            });
        }
        user.email = parseObject.getEmail();
        return user;
    }

    /**
     * Same as the three-argument form with isForceUpdate false, so loaded user data is used when
     * present.
     */
    public static void createFromParseObject(ParseUser parseObject, final DefaultReadyListenerWithFallback<User, Throwable> listener) {
        createFromParseObject(parseObject, listener, false);
    }

    /**
     * Each path ends in one listener call: onFailed for a null user, a fetch error or a missing
     * Person, otherwise onReadyObject with a filled User.
     */
    public static void createFromParseObject(final ParseUser parseObject, final DefaultReadyListenerWithFallback<User, Throwable> listener, boolean isForceUpdate) {
        if (parseObject == null) {
            listener.onFailed(new NullPointerException("ParseUser null"));
            return;
        }

        // Loaded data is mapped directly unless a refresh is forced; otherwise the user is fetched
        // first and the same mapping runs in the callback.
        if (parseObject.isDataAvailable() && !isForceUpdate) {
            final User user = new User();
            user.objectId = parseObject.getObjectId();

            Log.d("TAG", "-- create user. "+parseObject.getObjectId());
            ParseObject personObject = parseObject.getParseObject("person");
            user.fbId = parseObject.has("fbId") ? parseObject.getString("fbId") : null;

            Person.createFromParseObject(personObject, new DefaultReadyListener<Person>() {
                @Override
                public void onReadyObject(Person object) {
                    if(object != null) {
                        user.person = object;

                        user.name = user.person.name;
                        user.gender = user.person.gender;
                        user.totalSpots = user.person.totalSpots;
                        user.personObjectID = user.person.objectId;
                        user.totalDistance = user.person.totalDistance;
                        user.profilePictureURL = user.person.profilePictureURL;
                        user.email = parseObject.getEmail();
                        listener.onReadyObject(user);
                    }else{
                        listener.onFailed(new Throwable("Person fetch failed"));
                    }
                }
            }, isForceUpdate);
        } else {
            GetCallback<ParseUser> getUserCallback = new GetCallback<ParseUser>() {
                @Override
                public void done(final ParseUser currentUser, ParseException exception) {
                    if (exception == null) {
                        final User user = new User();
                        user.objectId = currentUser.getObjectId();

                        Log.d("TAG", "-- create user. "+currentUser.getObjectId());
                        ParseObject personObject = currentUser.getParseObject("person");

                        user.fbId = currentUser.has("fbId") ? currentUser.getString("fbId") : null;

                        Person.createFromParseObject(personObject, new DefaultReadyListener<Person>() {
                            @Override
                            public void onReadyObject(Person object) {
                                if(object != null) {
                                    user.person = object;

                                    user.name = user.person.name;
                                    user.gender = user.person.gender;
                                    user.totalSpots = user.person.totalSpots;
                                    user.personObjectID = user.person.objectId;
                                    user.totalDistance = user.person.totalDistance;
                                    user.profilePictureURL = user.person.profilePictureURL;
                                    // Email is read from the original parseObject, not from the
                                    // currentUser passed to the callback.
                                    user.email = parseObject.getEmail();
                                    listener.onReadyObject(user);
                                }else{
                                    listener.onFailed(new Throwable("Person fetch failed"));
                                }
                            }
                        }, isForceUpdate);
                    } else {
                        listener.onFailed(exception);
                    }

                }
            };
            // A forced update always downloads the user again; otherwise Parse fetches only when
            // the data is not already loaded.
            if (isForceUpdate)
                parseObject.fetchInBackground(getUserCallback);
            else
                parseObject.fetchIfNeededInBackground(getUserCallback);
        }

    }

    /**
     * Fills personObjectID from person on first use; throws a NullPointerException if both are
     * null.
     */
    public String getPersonObjectID() {
        if (personObjectID == null) {
            personObjectID = person.objectId;
        }
        return personObjectID;
    }

    /**
     * Returns the logged-in Parse user, whichever User instance it is called on.
     */
    public ParseUser getParseObject() {
        return ParseUser.getCurrentUser();
    }

    public boolean connectedFromFacebook() {
        return fbId != null;

    }
}
