package com.welnetra.sudaapp.db;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.parse.GetCallback;
import com.parse.LogInCallback;
import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.RequestPasswordResetCallback;
import com.parse.SaveCallback;
import com.parse.SignUpCallback;
import com.lantatec.parse.google.ParseGoogleUtils;
import com.welnetra.sudaapp.AppController;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.callbacks.BaseCallback;
import com.welnetra.sudaapp.callbacks.SUDUserCallback;
import com.welnetra.sudaapp.models.Person;
import com.welnetra.sudaapp.utils.SUDASharedPreferences;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Singleton that holds the Parse class and field names and runs the account flows (sign-up, login,
 * password reset and Google sign-in). Every flow reports back only through the callback it is
 * given.
 */
public class DataManager {

    /**
     * Parse class and column names. They must match the server schema exactly, so renaming one
     * breaks every query or put that uses it.
     */
    public static final String SUDA_ACTIVITY_AUTHOR_PERSON_FIELD = "authorPerson";
    public static final String SUDA_ACTIVITY_CLASS = "Activity";
    public static final String SUDA_ACTIVITY_CREATED_AT_FIELD = "createdAt";
    public static final String SUDA_ACTIVITY_DESCRIPTION_FIELD = "detail";
    public static final String SUDA_ACTIVITY_DEVICE_TYPE = "deviceType";
    public static final String SUDA_ACTIVITY_DIFFICULTY_FIELD = "difficulty";
    public static final String SUDA_ACTIVITY_IS_FEATURED_FIELD = "isFeatured";
    public static final String SUDA_ACTIVITY_IS_PUBLIC_FIELD = "isPublic";
    public static final String SUDA_ACTIVITY_MAIN_PICTURE_URL_FIELD = "mainPictureURL";
    public static final String SUDA_ACTIVITY_MANUAL_RECORDING_TYPE_FIELD = "manualRecordingType";
    public static final String SUDA_ACTIVITY_MENTIONS_FIELD = "detailMentions";
    public static final String SUDA_ACTIVITY_MORE_INFORMATION_OPTIONS = "moreInformationOptions";
    public static final String SUDA_ACTIVITY_MOVING_DURATION_FIELD = "movingDuration";
    public static final String SUDA_ACTIVITY_NAME_FIELD = "name";
    public static final String SUDA_ACTIVITY_PAUSED_DISTANCE_FIELD = "pausedDistance";
    public static final String SUDA_ACTIVITY_PICTURE_ACTIVITY_FIELD = "activity";
    public static final String SUDA_ACTIVITY_PICTURE_AUTHORPERSON_FIELD = "authorPerson";
    public static final String SUDA_ACTIVITY_PICTURE_CLASS = "ActivityPicture";
    public static final String SUDA_ACTIVITY_PICTURE_LOCATION_FIELD = "location";
    public static final String SUDA_ACTIVITY_PICTURE_PICTURE_FIELD = "picture";
    public static final String SUDA_ACTIVITY_PICTURE_THUMBNAIL_FIELD = "thumbnail";
    public static final String SUDA_ACTIVITY_PICTURE_WAYPOINT_TYPE_FIELD = "wayPointType";
    public static final String SUDA_ACTIVITY_PRIVACY_LEVEL_FIELD = "privacyLevel";
    public static final String SUDA_ACTIVITY_REMOVED_TRASH_ITEMS = "removedTrashItems";
    public static final String SUDA_ACTIVITY_ROUTE_FILE_FIELD = "gpxV2File";
    public static final String SUDA_ACTIVITY_SPORT_KEY_FIELD = "sportKey";
    public static final String SUDA_ACTIVITY_START_ALTITUDE_FIELD = "startAltitude";
    public static final String SUDA_ACTIVITY_START_LOCATION_FIELD = "startLocation";
    public static final String SUDA_ACTIVITY_TASK_FIELD = "task";
    public static final String SUDA_ACTIVITY_TIME_TRIAL_DURATION_FIELD = "timeTrialDuration";
    public static final String SUDA_ACTIVITY_TOTAL_DISTANCE_FIELD = "totalDistance";
    public static final String SUDA_ACTIVITY_TOTAL_DURATION_FIELD = "totalDuration";
    public static final String SUDA_AMBASSADORPRODUCT_CLASS = "AmbassadorProduct";
    public static final String SUDA_AMBASSADORPRODUCT_PERSON_FIELD = "person";
    public static final String SUDA_AMBASSADORPRODUCT_PRODUCT_FIELD = "product";
    public static final String SUDA_COMMENT_ACTIVITY_FIELD = "activity";
    public static final String SUDA_COMMENT_AUTHOR_PERSON_FIELD = "authorPerson";
    public static final String SUDA_COMMENT_BODY_FIELD = "body";
    public static final String SUDA_COMMENT_CLASS = "Comment";
    public static final String SUDA_COMMENT_CREATED_AT_FIELD = "createdAt";
    public static final String SUDA_DEFAULT_DEVICE_TYPE = "android";
    public static final String SUDA_ECOTIP_CLASS = "EcoTip";
    public static final String SUDA_LIKE_ACTIVITY_FIELD = "activity";
    public static final String SUDA_LIKE_CLASS = "Like";
    public static final String SUDA_LIKE_PERSON_FIELD = "person";
    public static final String SUDA_LOG_ACCURACY_FIELD = "accuracy";
    public static final String SUDA_LOG_DEVICE_ID_FIELD = "deviceId";
    public static final String SUDA_LOG_MESSAGE_FIELD = "message";
    public static final String SUDA_LOG_PERSON_FIELD = "person";
    public static final String SUDA_NOTIFICATION_OCCURRED_AT_FIELD = "occurredAt";
    public static final String SUDA_OBJECTID_FIELD = "objectId";
    public static final String SUDA_PERSONECOTIP_CLASS = "PersonEcoTip";
    public static final String SUDA_PERSONECOTIP_ECOTIP_FIELD = "ecoTip";
    public static final String SUDA_PERSONECOTIP_PERSON_FIELD = "person";
    public static final String SUDA_PERSONECOTIP_STATUS_FIELD = "status";
    public static final String SUDA_PERSONFAVORITE_ACTIVITY_FIELD = "activity";
    public static final String SUDA_PERSONFAVORITE_ACTIVITY_OBJECTID_FIELD = "activityObjectId";
    public static final String SUDA_PERSONFAVORITE_CLASS = "PersonFavorite";
    public static final String SUDA_PERSONFAVORITE_PERSON_FIELD = "person";
    public static final String SUDA_PERSON_CLASS = "Person";
    public static final String SUDA_PERSON_FOLLOW_CLASS = "PersonFollow";
    public static final String SUDA_PERSON_FOLLOW_FROM_PERSON_FIELD = "fromPerson";
    public static final String SUDA_PERSON_FOLLOW_STATUS_FIELD = "status";
    public static final String SUDA_PERSON_FOLLOW_TO_PERSON_FIELD = "toPerson";
    public static final String SUDA_PERSON_GENDER_FIELD = "gender";
    public static final String SUDA_PERSON_NAME_FIELD = "name";
    public static final String SUDA_PERSON_PICTURE_FIELD = "picture";
    public static final String SUDA_PRODUCT_ACTIVITY_DURATION_FIELD = "activityDuration";
    public static final String SUDA_PRODUCT_AVAILABILITY_COUNTRY_CODES_FIELD = "availabilityCountryCodes";
    public static final String SUDA_PRODUCT_AVAILABILITY_ZONE_POLYGON_FIELD = "availabilityZonePolygon";
    public static final String SUDA_PRODUCT_BRAND_FIELD = "brand";
    public static final String SUDA_PRODUCT_BRAND_PERSON_FIELD = "brandPerson";
    public static final String SUDA_PRODUCT_CATEGORIES_FIELD = "categories";
    public static final String SUDA_PRODUCT_CLASS = "Product";
    public static final String SUDA_PRODUCT_DAILY_USE_FIELD = "dailyUse";
    public static final String SUDA_PRODUCT_DETAIL_FIELD = "detail";
    public static final String SUDA_PRODUCT_DIFFICULTY_FIELD = "difficulty";
    public static final String SUDA_PRODUCT_ELEVATION_FIELD = "elevation";
    public static final String SUDA_PRODUCT_EXTERNAL_DETAIL_URL_FIELD = "externalDetailURL";
    public static final String SUDA_PRODUCT_FORMATTED_PRICE_FIELD = "currentFormattedPrice";
    public static final String SUDA_PRODUCT_GENDER_FIELD = "gender";
    public static final String SUDA_PRODUCT_ISFEATURED_FIELD = "isFeatured";
    public static final String SUDA_PRODUCT_NAME_FIELD = "name";
    public static final String SUDA_PRODUCT_PICTURES_256_URLS_FIELD = "pictureThumbnail256URLs";
    public static final String SUDA_PRODUCT_PICTURES_URLS_FIELD = "pictureURLs";
    public static final String SUDA_PRODUCT_PICTURE_FIELD = "picture";
    public static final String SUDA_PRODUCT_SALES_DECORATION_FIELD = "saleDecoration";
    public static final String SUDA_PRODUCT_SEASON_FIELD = "season";
    public static final String SUDA_PRODUCT_SPORTS_FIELD = "sports";
    public static final String SUDA_PRODUCT_YOUTUBE_IDS_FIELD = "youtubeVideoIds";
    public static final String SUDA_STORE_ADDRESS_FIELD = "address";
    public static final String SUDA_STORE_CLASS = "Store";
    public static final String SUDA_STORE_CUSTOM_MAP_PIN_PICTURE_FIELD = "customMapPinPicture";
    public static final String SUDA_STORE_ISFEATURED_FIELD = "isFeatured";
    public static final String SUDA_STORE_LOCATION_FIELD = "location";
    public static final String SUDA_STORE_NAME_FIELD = "name";
    public static final String SUDA_STORE_OPENINGHOURS_FIELD = "openingHours";
    public static final String SUDA_STORE_PHONE_FIELD = "phone";
    public static final String SUDA_STORE_PICTURE_FIELD = "picture";
    public static final String SUDA_STORE_SITEURL_FIELD = "siteURL";
    public static final String SUDA_STORE_SPORTS_FIELD = "sports";
    /**
     * "_User" is Parse's built-in user class, so this name cannot be chosen freely.
     */
    public static final String SUDA_USER_CLASS = "_User";
    public static final String SUDA_USER_DISPLAY_NAME_FIELD = "displayName";
    public static final String SUDA_USER_FB_ID_FIELD = "fbId";
    public static final String SUDA_USER_PERSON_FIELD = "person";

    private static final String TAG_CACHE = "parse-cache";

    /**
     * Created eagerly when the class loads, so getInstance() never returns null and needs no
     * locking.
     */
    private static DataManager INSTANCE = new DataManager();

    int i = 0;

    private ArrayList<Person> peopleAux = new ArrayList<>();

    /**
     * Private so that only INSTANCE exists.
     */
    private DataManager () {
    }

    public static DataManager getInstance() {
        return INSTANCE;
    }

    /**
     * Signs up a new Parse user and then loads the app-side user through getLocalUserForParseUser.
     * On failure the session is cleared and the callback gets the localized error text.
     */
    public void createAccount(final String displayName, final String email, String password, final SUDUserCallback callback) {

        final ParseUser user = new ParseUser();
        // The username is lowercased but the email is stored as typed. login and resetPassword
        // lowercase their input too, so all three must stay in step or mixed-case accounts stop
        // matching.
        user.setUsername(email.toLowerCase());
        user.setPassword(password);
        user.setEmail(email);

        user.put(SUDA_USER_DISPLAY_NAME_FIELD, displayName);

        Log.d("TAG", String.format("-- sign up. email: %s, display-name: %s", email, displayName));

        user.signUpInBackground(new SignUpCallback() {

            @Override
            public void done(ParseException err) {
                // This callback runs after the network round trip. Everything below assumes the
                // user now exists on the server.
                if (err == null) {
                    Log.d("TAG", "-- sign up. success!");

                    // Marks this install as a first run for the new account.
                    SUDASharedPreferences.setFirstTime(true);

                    // The ACL is built from the user itself, which limits access to that user. It
                    // can only be built here because the user needs an id first.
                    ParseACL parseACL = new ParseACL(user);
                    user.setACL(parseACL);

                    // saveEventually queues the ACL change and retries it when offline. The flow
                    // goes on without waiting for it.
                    user.saveEventually();

                    // STEP 1: get complete User Data (display name, photo...)
                    ParseObject theUserObject = user.getParseObject(SUDA_USER_PERSON_FIELD);

                    // Set the alias for MixPanel after creating an account
                    MixpanelAPI mixpanel = MixpanelManager.getInstance().getMixpanel();
                    // Mixpanel alias links the Person objectId to the current anonymous distinct
                    // id, so events sent before sign-up join the new profile. This relies on the
                    // person pointer already being set on the user after sign-up.
                    mixpanel.alias(theUserObject.getObjectId(), mixpanel.getDistinctId());

                    getLocalUserForParseUser(user, callback);
                } else {
                    Log.d("TAG", "-- sign up. failure");

                    // in case of not being able to get data from parse. Log out...
                    ParseUser.logOut();

                    callback.failure(err.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Lowercases the email to match the username form used in createAccount.
     */
    public void login(String email, String password, final SUDUserCallback callback) {
        ParseUser.logInInBackground(email.toLowerCase(), password, new LogInCallback() {
            @Override
            public void done(ParseUser user, ParseException err) {
                if(err == null) {
                    Log.d("TAG", "-- login. success!");
                    getLocalUserForParseUser(user, callback);
                } else {
                    Log.d("TAG", "-- login. fail");

                    // Parse error code 202 gets the app's account-already-exists message. Every
                    // other error passes its own localized text through.
                    if(err.getCode() != 202) {
                        callback.failure(err.getLocalizedMessage());
                    } else {
                        callback.failure(AppController.getInstance().getString(R.string.login_error_account_already_exists));
                    }
                }
            }
        });
    }

    /**
     * The callback's success() is called only when the request succeeds. Errors go to
     * ParseErrorHandler, and the callback is not called in that case.
     */
    public void resetPassword(String email, final BaseCallback callback) {
        ParseUser.requestPasswordResetInBackground(email.toLowerCase(), new RequestPasswordResetCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    callback.success();
                } else {
                    ParseErrorHandler.handleParseError(e);
                }
            }
        });
    }

    /**
     * Logs in through Google and, on a first login, fills the user from the Google account. The
     * profile picture is downloaded and passed on as JPEG bytes when possible. The activity is
     * used for Glide and string resources, so it must be the caller's live activity.
     */
    public void loginWithGoogle(final Activity activity, GoogleSignInAccount account, final SUDUserCallback callback) {
        // The account must be handed over before logIn, which uses it.
        ParseGoogleUtils.initialize(account);
        ParseGoogleUtils.logIn(new LogInCallback() {
            @Override
            public void done(final ParseUser user, ParseException err) {
                if(err == null) {
                    Log.d("TAG", "-- login (user). " + user);

                    // A null user with no error is how a cancelled login is reported.
                    if(user == null) { // cancelled login
                        callback.failure("User cancelled");
                    } else {
                        Log.d("TAG", "-- login FID " + user.getObjectId());

                        // Check if it's first login
                        if(user.getString(SUDA_USER_DISPLAY_NAME_FIELD) == null) {
                            SUDASharedPreferences.setFirstTime(true);

                            // Set the display name, with a fallback when the account has none
                            String name = account.getDisplayName();
                            if(name != null) {
                                user.put(SUDA_USER_DISPLAY_NAME_FIELD, name);
                            } else {
                                user.put(SUDA_USER_DISPLAY_NAME_FIELD, "Someone");
                            }

                            String userEmail = account.getEmail();
                            // Username and email are only replaced when the account has a
                            // non-empty email. Otherwise the values Parse assigned are kept.
                            if(userEmail != null && userEmail.length() > 0) {
                                user.setUsername(userEmail);
                            }

                            String ppurl = null;
                            if(account.getPhotoUrl() != null) {
                                ppurl = account.getPhotoUrl().toString();
                            }

                            if(userEmail != null && userEmail.length() > 0) {
                                user.setEmail(userEmail);
                            }

                            // Owner-only ACL, the same as in createAccount.
                            ParseACL parseACL = new ParseACL(user);
                            user.setACL(parseACL);

                            // A final copy so the anonymous callbacks below can capture it.
                            final String ppurl2 = ppurl;

                            // Saves before reading the person pointer, so the pointer is read from
                            // the saved user.
                            user.saveInBackground(new SaveCallback() {
                                @Override
                                public void done(ParseException err) {
                                    if(err == null) {
                                        // The person pointer can still be missing after the save.
                                        // In that case the user is fetched again below before the
                                        // alias is set.
                                        ParseObject theUserObject = user.getParseObject(SUDA_USER_PERSON_FIELD);
                                        if(theUserObject != null) {
                                            // Set the alias for MixPanel after creating an account
                                            MixpanelAPI mixpanel = MixpanelManager.getInstance().getMixpanel();
                                            mixpanel.alias(theUserObject.getObjectId(), mixpanel.getDistinctId());

                                            if(ppurl2 != null) {
                                                // Glide.with throws on a destroyed activity. If the
                                                // activity is gone, the flow continues without the
                                                // picture.
                                                if(!activity.isDestroyed()) {
                                                    Glide.with(activity)
                                                            .asBitmap()
                                                            .load(ppurl2)
                                                            .into(new SimpleTarget<Bitmap>() {
                                                                @Override
                                                                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> glideAnimation) {
                                                                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                                                    // Re-encodes as JPEG at quality 60 (range 0–100) to
                                                                    // keep the upload small.
                                                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
                                                                    // Passes the picture bytes so the app-side user is
                                                                    // created with the photo.
                                                                    getLocalUserForParseUserData(user, callback, stream.toByteArray());
                                                                }

                                                                @Override
                                                                public void onLoadFailed(Drawable errorDrawable) {
                                                                    super.onLoadFailed(errorDrawable);
                                                                    // A failed download does not fail the login. It
                                                                    // carries on as if there were no photo.
                                                                    getLocalUserForParseUser(user, callback);
                                                                }
                                                            });
                                                } else {
                                                    // STEP 1: get complete User Data (display name, photo...)
                                                    getLocalUserForParseUser(user, callback);
                                                }
                                            } else {
                                                getLocalUserForParseUser(user, callback);
                                            }
                                        } else {
                                            // Fetch the user data to get "person" information
                                            user.fetchInBackground(new GetCallback<ParseObject>() {
                                                @Override
                                                public void done(ParseObject parseObject, ParseException e) {
                                                    // fetchInBackground on a ParseUser returns that
                                                    // user, so the cast holds. Later steps use the
                                                    // fetched object.
                                                    final ParseUser parseUser = (ParseUser)parseObject;
                                                    ParseObject theUserObject = parseUser.getParseObject(SUDA_USER_PERSON_FIELD);

                                                    // Set the alias for MixPanel after creating an account
                                                    MixpanelAPI mixpanel = MixpanelManager.getInstance().getMixpanel();
                                                    mixpanel.alias(theUserObject.getObjectId(), mixpanel.getDistinctId());

                                                    if(ppurl2 != null) {
                                                        if(!activity.isDestroyed()) {
                                                            Glide.with(activity)
                                                                    .asBitmap()
                                                                    .load(ppurl2)
                                                                    .into(new SimpleTarget<Bitmap>() {
                                                                        @Override
                                                                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> glideAnimation) {
                                                                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                                                            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
                                                                            getLocalUserForParseUserData(parseUser, callback, stream.toByteArray());
                                                                        }

                                                                        @Override
                                                                        public void onLoadFailed(Drawable errorDrawable) {
                                                                            super.onLoadFailed(errorDrawable);
                                                                            getLocalUserForParseUser(parseUser, callback);
                                                                        }
                                                                    });
                                                        } else {
                                                            // STEP 1: get complete User Data (display name, photo...)
                                                            getLocalUserForParseUser(parseUser, callback);
                                                        }
                                                    } else {
                                                        getLocalUserForParseUser(parseUser, callback);
                                                    }
                                                }
                                            });
                                        }

                                    } else {
                                        if(err.getCode() != 202) {
                                            callback.failure(err.getLocalizedMessage());
                                        } else {
                                            // Logs out the session the Google login created, so
                                            // the app does not stay signed in as a user it could
                                            // not save.
                                            ParseUser.logOutInBackground();
                                            callback.failure(activity.getString(R.string.login_error_account_already_exists));
                                        }

                                        err.printStackTrace();
                                        // Save errors are also recorded as non-fatal reports in
                                        // Crashlytics.
                                        FirebaseCrashlytics.getInstance().recordException(err);
                                    }
                                }
                            });
                        } else {
                            // Setting if it's first time for this account log
                            SUDASharedPreferences.setFirstTime(false);

                            // MIXPANEL ANALYTICS
                            MixpanelAPI mixpanel = MixpanelManager.getInstance().getMixpanel();
                            Map<String, Object> mixpanelProps = new HashMap<String, Object>();
                            // Registered as a super property, so every later Mixpanel event
                            // carries first_time, which is false on this path.
                            mixpanelProps.put("first_time", SUDASharedPreferences.isFirstTime());
                            mixpanel.registerSuperPropertiesMap(mixpanelProps);

                            Log.d("TAG", "-- logged in through Facebook!");
                            // STEP 1: get complete User Data (display name, photo...)
                            getLocalUserForParseUser(user, callback);
                        }
                    }
                } else {
                    err.printStackTrace();

                    // Same 202 handling as in the save callback. The session is also dropped
                    // before the failure is reported.
                    if(err.getCode() != 202) {
                        callback.failure(err.getLocalizedMessage());
                    } else {
                        ParseUser.logOutInBackground();
                        callback.failure(activity.getString(R.string.login_error_account_already_exists));
                    }
                }
            }
        });
    }

}
