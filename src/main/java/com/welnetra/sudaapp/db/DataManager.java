package com.welnetra.sudaapp.db;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.test.espresso.idling.CountingIdlingResource;
import bolts.Continuation;
import bolts.Task;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lantatec.parse.google.ParseGoogleUtils;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.parse.CountCallback;
import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.LogInCallback;
import com.parse.ParseACL;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.RequestPasswordResetCallback;
import com.parse.SaveCallback;
import com.parse.SignUpCallback;
import com.parse.facebook.ParseFacebookUtils;
import com.welnetra.sudaapp.AppController;
import com.welnetra.sudaapp.BuildConfig;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.callbacks.BaseCallback;
import com.welnetra.sudaapp.callbacks.CommentCallback;
import com.welnetra.sudaapp.callbacks.FeedCallback;
import com.welnetra.sudaapp.callbacks.LikeCallback;
import com.welnetra.sudaapp.callbacks.NotificationCallback;
import com.welnetra.sudaapp.callbacks.NotificationConfigCallback;
import com.welnetra.sudaapp.callbacks.PeopleCallback;
import com.welnetra.sudaapp.callbacks.PersonCallback;
import com.welnetra.sudaapp.callbacks.SUDUserCallback;
import com.welnetra.sudaapp.callbacks.StoresCallback;
import com.welnetra.sudaapp.callbacks.SudaActivityCallback;
import com.welnetra.sudaapp.gpxparser.GPXWriter;
import com.welnetra.sudaapp.models.ActivityDetailResponse;
import com.welnetra.sudaapp.models.AuthConfig;
import com.welnetra.sudaapp.models.BlockedPerson;
import com.welnetra.sudaapp.models.CategoryWithProducts;
import com.welnetra.sudaapp.models.Comment;
import com.welnetra.sudaapp.models.DiscoverResponse;
import com.welnetra.sudaapp.models.DownloadableTileDB;
import com.welnetra.sudaapp.models.EcoTip;
import com.welnetra.sudaapp.models.FeedItem;
import com.welnetra.sudaapp.models.FollowStatus;
import com.welnetra.sudaapp.models.HomeFilter;
import com.welnetra.sudaapp.models.LivePing;
import com.welnetra.sudaapp.models.MapAvailability;
import com.welnetra.sudaapp.models.Mention;
import com.welnetra.sudaapp.models.Message;
import com.welnetra.sudaapp.models.MessageType;
import com.welnetra.sudaapp.models.Notification;
import com.welnetra.sudaapp.models.Person;
import com.welnetra.sudaapp.models.PrivacyLevel;
import com.welnetra.sudaapp.models.Product;
import com.welnetra.sudaapp.models.ProductCategory;
import com.welnetra.sudaapp.models.ProfileCounters;
import com.welnetra.sudaapp.models.ProfileResponse;
import com.welnetra.sudaapp.models.Promotion;
import com.welnetra.sudaapp.models.Rating;
import com.welnetra.sudaapp.models.Store;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.models.User;
import com.welnetra.sudaapp.models.WebContent;
import com.welnetra.sudaapp.models.billing.InAppProduct;
import com.welnetra.sudaapp.models.challenges.ChallengeCounters;
import com.welnetra.sudaapp.models.challenges.ChallengeOptions;
import com.welnetra.sudaapp.models.challenges.ChallengesBucket;
import com.welnetra.sudaapp.models.challenges.LeaderBoardBucket;
import com.welnetra.sudaapp.models.challenges.SudaChallenge;
import com.welnetra.sudaapp.models.challenges.TaskSync;
import com.welnetra.sudaapp.models.collections.Collection;
import com.welnetra.sudaapp.models.collections.CollectionItem;
import com.welnetra.sudaapp.models.collections.CollectionItemContentType;
import com.welnetra.sudaapp.models.collections.CollectionLayoutType;
import com.welnetra.sudaapp.models.collections.HomeCollectionResponse;
import com.welnetra.sudaapp.models.collections.HomeFeed;
import com.welnetra.sudaapp.models.drafts.Image;
import com.welnetra.sudaapp.models.drafts.SUDTrack;
import com.welnetra.sudaapp.models.drafts.SUDWaypointType;
import com.welnetra.sudaapp.models.events.ChangeCounterEvent;
import com.welnetra.sudaapp.models.events.CircularRegionTaskCompletedEvent;
import com.welnetra.sudaapp.models.importer.ImporterProvider;
import com.welnetra.sudaapp.models.importer.model.ExternalActivity;
import com.welnetra.sudaapp.models.magicbutton.MagicButton;
import com.welnetra.sudaapp.models.searcher.ActivityCluster;
import com.welnetra.sudaapp.models.searcher.ContentView;
import com.welnetra.sudaapp.models.searcher.HotSpot;
import com.welnetra.sudaapp.models.searcher.MapListOrderBy;
import com.welnetra.sudaapp.models.searcher.ProtectedZone;
import com.welnetra.sudaapp.models.searcher.SimilarActivityCluster;
import com.welnetra.sudaapp.models.searcher.responses.MapContentResponse;
import com.welnetra.sudaapp.models.searcher.responses.SearchSuggestion;
import com.welnetra.sudaapp.models.searcher.responses.TopObjectContainer;
import com.welnetra.sudaapp.models.stats.ChartStat;
import com.welnetra.sudaapp.models.stats.Stats;
import com.welnetra.sudaapp.models.stats.SummaryStat;
import com.welnetra.sudaapp.models.trash.TrashConfig;
import com.welnetra.sudaapp.models.trash.TrashItem;
import com.welnetra.sudaapp.models.works.CommunityPointsIndicatorConfig;
import com.welnetra.sudaapp.notifications.ChallengeNotificationModel;
import com.welnetra.sudaapp.notifications.NotificationDispatcher;
import com.welnetra.sudaapp.notifications.NotificationType;
import com.welnetra.sudaapp.ui.holders.CommentButtonItem;
import com.welnetra.sudaapp.utils.DefaultReadyListener;
import com.welnetra.sudaapp.utils.DefaultReadyListenerWithFallback;
import com.welnetra.sudaapp.utils.SUDASharedPreferences;
import com.welnetra.sudaapp.utils.SaveUserCallback;
import com.welnetra.sudaapp.utils.UploadException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import java8.util.Objects;
import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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

    /**
     * Shared by all calls on this instance. It is reset on each call and used only as a log
     * counter.
     */
    int logMarkCounter = 0;

    /**
     * Both search methods share this buffer and clear it when their response arrives, so an
     * earlier search's people are dropped once a later response comes in.
     */
    private ArrayList<Person> searchResultPeople = new ArrayList<>();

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
                    ParseObject personObject = user.getParseObject(SUDA_USER_PERSON_FIELD);

                    // Set the alias for MixPanel after creating an account
                    MixpanelAPI mixpanel = MixpanelManager.getInstance().getMixpanel();
                    // Mixpanel alias links the Person objectId to the current anonymous distinct
                    // id, so events sent before sign-up join the new profile. This relies on the
                    // person pointer already being set on the user after sign-up.
                    mixpanel.alias(personObject.getObjectId(), mixpanel.getDistinctId());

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
                    if(err.getCode() != ParseException.USERNAME_TAKEN) {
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

                            String photoUrl = null;
                            if(account.getPhotoUrl() != null) {
                                photoUrl = account.getPhotoUrl().toString();
                            }

                            if(userEmail != null && userEmail.length() > 0) {
                                user.setEmail(userEmail);
                            }

                            // Owner-only ACL, the same as in createAccount.
                            ParseACL parseACL = new ParseACL(user);
                            user.setACL(parseACL);

                            // A final copy so the anonymous callbacks below can capture it.
                            final String finalPhotoUrl = photoUrl;

                            // Saves before reading the person pointer, so the pointer is read from
                            // the saved user.
                            user.saveInBackground(new SaveCallback() {
                                @Override
                                public void done(ParseException err) {
                                    if(err == null) {
                                        // The person pointer can still be missing after the save.
                                        // In that case the user is fetched again below before the
                                        // alias is set.
                                        ParseObject personObject = user.getParseObject(SUDA_USER_PERSON_FIELD);
                                        if(personObject != null) {
                                            // Set the alias for MixPanel after creating an account
                                            MixpanelAPI mixpanel = MixpanelManager.getInstance().getMixpanel();
                                            mixpanel.alias(personObject.getObjectId(), mixpanel.getDistinctId());

                                            if(finalPhotoUrl != null) {
                                                // Glide.with throws on a destroyed activity. If the
                                                // activity is gone, the flow continues without the
                                                // picture.
                                                if(!activity.isDestroyed()) {
                                                    Glide.with(activity)
                                                            .asBitmap()
                                                            .load(finalPhotoUrl)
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
                                                    ParseObject personObject = parseUser.getParseObject(SUDA_USER_PERSON_FIELD);

                                                    // Set the alias for MixPanel after creating an account
                                                    MixpanelAPI mixpanel = MixpanelManager.getInstance().getMixpanel();
                                                    mixpanel.alias(personObject.getObjectId(), mixpanel.getDistinctId());

                                                    if(finalPhotoUrl != null) {
                                                        if(!activity.isDestroyed()) {
                                                            Glide.with(activity)
                                                                    .asBitmap()
                                                                    .load(finalPhotoUrl)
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
                                        if(err.getCode() != ParseException.USERNAME_TAKEN) {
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
                    if(err.getCode() != ParseException.USERNAME_TAKEN) {
                        callback.failure(err.getLocalizedMessage());
                    } else {
                        ParseUser.logOutInBackground();
                        callback.failure(activity.getString(R.string.login_error_account_already_exists));
                    }
                }
            }
        });
    }

    public void loginWithFacebook(final Activity activity, final SUDUserCallback callback) {
        List<String> permissions = Arrays.asList("public_profile", "user_friends", "email");

        ParseFacebookUtils.logInWithReadPermissionsInBackground(activity, permissions, new LogInCallback() {
            @Override
            public void done(final ParseUser user, ParseException e) {
                if (e == null) {
                    Log.d("TAG", "-- login (user). " + user);
                    if (user == null) {
                        callback.failure("User cancelled");
                        return;
                    }
                    Log.d("TAG", "-- login FID " + user.getObjectId());

                    // A user without a displayName is treated as new, and the Graph profile fills
                    // in name, email and picture before the save.
                    if (user.getString("displayName") == null) {
                        SUDASharedPreferences.setFirstTime(true);
                        // request FB data
                        GraphRequest request = GraphRequest.newMeRequest(
                                AccessToken.getCurrentAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject object, GraphResponse response) {

                                        Log.d("TAG", "-- object. " + object.toString());
                                        Log.d("TAG", "-- response. " + response.toString());

                                        try {
                                            // A missing or empty name falls back to "Someone", so
                                            // displayName is never left empty by this save.
                                            String name = object.has("name") ? object.getString("name") : "";
                                            if (name != null && name.length() > 0)
                                                user.put("displayName", name);
                                            else
                                                user.put("displayName", "Someone");

                                            String email =  object.has("email") ? object.getString("email") : "";
                                            // With no email from Facebook, username and email keep
                                            // the values Parse already holds.
                                            if (email.length() > 0) {
                                                user.setUsername(email);
                                                user.setEmail(email);
                                            }
                                            String _picUrl = null;
                                            if (object.has("picture"))
                                            {
                                                // This key is present only because the fields
                                                // parameter asks for picture.type(large). A missing
                                                // data or url key throws JSONException, which is
                                                // only logged and reported.
                                                _picUrl = object.getJSONObject("picture").getJSONObject("data").getString("url");


                                            }
                                            // Read and write access are limited to this user.
                                            user.setACL(new ParseACL(user));
                                            // An effectively final copy, so the anonymous
                                            // callbacks below can capture it.
                                            final String picUrl = _picUrl;
                                            user.saveInBackground(new SaveCallback() {
                                                @Override
                                                public void done(ParseException e) {
                                                    if (e == null) {

                                                        ParseObject person = user.getParseObject("person");
                                                        // The saved local user may not carry the person
                                                        // pointer yet, so the user is fetched again to read
                                                        // it.
                                                        if (person == null) {
                                                            user.fetchInBackground(new GetCallback<ParseObject>() {
                                                                @Override
                                                                public void done(ParseObject object, ParseException e) {
                                                                    ParseUser user = (ParseUser)object;
                                                                    ParseObject person = user.getParseObject("person");

                                                                    MixpanelAPI mixpanel = MixpanelManager.getInstance().getMixpanel();
                                                                    // Links the person objectId to the current Mixpanel
                                                                    // distinct id, so events sent before login join the
                                                                    // same profile.
                                                                    mixpanel.alias(person.getObjectId(), mixpanel.getDistinctId());

                                                                    if (picUrl != null) {

                                                                        // Glide refuses to load into a destroyed activity,
                                                                        // so in that case login finishes without the avatar.
                                                                        if (!activity.isDestroyed()) {
                                                                            Glide.with(activity)
                                                                                    .asBitmap()
                                                                                    .load(picUrl)
                                                                                    .into(new SimpleTarget<Bitmap>() {
                                                                                        @Override
                                                                                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                                                                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                                                                            // JPEG at quality 60 keeps the upload small. These
                                                                                            // bytes become the person's picture file.
                                                                                            resource.compress(Bitmap.CompressFormat.JPEG, 60, baos);
                                                                                            byte[] imageBytes = baos.toByteArray();
                                                                                            getLocalUserForParseUserData(user, callback, imageBytes);
                                                                                        }

                                                                                        @Override
                                                                                        public void onLoadFailed(Drawable errorDrawable) {
                                                                                            super.onLoadFailed(errorDrawable);
                                                                                            // A failed download still completes the login, just
                                                                                            // without uploading an avatar.
                                                                                            getLocalUserForParseUser(user, callback);
                                                                                        }
                                                                                    });
                                                                        } else {
                                                                            getLocalUserForParseUser(user, callback);
                                                                        }
                                                                    }

                                                                }
                                                            });
                                                        }
                                                        else {
                                                            MixpanelAPI mixpanel = MixpanelManager.getInstance().getMixpanel();
                                                            mixpanel.alias(person.getObjectId(), mixpanel.getDistinctId());

                                                            if (picUrl != null) {
                                                                if (!activity.isDestroyed()) {
                                                                    Glide.with(activity)
                                                                            .asBitmap()
                                                                            .load(picUrl)
                                                                            .into(new SimpleTarget<Bitmap>() {
                                                                                @Override
                                                                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                                                                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                                                                    resource.compress(Bitmap.CompressFormat.JPEG, 60, baos);
                                                                                    byte[] imageBytes = baos.toByteArray();
                                                                                    getLocalUserForParseUserData(user, callback, imageBytes);
                                                                                }

                                                                                @Override
                                                                                public void onLoadFailed(Drawable errorDrawable) {
                                                                                    super.onLoadFailed(errorDrawable);
                                                                                    getLocalUserForParseUser(user, callback);
                                                                                }
                                                                            });
                                                                } else {
                                                                    getLocalUserForParseUser(user, callback);
                                                                }
                                                            } else {
                                                                getLocalUserForParseUser(user, callback);
                                                            }
                                                        }
                                                    } else {

                                                        // 202 is Parse's USERNAME_TAKEN code. The username
                                                        // was just set to the Facebook email, so another
                                                        // account with that email makes this save fail. The
                                                        // new session is logged out before the "already
                                                        // exists" message is sent.
                                                        if (e.getCode() != ParseException.USERNAME_TAKEN) {
                                                            callback.failure(e.getLocalizedMessage());
                                                        } else {
                                                            ParseUser.logOutInBackground();
                                                            callback.failure(activity.getString(R.string.login_error_account_already_exists));
                                                        }
                                                        e.printStackTrace();
                                                        FirebaseCrashlytics.getInstance().recordException(e);

                                                    }
                                                }
                                            });
                                        } catch (JSONException ex) {
                                            ex.printStackTrace();
                                            FirebaseCrashlytics.getInstance().recordException(ex);
                                        }
                                    }
                                });
                        Bundle parameters = new Bundle();
                        // Requests the profile fields read above. picture.type(large) is what
                        // provides the picture.data.url path.
                        parameters.putString("fields", "id,name,gender,email, picture.type(large)");
                        request.setParameters(parameters);
                        request.executeAsync();
                    } else {

                        // For returning users, the first_time=false super property is sent with
                        // every later Mixpanel event.
                        SUDASharedPreferences.setFirstTime(false);
                        MixpanelAPI mixpanel = MixpanelManager.getInstance().getMixpanel();
                        Map<String, Object> properties = new HashMap<String, Object>();
                        properties.put("first_time", SUDASharedPreferences.isFirstTime());
                        mixpanel.registerSuperPropertiesMap(properties);
                        Log.d("TAG", "-- logged in through Facebook!");
                        getLocalUserForParseUser(user, callback);
                    }
                } else {
                    e.printStackTrace();
                    // Same 202 handling as after the profile save, for the case where the login
                    // itself reports the username as taken.
                    if (e.getCode() != ParseException.USERNAME_TAKEN) {
                        callback.failure(e.getLocalizedMessage());
                    } else {
                        ParseUser.logOutInBackground();
                        callback.failure(activity.getString(R.string.login_error_account_already_exists));
                    }
                }
            }
        });
    }

    /**
     * On error only ParseErrorHandler runs, and the callback is not invoked.
     */
    public void fetchPersonFromObjectID(String objectId, final PersonCallback callback) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Person");
        query.getInBackground(objectId, new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject object, ParseException e) {
                if (e == null) {
                    Person.createFromParseObject(object, new DefaultReadyListener<Person>() {
                        @Override
                        public void onReadyObject(Person person) {
                            callback.onPersonLoaded(person);
                        }
                    });
                } else {
                    ParseErrorHandler.handleParseError(e);
                }
            }
        });
    }

    /**
     * A null image leaves the person's picture untouched.
     */
    public void getLocalUserForParseUser(final ParseUser user, final SUDUserCallback callback) {
        getLocalUserForParseUserData(user, callback, null);

    }

    /**
     * Loads the person behind a user and reports a User built from both. With imageBytes, the
     * bytes are saved as the person's picture first, and success waits for that save.
     */
    public void getLocalUserForParseUserData(final ParseUser user, final SUDUserCallback callback, final byte[] imageBytes) {
        ParseObject person = user.getParseObject("person");
        // A user without a person pointer is logged out, and no callback is made.
        if (person == null) {
            Log.e("TAG", "Login error occurred. No data for person.");
            ParseUser.logOut();
        } else {
            person.fetchIfNeededInBackground(new GetCallback<ParseObject>() {
                @Override
                public void done(final ParseObject object, ParseException e) {
                    if (e == null) {
                        if (imageBytes != null) {
                            // For objectId "aB3xK9" the file is named "personAvatar-aB3xK9.jpg".
                            String personFBImageFile = String.format("personAvatar-%s.jpg", object.getObjectId());
                            ParseFile parseImageFile = new ParseFile(personFBImageFile, imageBytes);
                            object.put("picture", parseImageFile);
                            object.saveInBackground(new SaveCallback() {
                                @Override
                                public void done(ParseException e) {
                                    if (e == null) {
                                        callback.success(User.createFromParseUserAndParsePerson(user, object));
                                    } else {
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                        callback.failure("There was a problem connecting to the server.");
                                    }
                                }
                            });
                        } else {
                            callback.success(User.createFromParseUserAndParsePerson(user, object));
                        }
                    } else {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        callback.failure("There was a problem connecting to the server.");
                    }
                }
            });
        }
    }


    /**
     * authorPerson is included so the author arrives with the activity in one request.
     */
    public void fetchActivityFromObjectID(String objectId, final SudaActivityCallback callback) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Activity");
        query.include("authorPerson");
        query.getInBackground(objectId, new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject object, ParseException e) {
                if (e == null) {
                    SudaActivity.createFromParseObject(object, new DefaultReadyListener<SudaActivity>() {
                        @Override
                        public void onReadyObject(final SudaActivity object) {
                            getLike(SUDUserManager.getInstance().getCurrentUser().person, object, new FindCallback<ParseObject>() {
                                @Override
                                public void done(List<ParseObject> objects, ParseException e) {
                                    // The activity counts as liked exactly when the current person
                                    // has at least one Like row for it. If the lookup fails, the
                                    // activity is still delivered with isLiked as
                                    // createFromParseObject left it.
                                    if (e == null) {
                                        object.isLiked = true;
                                        if (objects.isEmpty()) {
                                            object.isLiked = false;
                                        }
                                        callback.onLoad(object);
                                    } else {
                                        ParseErrorHandler.handleParseError(e);
                                        callback.onLoad(object);
                                    }
                                }
                            });
                        }
                    });
                } else {
                    ParseErrorHandler.handleParseError(e);
                    // Only a failure of the activity fetch itself leads to onFailed; a failed like
                    // lookup still calls onLoad.
                    callback.onFailed();
                }
            }
        });

    }

    /**
     * Carries the raw Parse rows, the built feed and the callback from one continuation to the
     * next.
     */
    private class ActivitiesForPersonResult {
        List<ParseObject> parseActivities;
        List<FeedItem> feeds;
        FeedCallback callback;

        public ActivitiesForPersonResult(List<ParseObject> parseActivities, List<FeedItem> feeds, FeedCallback callback) {
            this.parseActivities = parseActivities;
            this.feeds = feeds;
            this.callback = callback;
        }

        public List<ParseObject> getParseActivities() {
            return parseActivities;
        }

        public void setParseActivities(List<ParseObject> parseActivities) {
            this.parseActivities = parseActivities;
        }

        public List<FeedItem> getFeeds() {
            return feeds;
        }

        public void setFeeds(List<FeedItem> feeds) {
            this.feeds = feeds;
        }

        public FeedCallback getCallback() {
            return callback;
        }

        public void setCallback(FeedCallback callback) {
            this.callback = callback;
        }
    }


    public void getActivitiesForPerson(final Activity activity, final Person person, final HomeFilter filter, final int offset, final FeedCallback callback) {
        final List<FeedItem> feeds = new ArrayList<FeedItem>();
        logMarkCounter = 0;
        
        // Decides whether cached results may be used for the profile filters.
        boolean isOwnProfile = SUDUserManager.getInstance().getCurrentUser().person.equals(person);

        ParseQuery<ParseObject> query = ParseQuery.getQuery("Activity");
        // Pages hold at most 21 activities, newest first. Offset is a row count, so an offset of
        // 42 returns the third page.
        query.setLimit(21);
        query.setSkip(offset);
        query.include("authorPerson");
        query.orderByDescending("createdAt");
        if (filter == HomeFilter.Profile) {
            // Only the first page of the viewer's own profile may fall back to the local cache
            // when the network fails. Later pages and other people's profiles always go to the
            // network.
            query.setCachePolicy((offset == 0 && isOwnProfile) ? ParseQuery.CachePolicy.NETWORK_ELSE_CACHE : ParseQuery.CachePolicy.IGNORE_CACHE);
            Log.d("parse-cache", "Profile: " + query.getCachePolicy().name());

            query.whereEqualTo("authorPerson", person.getParseObject());
        } else if (filter == HomeFilter.ProfileFavorite) {
            query.setCachePolicy((offset == 0 && isOwnProfile) ? ParseQuery.CachePolicy.NETWORK_ELSE_CACHE : ParseQuery.CachePolicy.IGNORE_CACHE);
            Log.d("parse-cache", "ProfileFavorite: " + query.getCachePolicy().name());

            ParseQuery<ParseObject> favoritesQuery = ParseQuery.getQuery("PersonFavorite");
            // Only the first 1000 PersonFavorite rows take part in the match, so favorites beyond
            // that drop out of this feed.
            favoritesQuery.setLimit(1000);
            favoritesQuery.whereEqualTo("person", ParseObject.createWithoutData("Person", person.objectId));
            favoritesQuery.setCachePolicy((offset == 0 && isOwnProfile) ? ParseQuery.CachePolicy.NETWORK_ELSE_CACHE : ParseQuery.CachePolicy.IGNORE_CACHE);
            Log.d("parse-cache", "ProfileFavorite: favoritesQuery" + favoritesQuery.getCachePolicy().name());

            // Matches the activity's objectId against the string field activityObjectId, not
            // against a pointer.
            query.whereMatchesKeyInQuery("objectId", "activityObjectId", favoritesQuery);
        } else {
            // Feed filters may use the cache for their first page whoever the person is.
            query.setCachePolicy(offset == 0 ? ParseQuery.CachePolicy.NETWORK_ELSE_CACHE : ParseQuery.CachePolicy.IGNORE_CACHE);
            Log.d("parse-cache", "RESTO: " + query.getCachePolicy().name());
            // promotions
            query.include("promotion");

            if (filter == HomeFilter.HomeFilterEverybody) {
                Log.e("parse-cache", "Mark " + getLineNumber());
            } else if (filter == HomeFilter.HomeFilterFriends) {
                ParseQuery<ParseObject> followedQuery = ParseQuery.getQuery("PersonFollow");
                // As with favorites, only 1000 follow rows feed the match, so authors beyond that
                // are left out.
                followedQuery.setLimit(1000);
                followedQuery.whereEqualTo("fromPerson", person.getParseObject());
                followedQuery.whereEqualTo("status", FollowStatus.FollowStatusAccepted.getValue());
                followedQuery.include("toPerson");
                followedQuery.setCachePolicy((offset == 0 ? ParseQuery.CachePolicy.NETWORK_ELSE_CACHE : ParseQuery.CachePolicy.IGNORE_CACHE));
                Log.d("parse-cache", "HomeFilterFriends: followedQuery" + followedQuery.getCachePolicy().name());

                followedQuery.orderByDescending("createdAt");
                // Keeps activities whose author is the toPerson of one of the matching follow
                // rows.
                query.whereMatchesKeyInQuery("authorPerson", "toPerson", followedQuery);
                Log.e("parse-cache", "Mark " + getLineNumber());
            } else if (filter == HomeFilter.HomeFilterHighlights) {
                query.whereEqualTo("isFeatured", true);
                Log.e("parse-cache", "Mark " + getLineNumber());
            }
        }

        Log.e("parse-cache", "Mark " + getLineNumber());

        query.findInBackground().continueWith(new Continuation<List<ParseObject>, ActivitiesForPersonResult>() {
            @Override
            public ActivitiesForPersonResult then(Task<List<ParseObject>> task) throws ParseException {
                if (!task.isFaulted()) {
                    final List<ParseObject> parseActivities = task.getResult();
                    Log.e("parse-cache", "Mark " + getLineNumber());

                    final List<FeedItem> feed = new ArrayList<FeedItem>();
                    // The list is returned as soon as the loop ends, so it holds only the items
                    // whose listeners have already run by then.
                    for (int i = 0; i < parseActivities.size(); i++) {
                        ParseObject parseActivity = parseActivities.get(i);
                        if (filter == HomeFilter.Profile) {
                            SudaActivity.createFromParseObject(parseActivity, true, false, new DefaultReadyListener<SudaActivity>() {
                                @Override
                                public void onReadyObject(final SudaActivity object) {
                                    feed.add(object);
                                }
                            });
                        } else {
                            SudaActivity.createFromParseObject(parseActivity, new DefaultReadyListener<SudaActivity>() {
                                @Override
                                public void onReadyObject(final SudaActivity object) {
                                    feed.add(object);
                                    Promotion promo = object.promotion;
                                    if (promo != null) {
                                        // A promotion goes straight after the activity that
                                        // carries it. Profile feeds never add promotions.
                                        feed.add(promo);
                                    }
                                }
                            });
                        }
                    }
                    Log.e("parse-cache", "Mark " + getLineNumber());

                    return new ActivitiesForPersonResult(parseActivities, feed, callback);
                } else {
                    if (task.getError() instanceof ParseException) {
                        ParseException e = (ParseException) task.getError();
                        ParseErrorHandler.handleParseError(e);
                    }
                    // A null result makes the next step fail when it reads the activities, so the
                    // onSuccess step is skipped. Only ParseException errors reach
                    // ParseErrorHandler.
                    return null;
                }
            }
        }).continueWith(new Continuation<ActivitiesForPersonResult, ActivitiesForPersonResult>() {
            @Override
            public ActivitiesForPersonResult then(Task<ActivitiesForPersonResult> task) throws Exception {
                Log.e("parse-cache", "Mark " + getLineNumber());

                // This step and the next call the blocking find(), and results reach the UI only
                // through runOnUiThread.
                ActivitiesForPersonResult result = task.getResult();
                User user = Utils.getCurrentUserFromActivity(activity);
                ParseQuery<ParseObject> query = ParseQuery.getQuery("Like");
                query.whereEqualTo("person", user.person.getParseObject());
                // Limits the lookup to likes on the activities of this page.
                query.whereContainedIn("activity", result.getParseActivities());
                query.setCachePolicy((offset == 0 ? ParseQuery.CachePolicy.NETWORK_ELSE_CACHE : ParseQuery.CachePolicy.IGNORE_CACHE));
                Log.d("parse-cache", "currentUserLikesQuery: " + query.getCachePolicy().name());


                Log.e("parse-cache", "Mark " + getLineNumber());
                List<ParseObject> currentUserLikes = new ArrayList<>();
                try {
                    Log.e("parse-cache", "Mark " + getLineNumber());

                    // If the like query fails, the list stays empty: no item is marked liked, but
                    // the feed still loads.
                    currentUserLikes = query.find();
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
                Log.e("parse-cache", "Mark " + getLineNumber());


                // Thanks to the break, each like marks at most one feed item. Promotions are
                // skipped by the instanceof check.
                for (ParseObject like : currentUserLikes) {
                    ParseObject activity = like.getParseObject("activity");
                    String activityObjectId = activity.getObjectId();
                    for (FeedItem feed : result.getFeeds()) {
                        if (feed instanceof SudaActivity) {
                            final SudaActivity activ = (SudaActivity) feed;
                            Log.e("parse-cache", "Mark " + getLineNumber());

                            if (activityObjectId.equals(activ.objectId)) {
                                Log.d("TAG", "activity. " + activ.objectId + " is liked");
                                activ.isLiked = true;
                                Log.e("parse-cache", "Mark " + getLineNumber());

                                break;
                            }
                        }
                    }
                }

                Log.e("parse-cache", "Mark " + getLineNumber());

                return new ActivitiesForPersonResult(result.getParseActivities(), result.getFeeds(), result.getCallback());
            }
        }).onSuccess(new Continuation<ActivitiesForPersonResult, List<FeedItem>>() {
            @Override
            public List<FeedItem> then(Task<ActivitiesForPersonResult> task) throws Exception {
                if (!task.isFaulted()) {
                    Log.e("parse-cache", "Mark " + getLineNumber());

                    ActivitiesForPersonResult result = task.getResult();
                    User user = Utils.getCurrentUserFromActivity(activity);
                    ParseQuery<ParseObject> query = ParseQuery.getQuery("PersonFavorite");
                    query.whereEqualTo("person", user.person.getParseObject());
                    query.whereContainedIn("activity", result.getParseActivities());
                    // On the first page, favorites read the cache first and use the network only
                    // on a miss, while likes prefer the network. Favorite flags on the first page
                    // can therefore lag behind the server.
                    query.setCachePolicy((offset == 0 ? ParseQuery.CachePolicy.CACHE_ELSE_NETWORK : ParseQuery.CachePolicy.IGNORE_CACHE));
                    Log.d("parse-cache", "currentUserLikesQuery: " + query.getCachePolicy().name());

                    // A ParseException thrown here is not caught, so the task faults and
                    // onFeedLoaded is not called.
                    List<ParseObject> currentUserFavorites = query.find();
                    Log.e("parse-cache", "Mark " + logMarkCounter++);

                    for (ParseObject favorite : currentUserFavorites) {
                        ParseObject activity = favorite.getParseObject("activity");
                        String activityObjectId = activity.getObjectId();
                        for (FeedItem feed : result.getFeeds()) {
                            if (feed instanceof SudaActivity) {
                                final SudaActivity activ = (SudaActivity) feed;
                                if (activityObjectId.equals(activ.objectId)) {
                                    Log.d("TAG", "activity. " + activ.objectId + " is liked");
                                    activ.isFavorite = true;
                                    break;
                                }
                            }
                        }
                    }
                    Log.e("parse-cache", "Mark " + getLineNumber());

                    try {
                        // The callback runs on the UI thread. The catch covers only the posting,
                        // not exceptions thrown later inside onFeedLoaded.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.e("parse-cache", "Mark " + getLineNumber());
                                result.getCallback().onFeedLoaded(result.getFeeds());
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                return null;
            }
        });

    }

    public static int getLineNumber() {
        return callerLineNumber();
    }

    // Returns the source line of the code that called getLineNumber(), found by its own name on the stack.
    private static int callerLineNumber() {
        // The array starts with the frames of getStackTrace itself, so the helper is located by
        // name rather than by a fixed index.
        StackTraceElement[] ste = Thread.currentThread().getStackTrace();

        boolean flag = false, before = false;

        for (StackTraceElement st : ste) {
            final String methodName = st.getMethodName();
            final int lineNumber = st.getLineNumber();

            // After the frame named callerLineNumber, one frame is passed over (getLineNumber)
            // and the next one is returned, which is the line in the calling method. Reaching
            // callerLineNumber through any other number of wrapper calls returns a different
            // frame's line.
            if (flag && before) {
                return lineNumber;
            }

            if (flag) {
                before = !before;
            }

            // The match is on the literal method name, so renaming the method without changing
            // this string makes every call return -1.
            if (methodName.equals("callerLineNumber")) {
                flag = true;
            }
        }

        // -1 means the helper frame, or the two frames after it, were not on the stack. A frame
        // without line information can also give a negative number.
        return -1;
    }

    // ########### { LIKE ACTIVITY } ###########

    private void checkActivitiesLikes(Activity context, List<ParseObject> activities, List<FeedItem> feed, FeedCallback callback) {
        // First step of a chain. Likes are marked, then favorites, and onFeedLoaded fires only
        // after both queries succeed. If either query fails, the callback is never called.
        User currentUser = Utils.getCurrentUserFromActivity(context);
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Like");
        query.whereEqualTo("person", currentUser.person.getParseObject());
        query.whereContainedIn("activity", activities);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> list, ParseException e) {
                if (e == null) {
                    for (ParseObject likeObject :
                            list) {
                        String activityId = likeObject.getParseObject("activity").getObjectId();
                        for (FeedItem item :
                                feed) {
                            // Stores and other feed items are skipped; only SudaActivity entries
                            // carry like and favorite flags.
                            if (item instanceof SudaActivity) {
                                SudaActivity sudaActivity = (SudaActivity) item;
                                if (activityId.equals(sudaActivity.objectId)) {
                                    Log.d("TAG", "activity. " + sudaActivity.objectId + " is liked");
                                    sudaActivity.isLiked = true;
                                    // The search stops at the first feed item with this id, so a
                                    // duplicate of the same activity further down the feed stays
                                    // unmarked.
                                    break;
                                }
                            }
                        }
                    }
                    // An exception thrown while starting the favorites query is printed and
                    // swallowed, and the callback is then never reached.
                    try {
                        checkActivitiesFavorites(context, activities, feed, callback);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                else {
                    ParseErrorHandler.handleParseError(e);
                }
            }
        });
    }

    /**
     * Second step of the chain. It sets isFavorite on matching activities, then hands the whole
     * feed, stores included, to onFeedLoaded.
     */
    private void checkActivitiesFavorites(Activity context, List<ParseObject> activities, List<FeedItem> feed, FeedCallback callback) {
        User currentUser = Utils.getCurrentUserFromActivity();
        ParseQuery<ParseObject> query = ParseQuery.getQuery("PersonFavorite");
        query.whereEqualTo("person", currentUser.person.getParseObject());
        query.whereContainedIn("activity", activities);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> list, ParseException e) {
                if (e == null) {
                    for (ParseObject likeObject :
                            list) {
                        String activityId = likeObject.getParseObject("activity").getObjectId();
                        for (FeedItem item :
                                feed) {
                            if (item instanceof SudaActivity) {
                                SudaActivity sudaActivity = (SudaActivity) item;
                                if (activityId.equals(sudaActivity.objectId)) {
                                    Log.d("TAG", "activity. " + sudaActivity.objectId + " is liked");
                                    sudaActivity.isFavorite = true;
                                    break;
                                }
                            }
                        }
                    }
                    try {
                        // An exception from the caller's handler is printed and swallowed here so
                        // it cannot escape the Parse callback.
                        callback.onFeedLoaded(feed);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                else {
                    ParseErrorHandler.handleParseError(e);
                }
            }
        });
    }

    /**
     * Looks up the PersonFollow row in the other direction, from the foreign person to the current
     * user. The status is stored on foreignPersonObject.followerStatus before it is passed to the
     * callback.
     */
    public void checkIfForeingUserFollowMe(final Person foreignPersonObject, final DefaultReadyListenerWithFallback<FollowStatus, Throwable> callback) {
        User currentUser = Utils.getCurrentUserFromActivity();
        ParseQuery<ParseObject> query = ParseQuery.getQuery("PersonFollow");
        query.whereEqualTo("fromPerson", foreignPersonObject.getParseObject());
        query.whereEqualTo("toPerson", currentUser.person.getParseObject());
        query.getFirstInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject object, ParseException e) {
                if (e == null) {
                    if (object != null) {
                        // The stored int "status" is mapped to a FollowStatus.
                        FollowStatus status = FollowStatus.createFromStatus(object.getInt("status"));
                        foreignPersonObject.followerStatus = status;
                        callback.onReadyObject(status);
                    }
                    else {
                        foreignPersonObject.followerStatus = FollowStatus.FollowStatusUndefined;
                        callback.onReadyObject(FollowStatus.FollowStatusUndefined);
                    }
                }
                else  {
                    // Code 101 is Parse's object-not-found, which getFirstInBackground reports
                    // when no PersonFollow row matches. A missing row is therefore treated as an
                    // undefined status, not a failure, and onFailed is not called.
                    if (e.getCode() == ParseException.OBJECT_NOT_FOUND) {
                        foreignPersonObject.followerStatus = FollowStatus.FollowStatusUndefined;
                        callback.onReadyObject(FollowStatus.FollowStatusUndefined);
                    }
                    else {
                        ParseErrorHandler.handleParseError(e);
                        callback.onFailed(e);
                    }
                }
            }
        });
    }


    public void checkCurrentUserFollowingPerson(Activity context, final Person person, final BaseCallback callback) {
        User currentUser = Utils.getCurrentUserFromActivity(context);
        ParseQuery<ParseObject> query = ParseQuery.getQuery("PersonFollow");
        query.whereEqualTo("fromPerson", currentUser.person.getParseObject());
        query.whereEqualTo("toPerson", person.getParseObject());
        query.getFirstInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject object, ParseException e) {
                if (e == null) {
                    Log.d("TAG", "following? " + (object != null));
                    if (object != null) {
                        FollowStatus status = FollowStatus.createFromStatus(object.getInt("status"));
                        person.followingStatus = status;
                    }
                    else {
                        person.followingStatus = FollowStatus.FollowStatusUndefined;
                    }
                    callback.success();
                }
                else  {
                    // On a query error the caller is still told success, and
                    // person.followingStatus keeps whatever value it had before. The error is only
                    // passed to the handler afterwards.
                    callback.success();
                    ParseErrorHandler.handleParseError(e);
                }
            }
        });
    }


    /**
     * Marks which of the given people the current user follows. People without a follow row keep
     * their previous isFollowed and followingStatus, because nothing is reset here.
     */
    public void checkCurrentUserFollowing(Activity context, final List<Person> people, final PeopleCallback callback) {
        User currentUser = Utils.getCurrentUserFromActivity();
        List<ParseObject> parseObjects = new ArrayList<>();
        for (Person person : people) {
            parseObjects.add(person.getParseObject());
        }
        ParseQuery<ParseObject> query = ParseQuery.getQuery("PersonFollow");
        // At most 1000 follow rows come back. Any matching rows beyond that leave their people
        // unmarked.
        query.setLimit(1000);
        query.whereEqualTo("fromPerson", currentUser.person.getParseObject());
        query.whereContainedIn("toPerson", parseObjects);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> list, ParseException e) {
                // list can be null when the query fails, hence the guard before size().
                Log.d("match ", "current user following. " + (list != null ? list.size() : 0));
                if (e == null) {
                    Log.d("TAG", "following-size. ");
                    for (ParseObject followingObject :
                            list) {
                        String followingPersonId = followingObject.getParseObject("toPerson").getObjectId();
                        FollowStatus status = FollowStatus.createFromStatus(followingObject.getInt("status"));
                        for (Person person :
                                people) {
                            if (person.objectId.equals(followingPersonId)) {
                                Log.d("TAG", "person. " + person.name + " followed-int. " + followingObject.getInt("status") + ", followed. " + status);
                                person.isFollowed = true;
                                person.followingStatus = status;
                                break;
                            }
                        }
                    }
                    try {
                        Log.d("TAG", "pre people-loaded");
                        callback.onPeopleLoaded(people);
                        Log.d("TAG", "post people-loaded");
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                else {
                    // On error the callback is never called.
                    ParseErrorHandler.handleParseError(e);
                }
            }
        });
    }
    //endregion

    //region ==== { GET FEED MODELS } =====

    /**
     * Get feed
     */
    public void getActivitiesAndStores(LatLng current, double searchRange, final List<String> filter,
                                       final DefaultReadyListenerWithFallback<List<FeedItem>, Throwable> callback) {
        // The cloud function returns a map with "activities" and "stores" lists, and either may be
        // missing or empty.
        Map<String, Object> params = new HashMap<>();
        params.put("latitude", current.latitude);
        params.put("longitude", current.longitude);
        params.put("distance", searchRange);
        params.put("sportKeys", filter);
        ParseCloud.callFunctionInBackground("getActivitiesAndStores", params, new FunctionCallback<HashMap<String, List<ParseObject>>>() {
            @Override
            public void done(HashMap<String, List<ParseObject>> object, ParseException e) {
                if (e == null) {
                    final List<FeedItem> result = new ArrayList<>();
                    List<ParseObject> parseActivities = object.get("activities");
                    List<ParseObject> parseStores = object.get("stores");
                    // Stores go into the result first and activities are appended after them. The
                    // callback fires exactly once, either directly below or after the asynchronous
                    // activity conversion.
                    if (parseStores != null && parseStores.size() > 0) {
                        List<FeedItem> stores = StreamSupport.stream(parseStores).map(Store::createFromParseObject).collect(Collectors.toList());
                        result.addAll(stores);
                    }

                    if (parseActivities != null && parseActivities.size() > 0) {
                        // Activity conversion is asynchronous, so the callback has to wait for it
                        // instead of returning result right away.
                        SudaActivity.createFromArrayParseObject(parseActivities, new DefaultReadyListener<List<SudaActivity>>() {
                            @Override
                            public void onReadyObject(List<SudaActivity> object) {
                                result.addAll(object);
                                callback.onReadyObject(result);
                            }
                        });
                    }
                    else {
                        callback.onReadyObject(result);
                    }
                }
                else {
                    ParseErrorHandler.handleParseError(e);
                    callback.onFailed(e);
                }
            }
        });

    }

    /**
     * Get feed
     */
    public void getActivitiesAndStores(LatLng current, LatLngBounds bounds, double searchRange, final List<String> filter,
                                       final DefaultReadyListenerWithFallback<List<FeedItem>, Throwable> callback) {
        // Same request as the range-only version, but it also sends the visible map bounds as
        // their north-east and south-west corners.
        Map<String, Object> params = new HashMap<>();
        params.put("latitude", current.latitude);
        params.put("longitude", current.longitude);
        params.put("northEastLatitude", bounds.northeast.latitude);
        params.put("northEastLongitude", bounds.northeast.longitude);
        params.put("southWestLatitude", bounds.southwest.latitude);
        params.put("southWestLongitude", bounds.southwest.longitude);
        params.put("distance", searchRange);
        params.put("sportKeys", filter);
        ParseCloud.callFunctionInBackground("getActivitiesAndStores", params, new FunctionCallback<HashMap<String, List<ParseObject>>>() {
            @Override
            public void done(HashMap<String, List<ParseObject>> object, ParseException e) {
                if (e == null) {
                    final List<FeedItem> result = new ArrayList<>();
                    List<ParseObject> parseActivities = object.get("activities");
                    List<ParseObject> parseStores = object.get("stores");
                    if (parseStores != null && parseStores.size() > 0) {
                        List<FeedItem> stores = StreamSupport.stream(parseStores).map(Store::createFromParseObject).collect(Collectors.toList());
                        result.addAll(stores);
                    }

                    if (parseActivities != null && parseActivities.size() > 0) {
                        SudaActivity.createFromArrayParseObject(parseActivities, new DefaultReadyListener<List<SudaActivity>>() {
                            @Override
                            public void onReadyObject(List<SudaActivity> object) {
                                result.addAll(object);
                                callback.onReadyObject(result);
                            }
                        });
                    }
                    else {
                        callback.onReadyObject(result);
                    }
                }
                else {
                    ParseErrorHandler.handleParseError(e);
                    callback.onFailed(e);
                }
            }
        });

    }
    //endregion

    public void updateActivityWithActivityObjectId(final Activity context,
                                                   String activityObjectId,
                                                   final String name,
                                                   final String description,
                                                   final List<Mention> mentions,
                                                   final int difficultyValue,
                                                   final Image mainImage,
                                                   final List<Image> editedImages,
                                                   final List<Image> unsavedImages,
                                                   final List<Image> deletedImages,
                                                   final String sportKey,
                                                   int privacyLevel,
                                                   final List<String> moreInfoKeys,
                                                   final List<TrashItem> trashToItems,
                                                   Double track_0_longitude,
                                                   Double track_0_latitude,
                                                   Double track_1_longitude,
                                                   Double track_1_latitude,
                                                   final BaseCallback callback) {
        final User currentUser = Utils.getCurrentUserFromActivity(context);
        ParseQuery<ParseObject> activityQuery = new ParseQuery<>("Activity");
        activityQuery.getInBackground(activityObjectId,new GetCallback<ParseObject>() {
            @Override
            public void done(final ParseObject object, ParseException e) {
                if (e == null) {
                    // The update runs in an AsyncTask because everything below uses blocking save,
                    // fetchIfNeeded and delete calls, which must stay off the main thread.
                    new AsyncTask<Void, Void, Boolean>() {
                        @Override
                        protected Boolean doInBackground(Void... voids) {
                            Log.d("TAG", String.format("name: %s, description: %s, difficulty: %d, privacyLeve: %s", name, description, difficultyValue, PrivacyLevel.getPrivacyFromNumber(privacyLevel).name()));
                            object.put("name", name);
                            object.put("detail", description);
                            object.put("sportKey", sportKey);
                            try {
                                JSONArray moreInfosArray = new JSONArray(moreInfoKeys);
                                object.put("moreInformationOptions", moreInfosArray);

                                Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                                JSONArray mentionsJson = new JSONArray(gson.toJson(mentions));
                                object.put("detailMentions", mentionsJson);

                                JSONArray trashJson = new JSONArray(gson.toJson(trashToItems));
                                object.put("removedTrashItems", trashJson);


                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            object.put("difficulty", difficultyValue);
                            object.put("privacyLevel", privacyLevel);

                            // save new photos
                            try {
                                Log.d("TAG", String.format("-- update. saving %d new images", unsavedImages.size()));
                                // Each upload gets a random name such as "image_" plus a UUID, so
                                // repeated edits never reuse a file name.
                                for (int i=0; i<unsavedImages.size(); i++) {
                                    Image image = unsavedImages.get(i);
                                    String imageName = String.format("image_%s", UUID.randomUUID().toString());
                                    // image is local, push to parse
                                    parseFileFromImageUrl(context, imageName, image.pathOriginal, new DefaultReadyListener<ParseFile>() {
                                        @Override
                                        public void onReadyObject(ParseFile parseFile) {
                                            /**
                                             * Create new ActivityPicture - to create this object, we require:
                                             * 1. ParseFile after saving image to parse server
                                             * 2. the ActivityPicture belongs to current User
                                             * 3. set which activity does it belong to
                                             */
                                            ParseObject activityPicture = ParseObject.create("ActivityPicture");
                                            activityPicture.put("picture", parseFile);
                                            activityPicture.put("authorPerson", currentUser.person.getParseObject());
                                            activityPicture.put("activity", object);

                                            // extra info
                                            SUDWaypointType type = image.getWayPointType();
                                            // An UNDEFINED waypoint type leaves the field unset
                                            // instead of storing its value.
                                            if (type != SUDWaypointType.UNDEFINED) {
                                                activityPicture.put("wayPointType", type.getValue());
                                            }

                                            Location location = image.getLocation();
                                            // Location is stored only when the image has one and
                                            // the user chose to show it.
                                            if (location != null && image.isShowLocation()) {
                                                activityPicture.put("location", new ParseGeoPoint(location.getLatitude(), location.getLongitude()));
                                            }

                                            // 4. add ACL
                                            ParseACL acl = new ParseACL();
                                            acl.setPublicReadAccess(true);
                                            // Anyone can read the picture, but only the current
                                            // Parse user can change or delete it.
                                            acl.setWriteAccess(ParseUser.getCurrentUser(), true);
                                            activityPicture.setACL(acl);
                                            // A failed picture save is only printed. The loop goes
                                            // on, and the activity update can still report
                                            // success.
                                            try {
                                                activityPicture.save();
                                            } catch (ParseException e2) {
                                                e2.printStackTrace();
                                            }

                                            // update paths
                                            boolean isMainImage = mainImage != null && image.pathOriginal.equals(mainImage.pathOriginal);
                                            image.pathOriginal = parseFile.getUrl();
                                            if (isMainImage) {
                                                mainImage.pathOriginal = parseFile.getUrl();
                                            }
                                        }
                                    });
                                }

                                // update images - location visibility, waypoint type
                                for (Image editedImage :
                                        editedImages) {
                                    // current image was saved somewhere in parse, so we need to update
                                    if (editedImage.objectId != null) {
                                        ParseObject parseImage = ParseObject.createWithoutData("ActivityPicture", editedImage.objectId);
                                        // This blocking fetch loads the stored fields so the
                                        // server's wayPointType can be compared below.
                                        parseImage.fetchIfNeeded();
                                        // edited image, check if needs to remove location data
                                        if (editedImage.hasLocation() && !editedImage.isShowLocation()) {
                                            parseImage.remove("location");
                                        } else {
                                            // getInt returns 0 when wayPointType is unset on the
                                            // server.
                                            int serverWayPointType = parseImage.getInt("wayPointType");
                                            if (SUDWaypointType.fromInt(serverWayPointType) != editedImage.getWayPointType()) {
                                                parseImage.put("wayPointType", editedImage.getWayPointType().getValue());
                                            }
                                            else {
                                                // A visible-location image whose waypoint type
                                                // already matches the server has nothing to change,
                                                // so its save is skipped. The location-removal
                                                // branch saves without comparing waypoint types.
                                                continue;
                                            }
                                        }
                                        parseImage.save();
                                    }
                                }

                                // delete removed images
                                Log.d("TAG", String.format("-- update. deleting %d images", deletedImages.size()));
                                for (int i=0; i<deletedImages.size(); i++) {
                                    Image image = deletedImages.get(i);
                                    // image is online, then delete from parse
                                    if (image.objectId != null) {
                                        Log.d("TAG", String.format("-- update. deleting image %d, id: %s", i, image.objectId));
                                        ParseObject parseImage = ParseObject.createWithoutData("ActivityPicture", image.objectId);
                                        parseImage.delete();
                                    }
                                }


                                /**
                                 * Main/cover image
                                 */
                                Log.d("TAG", "-- update. image image. " + mainImage);
                                if (mainImage != null) {
                                    if (mainImage.objectId != null) {
                                        Log.d("TAG", String.format("-- update. main image is old: %s, path: %s", mainImage.objectId, mainImage.objectId));
                                    }
                                    else {
                                        Log.d("TAG", String.format("-- update. main image is new, path: %s", mainImage.pathOriginal));
                                    }
                                    // For a new main image this is the server URL set by the
                                    // upload callback above; for an existing one it is the stored
                                    // path. A null main image clears the field on the server.
                                    object.put("mainPictureURL", mainImage.pathOriginal);
                                }
                                else {
                                    object.remove("mainPictureURL");
                                }
                                // This save comes after pictures are created, updated and deleted,
                                // so mainPictureURL can point to a freshly uploaded file.
                                object.save();

                                // notify mentioned users
                                new TypeToken<ArrayList<Mention>>() {}.getType();
                                List<String> newMentionsIds = new ArrayList<>();

                                // Every mention in the list is collected, not only those added in
                                // this edit. Each mentioned person is notified on every save that
                                // carries mentions.
                                newMentionsIds.addAll(StreamSupport.stream(mentions).map(Mention::getEntityIdentifier).collect(Collectors.toList()));

                                if (newMentionsIds.size() > 0) {
                                    SudaActivity.createFromParseObject(object, true, false, new DefaultReadyListener<SudaActivity>() {
                                                @Override
                                                public void onReadyObject(SudaActivity a) {
                                                    // Activities visible only to their author send no
                                                    // mention notifications.
                                                    if (a.getPrivacyLevel() == PrivacyLevel.ME) {
                                                        return;
                                                    }
                                                    pushNotification(currentUser.person, newMentionsIds,
                                                            NotificationType.USER_MENTIONED_YOU_IN_ACTIVITY, a);

                                                }
                                            });
                                }
                            } catch (ParseException e1) {
                                // Only a ParseException leads to failure, and the result reaches
                                // the caller through onPostExecute.
                                e1.printStackTrace();
                                return false;
                            }
                            return true;
                        }

                        @Override
                        protected void onPostExecute(final Boolean result) {
                            super.onPostExecute(result);
                            // onPostExecute already runs on the main thread, so runOnUiThread
                            // executes the runnable immediately.
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.d("UI thread", "I am the UI thread");
                                    if (result) {
                                        callback.success();
                                    }
                                    else {
                                        callback.failure();
                                    }
                                }

                            });

                        }
                    }.execute();
                }
                else {
                    // When the activity fetch fails, neither success nor failure is ever called.
                    ParseErrorHandler.handleParseError(e);
                }
            }
        });
    }

    /**
     * Delete activity
     */
    public void deleteActivity(SudaActivity activity, final BaseCallback callback) {
        // On success the caller is told and the method returns. On failure the caller is told
        // first, then the error goes to the shared handler.
        activity.getParseObject().deleteInBackground(new DeleteCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    callback.success();
                    return;
                }
                callback.failure();
                ParseErrorHandler.handleParseError(e);
            }
        });
    }

    public void deleteActivity(SudaActivity activity, final DefaultReadyListenerWithFallback<Boolean, ParseErrorHandler> callback) {
        activity.getParseObject().deleteInBackground(new DeleteCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    callback.onReadyObject(true);
                    return;
                }
                callback.onFailed(ParseErrorHandler.getInstance(e));
                ParseErrorHandler.handleParseError(e);
            }
        });
    }

    public void deleteComment(String commentId, DefaultReadyListenerWithFallback<Boolean, String> callback) {
        // A null or empty id fails at once with a generic message and makes no server call.
        if (commentId == null || commentId.isEmpty()) {
            callback.onFailed("Error");
            return;
        }
        ParseObject.createWithoutData("Comment", commentId).deleteInBackground(new DeleteCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    callback.onReadyObject(true);
                }
                else {
                    // Failures are recorded in Crashlytics, and the localized message is passed to
                    // the caller.
                    FirebaseCrashlytics.getInstance().recordException(e);
                    callback.onFailed(e.getLocalizedMessage());
                }

            }
        });
    }

    /**
     * Serializes the activity track to GPX and uploads it as the activity file name plus ".gpx".
     * That file and the activity name are then passed to the "evalCode" cloud function. Errors at
     * either step are only printed, and no result is reported.
     */
    public void testParseFile(SudaActivity sudaActivity) throws ParserConfigurationException, TransformerException {
        GPXWriter writer = new GPXWriter();
        String gpx = writer.gpxToString(sudaActivity.getTrack().getGPX());
        // getBytes uses the platform default charset, which is UTF-8 on Android.
        byte[] gpxBytes = gpx.getBytes();
        final ParseFile data = new ParseFile(sudaActivity.getActivityFileName().concat(".gpx"), gpxBytes);
        data.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("code", sudaActivity.name);
                    params.put("gpx", data);
                    ParseCloud.callFunctionInBackground("evalCode", params, new FunctionCallback<Object>() {
                        @Override
                        public void done(Object object, ParseException e) {
                            if (e != null) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                else
                    e.printStackTrace();
            }
        });
    }

    public HashMap<String, Object> createActivity(SudaActivity sudaActivity) throws ParserConfigurationException, TransformerException, ParseException {

        Map<String, Object> parameters = new HashMap<>();

        parameters.put("activity", sudaActivity.toMap());

        GPXWriter gwriter = new GPXWriter();

        // GPX file of the recorded track
        ParseFile gpxFile = new ParseFile(sudaActivity.getActivityFileName() + ".gpx",
                gwriter.gpxToString(sudaActivity.getTrack().getGPX()).getBytes());

        // Each step leaves a Crashlytics breadcrumb before it runs, so a crash report shows the
        // last step reached.
        FirebaseCrashlytics.getInstance().log("createActivity will save gpxV2File");
        // The upload is synchronous. A ParseException here ends createActivity before the cloud
        // function is ever called.
        gpxFile.save();
        parameters.put("gpxV2File",gpxFile);

        ParseFile gpxFileDebug = null;
        // The debug track is uploaded only in debug mode, and only when a debug track exists.
        if (sudaActivity.isDebugMode() && sudaActivity.getDebugTrack() != null) {
            gpxFileDebug = new ParseFile(sudaActivity.getActivityFileName() + "_debug.gpx",
                    gwriter.gpxToString(sudaActivity.getDebugTrack().getGPX()).getBytes());
            FirebaseCrashlytics.getInstance().log("createActivity will save gpxDebugFile");
            gpxFileDebug.save(); 
        }

        if (gpxFileDebug != null) {
            parameters.put("gpxDebugFile",gpxFileDebug);
        }





        Image image = null;

        // The main picture is the first gallery image whose original path equals mainPictureURL.
        // With no match, no picture is uploaded.
        if (sudaActivity.mainPictureURL != null) {
            for (Image tImg: sudaActivity.getGalleryImages()) {
                if (tImg.getPathOriginal().equals(sudaActivity.mainPictureURL)){
                    image = tImg;
                    break;
                }
            }
        }

        if (image != null) {

            try {
                FirebaseCrashlytics.getInstance().log("createActivity will start to create mainPicture");
                String fileName = String.format("image_%s", UUID.randomUUID().toString());
                // The image is scaled to fit within 1280 by 1280, keeping its aspect ratio, and
                // then stored as JPEG at quality 60. A 4000x3000 photo becomes 1280x960.
                FutureTarget<Bitmap> target = Glide.with(AppController.getInstance())
                        .asBitmap() // Try to get bitmap
                        .load(image.pathOriginal) // Load photo from final uri
                        .override(1280, 1280)
                        .fitCenter()
                        .into(1280, 1280);

                // Blocks until Glide has decoded and scaled the image, so createActivity must run
                // off the main thread. Glide refuses get() on the main thread.
                Bitmap bitmap = target.get();

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
                Glide.with(AppController.getInstance()).clear(target);

                ParseFile file;
                byte[] fileBytes;

                fileBytes = stream.toByteArray();
                file = new ParseFile(fileName + ".jpg", fileBytes);

                FirebaseCrashlytics.getInstance().log("createActivity will save mainPictureFile");
                file.save();
                FirebaseCrashlytics.getInstance().log("createActivity will add mainPicture data on activity params");
                parameters.put("mainPictureFile",file);
                // Coordinates are sent only when the image has a location and showing it is
                // allowed. Otherwise the waypoint type falls back to NORMAL.
                if (image.hasLocation() && image.isShowLocation()) {
                    Location loc = image.getLocation();

                    parameters.put("mainPictureLocationLatitude",loc.getLatitude());
                    parameters.put("mainPictureLocationLongitude",loc.getLongitude());
                    parameters.put("mainPictureWayPointType",image.getWayPointType().getValue());
                }
                else {
                    parameters.put("mainPictureWayPointType",SUDWaypointType.NORMAL.getValue());
                }
            } catch (InterruptedException | ExecutionException e) {
                FirebaseCrashlytics.getInstance().log("createActivity failed creating or adding mainPicture");
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
        FirebaseCrashlytics.getInstance().log("createActivity call cloudFunction");
        // Returns whatever map the createActivity cloud function answers with.
        return ParseCloud.callFunction("createActivity", parameters);
    }

    public ParseObject createActivitySync(SudaActivity sudaActivity) throws ParseException, UploadException {

        //Save the Activity data

        User currentUser = Utils.getCurrentUserFromActivity();

        SUDTrack track = sudaActivity.getTrack();

        // Track points are reloaded from their file only when the track has an activity UUID.
        // Otherwise the track in memory is used as it is.
        if (track.getActivityUUID() != null) {
            track.restoreTrackFromFile();
        }


        List<ParseObject> activityPictures = new ArrayList<>();

        ParseObject activity = ParseObject.create("Activity");


        // authorPerson must be set before createImages runs, because each picture copies its
        // author from this field of the activity.
        activity.put("authorPerson", currentUser.person.getParseObject());


        // A picture failure does not stop the upload. The activity is saved with whichever
        // pictures succeeded.
        try {
            activityPictures.addAll(createImages( sudaActivity, activity));
        } catch (Exception e) {
            e.printStackTrace();
        }

        activity.put("deviceType", "android");
        activity.put("name", sudaActivity.name);
        activity.put("detail", sudaActivity.detail);
        activity.put("privacyLevel", sudaActivity.privacyLevel);
        try {
            activity.put("moreInformationOptions", new JSONArray(sudaActivity.moreInformationOptions));
            activity.put("detailMentions", new JSONArray(new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(sudaActivity.detailMentions)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        activity.put("sportKey", sudaActivity.sportKey);
        // Distances and durations are divided by 1000 before storing, so 12500 is stored as 12.5.
        activity.put("totalDistance", track.getNonPausedDistance() / 1000.0);
        activity.put("totalDuration", track.getTotalDuration() / 1000.0);
        activity.put("movingDuration", track.getMovingTime() / 1000.0);
        activity.put("pausedDistance", track.getPausedDistance() / 1000.0);
        activity.put("startLocation", new ParseGeoPoint(sudaActivity.startLatitude, sudaActivity.startLongitude));
        activity.put("startAltitude", sudaActivity.startAltitude);
        activity.put("difficulty", sudaActivity.difficulty);

        // A time trial also links the Task pointer, so sudaTaskObjectId must be set whenever
        // timeTrialDuration is.
        if (sudaActivity.timeTrialDuration != null) {
            activity.put("timeTrialDuration", sudaActivity.timeTrialDuration);
            activity.put("task", ParseObject.createWithoutData("Task", sudaActivity.sudaTaskObjectId));
        }



        try {
            GPXWriter gwriter = new GPXWriter();
            ParseFile gpxFile = new ParseFile(sudaActivity.getActivityFileName() + ".gpx",
                    gwriter.gpxToString(sudaActivity.getTrack().getGPX()).getBytes());


            // The GPX file is not saved on its own here. It is uploaded when activity.save() saves
            // the object together with its unsaved files.
            activity.put("gpxV2File", gpxFile);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        }

        // Saves the new object; on failure it is deleted again.
        try {
            activity.save();
            // The pictures were saved without an activity. Now that the activity has an id, each
            // is pointed at it and saved a second time.
            for (ParseObject o: activityPictures) {
                o.put("activity", activity);
                o.save();
            }
            // Refetch after the picture saves so the returned object reflects the server's copy of
            // the activity.
            activity.fetch();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while saving the activity or its pictures deletes the activity and
            // reports UploadException. If the delete itself fails, its ParseException is thrown
            // instead.
            activity.delete();
            throw new UploadException();
        }

        return activity;
    }

    /**
     * Uploads each gallery image that still exists on disk as an ActivityPicture, one after
     * another and blocking. Missing files are skipped, and pictures whose save fails are left out
     * of the result.
     */
    public List<ParseObject> createImages(SudaActivity sudaActivity, ParseObject activityParseObject) {
        List<ParseObject> activityPictureParseObjects = new ArrayList<>();
            activityPictureParseObjects.addAll(StreamSupport.stream(sudaActivity.galleryImages)
                    .filter(s -> {
                        File file = new File(s.pathOriginal);
                        return file.exists();
                    })
                    .map(img -> {
                        String fileName = String.format("image_%s", UUID.randomUUID().toString());
                        FutureTarget<Bitmap> target = Glide.with(AppController.getInstance())
                                .asBitmap() // Try to get bitmap
                                .load(img.pathOriginal) // Load photo from final uri
                                .override(1280, 1280)
                                .fitCenter()
                                .into(1280, 1280);

                        Bitmap bitmap = null;

                        ByteArrayOutputStream stream = new ByteArrayOutputStream();

                        try {
                            bitmap = target.get();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
                        } catch (InterruptedException | ExecutionException e) {
                            e.printStackTrace();
                        }
                        Glide.with(AppController.getInstance()).clear(target);

                        ParseFile pictureFile = null;
                        byte[] fileBytes = stream.toByteArray();
                        pictureFile = createParseFileForName(fileName + ".jpg", fileBytes);
                        try {
                            ParseObject activityPicture = ParseObject.create("ActivityPicture");
                            activityPicture.put("picture", pictureFile);
                            activityPicture.put("authorPerson", activityParseObject.getParseObject("authorPerson"));
                            // Anyone may read the picture, but only the current user may change
                            // it.
                            ParseACL acl = new ParseACL();
                            acl.setPublicReadAccess(true);
                            acl.setWriteAccess(ParseUser.getCurrentUser(), true);
                            activityPicture.setACL(acl);
                            activityPicture.save();
                            // The file URL is read after save(), once the file has been uploaded
                            // along with the picture.
                            if (img.pathOriginal.equals(sudaActivity.mainPictureURL)) {
                                activityParseObject.put("mainPictureURL", pictureFile.getUrl());
                            }
                            return activityPicture;
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }


                        return null;
                    })
                    .filter(p -> p != null)
                    .collect(Collectors.toList()));
        return activityPictureParseObjects;
    }

    /**
     * toPerson is the person who asked to follow. It is matched as fromPerson, with the current
     * user as toPerson.
     */
    public void denyFollowFromUser(Person toPerson, BaseCallback callback) {
        User currentUser = SUDUserManager.getInstance().getCurrentUser();

        Log.d("TAG", "-- denying to. " + toPerson.name);
        Log.d("TAG", "-- denying from. " + toPerson.getParseObject().getObjectId() + ", to. " +currentUser.person.getParseObject().getObjectId());

        ParseQuery personFollowQuery = ParseQuery.getQuery("PersonFollow");
        personFollowQuery.whereEqualTo("fromPerson", toPerson.getParseObject());
        personFollowQuery.whereEqualTo("toPerson", currentUser.person.getParseObject());
        personFollowQuery.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                Log.d("TAG", "-- deny done");
                if (e == null) {
                    Log.d("TAG", "-- deny exception null");
                    Log.d("TAG", "-- deny exception size. " + objects.size());

                    // Only the first matching record is rejected. With no match, success is still
                    // reported. A failed query or a failed save never calls the callback.
                    if (objects.size() > 0) {
                        ParseObject personFollowObject = objects.get(0);
                        personFollowObject.put("status", FollowStatus.FollowStatusRejected.getValue());
                        personFollowObject.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                if (e == null) {
                                    callback.success();
                                }
                            }
                        });
                    }
                    else {
                        callback.success();
                    }
                } else {
                    ParseErrorHandler.handleParseError(e);
                    Log.d("TAG", "-- deny exception NOT null");
                }
            }

        });
    }

    public void acceptFollowFromUser(Person toPerson, BaseCallback callback) {
        User currentUser = SUDUserManager.getInstance().getCurrentUser();

        Log.d("TAG", "-- accept to. " + toPerson.name);
        Log.d("TAG", "-- accept from. " + toPerson.getParseObject().getObjectId() + ", to. " +currentUser.person.getParseObject().getObjectId());


        ParseQuery personFollowQuery = ParseQuery.getQuery("PersonFollow");
        personFollowQuery.whereEqualTo("fromPerson", toPerson.getParseObject());
        personFollowQuery.whereEqualTo("toPerson", currentUser.person.getParseObject());
        personFollowQuery.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                Log.d("TAG", "-- accept done");
                if (e == null) {
                    Log.d("TAG", "-- acccept exception null");
                    Log.d("TAG", "-- accept exception size. " + objects.size());

                    // Only the first matching record is accepted. With no match, success is still
                    // reported. A failed query or a failed save never calls the callback.
                    if (objects.size() > 0) {
                        ParseObject personFollowObject = objects.get(0);
                        personFollowObject.put("status", FollowStatus.FollowStatusAccepted.getValue());
                        personFollowObject.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                if (e == null) {
                                    callback.success();
                                }
                            }
                        });
                    }
                    else {
                        callback.success();
                    }
                } else {
                    ParseErrorHandler.handleParseError(e);
                    Log.d("TAG", "-- deny exception NOT null");
                }
            }

        });
    }

    public void saveFavoriteSports(List<String> sports, DefaultReadyListenerWithFallback<Boolean,Throwable> listener) {
        Person thisPerson = SUDUserManager.getInstance().getCurrentUser().person;
        // With no current person, the listener is never called.
        if (thisPerson != null) {

            ParseObject po = thisPerson.getParseObject();
            po.put("favoriteSportsKeys",sports);
            po.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    if (e == null) {
                        // The current user is refreshed before success is reported, so later reads
                        // see the new sports.
                        SUDUserManager.getInstance().updateCurrentUser(new SaveUserCallback() {
                            @Override
                            public void onSaveUser(User user) {
                                listener.onReadyObject(true);
                            }

                            @Override
                            public void onFailSaveUser(Throwable error) {
                                listener.onFailed(error);
                            }
                        });

                    } else {
                        ParseErrorHandler.handleParseError(e);
                        listener.onFailed(e);
                    }
                }
            });
        }
    }

    public void saveUser(Context context,
                         User user,
                         String name,
                         String email,
                         String profilePhotoURL,
                         String bio,
                         int gender,
                         boolean isPublic,
                         List<String> favoriteSportKeys,
                         Date birthday,
                         int heightCM,
                         double weightKG,
                         SaveUserCallback callback) {
        // Person fields are only staged locally here. The user is saved first, the person only
        // after that succeeds, and the current user is refreshed last.
        Person thisPerson = user.person;

        ParseObject personParseObject = thisPerson.getParseObject();
        personParseObject.put("name", name);
        personParseObject.put("gender", gender);
        personParseObject.put("isPublic", isPublic);
        personParseObject.put("favoriteSportsKeys", favoriteSportKeys);
        personParseObject.put("bio", bio);
        // A null birthday, or a height or weight of zero or less, leaves the stored value
        // unchanged.
        if (birthday != null) {
            personParseObject.put("birthday", birthday);
        }
        if (heightCM > 0) {
            personParseObject.put("height", heightCM);
        }
        if (weightKG > 0) {
            personParseObject.put("weight", weightKG);
        }

        // The local name changes at once and stays changed even if a later save fails.
        thisPerson.name = name;

        ParseUser userParseObject = user.getParseObject();

        if (profilePhotoURL != null) {

            // Uploads the profile photo first, then saves user and person
            parseFileFromImageUrl(context, "img", profilePhotoURL, new DefaultReadyListener<ParseFile>() {
                @Override
                public void onReadyObject(ParseFile file) {
                    personParseObject.put(SUDA_PERSON_PICTURE_FIELD, file);
                    userParseObject.put("photo", file);

                    // displayName is written only when the new name differs from the stored one.
                    String oldName = userParseObject.getString("displayName");
                    if (name != null) {
                        if (!name.equals(oldName)) {
                            userParseObject.put("displayName", name);
                        }
                    }
                    String oldEmail = user.email;
                    // email must not be null. An empty email keeps the current one.
                    if (!email.equals("")) {
                        if (!email.equals(oldEmail)) {
                            userParseObject.setEmail(email);
                        }
                    }

                    userParseObject.saveInBackground(e -> onUserSaved(personParseObject, callback, e));
                }
            });
        }
        else {
            String oldName = userParseObject.getString("displayName");
            if (name != null) {
                if (!name.equals(oldName)) {
                    userParseObject.put("displayName", name);
                    Log.d("TAG","user saved name");
                }
            }
            String oldEmail = user.email;
            if (!email.equals("")) {
                if (!email.equals(oldEmail)) {
                    userParseObject.setEmail(email);
                    Log.d("TAG","user saved email");
                }
            }

            userParseObject.saveInBackground(e -> onUserSaved(personParseObject, callback, e));
            Log.d("TAG","person saved");
        }
    }

    /**
     * Failure of the user save is reported to the callback, and the person is then never saved.
     */
    private void onUserSaved(ParseObject personParseObject, SaveUserCallback callback, ParseException e){
        if (e == null)
        {
            personParseObject.saveInBackground(e1 -> onPersonSaved(callback, e1));
        }
        else {
            callback.onFailSaveUser(e);
            ParseErrorHandler.handleParseError(e);
        }
    }

    private void onPersonSaved(SaveUserCallback saveUserCallback, ParseException e){
        if (e == null) {
            SUDUserManager.getInstance().updateCurrentUser(new SaveUserCallback() {
                @Override
                public void onSaveUser(User user) {
                    saveUserCallback.onSaveUser(user);

                }

                @Override
                public void onFailSaveUser(Throwable error) {
                    saveUserCallback.onFailSaveUser(error);
                }
            });
        }
        else {
            saveUserCallback.onFailSaveUser(e);
            ParseErrorHandler.handleParseError(e);
        }
    }

    /**
     * Moves every PersonFollow aimed at this person from status 0 to 1. Each save runs on its own,
     * and its errors are ignored.
     */
    private void allowAllFollowrs(Person person) {

        ParseQuery personFollowQuery = ParseQuery.getQuery("PersonFollow");
        personFollowQuery.whereEqualTo("toPerson", person.getParseObject());
        personFollowQuery.whereEqualTo("status", FollowStatus.FollowStatusPending.getValue());
        personFollowQuery.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    for (ParseObject personFollowObject: objects) {
                        personFollowObject.put("status", FollowStatus.FollowStatusAccepted.getValue());
                        personFollowObject.saveInBackground();
                    }

                } else {
                    ParseErrorHandler.handleParseError(e);
                }
            }
        });

    }

    public void getCommentsForActivity(String activityObjectId, CommentCallback callback) {
        // Builds a pointer from the id without fetching the activity.
        getCommentsForActivity(ParseObject.createWithoutData("Activity", activityObjectId), callback);
    }



    public void getCommentsForActivity(SudaActivity sudaActivity, CommentCallback callback) {
        getCommentsForActivity(sudaActivity.getParseObject(), callback);
    }

    public void getCommentsForActivity(ParseObject activityParseObject, CommentCallback callback) {

        ParseQuery queryC     = ParseQuery.getQuery("Comment");
        queryC.whereEqualTo("activity", activityParseObject);
        // authorPerson is included so each comment's author arrives with the same query.
        queryC.include("authorPerson");
        queryC.orderByAscending("createdAt");

        queryC.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {


                    List<Comment> commentList = new ArrayList<>();
                    // An empty result is delivered at once as an empty list.
                    if (objects.size() == 0) {
                        callback.onCommentsLoaded(commentList);
                        return;
                    }

                    for (ParseObject commentParseObject: objects) {
                        if (commentParseObject != null) {

                            Comment.createByParseObject(commentParseObject, new DefaultReadyListener<Comment>() {
                                @Override
                                public void onReadyObject(Comment comment) {
                                    commentList.add(comment);
                                }
                            });


                        }
                    }

                    // The list is handed over right after the loop, so it holds only the comments
                    // whose listener has already fired. Exceptions thrown by the callback are
                    // caught here.
                    try {
                        callback.onCommentsLoaded(commentList);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }


                } else {
                    // When the query fails, the callback is never called.
                    ParseErrorHandler.handleParseError(e);
                }
            }
        });
    }

    public void getStoresNearLatLng(LatLng location, StoresCallback callback) {

        ParseGeoPoint geoPoint = new ParseGeoPoint(location.latitude, location.longitude);

        final List<Store> stores = new ArrayList<>();
        ParseQuery parseQuery = ParseQuery.getQuery("Store");
        // Returns at most 60 stores within 10 km of the point, with no ordering set.
        parseQuery.setLimit(60);

        parseQuery.whereWithinKilometers("location", geoPoint, 10.0d);//10 KM
        Log.d("TAG", String.format("-- searching for store near %.2f, %.2f", geoPoint.getLatitude(), geoPoint.getLongitude()));
        parseQuery.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> parseObjectList, ParseException e) {
                if (e == null) {
                    for (int i  = 0; i < parseObjectList.size(); i++) {
                        Store tStore = Store.createFromParseObject(parseObjectList.get(i));
                        stores.add(tStore);
                    }

                    // Exceptions thrown by the callback are caught here. On a query error, the
                    // callback is never called.
                    try {
                        callback.onStoresFound(stores);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } else {
                    ParseErrorHandler.handleParseError(e);
                    Log.e("TAG", "-- could not found any stores");
                }
            }
        });



    }

    /**
     * Results arrive only through the callback. The returned list is always empty.
     */
    public List<Person> personFollowers(Activity activity, Person person, int offset, PeopleCallback callback) {

        List<Person> list = new ArrayList<>();

        ParseQuery parseQuery = ParseQuery.getQuery("PersonFollow");

        // Pages of 16, newest first. The offset is the number of records to skip, so offset 32
        // gives the third page.
        parseQuery.setLimit(16);
        parseQuery.setSkip(offset);
        parseQuery.include("fromPerson");
        parseQuery.orderByDescending("createdAt");

        // Only pending and accepted follows are listed. Other statuses are left out.
        Object[] objs = {FollowStatus.FollowStatusPending.getValue(), FollowStatus.FollowStatusAccepted.getValue()};
        parseQuery.whereContainedIn("status", Arrays.asList(objs));

        parseQuery.whereEqualTo("toPerson", person.getParseObject());



        parseQuery.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    List<Person> personFollowers = new ArrayList<>();
                    for (int i = 0; i < objects.size(); i++) {
                        ParseObject personFollowObject = objects.get(i);
                        Person.createFromParseObject(personFollowObject.getParseObject("fromPerson"), new DefaultReadyListener<Person>() {
                            @Override
                            public void onReadyObject(Person person) {
                                if (person != null) {
                                    person.followerStatus = FollowStatus.createFromStatus(personFollowObject.getInt("status"));
                                    // isFollowed is true only when the stored status is 1.
                                    person.isFollowed = personFollowObject.getInt("status") == FollowStatus.FollowStatusAccepted.getValue();
                                    personFollowers.add(person);
                                }
                                else {
                                    Log.i("PersonFollowObj", personFollowObject.toString());
                                }
                            }
                        });


                    }

                    // As with comments, the list is passed on as soon as the loop ends. It holds
                    // only followers whose listener has fired by then.
                    try {
                        checkCurrentUserFollowing(activity, personFollowers, callback);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } else {
                    ParseErrorHandler.handleParseError(e);
                }
            }
        });

        return list;
    }





    public void getFacebookFriend(int offset, DefaultReadyListenerWithFallback<List<Person>, String> listener) {
        Map<String, Object> params = new HashMap<>();
        // Pages of 12. The offset is passed unchanged to the cloud function.
        int count = 12;
        params.put("count",count);
        params.put("offset", offset);

        ParseCloud.callFunctionInBackground("getCurrentPersonFacebookFriendPersons", params, new FunctionCallback<List<ParseObject>>() {
            @Override
            public void done(List<ParseObject> personObjects, ParseException e) {
                if (e == null) {
                    // A null result leaves the listener uncalled.
                    if (personObjects != null) {
                        Log.d("TAG","found... "  + personObjects.size());
                        List<Person> people = new ArrayList<>();
                        for (int i = 0; i < personObjects.size(); i++) {
                            Person.createFromParseObject(personObjects.get(i), new DefaultReadyListener<Person>() {
                                @Override
                                public void onReadyObject(Person person) {
                                    people.add(person);
                                }
                            });
                        }

                        // No Activity is passed to the following check here.
                        DataManager.getInstance().checkCurrentUserFollowing(null, people, new PeopleCallback() {
                            @Override
                            public void onPeopleLoaded(List<Person> people) {
                                listener.onReadyObject(people);
                            }
                        });

                    }
                } else {
                    ParseErrorHandler.handleParseError(e);
                    listener.onFailed(e.getMessage());
                }
            }
        });
    }

    // FOLLOW

    public List<Person> personFolloweds(final Activity activity, Person person, int page, final PeopleCallback callback) {
        // This list is returned as is and stays empty; the followed people reach the caller only
        // through the callback.
        List<Person> followeds = new ArrayList<>();

        ParseQuery<ParseObject> query = ParseQuery.getQuery("PersonFollow");
        // The skip value is a row offset, not a page index. No limit is set, so the Parse default
        // page size applies.
        query.setSkip(page);
        query.include("toPerson");
        query.orderByDescending("createdAt");
        // Matches follows made by this person, so each row's toPerson is someone they follow.
        // toPerson is included to avoid a separate fetch per row.
        query.whereEqualTo("fromPerson", person.getParseObject());
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    final List<Person> followedPeople = new ArrayList<>();
                    for (int i = 0; i < objects.size(); i++) {
                        Person.createFromParseObject(objects.get(i).getParseObject("toPerson"),
                                                     new DefaultReadyListener<Person>() {
                                                         @Override
                                                         public void onReadyObject(Person object) {
                                                             followedPeople.add(object);
                                                         }
                                                     });
                    }

                    try {
                        // Exceptions thrown while resolving follow state or inside the callback
                        // are printed and swallowed, so the callback may never be reached.
                        checkCurrentUserFollowing(activity, followedPeople, callback);
                    } catch (Exception error) {
                        error.printStackTrace();
                    }
                } else {
                    ParseErrorHandler.handleParseError(e);
                }
            }
        });
        return followeds;
    }

    public void getUsersFromSearchString(final Activity activity, final String searchString, final int offset,
                                         final PeopleCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("searchString", searchString);
        params.put("offset", offset);
        ParseCloud.callFunctionInBackground("getPersons", params, new FunctionCallback<List<ParseObject>>() {
            @Override
            public void done(List<ParseObject> parsePeople, ParseException e) {
                if (e == null) {
                    // Cleared only once a successful response arrives, so a failed search leaves
                    // the previous results in place.
                    searchResultPeople.clear();

                    for (ParseObject person : parsePeople) {
                        Person.createFromParseObject(person, new DefaultReadyListener<Person>() {
                            @Override
                            public void onReadyObject(Person object) {
                                searchResultPeople.add(object);
                                Log.d("TAG", object.name);
                            }
                        });
                    }
                    // The loop over this result only breaks out on a match and changes nothing, so
                    // follow state comes from checkCurrentUserFollowing below.
                    ParseQuery<ParseObject> query = ParseQuery.getQuery("PersonFollow");
                    query.whereEqualTo("fromPerson", ParseUser.getCurrentUser());
                    query.findInBackground(new FindCallback<ParseObject>() {
                        @Override
                        public void done(List<ParseObject> personFollows, ParseException e) {
                            if (e == null) {
                                for (Person foundPerson : searchResultPeople) {
                                    for (ParseObject followerCheck : personFollows) {
                                        if (foundPerson.objectId.equals(followerCheck.getObjectId())) {
                                            break;
                                        }
                                    }
                                }
                            } else {
                                e.printStackTrace();

                            }
                        }
                    });

                    try {
                        // This runs right after the conversion loop and does not wait for the
                        // PersonFollow query above.
                        checkCurrentUserFollowing(activity, searchResultPeople, callback);
                    } catch (Exception error) {
                        error.printStackTrace();
                    }
                } else {
                    ParseErrorHandler.handleParseError(e);
                }
            }
        });
    }

    public void getUsersMentionsFromSearchString(String searchString, int parseUserId, int offset, final PeopleCallback callback) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("searchString", searchString);
        params.put("offset", offset);
        ParseCloud.callFunctionInBackground("getPersonsForMention", params, new FunctionCallback<List<ParseObject>>() {
            @Override
            public void done(List<ParseObject> parsePeople, ParseException e) {

                if (e == null) {
                    searchResultPeople.clear();

                    for (ParseObject person : parsePeople) {
                        Person.createFromParseObject(person, new DefaultReadyListener<Person>() {
                            @Override
                            public void onReadyObject(Person object) {
                                searchResultPeople.add(object);
                                Log.d("TAG", object.name);
                                // The callback fires once, when every returned object has been
                                // converted. If the search returns no people, the callback is
                                // never called.
                                if (parsePeople.size() == searchResultPeople.size()) {
                                    callback.onPeopleLoaded(searchResultPeople);
                                }
                            }
                        });
                    }

                } else {
                    ParseErrorHandler.handleParseError(e);
                }
            }
        });
    }

    // NOTIFS

    public void countUnshownNotifications(Activity activity, CountCallback countCallback) {

        // With no signed-in user, or a user without a person, this returns without ever invoking
        // countCallback.
        User user = Utils.getCurrentUserFromActivity(activity);
        if (user == null) {
            return;
        }

        if (user.person == null)
            return;

        Person person = user.person;

        ParseQuery query = ParseQuery.getQuery("Notification");
        // Counts only notifications addressed to this person that have not yet been marked shown.
        query.whereEqualTo("shownToUser", false);
        query.whereEqualTo("toPerson", person.getParseObject());
        query.countInBackground(countCallback);
    }

    /**
     * Each overload forwards with an empty mention list. Only pushNotificationSync blocks, so it
     * must not run on the main thread.
     */
    public void pushNotification(Person toPerson, NotificationType type, SudaActivity activity) {
        pushNotification(toPerson, new ArrayList<String>(), type, activity, true);
    }

    public void pushNotificationSync(NotificationType type, SudaActivity activity) {
        pushNotification(null, new ArrayList<String>(), type, activity, false);
    }

    public void pushNotification(NotificationType type, SudaActivity activity) {
        pushNotification(null, new ArrayList<String>(), type, activity, true);
    }

    public void pushNotification(Person toPerson, List<String> mentionedPersonsIds, NotificationType type, SudaActivity activity) {
        pushNotification(toPerson, mentionedPersonsIds, type, activity, true);
    }

    /**
     * The cloud function is named by type.toString(). For USER_FOLLOWS_YOU and
     * USER_FOLLOW_REQUEST, toPerson must be non-null. For the activity types, activity must be
     * non-null.
     */
    public void pushNotification(Person toPerson, List<String> mentionedPersonsIds, NotificationType type, SudaActivity activity, boolean async) {
        Map<String, Object> map = new HashMap<>();
        if (activity != null) {
            // Activity fields are sent only when an activity is given, so person-only
            // notifications carry no activity keys.
            map.put("activityAuthorPersonObjectId", activity.authorPerson.objectId);
            map.put("activityObjectId", activity.objectId);
            map.put("activityName", activity.name);
        }

        boolean canSend = true;

        switch (type) {
            case USER_FOLLOWS_YOU:
            case USER_FOLLOW_REQUEST:
                map.put("personObjectId", toPerson.objectId);
                break;
            case USER_MENTIONED_YOU_IN_ACTIVITY:
                map.put("mentionedPersonsObjectIds", mentionedPersonsIds);
                break;
            case USER_FOLLOWED_ACTIVITY:
            case USER_FAVORITED_ACTIVITY:
                // No notification when the current user acts on their own activity
                canSend = !SUDUserManager.getInstance().getCurrentUser().getPersonObjectID().equals(activity.authorPerson.objectId);
                break;
            default:
                break;
        }

        // This unbraced if governs the whole async and sync branch below. When canSend is false,
        // nothing is sent.
        if (canSend)

            if (async) {
                ParseCloud.callFunctionInBackground(type.toString(), map, new FunctionCallback<Object>() {
                    @Override
                    public void done(Object object, ParseException e) {
                        if (e != null) {
                            ParseErrorHandler.handleParseError(e);
                        } else {
                            Log.d("TAG", "Notification sent");
                        }
                    }
                });
            } else {
                try {
                    // This is a blocking call on the caller's thread. A failure is recorded in
                    // Crashlytics and swallowed, so the caller cannot tell if it was sent.
                    ParseCloud.callFunction(type.toString(), map);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }
    }

    public void getUserNotifications(Activity activity, int offset, final NotificationCallback callback) {
        Log.e("parse-cache", "Mark " + getLineNumber());

        User user = Utils.getCurrentUserFromActivity(activity);
        // The caller must have a signed-in user with a person; unlike countUnshownNotifications,
        // there is no guard here.
        Person person = user.person;

        ParseQuery query = ParseQuery.getQuery("Notification");
        // The nested include brings the activity's author along with the activity, so building a
        // notification needs no further fetch.
        query.include("activity.authorPerson");
        query.include("fromPerson");
        query.setSkip(offset);
        // Pages are 16 rows, and offset is a row count: the second page uses offset 16.
        query.setLimit(16);
        query.whereEqualTo("toPerson", person.getParseObject());
        // Newest first by occurredAt, not createdAt.
        query.orderByDescending("occurredAt");
        Log.e("parse-cache", "Mark " + getLineNumber());
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> responseNotifs, ParseException e) {
                Log.e("parse-cache", "Mark " + getLineNumber());
                if (e == null) {
                    Log.e("parse-cache", "Mark " + getLineNumber());
                    List<Notification> notifs = new ArrayList<>();
                    // Drop notifications that could not be built
                    notifs.addAll(
                            StreamSupport.stream(responseNotifs).map(Notification::createFromParseObject).filter(
                                    item -> item != null).collect(Collectors.toList()));

                    Log.d("TAG", "|notif size|. " + notifs.size());
                    try {
                        // An exception thrown by the callback is printed and swallowed.
                        callback.onNotificationsLoaded(notifs);
                    } catch (Exception error) {
                        error.printStackTrace();
                    }
                } else {
                    ParseErrorHandler.handleParseError(e);
                }

            }
        });
    }

    public void markShownNotification(String notificationId) {
        markShownNotification(notificationId, null);
    }

    /**
     * baseCallback may be null. Either way the server call is made and errors go to
     * ParseErrorHandler.
     */
    public void markShownNotification(String notificationId, final BaseCallback baseCallback) {

        Log.d("markShownNotification", "notificationId: " + notificationId);
        HashMap<String, Object> params = new HashMap<>();
        params.put("notificationObjectId", notificationId);
        ParseCloud.callFunctionInBackground("markShownNotification", params, new FunctionCallback<Object>() {
            @Override
            public void done(Object object, ParseException e) {
                if (e == null) {
                    if (baseCallback != null)
                        baseCallback.success();

                } else {
                    if (baseCallback != null)
                        baseCallback.failure();

                    ParseErrorHandler.handleParseError(e);
                }
            }
        });
    }

    /**
     * Unlike markShownNotification, baseCallback is required here because it is dereferenced
     * without a check.
     */
    public void markUserNotificationsAsRead(final BaseCallback baseCallback) {

        HashMap<String, Object> params = new HashMap<>();
        ParseCloud.callFunctionInBackground("markShownAllNotifications", params, new FunctionCallback<Object>() {
            @Override
            public void done(Object object, ParseException e) {
                if (e == null) {
                    baseCallback.success();
                } else {
                    baseCallback.failure();
                    ParseErrorHandler.handleParseError(e);
                }
            }
        });
    }

    // COMMENTS

    public void saveComment(Activity activity, String commentText, List<Mention> mentions, final SudaActivity
            activityTarget, final CommentButtonItem.CommentButtonListener listener) {
        User user = Utils.getCurrentUserFromActivity(activity);
        final User currentUser = user;
        ParseObject commentObject = new ParseObject("Comment");
        commentObject.put("activity", activityTarget.getParseObject());
        commentObject.put("authorPerson", user.person.getParseObject());
        commentObject.put("body", commentText);
        try {
            // Mentions are stored as JSON built by Gson. If that JSON cannot be parsed, the
            // comment is still saved without the mentions field.
            commentObject.put("mentions", new JSONArray(new Gson().toJson(mentions)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        commentObject.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {

                    // The notifications and the count change below happen only after the comment
                    // save succeeds.
                    ArrayList<String> mentionsIds = new ArrayList<String>();
                    for (Mention mention : mentions) {
                        Log.i("Mention comment", mention.getMentionText());
                        mentionsIds.add(mention.getEntityIdentifier());
                    }

                    if (!currentUser.person.objectId.equals(activityTarget.authorPerson.objectId)) {
                        // Send Activity Comment Notification
                        pushNotification(activityTarget.authorPerson, NotificationType.USER_COMMENTED_ACTIVITY, activityTarget);
                    }

                    // Notify the mentioned people
                    if (mentionsIds.size() > 0) {
                        // Mention notifications go out even when the commenter is the activity
                        // author. Only the comment notification above skips the author.
                        DataManager.this.pushNotification(activityTarget.authorPerson, mentionsIds, NotificationType.USER_MENTIONED_YOU_IN_ACTIVITY, activityTarget);
                    }

                    // This count is changed only in memory, to match the comment just saved.
                    activityTarget.commentsCount++;
                    listener.onCommentSaved();
                } else {
                    ParseErrorHandler.handleParseError(e);
                }
            }
        });

    }


    /**
     * Downloads the image, scales it to fit within 1280x1280 and encodes it as JPEG at quality 60.
     * The listener receives a ParseFile named name + ".jpg".
     */
    private void parseFileFromImageUrl(final Context context, final String name, final String imageUrl, final DefaultReadyListener<ParseFile> listener) {

        // Glide's blocking future must not be waited on from the main thread, so the main thread
        // uses an async target and other threads block on a future.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            SimpleTarget<Bitmap> simpleTarget = new SimpleTarget<Bitmap>(1280, 1280) {

                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    resource.compress(Bitmap.CompressFormat.JPEG, 60, stream);
                    byte[] byteArray = stream.toByteArray();
                    listener.onReadyObject(createParseFileForName(name + ".jpg", byteArray));

                }

            };

            Glide.with(context)
                    .asBitmap()
                    .load(imageUrl)
                    .override(1280, 1280)
                    .fitCenter()
                    .into(simpleTarget);
        } else {


            FutureTarget<Bitmap> target = null;
            try {
                // Uses the application context because this branch is not bound to a caller's
                // lifecycle.
                target = Glide.with(AppController.getInstance())
                        .asBitmap()
                        .load(imageUrl)
                        .override(1280, 1280)
                        .fitCenter()
                        .into(1280, 1280);


                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // target.get() blocks until the image has loaded. If it is interrupted or loading
                // fails, the exception is printed and the listener is never called.
                target.get().compress(Bitmap.CompressFormat.JPEG, 60, stream);
                Glide.with(AppController.getInstance()).clear(target);
                byte[] byteArray = stream.toByteArray();

                listener.onReadyObject(createParseFileForName(name + ".jpg", byteArray));
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }

        }


    }

    private ParseFile createParseFileForName(final String name, byte[] data) {
        return new ParseFile(name, data);
    }

    // People like

    public List<Person> personLikes(Activity activity, SudaActivity activityTarget, final PeopleCallback callback) {
        // Starts at offset 0, the first page of 10.
        return personLikes(activity, activityTarget, 0, callback);
    }

    public List<Person> personLikes(final Activity activity, final SudaActivity activityTarget, final int page, final PeopleCallback callback) {
        // Always returned empty; the liking people reach the caller only through the callback.
        List<Person> people = new ArrayList<>();

        ParseQuery<ParseObject> query = ParseQuery.getQuery("Like");
        // Pages are 10 rows, and page is passed to setSkip as a row offset, so the second page
        // needs 10, not 1.
        query.setLimit(10);
        query.include("person");
        query.setSkip(page);
        query.orderByDescending("createdAt");
        query.whereEqualTo("activity", activityTarget.getParseObject());
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    final List<Person> likingPeople = new ArrayList<>();
                    for (int i = 0; i < objects.size(); i++) {
                        ParseObject parseObject = objects.get(i);
                        try {
                            // A row whose person cannot be converted is skipped; the rest are
                            // still collected.
                            Person.createFromParseObject(parseObject.getParseObject("person"),
                                                         new DefaultReadyListener<Person>() {
                                                             @Override
                                                             public void onReadyObject(Person object) {
                                                                 likingPeople.add(object);
                                                             }
                                                         });
                        } catch (Exception error) {
                            error.printStackTrace();
                        }
                    }

                    try {
                        checkCurrentUserFollowing(activity, likingPeople, callback);
                    } catch (Exception error) {
                        error.printStackTrace();
                    }
                } else {
                    ParseErrorHandler.handleParseError(e);
                }
            }
        });
        return people;
    }


    // USER

    public Task<ParseUser> getRefreshedCurrentUser(User currentUser) {
        // Fetches from the server only when the user's data is not yet available locally;
        // otherwise the task resolves with the object as is.
        return currentUser.getParseObject().fetchIfNeededInBackground();
    }


    // FAVORITES

    public List<SudaActivity> personFavoriteFeed(final Activity activity, Person person, final FeedCallback callback) {
        // Always returned empty; the favorites feed reaches the caller only through the callback.
        List<SudaActivity> feed = new ArrayList<>();

        ParseQuery<ParseObject> query = ParseQuery.getQuery("PersonFavorite");
        // At most the 50 most recent favorites, with no paging.
        query.setLimit(50);
        query.include("activity");
        query.orderByDescending("createdAt");
        query.whereEqualTo("person", person.getParseObject());
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {

                    // This raw list mixes SudaActivity and Promotion items, so consumers must
                    // check each element's type.
                    final List feedItems = new ArrayList<>();
                    final List<ParseObject> activities = new ArrayList<>();
                    for (int i = 0; i < objects.size(); i++) {
                        // activities keeps the same index as objects, so activities.get(i) is the
                        // activity of row i.
                        activities.add(objects.get(i).getParseObject("activity"));

                        SudaActivity.createFromParseObject(activities.get(i), new DefaultReadyListener<SudaActivity>
                                () {
                            @Override
                            public void onReadyObject(SudaActivity object) {
                                feedItems.add(object);
                                Promotion promotionActivity = object.promotion;

                                if (promotionActivity != null) {
                                    Log.d("TAG", "parse-promotion");
                                    // A promotion is placed right after its own activity, so the
                                    // feed order is activity, then its promotion.
                                    feedItems.add(promotionActivity);
                                }
                            }
                        });
                    }

                    checkActivitiesLikes(activity, activities, feedItems, callback);
                } else {
                    ParseErrorHandler.handleParseError(e);
                }
            }
        });
        return feed;
    }


    // QUERY

    public void getPersonFollow(Person from, Person to, FindCallback<ParseObject> callback) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("PersonFollow");
        // The limit of 1 makes this an existence check: an empty list means the follow does not
        // exist. The same holds for getLike and getPersonFavorite.
        query.setLimit(1);
        query.whereEqualTo("fromPerson", from.getParseObject());
        query.whereEqualTo("toPerson", to.getParseObject());
        query.findInBackground(callback);
    }

    public void getLike(Person person, SudaActivity activity, FindCallback<ParseObject> callback) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Like");
        query.setLimit(1);
        query.whereEqualTo("person", person.getParseObject());
        query.whereEqualTo("activity", activity.getParseObject());
        query.findInBackground(callback);
    }

    public void getPersonFavorite(Person person, SudaActivity activity, FindCallback<ParseObject> callback) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("PersonFavorite");
        query.setLimit(1);
        query.whereEqualTo("person", person.getParseObject());
        query.whereEqualTo("activity", activity.getParseObject());
        query.findInBackground(callback);
    }


    // LIKE

    public void unlikeActivity(Person person, SudaActivity activity, final LikeCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("personObjectId", person.objectId);
        map.put("activityObjectId", activity.objectId);
        Log.d("TAG", "-- like");
        ParseCloud.callFunctionInBackground("unlikeActivity", map, new FunctionCallback<Object>() {
            @Override
            public void done(Object object, ParseException e) {
                if (e == null) {
                    Log.d("TAG", "-- " + "result. " + object);
                    Log.d("TAG", "-- " + "result. " + object.getClass());

                    /**
                     * Expected result:
                     * {status: String, totalLikes: Integer}
                     */

                    if (object instanceof HashMap) {
                        HashMap<String, Object> result = (HashMap<String, Object>) object;

                        if (result.containsKey("status")) {
                            String status = (String) result.get("status");
                            if (status.equals("new_unlike")) {
                                Log.d("TAG", "-- " + "new unlike");
                            }
                        }
                        // If totalLikes is missing, the callback receives 0. A value that is not
                        // an Integer fails the cast.
                        int totalLikes = 0;
                        if (result.containsKey("totalLikes")) {
                            Log.d("TAG", "-- " + result.get("totalLikes").getClass());
                            totalLikes = (Integer) result.get("totalLikes");
                        }

                        callback.onLike(totalLikes);
                        // isLiked is set after the callback runs, so the callback still sees the
                        // state from before the unlike.
                        activity.isLiked = false;
                    }
                } else {
                    ParseErrorHandler.handleParseError(e);
                }
            }
        });
    }

    public void likeActivity(Person person, SudaActivity activity, final LikeCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("personObjectId", person.objectId);
        map.put("activityObjectId", activity.objectId);
        Log.d("TAG", "-- like");
        ParseCloud.callFunctionInBackground("likeActivity", map, new FunctionCallback<Object>() {
            @Override
            public void done(Object object, ParseException e) {
                if (e == null) {
                    Log.d("TAG", "-- " + "result. " + object);
                    Log.d("TAG", "-- " + "result. " + object.getClass());
                    if (object instanceof HashMap) {
                        HashMap<String, Object> result = (HashMap<String, Object>) object;

                        if (result.containsKey("status")) {
                            String status = (String) result.get("status");
                            // Only a "new_like" status notifies, so liking an already liked
                            // activity sends nothing.
                            if (status.equals("new_like")) {
                                Log.d("TAG", "-- " + "new like");
                                Log.d("TAG", "-- " + person.objectId + ", " + activity.authorPerson.objectId);
                                // Send Activity Like Notification
                                if (!person.objectId.equals(activity.authorPerson.objectId)) {
                                    pushNotification(activity.authorPerson, NotificationType.USER_LIKED_ACTIVITY,
                                                     activity);
                                }
                            }
                        }
                        int totalLikes = 0;
                        if (result.containsKey("totalLikes")) {
                            Log.d("TAG", "-- " + result.get("totalLikes").getClass());
                            totalLikes = (Integer) result.get("totalLikes");
                        }

                        callback.onLike(totalLikes);
                        // isLiked is set after the callback runs, so the callback still sees the
                        // state from before the like.
                        activity.isLiked = true;
                    }
                } else {
                    ParseErrorHandler.handleParseError(e);
                }
            }
        });
    }


    // UNFAVORITE

    public Task<List<ParseObject>> getFavoriteStatusForActivity(Activity appCompatActivity,
                                                                SudaActivity activity) {
        User user = Utils.getCurrentUserFromActivity(appCompatActivity);

        ParseQuery query = ParseQuery.getQuery("PersonFavorite");
        // Pointers are built from object ids alone, so nothing is fetched to build the query. The
        // class names here must match the stored Person and Activity classes.
        query.whereEqualTo("person", ParseObject.createWithoutData("Person", user.person.objectId));
        query.whereEqualTo("activity", ParseObject.createWithoutData("Activity", activity.objectId));

        return query.findInBackground();
    }

    /**
     * callback may be null. An error or an empty result reports failure.
     */
    public void unfavoriteActivity(Person person, SudaActivity activity, final BaseCallback callback) {
        getPersonFavorite(person, activity, new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException exception) {
                if (exception != null) {
                    if (callback != null)
                        callback.failure();

                    ParseErrorHandler.handleParseError(exception);
                    return;
                }
                if (objects.isEmpty()) {
                    if (callback != null)
                        callback.failure();
                    return;
                }

                // Only the first matching favorite is deleted.
                ParseObject object = objects.get(0);
                // The delete is started but not awaited: isFavorite is cleared and success
                // reported before it completes, and a failed delete is not reported.
                object.deleteInBackground();
                activity.isFavorite = false;

                if (callback != null)
                    callback.success();
            }
        });
    }

    /**
     * This adds a PersonFavorite row for the person and activity. The callback may be null. It is
     * told failure on a lookup error, an existing favorite or a failed save.
     */
    public void favoriteActivity(final Person person, final SudaActivity activity, final BaseCallback callback) {
        // The counter is raised before the lookup, so it counts attempts, including ones that end
        // as duplicates or errors.
        SUDASharedPreferences.TrackAction.getInstance().increaseFavoriteActionCount();
        getPersonFavorite(person, activity, new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if (e != null) {
                    if (callback != null) {
                        callback.failure();
                    }
                    ParseErrorHandler.handleParseError(e);
                    return;
                }
                // An existing PersonFavorite row for this pair is reported as failure. No second
                // row is created.
                if (!objects.isEmpty()) {
                    if (callback != null) {
                        callback.failure();
                    }
                    return;
                }
                ParseObject personFavorite = new ParseObject("PersonFavorite");
                personFavorite.put("person", person.getParseObject());
                personFavorite.put("activity", activity.getParseObject());
                // The activity id is stored as a plain string next to the pointer.
                personFavorite.put("activityObjectId", activity.objectId);
                personFavorite.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException exception) {
                        if (exception == null) {
                            // The notification is sent and isFavorite is set only after the save
                            // succeeds. A failed save leaves the activity unchanged.
                            DataManager.this.pushNotification(NotificationType.USER_FAVORITED_ACTIVITY, activity);
                            activity.isFavorite = true;
                            if (callback != null) {
                                callback.success();
                            }
                        } else {
                            if (callback != null) {
                                callback.failure();
                            }
                            ParseErrorHandler.handleParseError(exception);
                        }
                    }
                });
            }
        });
    }

    public void followPerson(Person fromPerson, Person toPerson) {
        this.followPerson(fromPerson, toPerson, null);
    }

    /**
     * This creates a PersonFollow row when none exists for the pair. On a lookup or save error the
     * listener still receives toPerson, with followingStatus left unchanged.
     */
    public void followPerson(final Person fromPerson, final Person toPerson, final DefaultReadyListener<Person> listener) {
        getPersonFollow(fromPerson, toPerson, new FindCallback<ParseObject>() {

            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if (e != null) {
                    if (listener != null) {
                        listener.onReadyObject(toPerson);
                    }
                    ParseErrorHandler.handleParseError(e);
                    return;
                }
                if (objects.isEmpty()) {
                    Log.d(toPerson.name, "creando fila");
                    final ParseObject personFollow = new ParseObject("PersonFollow");
                    personFollow.put("fromPerson", fromPerson.getParseObject());
                    personFollow.put("toPerson", toPerson.getParseObject());
                    // Status 1 is stored for a public target and 0 otherwise. The notification
                    // type below follows the same isPublic flag.
                    personFollow.put("status", toPerson.isPublic ? FollowStatus.FollowStatusAccepted.getValue() : FollowStatus.FollowStatusPending.getValue());
                    personFollow.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            if (e == null) {
                                NotificationType notificationType = toPerson.isPublic ? NotificationType.USER_FOLLOWS_YOU : NotificationType.USER_FOLLOW_REQUEST;
                                DataManager.this.pushNotification(toPerson, notificationType, null);
                                // The counter event and repository refresh are keyed by the
                                // follower's id, since that person's counts change.
                                EventBus.getDefault().post(new ChangeCounterEvent(fromPerson.objectId));
                                AppController.getInstance().getRepository().updatePerson(fromPerson.objectId);
                                if (listener != null) {
                                    // followingStatus is taken from the saved row's status. The
                                    // repository copy of toPerson is updated only when a listener
                                    // is given.
                                    toPerson.followingStatus = FollowStatus.createFromStatus(personFollow.getInt("status"));
                                    AppController.getInstance().getRepository().updatePersonFollow(toPerson);
                                    listener.onReadyObject(toPerson);
                                }
                            } else {
                                if (listener != null) {
                                    listener.onReadyObject(toPerson);
                                }
                                ParseErrorHandler.handleParseError(e);
                            }
                        }
                    });
                }
            }
        });
    }

    public void unfollowPerson(Person fromPerson, Person toPerson) {
        this.unfollowPerson(fromPerson, toPerson, null);
    }

    /**
     * This deletes the follow row for the pair. With no row found, the listener gets toPerson
     * marked undefined without a server call.
     */
    public void unfollowPerson(final Person fromPerson, final Person toPerson, final DefaultReadyListener<Person> listener) {
        getPersonFollow(fromPerson, toPerson, new FindCallback<ParseObject>() {

            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if (e != null) {
                    if (listener != null) {
                        listener.onReadyObject(toPerson);
                    }
                    ParseErrorHandler.handleParseError(e);
                    return;
                }
                if (!objects.isEmpty()) {
                    Log.d(toPerson.name, "Eliminando fila");
                    // Only the first matching row is deleted.
                    objects.get(0).deleteInBackground(new DeleteCallback() {
                        @Override
                        public void done(ParseException exception) {
                            if (exception == null) {
                                EventBus.getDefault().post(new ChangeCounterEvent(fromPerson.objectId));
                                AppController.getInstance().getRepository().updatePerson(fromPerson.objectId);
                                // followingStatus is reset even with no listener, but the
                                // repository is updated only when one is given.
                                toPerson.followingStatus = FollowStatus.FollowStatusUndefined;
                                if (listener != null) {
                                    AppController.getInstance().getRepository().updatePersonFollow(toPerson);
                                    listener.onReadyObject(toPerson);
                                }
                            } else {
                                if (listener != null) {
                                    listener.onReadyObject(toPerson);
                                }
                                ParseErrorHandler.handleParseError(exception);
                            }
                        }
                    });
                } else {
                    if (listener != null) {
                        toPerson.followingStatus = FollowStatus.FollowStatusUndefined;
                        listener.onReadyObject(toPerson);
                    }
                }
            }
        });
    }

    /**
     * On error the callback is not invoked. Only the error handler runs.
     */
    public void getDisabledNotificationsActionTypes(final NotificationConfigCallback notificationConfigCallback) {
        Map<String, Object> params = new HashMap<>();
        // The params map is empty. The server picks the user from the session.
        ParseCloud.callFunctionInBackground("getMyDisabledNotificationActionTypes", params, new FunctionCallback<List<Integer>>() {
            @Override
            public void done(List<Integer> object, ParseException e) {
                if (e == null) {
                    Log.i("getDisabledNotification", object + "");
                    notificationConfigCallback.onConfigReceived(object);
                } else {
                    ParseErrorHandler.handleParseError(e);
                }
            }
        });
    }

    /**
     * sportKeys is sent only when non-null. An empty list is still sent.
     */
    public void getAdventures(String advString, int count, int offset, List<String> sportKeys, final FeedCallback feedCallback) {
        Map<String, Object> params = new HashMap<>();
        params.put("searchString", advString);
        params.put("count", count);
        params.put("offset", offset);
        if (sportKeys != null) {
            params.put("sportKeys", sportKeys);
        }
        ParseCloud.callFunctionInBackground("getActivities", params, new FunctionCallback<List<ParseObject>>() {
            @Override
            public void done(List<ParseObject> activities, ParseException e) {
                if (e == null) {
                    final List<FeedItem> feed = new ArrayList<>();
                    for (int i = 0; i < activities.size(); i++) {
                        // Each activity is converted into the shared feed list through its ready
                        // callback.
                        SudaActivity.createFromParseObject(activities.get(i), true, false, new DefaultReadyListener<SudaActivity>() {
                            @Override
                            public void onReadyObject(SudaActivity readyObject) {
                                feed.add(readyObject);
                            }
                        });
                    }
                    // The raw Parse objects are passed along with the built feed so likes can be
                    // checked against the server rows.
                    DataManager.this.checkActivitiesLikes(null, activities, feed, new FeedCallback() {
                        @Override
                        public void onFeedLoaded(List<FeedItem> feedItems) {
                            feedCallback.onFeedLoaded(feedItems);
                        }
                    });
                } else {
                    ParseErrorHandler.handleParseError(e);
                }
            }
        });
    }

    /**
     * This is fire-and-forget. Callers get no result, and errors go only to the error handler.
     */
    public void saveDisabledNotificationsActionTypes(List<Integer> types) {
        Map<String, Object> params = new HashMap<>();
        params.put("types", types);
        ParseCloud.callFunctionInBackground("updateMyDisabledNotificationActionTypes", params, new FunctionCallback<String>() {
            @Override
            public void done(String object, ParseException e) {
                if (e == null) {
                    Log.i("saveDisabledNotifica", "yay " + object);
                } else {
                    ParseErrorHandler.handleParseError(e);
                }
            }
        });
    }

    public void getChallenges(String homeFeedKey, int offset, final DefaultReadyListenerWithFallback<Pair<ChallengesBucket, Boolean>, String> listenerWithFallback) {
        Map<String, Object> params = new HashMap<>();
        params.put("offset", offset);
        params.put("challengeOptions", ChallengeOptions.getAllOptions());
        // Without a homeFeedKey the key is left out of the request entirely.
        if (homeFeedKey != null)
            params.put("homeFeedKey", homeFeedKey);

        final Gson gson = SudaChallenge.getGson();
        ParseCloud.callFunctionInBackground("getChallenges", params, new FunctionCallback<HashMap>() {
            @Override
            public void done(HashMap map, ParseException e) {
                if (e == null) {
                    // The raw map is turned into a JSON tree and read back with the challenge
                    // Gson, so ChallengesBucket is built by that Gson's field mapping and
                    // adapters.
                    JsonElement jsonElement = gson.toJsonTree(map);
                    ChallengesBucket challengesBucket = gson.fromJson(jsonElement, ChallengesBucket.class);
                    Iterator<SudaChallenge> iterator;
                    // This is set when any challenge is dropped from any of the three lists, so
                    // the caller learns that something was hidden. It does not say which list or
                    // how many.
                    boolean hasUnknown = false;

                    // Drop challenges with unknown tasks or cooperative ones without an accumulation limit
                    if (challengesBucket.getCurrentMine() != null) {
                        iterator = challengesBucket.getCurrentMine().iterator();
                        while (iterator.hasNext()) {
                            SudaChallenge challenge = iterator.next();
                            if (challenge.hasUnknownTask()) {
                                if (!hasUnknown) {
                                    hasUnknown = true;
                                }
                                iterator.remove();
                            } else if (challenge.isCooperative() && challenge.getCooperativeCampaign().getCooperativeAccumulationLimit() == null) {
                                if (!hasUnknown) {
                                    hasUnknown = true;
                                }
                                iterator.remove();
                            }
                        }
                    } else {
                        // A missing list is replaced with an empty one, so consumers of the bucket
                        // can iterate all three lists without null checks.
                        challengesBucket.setCurrentMine(new ArrayList<SudaChallenge>());
                    }

                    if (challengesBucket.getCurrentNotMine() != null) {
                        iterator = challengesBucket.getCurrentNotMine().iterator();
                        while (iterator.hasNext()) {
                            SudaChallenge challenge = iterator.next();
                            if (challenge.hasUnknownTask()) {
                                if (!hasUnknown) {
                                    hasUnknown = true;
                                }
                                iterator.remove();
                            } else if (challenge.isCooperative() && challenge.getCooperativeCampaign().getCooperativeAccumulationLimit() == null) {
                                if (!hasUnknown) {
                                    hasUnknown = true;
                                }
                                iterator.remove();
                            }

                        }
                    } else {
                        challengesBucket.setCurrentNotMine(new ArrayList<SudaChallenge>());
                    }

                    if (challengesBucket.getFinished() != null) {
                        iterator = challengesBucket.getFinished().iterator();
                        while (iterator.hasNext()) {
                            SudaChallenge challenge = iterator.next();
                            if (challenge.hasUnknownTask()) {
                                if (!hasUnknown) {
                                    hasUnknown = true;
                                }
                                iterator.remove();
                            } else if (challenge.isCooperative() && challenge.getCooperativeCampaign().getCooperativeAccumulationLimit() == null) {
                                if (!hasUnknown) {
                                    hasUnknown = true;
                                }
                                iterator.remove();
                            }
                        }
                    } else {
                        challengesBucket.setFinished(new ArrayList<SudaChallenge>());
                    }

                    // The pair holds the filtered bucket and whether anything was removed. On this
                    // path the listener is called unguarded, unlike onFailed below.
                    listenerWithFallback.onReadyObject(new Pair<>(challengesBucket, hasUnknown));

                } else {
                    ParseErrorHandler.handleParseError(e);
                    // Exceptions thrown by the listener's failure handler are caught and printed
                    // so they do not propagate out of the Parse callback.
                    try {
                        listenerWithFallback.onFailed(e.getLocalizedMessage());
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            }
        });
    }

    public void getChallenge(String challengeObjectId, Map<String, String> deepLinkQueryParams, final DefaultReadyListenerWithFallback<SudaChallenge, ParseException> listenerWithFallback) {

        Map<String, Object> params = new HashMap<>();
        params.put("challengeObjectId", challengeObjectId);
        params.put("challengeOptions", ChallengeOptions.getAllOptions());

        // deepLinkQueryParams must be non-null. An empty map is simply not sent.
        if (!deepLinkQueryParams.isEmpty()) {
            params.put("deepLinkURLQueryParams", deepLinkQueryParams);
        }

        final Gson gson = SudaChallenge.getGson();
        ParseCloud.callFunctionInBackground("getChallenge", params, new FunctionCallback<HashMap>() {
            @Override
            public void done(HashMap map, ParseException e) {
                if (e == null) {
                    // Only the "challenge" entry of the response is decoded. A response without it
                    // gives a JSON null to Gson.
                    JsonElement jsonElement = gson.toJsonTree(map.get("challenge"));
                    SudaChallenge sudaChallenge = gson.fromJson(jsonElement, SudaChallenge.class);
                    listenerWithFallback.onReadyObject(sudaChallenge);
                } else {
                    ParseErrorHandler.handleParseError(e);
                    listenerWithFallback.onFailed(e);
                }
            }
        });
    }

    public void joinChallenge(String challengeObjectId, final DefaultReadyListenerWithFallback<SudaChallenge, String> listenerWithFallback) {
        // This joins without linking an activity.
        this.joinChallenge(challengeObjectId, null, listenerWithFallback);
    }

    public void joinChallenge(String challengeObjectId, String activityObjectId, final DefaultReadyListenerWithFallback<SudaChallenge, String> listenerWithFallback) {
        Map<String, Object> params = new HashMap<>();
        params.put("challengeObjectId", challengeObjectId);
        // A null or empty activity id is left out of the request, so the overload above can pass
        // null.
        if (activityObjectId != null && !activityObjectId.isEmpty()) {
            params.put("activityObjectId", activityObjectId);
        }
        params.put("challengeOptions", ChallengeOptions.getAllOptions());

        final Gson gson = SudaChallenge.getGson();
        ParseCloud.callFunctionInBackground("joinChallenge", params, new FunctionCallback<HashMap>() {
            @Override
            public void done(HashMap map, ParseException e) {
                if (e == null) {
                    // The joined challenge comes back under "newCurrentMine", the same key read by
                    // the token variant.
                    JsonElement jsonElement = gson.toJsonTree(map.get("newCurrentMine"));
                    SudaChallenge sudaChallenge = gson.fromJson(jsonElement, SudaChallenge.class);
                    listenerWithFallback.onReadyObject(sudaChallenge);
                } else {
                    ParseErrorHandler.handleParseError(e);
                    try {
                        listenerWithFallback.onFailed(e.getLocalizedMessage());
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            }
        });
    }

    public void joinChallengeWithToken(String challengeObjectId, String token, String activityObjectId, final DefaultReadyListenerWithFallback<SudaChallenge, String> listenerWithFallback) {

        Map<String, Object> params = new HashMap<>();
        params.put("challengeObjectId", challengeObjectId);
        params.put("authToken", token);
        // Unlike joinChallenge, activityObjectId must be non-null here, because isEmpty() is
        // called on it directly. An empty string leaves it out of the request.
        if (!activityObjectId.isEmpty()) {
            params.put("activityObjectId", activityObjectId);
        }
        params.put("challengeOptions", ChallengeOptions.getAllOptions());

        final Gson gson = SudaChallenge.getGson();
        ParseCloud.callFunctionInBackground("joinChallengeWithAuthToken", params, new FunctionCallback<HashMap>() {
            @Override
            public void done(HashMap map, ParseException e) {
                if (e == null) {
                    JsonElement jsonElement = gson.toJsonTree(map.get("newCurrentMine"));
                    SudaChallenge sudaChallenge = gson.fromJson(jsonElement, SudaChallenge.class);
                    listenerWithFallback.onReadyObject(sudaChallenge);
                } else {
                    ParseErrorHandler.handleParseError(e);
                    try {
                        listenerWithFallback.onFailed(e.getLocalizedMessage());
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            }
        });
    }

    public void getSuggestedPersons(int offset, final DefaultReadyListenerWithFallback<List<Person>, Throwable> listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("offset", offset);
        ParseCloud.callFunctionInBackground("getSuggestedPersons", params, new FunctionCallback<HashMap<String, Object>>() {
            @Override
            public void done(HashMap<String, Object> map, ParseException e) {
                if (e == null) {
                    final List<Person> persons = new ArrayList<>();
                    final List<HashMap<String, Object>> suggestedPersons = (List<HashMap<String, Object>>) map.get("suggestedPersons");
                    // A null or empty list answers at once with an empty result.
                    if (suggestedPersons == null || suggestedPersons.size() <= 0) {
                        listener.onReadyObject(persons);
                        return;
                    }
                    final Iterator<HashMap<String, Object>> it = suggestedPersons.iterator();
                    while (it.hasNext()) {
                        final HashMap<String, Object> hm = it.next();
                        // A row is used only when all three keys are present. The casts below then
                        // assume "followStatusByCurrentUser" is an Integer and
                        // "isFollowedByCurrentUser" is a Boolean.
                        if (hm.get("parsePerson") != null && hm.get("isFollowedByCurrentUser") != null && hm.get("followStatusByCurrentUser") != null) {
                            Person.createFromParseObject((ParseObject) hm.get("parsePerson"), new DefaultReadyListener<Person>() {
                                @Override
                                public void onReadyObject(Person readyObject) {
                                    readyObject.followingStatus = FollowStatus.createFromStatus((Integer) hm.get("followStatusByCurrentUser"));
                                    readyObject.isFollowed = (Boolean) hm.get("isFollowedByCurrentUser");
                                    persons.add(readyObject);
                                    // This fires the listener only once the count of built persons
                                    // equals the list's size at that moment. Entries removed below
                                    // shrink that size, so skipped rows are not waited for.
                                    // Example: 5 rows with one lacking "parsePerson" leaves a size
                                    // of 4, matched by the 4th built person.
                                    if (persons.size() == suggestedPersons.size()) {
                                        listener.onReadyObject(persons);
                                    }
                                }
                            });
                        } else {
                            // This removes the entry from the list held in the response map, in
                            // place, so the size compared above counts only usable rows.
                            it.remove();
                        }
                    }
                } else {
                    ParseErrorHandler.handleParseError(e);
                    listener.onFailed(e);
                }
            }
        });
    }

    public void getFacebookFriends(int offset, final DefaultReadyListenerWithFallback<List<Person>, Throwable> listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("offset", offset);
        ParseCloud.callFunctionInBackground("getFacebookFriends", params, new FunctionCallback<HashMap<String, Object>>() {
            @Override
            public void done(HashMap<String, Object> map, ParseException e) {
                if (e == null) {
                    final List<Person> persons = new ArrayList<>();
                    // The same row rules and completion count apply as for suggested persons.
                    final List<HashMap<String, Object>> suggestedPersons = (List<HashMap<String, Object>>) map.get("facebookFriends");
                    if (suggestedPersons == null || suggestedPersons.size() <= 0) {
                        listener.onReadyObject(persons);
                        return;
                    }
                    final Iterator<HashMap<String, Object>> it = suggestedPersons.iterator();
                    while (it.hasNext()) {
                        final HashMap<String, Object> hm = it.next();
                        if (hm.get("parsePerson") != null && hm.get("isFollowedByCurrentUser") != null && hm.get("followStatusByCurrentUser") != null) {
                            Person.createFromParseObject((ParseObject) hm.get("parsePerson"), new DefaultReadyListener<Person>() {
                                @Override
                                public void onReadyObject(Person readyObject) {
                                    readyObject.followingStatus = FollowStatus.createFromStatus((Integer) hm.get("followStatusByCurrentUser"));
                                    readyObject.isFollowed = (Boolean) hm.get("isFollowedByCurrentUser");
                                    persons.add(readyObject);
                                    if (persons.size() == suggestedPersons.size()) {
                                        listener.onReadyObject(persons);
                                    }
                                }
                            });
                        } else {
                            it.remove();
                        }
                    }
                } else {
                    ParseErrorHandler.handleParseError(e);
                    listener.onFailed(e);
                }
            }
        });
    }

    public void getSearchedPersons(int offset, String personSearch, final DefaultReadyListenerWithFallback<List<Person>, Throwable> listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("offset", offset);
        params.put("searchString", personSearch);
        ParseCloud.callFunctionInBackground("getSearchedPersons", params, new FunctionCallback<HashMap<String, Object>>() {
            @Override
            public void done(HashMap<String, Object> map, ParseException e) {
                if (e == null) {
                    final List<Person> persons = new ArrayList<>();
                    // The same row rules and completion count apply as for suggested persons.
                    final List<HashMap<String, Object>> suggestedPersons = (List<HashMap<String, Object>>) map.get("searchedPersons");
                    if (suggestedPersons == null || suggestedPersons.size() <= 0) {
                        listener.onReadyObject(persons);
                        return;
                    }
                    final Iterator<HashMap<String, Object>> it = suggestedPersons.iterator();
                    while (it.hasNext()) {
                        final HashMap<String, Object> hm = it.next();
                        if (hm.get("parsePerson") != null && hm.get("isFollowedByCurrentUser") != null && hm.get("followStatusByCurrentUser") != null) {
                            Person.createFromParseObject((ParseObject) hm.get("parsePerson"), new DefaultReadyListener<Person>() {
                                @Override
                                public void onReadyObject(Person readyObject) {
                                    readyObject.followingStatus = FollowStatus.createFromStatus((Integer) hm.get("followStatusByCurrentUser"));
                                    readyObject.isFollowed = (Boolean) hm.get("isFollowedByCurrentUser");
                                    persons.add(readyObject);
                                    if (persons.size() == suggestedPersons.size()) {
                                        listener.onReadyObject(persons);
                                    }
                                }
                            });
                        } else {
                            it.remove();
                        }
                    }
                } else {
                    ParseErrorHandler.handleParseError(e);
                    listener.onFailed(e);
                }
            }
        });
    }

    public void getChallengeLeaderBoard(int offset, String challengeObjectId, final DefaultReadyListenerWithFallback<List<Person>, String> listenerWithFallback) {
        Map<String, Object> params = new HashMap<>();
        params.put("offset", offset);
        params.put("challengeObjectId", challengeObjectId);
        ParseCloud.callFunctionInBackground("getChallengeLeaderBoard", params, new FunctionCallback<ArrayList<HashMap<String, Object>>>() {
            @Override
            public void done(final ArrayList<HashMap<String, Object>> suggestedPersons, ParseException e) {
                if (e == null) {
                    Log.e("getChallengeLeaderBoard", suggestedPersons.toString());
                    final List<Person> persons = new ArrayList<>();
                    final Iterator<HashMap<String, Object>> it = suggestedPersons.iterator();
                    // An empty leaderboard answers at once. A null response list would fail on
                    // iterator() above.
                    if (suggestedPersons.size() == 0) {
                        listenerWithFallback.onReadyObject(persons);
                        return;
                    }
                    while (it.hasNext()) {
                        final HashMap<String, Object> hm = it.next();
                        // Unlike the other person lists, leaderboard rows also need "completedAt",
                        // since it is parsed into a date for each person.
                        if (hm.get("parsePerson") != null && hm.get("isFollowedByCurrentUser") != null && hm.get("followStatusByCurrentUser") != null && hm.get("completedAt") != null) {
                            Person.createFromParseObject((ParseObject) hm.get("parsePerson"), new DefaultReadyListener<Person>() {
                                @Override
                                public void onReadyObject(Person readyObject) {
                                    readyObject.followingStatus = FollowStatus.createFromStatus((Integer) hm.get("followStatusByCurrentUser"));
                                    readyObject.isFollowed = (Boolean) hm.get("isFollowedByCurrentUser");
                                    readyObject.completedAt = Utils.parseDate(hm.get("completedAt").toString());
                                    persons.add(readyObject);
                                    // The completion count works as in the other person lists.
                                    // Rows dropped for lacking "completedAt" shrink the list, so
                                    // the leaderboard fires once every kept row is built.
                                    if (persons.size() == suggestedPersons.size()) {
                                        listenerWithFallback.onReadyObject(persons);
                                    }
                                }
                            });
                        } else {
                            it.remove();
                        }
                    }
                } else {
                    ParseErrorHandler.handleParseError(e);
                    try {
                        listenerWithFallback.onFailed(e.getLocalizedMessage());
                    } catch (Throwable e1) {
                        e1.printStackTrace();
                        // If the listener's own onFailed throws, it is called a second time with
                        // the message of what it threw. A listener that always throws here would
                        // escape this catch.
                        listenerWithFallback.onFailed(e1.getLocalizedMessage());
                    }
                }
            }
        });
    }

    //region Cloud Functions
    //region getChallengeWinnersAndFinishers
    public void getChallengeWinnersAndFinishers(int offset, String challengeObjectId, final DefaultReadyListenerWithFallback<LeaderBoardBucket, String> listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("offset", offset);
        params.put("challengeObjectId", challengeObjectId);

        // The result map is expected to hold two lists, "winners" and "finishers". Each entry
        // carries a parsePerson object plus per-user follow data.
        ParseCloud.callFunctionInBackground("getChallengeWinnersAndFinishers", params, new FunctionCallback<HashMap<String, List<HashMap<String, Object>>>>() {
            @Override
            public void done(HashMap<String, List<HashMap<String, Object>>> object, ParseException e) {
                if (e == null) {
                    final LeaderBoardBucket leaderBoardBucket = new LeaderBoardBucket();
                    final List<HashMap<String, Object>> winners = object.get("winners");
                    // The finishers are appended to the winners list in place, so from here on
                    // "winners" holds both groups. Each entry's isWinner flag splits them again
                    // below.
                    winners.addAll(object.get("finishers"));
                    // Appending winners and finishers. We will differentiate later

                    if (winners.size() == 0) {
                        // With an empty merged list the completion check below never runs. This
                        // early call is the only way an empty bucket reaches the listener.
                        listener.onReadyObject(leaderBoardBucket);
                    }
                    for (Iterator<HashMap<String, Object>> iterator = winners.iterator(); iterator.hasNext(); ) {
                        HashMap<String, Object> hm = iterator.next();
                        // All three keys are needed by the conversion below. An entry missing any
                        // of them is removed from the list and is neither converted nor counted.
                        if (hm.get("parsePerson") == null || hm.get("isFollowedByCurrentUser") == null || hm.get("followStatusByCurrentUser") == null) {
                            iterator.remove();
                        }
                        else {
                            Person.createFromParseObject((ParseObject) hm.get("parsePerson"), new DefaultReadyListener<Person>() {
                                @Override
                                public void onReadyObject(Person person) {
                                    person.followingStatus = FollowStatus.createFromStatus((Integer) hm.get("followStatusByCurrentUser"));
                                    person.isFollowed = (Boolean) hm.get("isFollowedByCurrentUser");
                                    // Going through String.valueOf accepts either a number or a
                                    // numeric string. For example, 125 becomes "125" and then
                                    // 125.0. When the key is absent the field is null, not 0.
                                    person.bestTimeInSeconds = hm.containsKey("bestTimeInSeconds") ? Double.valueOf(String.valueOf(hm.get("bestTimeInSeconds"))) : null;
                                    // The value must be a Number. An Integer 3 is widened to 3.0.
                                    // When the key is absent the field is null.
                                    person.accumulatedQuantity = hm.containsKey("accumulatedQuantity") ? Double.valueOf(((Number) hm.get("accumulatedQuantity")).doubleValue()) : null;
                                    // This cast only succeeds for an Integer value. When the key
                                    // is absent the count defaults to 0, unlike the two fields
                                    // above.
                                    person.accumulatedActivitiesCount = hm.containsKey("accumulatedActivitiesCount") ? (int) hm.get("accumulatedActivitiesCount") : 0;

                                    if (hm.get("completedAt") != null) {
                                        person.completedAt = Utils.parseDate(hm.get("completedAt").toString());
                                    }

                                    // A missing isWinner is treated the same as false, so the
                                    // entry lands among the finishers.
                                    if (hm.get("isWinner") == null || !(boolean) hm.get("isWinner")) {
                                        leaderBoardBucket.getFinishers().add(person);
                                    }
                                    else {
                                        // A person already in the winners list is filed as a
                                        // finisher instead. This means a repeated entry in the
                                        // merged list is never counted as a winner twice.
                                        if (!leaderBoardBucket.getWinners().contains(person)) {

                                            // The prize is only read for a person newly added as a
                                            // winner. Finishers never get one.
                                            if (hm.containsKey("winnerPrize")) {
                                                person.winnerPrize = hm.get("winnerPrize").toString();
                                            }

                                            leaderBoardBucket.getWinners().add(person);
                                        }
                                        else {
                                            leaderBoardBucket.getFinishers().add(person);
                                        }
                                    }

                                    // Deliver once every remaining entry has been converted
                                    if (leaderBoardBucket.getWinners().size() + leaderBoardBucket.getFinishers().size() == winners.size()) {
                                        listener.onReadyObject(leaderBoardBucket);
                                    }
                                }
                            });
                        }
                    }
                }
                else {
                    ParseErrorHandler.handleParseError(e);
                    try {
                        // If the listener itself throws while handling the failure, it is called a
                        // second time with the message from that throwable.
                        listener.onFailed(e.getLocalizedMessage());
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                        listener.onFailed(throwable.getLocalizedMessage());
                    }
                }
            }
        });
    }
    //endregion getChallengeWinnersAndFinishers
    //endregion Cloud Functions

    //region Challenges

    //region Sync
    public void updateTaskCompletionStatusSync(final TaskSync task) {
        // This builds a pointer from the object id without fetching it. Only the two fields put
        // below are sent.
        ParseObject pto = ParseObject.createWithoutData("PersonTask", task.getSudaTask().getPersonTaskObjectId());

        pto.put("completedAt", task.getSudaTask().getCompletedAt());
        pto.put("completionLocation", new ParseGeoPoint(task.getLatitude(), task.getLongitude()));

        // saveEventually queues the save and retries it when connectivity returns, so this
        // callback may run long after the method has returned.
        pto.saveEventually(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                // The event and the local notification are only produced once the save has
                // succeeded. A failed save posts neither.
                if (e == null) {
                    // All is done. Register the event.
                    EventBus.getDefault().post(new CircularRegionTaskCompletedEvent(task.getChallenge().getChallengeObjectId(), task.getSudaTask().getName()));
                    String notificationTitle = AppController.getInstance().getString(R.string.notification_challenge_task_completed, task.getSudaTask().getName());

                    ChallengeNotificationModel cnm = new ChallengeNotificationModel(notificationTitle, task.getChallenge().getChallengeObjectId());
                    cnm.setChallengeName(task.getChallenge().getName());
                    cnm.generateIntent(null);
                    NotificationDispatcher.getInstance().dispatchNotification(cnm);
                }
            }
        });
    }

    /**
     * Same write as the TaskSync variant, but any save failure is dropped silently and nothing is
     * posted or notified.
     */
    public void updateTaskCompletionStatusSync(String objectId, double latitude, double longitude, Date endDate) throws ParseException {
        final ParseObject pto = ParseObject.createWithoutData("PersonTask", objectId);
        pto.put("completedAt", endDate);
        pto.put("completionLocation", new ParseGeoPoint(latitude, longitude));

        pto.saveEventually(new SaveCallback() {
            @Override
            public void done(ParseException e) {
            }
        });
    }

    //endregion Sync
    //endregion Challenges

    public void getActivitiesForActivityObjectIds(final List<String> activityObjectIds, final DefaultReadyListenerWithFallback<List<FeedItem>, String> listenerWithFallback) {
        // Null and empty id lists are both rejected with the same message, and no query is sent.
        if (activityObjectIds == null) {
            listenerWithFallback.onFailed("No activityObjectIds");
            return;
        }

        if (activityObjectIds.size() <= 0) {
            listenerWithFallback.onFailed("No activityObjectIds");
            return;
        }

        ParseQuery<ParseObject> query = ParseQuery.getQuery("Activity");
        query.whereContainedIn("objectId", activityObjectIds);
        // At most 40 activities come back, the newest by createdAt first. Ids beyond that are left
        // out of the result.
        query.setLimit(40);
        query.orderByDescending("createdAt");
        // The includes fetch the author, and the promotion's author, in the same round trip
        // instead of as unfetched pointers.
        query.include("authorPerson");
        query.include("promotion.authorPerson");

        // The network is tried first. If that fails, a cached result for the same query is used.
        query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);

        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(final List<ParseObject> oldActivities, ParseException e) {
                if (e == null) {
                    SudaActivity.createFromArrayParseObject(oldActivities, new DefaultReadyListener<List<SudaActivity>>() {
                        @Override
                        public void onReadyObject(List<SudaActivity> activities) {
                            List<FeedItem> feedItems = new ArrayList<>();
                            feedItems.addAll(activities);
                            checkActivitiesLikes(null, oldActivities, feedItems, new FeedCallback() {
                                @Override
                                public void onFeedLoaded(List<FeedItem> feedItems) {
                                    listenerWithFallback.onReadyObject(feedItems);
                                }
                            });
                        }
                    });
                }
                else {
                    ParseErrorHandler.handleParseError(e);
                }
            }
        });
    }

    public void updateCurrentUserPassword(String password, final DefaultReadyListenerWithFallback<Boolean, Throwable> listenerWithFallback) {
        ParseUser cu = ParseUser.getCurrentUser();

        if (cu == null) return;

        cu.setPassword(password);
        cu.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    listenerWithFallback.onReadyObject(true);
                }
                else {
                    ParseErrorHandler.handleParseError(e);
                    listenerWithFallback.onFailed(e);
                }
            }
        });
    }

    private void linkCurrentUserWithFacebookInternal(Activity activity, Fragment fragment, final DefaultReadyListenerWithFallback<Boolean, String> listenerWithFallback) {

        // Linking is refused only when the user is already linked and the current token already
        // holds user_friends. A link without that permission is redone to request it.
        if (ParseFacebookUtils.isLinked(ParseUser.getCurrentUser()) && AccessToken.getCurrentAccessToken().getPermissions().contains("user_friends")) {
            listenerWithFallback.onFailed(AppController.getInstance().getString(R.string.facebook_error_already_linked));
            return;
        }

        List<String> permissions = Arrays.asList("public_profile", "email", "user_friends");

        SaveCallback lambda = (e) -> {
            if (e == null) {
                listenerWithFallback.onReadyObject(true);
            }
            else {
                // On a failed link the user is unlinked first, so no partial link is left. The
                // reported message is the original link error, not the unlink result.
                ParseFacebookUtils.unlinkInBackground(ParseUser.getCurrentUser(), e1 -> {
                    listenerWithFallback.onFailed(e.getLocalizedMessage());
                });
            }
        };

        // When both are given, the activity wins over the fragment.
        if (activity != null) {
            ParseFacebookUtils.linkWithReadPermissionsInBackground(ParseUser.getCurrentUser(), activity, permissions, lambda);
        }
        else if (fragment != null) {
            ParseFacebookUtils.linkWithReadPermissionsInBackground(ParseUser.getCurrentUser(), fragment, permissions, lambda);
        }
        else {
            listenerWithFallback.onFailed("No activity/fragment especified");
        }
    }
    public void linkCurrentUserWithFacebook(Fragment fragment, final DefaultReadyListenerWithFallback<Boolean, String> listenerWithFallback) {
        linkCurrentUserWithFacebookInternal(null, fragment, listenerWithFallback);
    }
    public void linkCurrentUserWithFacebook(Activity activity, final DefaultReadyListenerWithFallback<Boolean, String> listenerWithFallback) {
        linkCurrentUserWithFacebookInternal(activity, null, listenerWithFallback);
    }

    public void validateFacebookPermission(String fbToken, String permission, DefaultReadyListenerWithFallback<Boolean, Integer> listenerWithFallback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", fbToken);
        params.put("permission", permission);

        ParseCloud.callFunctionInBackground("validateFacebookPermission", params, new FunctionCallback<String>() {
            @Override
            public void done(String object, ParseException e) {
                if (e == null) {
                    // The returned string is ignored. Any call that completes without an error
                    // counts as the permission being valid.
                    listenerWithFallback.onReadyObject(true);
                }
                else {
                    // The listener receives the numeric Parse error code rather than a message.
                    listenerWithFallback.onFailed(e.getCode());
                    ParseErrorHandler.handleParseError(e);
                }
            }
        });
    }

    public void setRating(String activityObjectId, Rating.RatingType ratingType, Integer score, DefaultReadyListenerWithFallback<Boolean, String> listenerWithFallback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("activityObjectId", activityObjectId);
        // The rating type travels as its getValue(), not as the enum name.
        params.put("ratingType", ratingType.getValue());
        params.put("score", score);

        ParseCloud.callFunctionInBackground("setRating", params, new FunctionCallback<Object>() {
            @Override
            public void done(Object object, ParseException e) {
                if (e == null) {
                    listenerWithFallback.onReadyObject(true);
                }
                else {
                    ParseErrorHandler.handleParseError(e);
                    try {
                        listenerWithFallback.onFailed(e.getLocalizedMessage());
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                        listenerWithFallback.onFailed(throwable.getLocalizedMessage());
                    }
                }
            }
        });
    }

    //region Cloud Queries

    public void getActivityDetail(String activityObjectId, int maxRelatedProductsCount, DefaultReadyListenerWithFallback<ActivityDetailResponse, ParseErrorHandler> listenerWithFallback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("activityObjectId", activityObjectId);
        params.put("maxRelatedProductsCount", maxRelatedProductsCount);
        // Only the language part of the locale is sent, for example "en" for English.
        params.put("locale", Utils.getCurrentLocale(AppController.getInstance()).getLanguage());

        ParseCloud.callFunctionInBackground("getActivityDetail", params, new FunctionCallback<HashMap<String, ?>>() {
            @Override
            public void done(HashMap<String, ?> hashMap, ParseException e) {
                if (e == null) {
                    // The response is only built when the map contains "parseActivity".
                    if (hashMap.containsKey("parseActivity")) {
                        final ActivityDetailResponse response = new ActivityDetailResponse();
                        final HashMap<String, ?> map = hashMap;

                        SudaActivity.createFromParseObject((ParseObject) hashMap.get("parseActivity"), true, false, new DefaultReadyListener<SudaActivity>() {
                            @Override
                            public void onReadyObject(SudaActivity sudaActivity) {
                                sudaActivity.isFavorite = (Boolean) map.get("isFavoritedByCurrentUser");
                                sudaActivity.isLiked = (Boolean) map.get("isLikedByCurrentUser");
                                if (map.containsKey("removedTrashItems")) {
                                    // Only fields marked with @Expose are read into TrashItem and
                                    // TrashConfig. Any other field in the payload is ignored.
                                    Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

                                    Type listType = new TypeToken<List<TrashItem>>() {
                                    }.getType();
                                    // The untyped map is turned into a JSON tree and back again,
                                    // so Gson can build typed TrashItem objects from it.
                                    List<TrashItem> removedTrashItems = gson.fromJson(gson.toJsonTree(map.get("removedTrashItems")), listType);

                                    // Extra units and types from this response are appended to the
                                    // config instance returned here. Every item then shares that
                                    // merged config.
                                    TrashConfig config = SUDASharedPreferences.getTrashConfig();

                                    if (map.containsKey("extraTrashConfig")) {
                                        HashMap<String, List<HashMap<String, Object>>> unitsTypesMap = (HashMap<String, List<HashMap<String, Object>>>) map.get("extraTrashConfig");
                                        if (unitsTypesMap != null) {
                                            Log.i("trashConfig", "extraTrashConfig hashmap: " + map.toString());

                                            TrashConfig parsedExtraConfig = gson.fromJson(gson.toJsonTree(unitsTypesMap), TrashConfig.class);

                                            if (parsedExtraConfig != null) {
                                                if (parsedExtraConfig.getTrashUnits() != null) config.getTrashUnits().addAll(parsedExtraConfig.getTrashUnits());
                                                if (parsedExtraConfig.getTrashTypes() != null) config.getTrashTypes().addAll(parsedExtraConfig.getTrashTypes());
                                            }
                                        }
                                    }

                                    Log.i("trashConfig", config.toString());


                                    for (TrashItem trashItem : removedTrashItems) {
                                        trashItem.setConfig(config);
                                    }

                                    sudaActivity.setRemovedTrashItems(removedTrashItems);
                                }
                                if (map.containsKey("removedTrashDetail")) {
                                    sudaActivity.setRemovedTrashDetail(map.get("removedTrashDetail").toString());
                                }

                                List<ParseObject> parseComments = new ArrayList<>();
                                // "comments" and "activityPictures" are assumed to be present.
                                // Only the parseComment or parseActivityPicture of each entry is
                                // kept.
                                for (HashMap<String, ParseObject> commentEntry : (List<HashMap<String, ParseObject>>) map.get("comments")) {
                                    parseComments.add(commentEntry.get("parseComment"));
                                }

                                // Comments, then pictures, then products are converted one after
                                // another, each step in the previous step's callback. The response
                                // is delivered once, from whichever branch below ends the chain.
                                Comment.createFromArrayParseObject(parseComments, new DefaultReadyListener<List<Comment>>() {
                                    @Override
                                    public void onReadyObject(List<Comment> comments) {
                                        response.setComments(comments);

                                        List<ParseObject> parsePictures = new ArrayList<>();
                                        for (HashMap<String, ParseObject> pictureEntry : (List<HashMap<String, ParseObject>>) map.get("activityPictures")) {
                                            parsePictures.add(pictureEntry.get("parseActivityPicture"));
                                        }

                                        Image.createFromArrayParseObject(parsePictures, new DefaultReadyListener<List<Image>>() {
                                            @Override
                                            public void onReadyObject(List<Image> images) {
                                                sudaActivity.setGalleryImages(images);


                                                if (map.containsKey("ratings")) {
                                                    Gson gson = new Gson();
                                                    Type listType = new TypeToken<List<Rating>>() {
                                                    }.getType();
                                                    List<Rating> ratings = gson.fromJson(gson.toJsonTree(map.get("ratings")), listType);
                                                    response.setRatings(ratings);
                                                }

                                                if (map.containsKey("protectedZones")) {
                                                    Gson gson = new Gson();
                                                    Type listType = new TypeToken<List<ProtectedZone>>() {
                                                    }.getType();
                                                    List<ProtectedZone> protectedZones = gson.fromJson(gson.toJsonTree(map.get("protectedZones")), listType);
                                                    response.setProtectedZones(protectedZones);
                                                }

                                                // Brand authors get related products. All other
                                                // authors get recommended product categories
                                                // instead.
                                                if (sudaActivity.authorPerson.isBrand) {
                                                    if (map.containsKey("relatedProducts")) {
                                                        List<ParseObject> parseProducts = new ArrayList<>();
                                                        for (HashMap<String, ParseObject> productEntry : (List<HashMap<String, ParseObject>>) map.get("relatedProducts")) {
                                                            parseProducts.add(productEntry.get("parseProduct"));
                                                        }

                                                        Product.createFromProductParseObjectArray(parseProducts, new DefaultReadyListener<List<Product>>() {
                                                            @Override
                                                            public void onReadyObject(List<Product> products) {
                                                                response.setRelatedProducts(products);
                                                                response.setSudaActivity(sudaActivity);
                                                                listenerWithFallback.onReadyObject(response);
                                                            }
                                                        });
                                                    }
                                                    else {
                                                        response.setSudaActivity(sudaActivity);
                                                        listenerWithFallback.onReadyObject(response);
                                                    }
                                                }
                                                else {
                                                    if (map.containsKey("recommendedProductCategories")) {
                                                        List<String> categoryKeys = new ArrayList<>();
                                                        for (HashMap<String, String> categoryEntry : (List<HashMap<String, String>>) map.get("recommendedProductCategories")) {
                                                            categoryKeys.add(categoryEntry.get("productCategory"));
                                                        }

                                                        // Category keys that map to null are dropped, so
                                                        // unknown keys never reach the response.
                                                        List<ProductCategory> productCategoryList = new ArrayList<>(StreamSupport.stream(categoryKeys)
                                                                .map(ProductCategory::getCategoryFromCategoryKey)
                                                                .filter(Objects::nonNull)
                                                                .collect(Collectors.toList()));

                                                        response.setRecommendedProductCategories(productCategoryList);

                                                        response.setSudaActivity(sudaActivity);
                                                        listenerWithFallback.onReadyObject(response);
                                                    }
                                                    else {
                                                        response.setSudaActivity(sudaActivity);
                                                        listenerWithFallback.onReadyObject(response);
                                                    }
                                                }
                                            }
                                        });
                                    }
                                });
                            }
                        });
                    }
                }
                else {
                    // The failure is passed as a ParseErrorHandler built from the exception, not
                    // as a plain message.
                    listenerWithFallback.onFailed(ParseErrorHandler.getInstance(e));
                    ParseErrorHandler.handleParseError(e);
                }
            }
        });
    }

    public void getSearchSuggestions(double myLatitude, double myLongitude, int activiesOffset, String activitiesSeed, DefaultReadyListenerWithFallback<SearchSuggestion, Throwable> listenerWithFallback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("currentLatitude", myLatitude);
        params.put("currentLongitude", myLongitude);
        params.put("activitiesOffset", activiesOffset);
        params.put("activitiesSeed", activitiesSeed);
        // The search always includes activities without pictures and always hides persons.
        params.put("includeActivitiesWithoutPictures", true);
        params.put("hidePersons", true);

        ParseCloud.callFunctionInBackground("getSearchSuggestions", params, new FunctionCallback<HashMap>() {
            @Override
            public void done(HashMap hashMap, ParseException e) {
                if (e == null) {
                    final SearchSuggestion searchSuggestion = new SearchSuggestion();

                    // Only the first page (offset 0) carries content views and persons. Later
                    // pages return activities only.
                    if (activiesOffset == 0) {
                        Gson gson = new Gson();
                        Type listType = new TypeToken<ArrayList<ContentView>>() {
                        }.getType();
                        List<ContentView> contentViews = gson.fromJson(gson.toJsonTree(hashMap.get("contentViews")), listType);
                        searchSuggestion.setContentViews(contentViews);

                        SudaActivity.createFromArrayParseObject((List<ParseObject>) hashMap.get("activities"), true, new DefaultReadyListener<List<SudaActivity>>() {
                            @Override
                            public void onReadyObject(List<SudaActivity> activities) {
                                searchSuggestion.setActivities(activities);

                                List<ParseObject> persons = (List<ParseObject>) hashMap.get("persons");

                                // When "persons" is missing or empty, person conversion is skipped
                                // and the suggestion is delivered without persons.
                                if (persons != null && persons.size() > 0) {
                                    Person.createFromArrayParseObject((List<ParseObject>) hashMap.get("persons"), new DefaultReadyListener<List<Person>>() {
                                        @Override
                                        public void onReadyObject(List<Person> personList) {
                                            searchSuggestion.setPersons(personList);

                                            listenerWithFallback.onReadyObject(searchSuggestion);
                                        }
                                    });
                                }
                                else {
                                    listenerWithFallback.onReadyObject(searchSuggestion);
                                }
                            }
                        });
                    }
                    else {
                        SudaActivity.createFromArrayParseObject((List<ParseObject>) hashMap.get("activities"), false, new DefaultReadyListener<List<SudaActivity>>() {
                            @Override
                            public void onReadyObject(List<SudaActivity> activities) {
                                searchSuggestion.setActivities(activities);

                                listenerWithFallback.onReadyObject(searchSuggestion);
                            }
                        });
                    }
                }
                else {
                    // The raw ParseException is handed to the listener before the shared error
                    // handling runs.
                    listenerWithFallback.onFailed(e);
                    ParseErrorHandler.handleParseError(e);
                }
            }
        });
    }
    //endregion Cloud Queries

    /**
     * Asks the cloud search for mixed top results around the given position. A null or blank query
     * returns at once and never calls the listener. The offset is passed through for paging.
     */
    public void getSearcherTopResults(String s, double lat, double lon, int offset, final DefaultReadyListenerWithFallback<List<TopObjectContainer>, Throwable> listener) {
        if (s == null)
            return;

        if (s.trim().length() == 0)
            return;

        Map<String, Object> params = new HashMap<>();
        params.put("searchString", s);
        params.put("currentLatitude", lat);
        params.put("currentLongitude", lon);
        params.put("offset", offset);

        ParseCloud.callFunctionInBackground("getSearcherTopResults", params, new FunctionCallback<HashMap>() {
            @Override
            public void done(HashMap result, ParseException e) {
                if (e == null) {

                    // Each entry is a map with a string "type" and an untyped "content". The
                    // content is stored as received, so readers must cast it according to the
                    // type.
                    List<Map> arrayTopResults = (List<Map>) result.get("searcherTopResults");

                    List<TopObjectContainer> topObjectContainers = new ArrayList<>();

                    for (Map topChoice : arrayTopResults) {
                        TopObjectContainer container = new TopObjectContainer();
                        container.setType(TopObjectContainer.TopObjectType.getTypeFromString((String) topChoice.get("type")));
                        container.setContent(topChoice.get("content"));
                        topObjectContainers.add(container);
                    }

                    listener.onReadyObject(topObjectContainers);

                } else {
                    listener.onFailed(e);
                    ParseErrorHandler.handleParseError(e);
                }
            }
        });
    }

    /**
     * Searches activities near the given position. A null or blank query returns without calling
     * the listener.
     */
    public void getSearcherActivities(String s, double lat, double lon, int offset, final DefaultReadyListenerWithFallback<List<SudaActivity>, Throwable> listener) {
        if (s == null)
            return;

        if (s.trim().length() == 0)
            return;

        Map<String, Object> params = new HashMap<>();
        params.put("searchString", s);
        params.put("currentLatitude", lat);
        params.put("currentLongitude", lon);
        params.put("offset", offset);

        ParseCloud.callFunctionInBackground("getSearcherActivities", params, new FunctionCallback<HashMap>() {
            @Override
            public void done(HashMap result, ParseException e) {
                if (e == null) {

                    // The cloud function returns ParseObjects. They are converted to SudaActivity
                    // asynchronously, and the listener receives the converted list.
                    List<ParseObject> parseObjects = (List<ParseObject>) result.get("searcherActivities");

                    SudaActivity.createFromArrayParseObject(parseObjects, false, new DefaultReadyListener<List<SudaActivity>>() {
                        @Override
                        public void onReadyObject(List<SudaActivity> sudaActivities) {
                            listener.onReadyObject(sudaActivities);
                        }
                    });

                } else {
                    listener.onFailed(e);
                    ParseErrorHandler.handleParseError(e);
                }
            }
        });
    }

    /**
     * Searches content views. A null or blank query returns without calling the listener.
     */
    public void getSearcherContentViews(String s, double lat, double lon, int offset, final DefaultReadyListenerWithFallback<List<ContentView>, Throwable> listener) {
        if (s == null)
            return;

        if (s.trim().length() == 0)
            return;

        Map<String, Object> params = new HashMap<>();
        params.put("searchString", s);
        params.put("currentLatitude", lat);
        params.put("currentLongitude", lon);
        params.put("offset", offset);

        ParseCloud.callFunctionInBackground("getSearcherContentViews", params, new FunctionCallback<HashMap>() {
            @Override
            public void done(HashMap result, ParseException e) {
                if (e == null) {

                    List<ContentView> contentViews = new ArrayList<>();

                    Gson gson = new Gson();
                    Type contentViewListType = new TypeToken<ArrayList<ContentView>>() {
                    }.getType();
                    // Round-tripping through a Gson tree turns the loosely typed maps from the
                    // cloud response into typed ContentView objects.
                    contentViews.addAll((java.util.Collection<ContentView>) gson.<List<ContentView>>fromJson(gson.toJsonTree(result.get("searcherContentViews")), contentViewListType));

                    listener.onReadyObject(contentViews);
                } else {
                    listener.onFailed(e);

                    ParseErrorHandler.handleParseError(e);
                }
            }
        });
    }

    /**
     * Searches people near the given position. A null or blank query returns without calling the
     * listener.
     */
    public void getSearcherPersons(String s, double lat, double lon, int offset, final DefaultReadyListenerWithFallback<List<Person>, Throwable> listener) {
        if (s == null)
            return;

        if (s.trim().length() == 0)
            return;

        Map<String, Object> params = new HashMap<>();
        params.put("searchString", s);
        params.put("currentLatitude", lat);
        params.put("currentLongitude", lon);
        params.put("offset", offset);

        ParseCloud.callFunctionInBackground("getSearcherPersons", params, new FunctionCallback<HashMap>() {
            @Override
            public void done(HashMap result, ParseException e) {
                if (e == null) {

                    List<ParseObject> parseObjects = (List<ParseObject>) result.get("searcherPersons");

                    Person.createFromArrayParseObject(parseObjects, new DefaultReadyListener<List<Person>>() {
                        @Override
                        public void onReadyObject(List<Person> people) {
                            listener.onReadyObject(people);
                        }
                    });

                } else {
                    listener.onFailed(e);

                    ParseErrorHandler.handleParseError(e);
                }
            }
        });
    }

    /**
     * Loads everything drawn on the map for a content view's region. This covers activity
     * clusters, hot spots, optional protected zones, activities with their polylines, and stores.
     * The user's last saved location is sent as the current position.
     */
    public void getContentViewMapContent(ContentView contentView, final DefaultReadyListenerWithFallback<MapContentResponse, Throwable> listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("regionCenterLatitude", contentView.getRegionCenterLatitude());
        params.put("regionCenterLongitude", contentView.getRegionCenterLongitude());
        params.put("regionSpanLatitudeDelta", contentView.getRegionSpanLatitudeDelta());
        params.put("regionSpanLongitudeDelta", contentView.getRegionSpanLongitudeDelta());
        // Limits how finely the server may split the region into clusters along its shorter side.
        params.put("minDimensionMaxClusterSubdivisions", 3);

        // Only the sport keys are sent, not the sport objects.
        List<String> sportsKeysArray = StreamSupport.stream(contentView.getSportKeys()).map(sport -> sport.key).collect(Collectors.toList());


        params.put("sportsKeys", sportsKeysArray);

        params.put("currentLatitude", SUDASharedPreferences.getLastLocation().getLatitude());
        params.put("currentLongitude", SUDASharedPreferences.getLastLocation().getLongitude());

        params.put("includePolylines", true);
        params.put("hideActivityClusters", true);
        params.put("includeHotSpots", true);

        ParseCloud.callFunctionInBackground("getContentViewMapContent", params, new FunctionCallback<HashMap>() {
            @Override
            public void done(HashMap result, ParseException e) {
                if (e == null) {


                    MapContentResponse response = new MapContentResponse();

                    // The total is read as an Integer. A different numeric type in the response
                    // would fail this cast.
                    response.setTotalActivitiesInView((Integer) result.get("totalActivitiesInView"));

                    Gson gson = new Gson();
                    Type activityClustersListType = new TypeToken<ArrayList<ActivityCluster>>() {
                    }.getType();
                    // Parse decodes JSON into plain maps and lists. Converting them to a tree and
                    // back yields typed cluster objects.
                    List<ActivityCluster> clusters = gson.fromJson(gson.toJsonTree(result.get("activityClusters")), activityClustersListType);
                    response.setActivityClusters(clusters);

                    Type hotSpotCollectionListType = new TypeToken<ArrayList<HotSpot>>() {
                    }.getType();
                    List<HotSpot> hotSpots = gson.fromJson(gson.toJsonTree(result.get("hotSpots")), hotSpotCollectionListType);
                    response.setHotSpots(hotSpots);

                    // Protected zones are optional in the response. When absent, they are left
                    // unset on the response.
                    if (result.containsKey("protectedZones")) {

                        Type protectedZonesListType = new TypeToken<List<ProtectedZone>>() {
                        }.getType();
                        List<ProtectedZone> protectedZones = gson.fromJson(gson.toJsonTree(result.get("protectedZones")), protectedZonesListType);
                        response.setProtectedZones(protectedZones);

                    }


                    List<ParseObject> activitiesParse = (List) result.get("activities");

                    // Polylines and similar-activity clusters are both keyed by the activity
                    // objectId. They are attached to each activity after conversion.
                    Map<String, String> polylines = (Map<String, String>) result.get("polylines");
                    Map<String, Object> similarActivityClusterMap = (Map<String, Object>) result.get("similarActivityClusters");

                    SudaActivity.createFromArrayParseObject(activitiesParse, false, new DefaultReadyListener<List<SudaActivity>>() {
                        @Override
                        public void onReadyObject(List<SudaActivity> sudaActivities) {

                            for (SudaActivity activity : sudaActivities) {
                                activity.setPolyline(polylines.get(activity.objectId));

                                // Similar-activity clusters may be missing entirely, or missing
                                // for a single activity. Either way the activity is left without
                                // one.
                                if (similarActivityClusterMap != null) {

                                    Object hashMap = similarActivityClusterMap.get(activity.objectId);

                                    if (hashMap != null) {
                                        // Serialising the map to a JSON string and parsing it
                                        // again gives a typed SimilarActivityCluster.
                                        String json = gson.toJson(hashMap);

                                        SimilarActivityCluster sac = gson.fromJson(json, SimilarActivityCluster.class);
                                        activity.setSimilarActivityCluster(sac);
                                    }
                                }
                            }

                            response.setActivities(sudaActivities);

                            List<ParseObject> stores = (List<ParseObject>) result.get("stores");
                            // The listener fires only once, after the stores have been converted.
                            // When there are no stores it fires right away without setting them.
                            if (stores != null && stores.size() > 0) {
                                Store.createFromArrayParseObject(stores, new DefaultReadyListener<List<Store>>() {
                                    @Override
                                    public void onReadyObject(List<Store> stores) {
                                        response.setStores(stores);
                                        listener.onReadyObject(response);
                                    }
                                });
                            } else {
                                listener.onReadyObject(response);
                            }
                        }
                    });
                } else {
                    ParseErrorHandler.handleParseError(e);
                    listener.onFailed(e);
                }
            }
        });
    }

    /**
     * Loads one page of activities for a content view's region. It uses the same region and sport
     * parameters as the map content, plus an offset and a sort order.
     */
    public void getContentViewListContent(ContentView contentView, int offset, MapListOrderBy orderBy, final DefaultReadyListenerWithFallback<List<SudaActivity>, Throwable> listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("regionCenterLatitude", contentView.getRegionCenterLatitude());
        params.put("regionCenterLongitude", contentView.getRegionCenterLongitude());
        params.put("regionSpanLatitudeDelta", contentView.getRegionSpanLatitudeDelta());
        params.put("regionSpanLongitudeDelta", contentView.getRegionSpanLongitudeDelta());

        List<String> sportsKeysArray = StreamSupport.stream(contentView.getSportKeys()).map(sport -> sport.key).collect(Collectors.toList());

        params.put("sportsKeys", sportsKeysArray);

        params.put("currentLatitude", SUDASharedPreferences.getLastLocation().getLatitude());
        params.put("currentLongitude", SUDASharedPreferences.getLastLocation().getLongitude());

        params.put("offset", offset);

        // The server receives the enum's wire value, not its Java name.
        params.put("orderBy", orderBy.getValue());

        ParseCloud.callFunctionInBackground("getContentViewListContent", params, new FunctionCallback<HashMap>() {
            @Override
            public void done(HashMap result, ParseException e) {
                if (e == null) {

                    List<ParseObject> activitiesParse = (List) result.get("activities");

                    SudaActivity.createFromArrayParseObject(activitiesParse, false, new DefaultReadyListener<List<SudaActivity>>() {
                        @Override
                        public void onReadyObject(List<SudaActivity> sudaActivities) {
                            listener.onReadyObject(sudaActivities);
                        }
                    });
                } else {
                    ParseErrorHandler.handleParseError(e);
                    listener.onFailed(e);
                }
            }
        });
    }

    /**
     * Loads one page of the followed feed. The response carries a new scrollSeed, which is passed
     * back on the next call to continue paging.
     */
    public void getHomeFollowedList(String scrollSeed, final DefaultReadyListenerWithFallback<DiscoverResponse, Throwable> listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("scrollSeed", scrollSeed);

        params.put("includeActivitiesWithoutPictures", 1);

        ParseCloud.callFunctionInBackground("getHomeFollowedList", params, new FunctionCallback<HashMap>() {
            @Override
            public void done(HashMap result, ParseException e) {
                if (e == null) {

                    final DiscoverResponse response = new DiscoverResponse();
                    response.setScrollSeed((String) result.get("scrollSeed"));
                    final List<SudaActivity> sudaActivities = new ArrayList<>();
                    final ArrayList activities = (ArrayList) result.get("activities");
                    // Each entry wraps a ParseObject under "parseActivity" and a like flag under
                    // "isLikedByCurrentUser". The like flag is copied onto the converted activity.
                    for (HashMap map : (ArrayList<HashMap>) activities) {
                        SudaActivity.createFromParseObject((ParseObject) map.get("parseActivity"), true, true, new DefaultReadyListener<SudaActivity>() {
                            @Override
                            public void onReadyObject(SudaActivity object) {
                                object.isLiked = (Boolean) map.get("isLikedByCurrentUser");
                                sudaActivities.add(object);

                                // Conversions report back one at a time. The response is delivered
                                // only when the count of converted items matches the server list
                                // size, so the listener fires once with every item.
                                if (sudaActivities.size() == activities.size()) {
                                    response.setActivities(sudaActivities);
                                    listener.onReadyObject(response);
                                }
                            }
                        });
                    }
                } else {
                    ParseErrorHandler.handleParseError(e);
                    listener.onFailed(e);
                }
            }
        });
    }

    /**
     * Loads one page of the discover feed. On the first page (null scrollSeed) it also unpacks the
     * challenges, split into featured and normal.
     */
    public void getHomeDiscoverList(String scrollSeed, final DefaultReadyListenerWithFallback<DiscoverResponse, Throwable> listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("scrollSeed", scrollSeed);

        params.put("includeActivitiesWithoutPictures", 1);

        ParseCloud.callFunctionInBackground("getHomeDiscoverList", params, new FunctionCallback<HashMap>() {
            @Override
            public void done(HashMap result, ParseException e) {
                if (e == null) {

                    final DiscoverResponse response = new DiscoverResponse();

                    // Challenges are only sent with the first page
                    if (scrollSeed == null) {

                        // Challenges need their own Gson configuration to deserialise.
                        Gson gson = SudaChallenge.getGson();
                        Type listType = new TypeToken<ArrayList<SudaChallenge>>() {
                        }.getType();
                        List<SudaChallenge> discoverChallenges = gson.fromJson(gson.toJsonTree(result.get("challenges")), listType);

                        // Records whether any challenge was dropped, so the response can report it
                        // through setHasUnknowTask.
                        boolean hasError = false;

                        // Drop challenges the app cannot display
                        Iterator<SudaChallenge> iterator = discoverChallenges.iterator();
                        while (iterator.hasNext()) {
                            SudaChallenge challenge = iterator.next();
                            if (challenge.hasUnknownTask()) {
                                if (!hasError)
                                    hasError = true;

                                iterator.remove();
                                continue;
                            }
                            // A cooperative challenge without an accumulation limit is dropped as
                            // well, the same way as one with an unknown task.
                            if (challenge.isCooperative()
                                    && challenge.getCooperativeCampaign().getCooperativeAccumulationLimit() == null) {
                                if (!hasError)
                                    hasError = true;

                                iterator.remove();
                            }
                        }

                        response.setHasUnknowTask(hasError);

                        List<SudaChallenge> normalChallenges = new ArrayList<>();
                        List<SudaChallenge> featuredChallenges = new ArrayList<>();

                        // Each challenge goes into exactly one of the two lists. Server order is
                        // kept within each list.
                        for (SudaChallenge challenge : discoverChallenges) {
                            if (challenge.isFeatured()) {
                                featuredChallenges.add(challenge);
                            } else {
                                normalChallenges.add(challenge);
                            }
                        }

                        response.setNormalChallenges(normalChallenges);
                        response.setFeaturedChallenges(featuredChallenges);
                    }

                    // The seed is read on every page, including the first, so the caller can
                    // always request the next page.
                    response.setScrollSeed((String) result.get("scrollSeed"));
                    final List<SudaActivity> sudaActivities = new ArrayList<>();
                    final ArrayList activities = (ArrayList) result.get("activities");
                    for (HashMap map : (ArrayList<HashMap>) activities) {
                        SudaActivity.createFromParseObject((ParseObject) map.get("parseActivity"), true, true, new DefaultReadyListener<SudaActivity>() {
                            @Override
                            public void onReadyObject(SudaActivity object) {
                                object.isLiked = (Boolean) map.get("isLikedByCurrentUser");
                                sudaActivities.add(object);

                                // As in the followed list, delivery waits until the converted
                                // count equals the number of activities returned.
                                if (sudaActivities.size() == activities.size()) {
                                    response.setActivities(sudaActivities);
                                    listener.onReadyObject(response);
                                }
                            }
                        });
                    }
                } else {
                    ParseErrorHandler.handleParseError(e);
                    listener.onFailed(e);
                }
            }
        });
    }

    /**
     * Fetches four profile counters for a person. All four keys must be present as integers in the
     * response.
     */
    @Deprecated
    public void getPersonProfileCounters(String personObjectId, final DefaultReadyListenerWithFallback<ProfileCounters, String> listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("personObjectId", personObjectId);

        ParseCloud.callFunctionInBackground("getPersonProfileCounters", params, new FunctionCallback<HashMap<String, Integer>>() {
            @Override
            public void done(HashMap<String, Integer> result, ParseException e) {
                if (e == null) {

                    ProfileCounters response = new ProfileCounters(result.get("favoriteActivitiesCount").intValue(),
                            result.get("createdActivitiesCount").intValue(),
                            result.get("followersCount").intValue(),
                            result.get("followingCount").intValue());

                    listener.onReadyObject(response);
                } else {
                    ParseErrorHandler.handleParseError(e);
                    listener.onFailed(e.getMessage());
                }
            }
        });
    }

    /**
     * Loads the people referred through a challenge, with their follow state and completion time.
     * A null challenge id returns without calling the listener.
     */
    public void getReferredsForChallengeObjectId(String challengeObjectId, final DefaultReadyListenerWithFallback<List<Person>, String> listener) {
        if(challengeObjectId == null)
            return;

        Map<String, Object> params = new HashMap<>();
        params.put("challengeObjectId", challengeObjectId);

        ParseCloud.callFunctionInBackground("getReferreds", params, new FunctionCallback<Map<String, ArrayList<Map<String, Object>>>>() {
            @Override
            public void done(final Map<String, ArrayList<Map<String, Object>>> activitiesArray, ParseException e) {
                if (e == null) {

                    Log.e("getReferreds", activitiesArray.toString());

                    final List<Person> sudaActivities = new ArrayList<>();
                    final ArrayList referreds = activitiesArray.get("referreds");

                    Iterator<Map<String, Object>> iterator = referreds.iterator();

                    // An empty list is delivered at once, because the completion count below would
                    // never be reached.
                    if (referreds.size() == 0) {
                        listener.onReadyObject(sudaActivities);
                        return;
                    }

                    while (iterator.hasNext()) {
                        final Map<String, Object> hm = iterator.next();
                        // Entries missing the person, the follow flag or the follow status are
                        // removed from the server list itself. This shrinks referreds, so the
                        // completion check compares against the valid entries only.
                        if (hm.get("parsePerson") == null
                                || hm.get("isFollowedByCurrentUser") == null
                                || hm.get("followStatusByCurrentUser") == null) {
                            iterator.remove();
                            continue;
                        }

                        Person.createFromParseObject((ParseObject) hm.get("parsePerson"), new DefaultReadyListener<Person>() {
                            @Override
                            public void onReadyObject(Person object) {
                                object.followingStatus = FollowStatus.createFromStatus((Integer) hm.get("followStatusByCurrentUser"));
                                object.isFollowed = (Boolean) hm.get("isFollowedByCurrentUser");
                                // completedAt is optional. Its string form is parsed, and null is
                                // stored when the key is absent.
                                object.completedAt = hm.containsKey("completedAt") ? Utils.parseDate(hm.get("completedAt").toString()) : null;
                                sudaActivities.add(object);

                                // The listener fires once, when every remaining entry has been
                                // converted.
                                if (sudaActivities.size() == referreds.size()) {
                                    listener.onReadyObject(sudaActivities);
                                }
                            }
                        });
                    }
                } else {
                    ParseErrorHandler.handleParseError(e);
                    // If the listener's own failure handling throws, it is called a second time
                    // with that throwable's message.
                    try {
                        listener.onFailed(e.getLocalizedMessage());
                    } catch (Throwable t) {
                        t.printStackTrace();
                        listener.onFailed(t.getLocalizedMessage());

                    }
                }
            }
        });
    }

    /**
     * Loads one page of a person's favourite activities. Every returned activity is marked as a
     * favourite.
     */
    public void getPersonFavoriteActivities(String personObjectId, int offset, final DefaultReadyListenerWithFallback<List<SudaActivity>, String> listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("personObjectId", personObjectId);
        params.put("offset", offset);

        ParseCloud.callFunctionInBackground("getPersonFavoriteActivities", params, new FunctionCallback<HashMap<String, ArrayList<HashMap<String, Object>>>>() {
            @Override
            public void done(HashMap<String, ArrayList<HashMap<String, Object>>> activitiesArray, ParseException e) {
                if (e == null) {
                    if (activitiesArray.containsKey("activities")) {
                        final List<SudaActivity> sudaActivities = new ArrayList<>();
                        final ArrayList actividades = activitiesArray.get("activities");

                        // An empty page is delivered at once, because the completion count below
                        // would never be reached.
                        if (actividades.size() == 0) {
                            listener.onReadyObject(sudaActivities);
                            return;
                        }

                        for (HashMap<String, Object> map : (ArrayList<HashMap<String, Object>>) actividades) {
                            SudaActivity.createFromParseObject((ParseObject) map.get("parseActivity"), true, true, new DefaultReadyListener<SudaActivity>() {
                                @Override
                                public void onReadyObject(SudaActivity object) {
                                    object.isLiked = (Boolean) map.get("isLikedByCurrentUser");
                                    // Items come from the favourites list, so the flag is set here
                                    // instead of being read from the response.
                                    object.isFavorite = true;
                                    sudaActivities.add(object);

                                    if (sudaActivities.size() == actividades.size()) {
                                        listener.onReadyObject(sudaActivities);
                                    }

                                }
                            });
                        }
                    } else {
                        // A response with no "activities" key is reported as a failure with a
                        // fixed message.
                        listener.onFailed("Error");

                    }
                } else {
                    ParseErrorHandler.handleParseError(e);
                    listener.onFailed(e.getMessage());
                }
            }
        });
    }


    /**
     * Lists the products a person has as an ambassador, newest first and capped at 1000 rows.
     */
    public void getProductsForPersonObjectId(String personObjectId, final DefaultReadyListenerWithFallback<List<Product>, String> listener) {

        ParseQuery<ParseObject> query = new ParseQuery<>("AmbassadorProduct");
        query.setLimit(1000);
        query.whereEqualTo("person", ParseObject.createWithoutData("Person", personObjectId));
        // Fetches the pointed-to product in the same query, so it can be read while building each
        // Product.
        query.include("product");
        query.orderByDescending("createdAt");

        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> products, ParseException e) {
                if (e == null) {
                    listener.onReadyObject(StreamSupport.stream(products).map(Product::createFromAmbassadorProductParseObject).collect(Collectors.toList()));
                } else {
                    ParseErrorHandler.handleParseError(e);
                    listener.onFailed(e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Fetches the login settings for an import provider. The cloud function name comes from the
     * provider, and the app identifies itself by platform and version.
     */
    public void getAuthConfigFromImporterProvider(ImporterProvider importerProvider, final DefaultReadyListenerWithFallback<AuthConfig,String> listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("deviceType", "android");
        // The version is sent as a string, not a number.
        params.put("appVersion", String.valueOf(BuildConfig.VERSION_CODE));

        ParseCloud.callFunctionInBackground(importerProvider.getAuthConfigMethod(), params, new FunctionCallback<HashMap<String, Object>>() {
            @Override
            public void done(HashMap<String, Object> provider, ParseException e) {
                if (e == null) {
                    Log.d("AuthConfig",provider.toString());
                    // The auth URL and the success and failure patterns are read as strings, and
                    // externalBrowser as a Boolean. Other types in the response fail these casts.
                    AuthConfig authConfig = new AuthConfig(
                            (String)provider.get("authURL"),
                            (String)provider.get("successRegex"),
                            (String)provider.get("failureRegex"),
                            (Boolean)provider.get("externalBrowser"));
                    listener.onReadyObject(authConfig);
                } else {
                    ParseErrorHandler.handleParseError(e);
                    listener.onFailed(e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Sends the authorisation code to the provider's link function. Any result without an error
     * counts as success, and the returned value is only logged.
     */
    public void linkWithImporterProvider(ImporterProvider importerProvider, String code, final DefaultReadyListenerWithFallback<Boolean,String> listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("code", code);

        ParseCloud.callFunctionInBackground(importerProvider.getLinkWithProviderMethod(), params, new FunctionCallback<Object>() {
            @Override
            public void done(Object result, ParseException e) {
                if (e == null) {

                    Log.d("linkWithProvider",""+result);
                    listener.onReadyObject(true);
                } else {
                    ParseErrorHandler.handleParseError(e);
                    listener.onFailed(e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Fetches one page of activities from an external provider, starting at offset. Errors are
     * reported as a ParseErrorHandler carrying a user-facing message.
     */
    public void getExternalActivities(ImporterProvider activityProvider, int offset, DefaultReadyListenerWithFallback<List<ExternalActivity>, ParseErrorHandler> listener) {

        Map<String, Object> params = new HashMap<>();
        params.put("activityProvider", activityProvider.getActivityProvider());
        params.put("offset", offset);

        ParseCloud.callFunctionInBackground("getExternalActivities", params,
                new FunctionCallback<HashMap<String, Object>>() {
                    public void done(HashMap<String, Object> result, ParseException e) {

                        if (e == null) {
                            Gson gson = ExternalActivity.getGson();
                            // The Parse reply is made of maps and lists. Turning it into a JSON
                            // tree and back lets ExternalActivity's own Gson settings build the
                            // typed objects.
                            JsonElement arrayElement = gson.toJsonTree(result.get("externalActivities"));

                            // The anonymous subclass keeps the element type ExternalActivity at
                            // runtime. Without it, Gson would build generic maps instead of
                            // ExternalActivity objects.
                            TypeToken token = new TypeToken<ArrayList<ExternalActivity>>() {
                            };

                            List<ExternalActivity> externalActivities = gson.fromJson(arrayElement, token.getType());

                            listener.onReadyObject(externalActivities);

                        } else {

                            ParseErrorHandler parseErrorHandler = ParseErrorHandler.getInstance(e);

                            // Only these two codes replace the message that getInstance built. Any
                            // other code keeps that default.
                            switch (e.getCode()) {
                                // invalid linked session
                                case ParseException.INVALID_LINKED_SESSION:
                                    // The session message includes the provider name. The
                                    // already-linked message below does not.
                                    parseErrorHandler.setErrorMessage(AppController.getInstance().getString(R.string.importer_account_invalid_session, activityProvider.getCapitalizedProviderName()));
                                    break;
                                case ParseException.ACCOUNT_ALREADY_LINKED:
                                    parseErrorHandler.setErrorMessage(AppController.getInstance().getString(R.string.importer_account_already_used_error));
                                    break;
                            }

                            // This runs for every error code, after the message is chosen and
                            // before the listener is told.
                            ParseErrorHandler.handleParseError(e);
                            listener.onFailed(parseErrorHandler);
                        }
                    }
                });

    }

    /**
     * Fetches one external activity by provider and import id.
     */
    public void getExternalActivity(ExternalActivity externalActivity, DefaultReadyListenerWithFallback<ExternalActivity, String> listener) {

        Map<String, Object> params = new HashMap<>();
        params.put("activityProvider", externalActivity.getActivityProvider());
        params.put("importId", externalActivity.getImportId());


        ParseCloud.callFunctionInBackground("getExternalActivity", params,
                new FunctionCallback<HashMap<String, Object>>() {
                    public void done(HashMap<String, Object> result, ParseException e) {

                        if (e == null) {
                            Gson gson = ExternalActivity.getGson();
                            JsonElement element = gson.toJsonTree(result.get("externalActivity"));

                            ExternalActivity externalActivity = gson.fromJson(element, ExternalActivity.class);

                            listener.onReadyObject(externalActivity);

                        } else {
                            ParseErrorHandler.handleParseError(e);
                            // Failure is reported as the exception's localized message rather than
                            // as a ParseErrorHandler.
                            listener.onFailed(e.getLocalizedMessage());
                        }
                    }
                });
    }

    /**
     * Imports an external activity with the user's edits, then issues creation and mention pushes
     * unless the activity is private to the user.
     */
    public void importActivity(SudaActivity importedActivity, DefaultReadyListenerWithFallback<SudaActivity, String> listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("activityProvider", importedActivity.activityProvider);
        params.put("importId", importedActivity.importId);
        params.put("name", importedActivity.name);
        params.put("detail", importedActivity.detail);
        params.put("moreInformationOptions", importedActivity.getMoreInformationOptions());
        params.put("applyToNonJoinedChallenge", importedActivity.isApplyToNonJoinedChallenge());

        Gson gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create();

        // Round-tripping through a Gson that keeps only @Expose fields turns the mentions into
        // plain maps and lists, which Parse can send as cloud parameters. Unexposed fields of
        // Mention are not sent.
        ArrayList<HashMap<String, Object>> detailMentionsParseFormat = gson.fromJson(gson.toJson(importedActivity.detailMentions), new TypeToken<ArrayList<HashMap<String, Object>>>() {
        }.getType());
        params.put("detailMentions", detailMentionsParseFormat);
        params.put("removedTrashItems", importedActivity.getRemovedTrashItemsMap());
        params.put("privacyLevel", importedActivity.privacyLevel);
        params.put("sportKey", importedActivity.sportKey);
        params.put("difficulty", importedActivity.difficulty);
        params.put("mainPictureURL", importedActivity.mainPictureURL);
        params.put("pictureURLs", importedActivity.getPictureURLs());


        ParseCloud.callFunctionInBackground("importActivity", params,
                new FunctionCallback<HashMap<String, ParseObject>>() {
                    public void done(HashMap<String, ParseObject> result, ParseException e) {

                        if (e == null) {

                            SudaActivity.createFromParseObject(result.get("parseActivity"), true, false, new DefaultReadyListener<SudaActivity>() {
                                @Override
                                public void onReadyObject(SudaActivity activity) {
                                    // Activities with privacy level ME trigger no notifications.
                                    // The listener still receives the activity either way, after
                                    // any pushes have been issued.
                                    if (activity.getPrivacyLevel() != PrivacyLevel.ME) {
                                        DataManager.getInstance().pushNotificationSync(NotificationType.USER_CREATED_ACTIVITY, activity);

                                        // if user mentioned somebody in the activity details
                                        List<String> mentionedPersonObjectIds = new ArrayList<>();
                                        // Mentioned ids come from the locally imported activity,
                                        // not from the server copy. A mention push is sent only if
                                        // there is at least one mention and the author is known.
                                        mentionedPersonObjectIds.addAll(StreamSupport.stream(importedActivity.detailMentions).map(Mention::getEntityIdentifier).collect(Collectors.toList()));
                                        if (mentionedPersonObjectIds.size() > 0) {
                                            if (activity.authorPerson != null) {
                                                DataManager.getInstance().pushNotification(activity.authorPerson, mentionedPersonObjectIds, NotificationType.USER_MENTIONED_YOU_IN_ACTIVITY, activity, true);
                                            }
                                        }
                                    }
                                    listener.onReadyObject(activity);
                                }
                            });

                        } else {
                            ParseErrorHandler.handleParseError(e);
                            // Failure is reported as the exception's localized message.
                            listener.onFailed(e.getLocalizedMessage());
                        }
                    }
                });
    }

    public void getPersonStats(String personObjectId, boolean convertToMiles, String countryISO, DefaultReadyListenerWithFallback<Stats, String> listener) {

        Map<String, Object> params = new HashMap<>();

        params.put("personObjectId", personObjectId);
        params.put("convertToMiles", convertToMiles);
        // The country code is sent under the key "locale".
        params.put("locale", countryISO);

        ParseCloud.callFunctionInBackground("getPersonStats", params,
                new FunctionCallback<HashMap<String, List>>() {
                    public void done(HashMap<String, List> result, ParseException e) {

                        if (e == null) {
                            Stats stats = new Stats();

                            Gson gson = new Gson();

                            // A missing "summary" becomes a JSON null, and the summary list then
                            // ends up null.
                            JsonElement summary = gson.toJsonTree(result.get("summary"));

                            TypeToken token = new TypeToken<ArrayList<SummaryStat>>() {
                            };

                            List<SummaryStat> summaryStatsList = gson.fromJson(summary, token.getType());

                            stats.setSummary(summaryStatsList);

                            listener.onReadyObject(stats);

                        } else {
                            ParseErrorHandler.handleParseError(e);
                            listener.onFailed(e.getLocalizedMessage());
                        }
                    }
                });
    }

    public void getProductsForPerson(String personObjectId, int skip, DefaultReadyListenerWithFallback<List<Product>, Throwable> listener) {

        Map<String, Object> params = new HashMap<>();

        params.put("personObjectId", personObjectId);
        // The skip count is sent as "offset".
        params.put("offset", skip);

        ParseCloud.callFunctionInBackground("getProductsForPerson", params,
                new FunctionCallback<HashMap<String, List<HashMap<String, ParseObject>>>>() {
                    public void done(HashMap<String, List<HashMap<String, ParseObject>>> resultMap, ParseException e) {

                        if (e == null) {
                            List<ParseObject> parseProducts = new ArrayList<>();

                            // Each entry wraps the Parse object under "parseProduct". The reply
                            // must contain a "products" list.
                            for (HashMap<String, ParseObject> product :
                                    resultMap.get("products")) {
                                parseProducts.add(product.get("parseProduct"));
                            }

                            Product.createFromProductParseObjectArray(parseProducts, new DefaultReadyListener<List<Product>>() {
                                @Override
                                public void onReadyObject(List<Product> productList) {
                                    listener.onReadyObject(productList);
                                }
                            });

                        } else {
                            ParseErrorHandler.handleParseError(e);
                            listener.onFailed(e);
                        }
                    }
                });
    }

    /**
     * Loads the products used in an activity, grouped by category. Categories the app does not
     * know are dropped.
     */
    public void getProductsForActivity(String activityObjectId, DefaultReadyListenerWithFallback<List<CategoryWithProducts>, Throwable> listener) {

        Map<String, Object> params = new HashMap<>();

        params.put("activityObjectId", activityObjectId);

        ParseCloud.callFunctionInBackground("getProductsForActivity", params,
                new FunctionCallback<HashMap<String, List<HashMap<String, ?>>>>() {
                    public void done(HashMap<String, List<HashMap<String, ?>>> resultMap, ParseException e) {

                        if (e == null) {

                            List<CategoryWithProducts> categoryWithProductsList = new ArrayList<>();

                            List<HashMap<String, ?>> productCategoriesWithProducts = resultMap.get("productCategories");

                            // keep only categories known to the app
                            List<HashMap<String, ?>> filteredCategories = new ArrayList<>(StreamSupport.stream(productCategoriesWithProducts).filter(map -> ProductCategory.getCategoryFromCategoryKey((String) map.get("productCategory")) != null).collect(Collectors.toList()));

                            for (HashMap<String, ?> category :
                                    filteredCategories) {

                                List<HashMap<String, ParseObject>> categoryProducts = (List<HashMap<String, ParseObject>>) category.get("products");

                                List<ParseObject> parseProducts = new ArrayList<>();

                                for (HashMap<String, ParseObject> product :
                                        categoryProducts) {
                                    parseProducts.add(product.get("parseProduct"));
                                }

                                Product.createFromProductParseObjectArray(parseProducts, new DefaultReadyListener<List<Product>>() {
                                    @Override
                                    public void onReadyObject(List<Product> productList) {
                                        CategoryWithProducts categoryWithProducts = new CategoryWithProducts();
                                        categoryWithProducts.setProductCategory(ProductCategory.getCategoryFromCategoryKey((String) category.get("productCategory")));
                                        // The cast requires the server to send this count as an
                                        // integer.
                                        categoryWithProducts.setRemainingProductsCount((Integer) category.get("remainingProductsCount"));

                                        for (Product product :
                                                productList) {
                                            // Each product is stamped with the key of the category
                                            // it was listed under.
                                            product.setProductCategory(categoryWithProducts.getProductCategory().getCategoryKey());
                                        }

                                        categoryWithProducts.setProducts(productList);
                                        categoryWithProductsList.add(categoryWithProducts);

                                        // The listener fires once, when every known category has
                                        // been converted. Conversions can call back in any order,
                                        // so the list follows callback order, not server order. If
                                        // no category survives the filter, the loop never runs and
                                        // the listener is never called.
                                        if (categoryWithProductsList.size() == filteredCategories.size()) {
                                            listener.onReadyObject(categoryWithProductsList);
                                        }

                                    }
                                });

                            }


                        } else {
                            ParseErrorHandler.handleParseError(e);
                            listener.onFailed(e);
                        }
                    }
                });
    }

    /**
     * Loads the rest of one category's products and recomputes how many remain.
     */
    public void getRemainingCategoryProductsForActivity(String activityObjectId, String productCategory, int remainingProductsCount, DefaultReadyListenerWithFallback<CategoryWithProducts, Throwable> listener) {

        Map<String, Object> params = new HashMap<>();

        params.put("activityObjectId", activityObjectId);
        params.put("productCategory", productCategory);
        params.put("remainingProductsCount", remainingProductsCount);

        ParseCloud.callFunctionInBackground("getRemainingCategoryProductsForActivity", params,
                new FunctionCallback<HashMap<String, ?>>() {
                    public void done(HashMap<String, ?> resultMap, ParseException e) {

                        if (e == null) {

                            List<HashMap<String, ParseObject>> categoryProducts = (List<HashMap<String, ParseObject>>) resultMap.get("products");

                            List<ParseObject> parseProducts = new ArrayList<>();

                            for (HashMap<String, ParseObject> product :
                                    categoryProducts) {
                                parseProducts.add(product.get("parseProduct"));
                            }

                            Product.createFromProductParseObjectArray(parseProducts, new DefaultReadyListener<List<Product>>() {
                                @Override
                                public void onReadyObject(List<Product> productList) {

                                    CategoryWithProducts categoryWithProducts = new CategoryWithProducts();
                                    // This key is not filtered, so an unknown category key leaves
                                    // the category null here.
                                    categoryWithProducts.setProductCategory(ProductCategory.getCategoryFromCategoryKey(productCategory));

                                    for (Product product : productList) {
                                        product.setProductCategory(productCategory);
                                    }

                                    categoryWithProducts.setProducts(productList);
                                    // Clamped at zero so the count never goes negative. For
                                    // example, 12 remaining and 10 received leaves 2, while 5
                                    // remaining and 8 received leaves 0.
                                    categoryWithProducts.setRemainingProductsCount(remainingProductsCount <= productList.size() ? 0 : remainingProductsCount - productList.size());

                                    listener.onReadyObject(categoryWithProducts);
                                }
                            });

                        } else {
                            ParseErrorHandler.handleParseError(e);
                            listener.onFailed(e);
                        }
                    }
                });
    }

    /**
     * Loads a product together with up to maxRelatedProductsCount related products.
     */
    public void getProductDetail(String productObjectId, int maxRelatedProductsCount, DefaultReadyListenerWithFallback<Product, Throwable> listener) {

        Map<String, Object> params = new HashMap<>();

        params.put("productObjectId", productObjectId);
        params.put("maxRelatedProductsCount", maxRelatedProductsCount);

        ParseCloud.callFunctionInBackground("getProductDetail", params,
                new FunctionCallback<HashMap<String, ?>>() {
                    public void done(HashMap<String, ?> resultMap, ParseException e) {

                        if (e == null) {

                            // The main product is converted first and the related products second.
                            // The listener is called only after both conversions are done.
                            Product.createFromProductParseObject((ParseObject) resultMap.get("parseProduct"), new DefaultReadyListener<Product>() {
                                @Override
                                public void onReadyObject(Product mainProduct) {

                                    List<ParseObject> relatedParseProducts = new ArrayList<>();
                                    List<HashMap<String, ParseObject>> relatedProducts = (List<HashMap<String, ParseObject>>) resultMap.get("relatedProducts");

                                    for (HashMap<String, ParseObject> product :
                                            relatedProducts) {
                                        relatedParseProducts.add(product.get("parseProduct"));
                                    }

                                    Product.createFromProductParseObjectArray(relatedParseProducts, new DefaultReadyListener<List<Product>>() {
                                        @Override
                                        public void onReadyObject(List<Product> productList) {
                                            mainProduct.setRelatedProducts(productList);

                                            listener.onReadyObject(mainProduct);
                                        }
                                    });

                                }
                            });

                        } else {
                            ParseErrorHandler.handleParseError(e);
                            listener.onFailed(e);
                        }
                    }
                });
    }

    public void removeFollower(String followerObjectId, DefaultReadyListenerWithFallback<Boolean, Throwable> listener) {
        Map<String, Object> params = new HashMap<>();

        // The follower id is sent under the key personObjectId.
        params.put("personObjectId", followerObjectId);

        ParseCloud.callFunctionInBackground("removeFollower", params,
                new FunctionCallback<Object>() {
                    public void done(Object resultMap, ParseException e) {

                        if (e == null) {
                            // The cloud result is ignored, so success is always reported as true.
                            listener.onReadyObject(true);
                        } else {
                            ParseErrorHandler.handleParseError(e);
                            listener.onFailed(e);
                        }
                    }
                });
    }

    public void addPersonToBlacklist(String personObjectId, DefaultReadyListenerWithFallback<Boolean, Throwable> listener) {
        Map<String, Object> params = new HashMap<>();

        params.put("personObjectId", personObjectId);

        ParseCloud.callFunctionInBackground("addPersonToBlacklist", params,
                new FunctionCallback<Object>() {
                    public void done(Object resultMap, ParseException e) {

                        if (e == null) {
                            listener.onReadyObject(true);
                        } else {
                            ParseErrorHandler.handleParseError(e);
                            listener.onFailed(e);
                        }
                    }
                });
    }

    public void removePersonFromBlacklist(String personObjectId, DefaultReadyListenerWithFallback<Boolean, Throwable> listener) {
        Map<String, Object> params = new HashMap<>();

        params.put("personObjectId", personObjectId);

        ParseCloud.callFunctionInBackground("removePersonFromBlacklist", params,
                new FunctionCallback<Object>() {
                    public void done(Object resultMap, ParseException e) {

                        if (e == null) {

                            listener.onReadyObject(true);
                        } else {
                            ParseErrorHandler.handleParseError(e);
                            listener.onFailed(e);
                        }
                    }
                });
    }

    public void getPersonsInBlacklist(int offset, DefaultReadyListenerWithFallback<List<Person>, Throwable> listener) {
        Map<String, Object> params = new HashMap<>();

        params.put("offset", offset);

        ParseCloud.callFunctionInBackground("getPersonsInBlacklist", params,
                new FunctionCallback<HashMap<String, List<ParseObject>>>() {
                    public void done(HashMap<String, List<ParseObject>> resultMap, ParseException e) {

                        if (e == null) {
                            // The persons list is passed straight to the converter without
                            // unwrapping.
                            List<ParseObject> parsePersonsList = resultMap.get("persons");
                            Person.createFromArrayParseObject(parsePersonsList, new DefaultReadyListener<List<Person>>() {
                                @Override
                                public void onReadyObject(List<Person> personList) {

                                    listener.onReadyObject(personList);

                                }
                            });
                        } else {
                            ParseErrorHandler.handleParseError(e);
                            listener.onFailed(e);
                        }
                    }
                });
    }

    public void getGuidedSearcherActivitiesListContent(ContentView contentView, int offset, MapListOrderBy mapListOrderBy, int minimumDuration, int maximumDuration, List<Integer> difficulties, DefaultReadyListenerWithFallback<List<SudaActivity>, Throwable> listener) {
        Map<String, Object> params = new HashMap<>();

        params.put("regionCenterLatitude", contentView.getRegionCenterLatitude());
        params.put("regionCenterLongitude", contentView.getRegionCenterLongitude());

        // if name equal near name, do not send region deltas to api
        if (!contentView.getName().equals(ContentView.getNearContentView(AppController.getInstance()).getName())) {
            params.put("regionSpanLatitudeDelta", contentView.getRegionSpanLatitudeDelta());
            params.put("regionSpanLongitudeDelta", contentView.getRegionSpanLongitudeDelta());
        }

        params.put("sportsKeys", contentView.getSportsStringKeys());
        // Both coordinates are read from the last location stored in preferences, not from a live
        // fix.
        params.put("currentLatitude", SUDASharedPreferences.getLastLocation().getLatitude());
        params.put("currentLongitude", SUDASharedPreferences.getLastLocation().getLongitude());
        params.put("offset", offset);
        params.put("orderBy", mapListOrderBy.getValue());
        params.put("maxDuration", maximumDuration);
        params.put("minDuration", minimumDuration);
        params.put("difficulties", difficulties);

        ParseCloud.callFunctionInBackground("getGuidedSearcherActivitiesListContent", params,
                new FunctionCallback<HashMap>() {
                    public void done(HashMap resultMap, ParseException e) {

                        if (e == null) {
                            // The raw map is cast, so "searcherActivities" must hold a list of
                            // Parse objects.
                            List<ParseObject> parseActivitiesList = (List<ParseObject>) resultMap.get("searcherActivities");
                            SudaActivity.createFromArrayParseObject(parseActivitiesList, false, new DefaultReadyListener<List<SudaActivity>>() {
                                @Override
                                public void onReadyObject(List<SudaActivity> activityList) {
                                    listener.onReadyObject(activityList);
                                }
                            });
                        } else {
                            ParseErrorHandler.handleParseError(e);
                            listener.onFailed(e);
                        }
                    }
                });
    }


    public void getPersonProfile(String personObjectId, String locale, DefaultReadyListenerWithFallback<ProfileResponse, Throwable> listener) {
        Map<String, Object> params = new HashMap<>();

        params.put("personObjectId", personObjectId);
        // Always true, so the reply can include the communityPointsIndicatorConfig read in
        // handlePersonProfileResult.
        params.put("sendingCommunityPointsIndicatorConfig", true);
        params.put("locale", locale);
        // Lists the collection item types this client can display.
        params.put("supportedDisplayCollectionItemTypes", Arrays.asList(
                CollectionItemContentType.TYPE_ACTIVITY.getContentType(),
                CollectionItemContentType.TYPE_PRODUCT.getContentType(),
                CollectionItemContentType.TYPE_WEB_CONTENT.getContentType(),
                CollectionItemContentType.TYPE_PROMOTION.getContentType(),
                CollectionItemContentType.TYPE_PERSON.getContentType(),
                CollectionItemContentType.TYPE_CONTENTVIEW.getContentType(),
                CollectionItemContentType.TYPE_HOME_FEED.getContentType(),
                CollectionItemContentType.TYPE_CHART.getContentType()
        ));

        ParseCloud.callFunctionInBackground("getPersonProfile", params,
                (HashMap result, ParseException e) -> {
                    handlePersonProfileResult(listener, result, e);
                });
    }

    /**
     * Builds the profile response: the person with follow state, magic button, display collection
     * and points config, then the person's activities.
     */
    private void handlePersonProfileResult(DefaultReadyListenerWithFallback<ProfileResponse, Throwable> listener, HashMap result, ParseException e) {

        if (e == null) {
            ProfileResponse profileResponse = new ProfileResponse();

            // region Person profile

            Person.createFromParseObject((ParseObject) result.get("parsePerson"), (Person person) -> {

                // A null person ends the handler without calling the listener, so the caller gets
                // neither success nor failure.
                if (person != null) {

                    person.isFollowed = (Boolean) result.get("isFollowedByCurrentUser");
                    person.isFollowing = (Boolean) result.get("isFollowingCurrentUser");
                    person.followingStatus = FollowStatus.createFromStatus((Integer) result.get("followStatusByCurrentUser"));

                    List<SudaActivity> activityList = new ArrayList<>();
                    List<HashMap<String, Object>> activityMaps = (List<HashMap<String, Object>>) result.get("activities");

                    HashMap<String, Object> magicButtonMap = (HashMap<String, Object>) result.get("magicButton");

                    if (magicButtonMap != null) {
                        Gson gson = new Gson();

                        MagicButton magicButton = gson.fromJson(gson.toJsonTree(magicButtonMap), MagicButton.class);

                        // The button is attached only if it parsed and reports itself valid. Its
                        // target additionally receives the raw "target" map.
                        if (magicButton != null && magicButton.isValid()) {
                            (magicButton).getTarget().prepareTarget((HashMap<String, Object>) magicButtonMap.get("target"));

                            person.setMagicButton(magicButton);
                        }

                    }

                    HashMap<String, Object> displayCollectionMap = (HashMap<String, Object>) result.get("displayCollection");

                    if (displayCollectionMap != null) {
                        // The collection is built asynchronously and is not waited for. It may be
                        // attached to the person after the profile has already been handed to the
                        // listener.
                        com.welnetra.sudaapp.models.collections.Collection.createFromMap(displayCollectionMap, new DefaultReadyListener<com.welnetra.sudaapp.models.collections.Collection>() {
                            @Override
                            public void onReadyObject(com.welnetra.sudaapp.models.collections.Collection object) {
                                person.setDisplayCollection(object);
                            }
                        });
                    }

                    HashMap<String, Object> communityPointsIndicatorConfigMap = (HashMap<String, Object>) result.get("communityPointsIndicatorConfig");

                    if (communityPointsIndicatorConfigMap != null) {
                        Gson gson = new Gson();

                        CommunityPointsIndicatorConfig config = gson.fromJson(gson.toJsonTree(communityPointsIndicatorConfigMap), CommunityPointsIndicatorConfig.class);

                        // A missing or unparsable config leaves the person's existing config
                        // untouched.
                        if (config != null) {
                            person.setCommunityPointsIndicatorConfig(config);
                        }

                    }

                    profileResponse.setPerson(person);

                    // The profile is delivered only after every activity has been converted, so
                    // the count check inside the callback is the completion signal. The list
                    // follows callback order. With no activities, the profile is delivered at once
                    // with an empty list.
                    if (activityMaps.size() > 0) {
                        for (HashMap<String, Object> activityMap : activityMaps) {

                            SudaActivity.createFromParseObject((ParseObject) activityMap.get("parseActivity"), true, false, new DefaultReadyListener<SudaActivity>() {
                                @Override
                                public void onReadyObject(SudaActivity object) {

                                    // The like flag comes from the wrapper map, not from the Parse
                                    // object.
                                    object.isLiked = (Boolean) activityMap.get("isLikedByCurrentUser");
                                    activityList.add(object);

                                    if (activityList.size() == activityMaps.size()) {
                                        profileResponse.setActivities(activityList);
                                        listener.onReadyObject(profileResponse);
                                    }
                                }
                            });
                        }
                    } else {
                        profileResponse.setActivities(activityList);
                        listener.onReadyObject(profileResponse);
                    }

                }

            });
        } else {
            ParseErrorHandler.handleParseError(e);
            listener.onFailed(e);
        }
    }

    /**
     * Wraps the person's map center deltas in a ContentView for the profile map.
     */
    public void getPersonMapCenterDelta(String personObjectId, DefaultReadyListenerWithFallback<ContentView, Throwable> listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("personObjectId", personObjectId);

        ParseCloud.callFunctionInBackground("getPersonMapCenterDelta", params,
                (Map<String, Object> resultMap, ParseException e) -> {

                    if (e == null) {
                        // Only the two deltas come from the reply, as the region's spans; a missing
                        // delta leaves a span of 0. Every other field is fixed.
                        ContentView contentView = new ContentView();
                        contentView.name = "sudakit_contentviews_profile_follower_open_activities_map_type_now_voted";
                        Double latitudeDelta = (Double) resultMap.get("personMapCenterDeltaLatitude");
                        Double longitudeDelta = (Double) resultMap.get("personMapCenterDeltaLongitude");
                        contentView.regionSpanLatitudeDelta = latitudeDelta != null ? latitudeDelta : 0;
                        contentView.regionSpanLongitudeDelta = longitudeDelta != null ? longitudeDelta : 0;
                        listener.onReadyObject(contentView);
                    } else {
                        ParseErrorHandler.handleParseError(e);
                        listener.onFailed(e);
                    }
                });
    }

    /**
     * Loads the clusters, hot spots, activities and stores inside the given map region for one
     * person. The listener is called exactly once, on success or failure.
     */
    public void getPersonMapContent(String mPersonObjectId, final ContentView mRegion, final DefaultReadyListenerWithFallback<MapContentResponse, Throwable> fallback) {
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("regionCenterLatitude", mRegion.getRegionCenterLatitude());
        params.put("regionCenterLongitude", mRegion.getRegionCenterLongitude());
        params.put("regionSpanLatitudeDelta", mRegion.getRegionSpanLatitudeDelta());
        params.put("regionSpanLongitudeDelta", mRegion.getRegionSpanLongitudeDelta());
        params.put("minDimensionMaxClusterSubdivisions", 3);
        params.put("personObjectId", mPersonObjectId);

        ParseCloud.callFunctionInBackground("getPersonMapContent", params, new FunctionCallback<HashMap<String, Object>>() {
            public void done(HashMap<String, Object> resultMap, ParseException e) {
                if (e == null) {
                    final MapContentResponse mapContentResponse = new MapContentResponse();
                    mapContentResponse.setTotalActivitiesInView((Integer) resultMap.get("totalActivitiesInView"));
                    Gson gson = new Gson();
                    Type listType = new TypeToken<ArrayList<ActivityCluster>>(){}.getType();
                    List<ActivityCluster> activityClusters = gson.fromJson(gson.toJsonTree(resultMap.get("activityClusters")), listType);
                    mapContentResponse.setActivityClusters(activityClusters);

                    listType = new TypeToken<ArrayList<HotSpot>>(){}.getType();
                    List<HotSpot> hotSpots = gson.fromJson(gson.toJsonTree(resultMap.get("hotSpots")), listType);
                    mapContentResponse.setHotSpots(hotSpots);

                    // The server sends at most one protected zone as a single object. It is
                    // wrapped in a one-element list. When the key is absent, setProtectedZones is
                    // never called.
                    if (resultMap.containsKey("protectedZone")) {
                        List<ProtectedZone> protectedZones = new ArrayList<>();
                        ProtectedZone protectedZone = gson.fromJson(gson.toJsonTree(resultMap.get("protectedZone")), ProtectedZone.class);
                        protectedZones.add(protectedZone);
                        mapContentResponse.setProtectedZones(protectedZones);
                    }

                    final List<ParseObject> parseObjects = (List<ParseObject>) resultMap.get("activities");
                    final Map polylines = (Map) resultMap.get("polylines");

                    Map similarActivityClusterMapAux = (Map) resultMap.get("similarActivityClusters");

                    // Copied into a final local so the anonymous listener below can read it. A
                    // null value means no similar-cluster data was returned, and every activity is
                    // left without one.
                    final Map similarActivityClusterMap;
                    if (similarActivityClusterMapAux != null) {
                        similarActivityClusterMap = similarActivityClusterMapAux;
                    } else {
                        similarActivityClusterMap = null;
                    }

                    // Activity conversion finishes in a callback, so the stores step and the final
                    // onReadyObject must run inside it. This keeps the response complete before
                    // the caller sees it.
                    SudaActivity.createFromArrayParseObject(parseObjects, false, new DefaultReadyListener<List<SudaActivity>>() {
                        @Override
                        public void onReadyObject(List<SudaActivity> data) {
                            for (SudaActivity activity : data) {
                                activity.setPolyline((String)polylines.get(activity.objectId));

                                if (similarActivityClusterMap != null) {
                                    Object act = similarActivityClusterMap.get(activity.objectId);
                                    if (act != null) {
                                        // Serializing to JSON and parsing back turns the untyped
                                        // map from the cloud response into a typed
                                        // SimilarActivityCluster.
                                        String json = gson.toJson(act);
                                        SimilarActivityCluster similarActivityCluster = gson.fromJson(json, SimilarActivityCluster.class);
                                        activity.setSimilarActivityCluster(similarActivityCluster);
                                    }
                                }
                            }
                            mapContentResponse.setActivities(data);

                            // Stores are optional. With none, or an empty list, the response is
                            // delivered at once and the store conversion is skipped.
                            List<ParseObject> storeParseObjects = (List<ParseObject>) resultMap.get("stores");

                            if (storeParseObjects != null && storeParseObjects.size() > 0) {

                                Store.createFromArrayParseObject(storeParseObjects, new DefaultReadyListener<List<Store>>() {
                                    @Override
                                    public void onReadyObject(List<Store> data) {
                                        mapContentResponse.setStores(data);
                                        fallback.onReadyObject(mapContentResponse);
                                    }
                                });
                            } else {

                                fallback.onReadyObject(mapContentResponse);
                            }
                        }
                    });

                } else {
                    ParseErrorHandler.handleParseError(e);
                    fallback.onFailed(e);
                }
            }
        });
    }

    /**
     * Asks the activities-list cloud function for the result count only. totalResultsOnly makes
     * the server return just totalResults, which is unboxed from an Integer.
     */
    public void getGuidedSearcherActivitiesListCount(ContentView region, int offset, MapListOrderBy orderBy, int minDuration, int maxDuration, List<Integer> difficulties, final DefaultReadyListenerWithFallback<Integer, Throwable> fallback) {
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("regionCenterLatitude", region.getRegionCenterLatitude());
        params.put("regionCenterLongitude", region.getRegionCenterLongitude());

        //only publish spans when searching on a region
        if (!region.getName().equals(ContentView.getNearContentView(AppController.getInstance()).getName())) {
            params.put("regionSpanLatitudeDelta", region.getRegionSpanLatitudeDelta());
            params.put("regionSpanLongitudeDelta", region.getRegionSpanLongitudeDelta());
        }

        // The current position comes from the last stored location, not from the region, so it may
        // differ from the region center.
        params.put("sportsKeys", region.getSportsStringKeys());

        params.put("currentLatitude", SUDASharedPreferences.getLastLocation().getLatitude());
        params.put("currentLongitude", SUDASharedPreferences.getLastLocation().getLongitude());
        params.put("offset", offset);
        params.put("orderBy", orderBy.getValue());
        params.put("maxDuration", maxDuration);
        params.put("minDuration", minDuration);
        params.put("difficulties", difficulties);
        params.put("totalResultsOnly", true);

        ParseCloud.callFunctionInBackground("getGuidedSearcherActivitiesListContent", params, new FunctionCallback<HashMap<String, Object>>() {
            public void done(HashMap<String, Object> resultMap, ParseException e) {
                if (e == null) {
                    fallback.onReadyObject((Integer) resultMap.get("totalResults"));
                } else {
                    ParseErrorHandler.handleParseError(e);
                    fallback.onFailed(e);
                }
            }
        });
    }

    /**
     * Requests route suggestions near the given position. The number of results comes from
     * SUDConfiguration's recommender reload limit.
     */
    public void getRouteSuggestions(String polyline, String sportKey, double currentLatitude, double currentLongitude, final DefaultReadyListenerWithFallback<List<SudaActivity>, Throwable> fallback) {
        HashMap<String, Object> params = new HashMap<>();

        params.put("currentLatitude", currentLatitude);
        params.put("currentLongitude", currentLongitude);

        // A non-empty polyline string is sent as the polyline parameter. An empty string leaves it
        // out entirely. The string must not be null, because length() is called on it.
        if (polyline.length() > 0) {
            params.put("polyline", polyline);
        }
        params.put("sportKey", sportKey);
        params.put("limit", SUDConfiguration.getInstance().getActivityRecommenderReloadResultsLimit());

        ParseCloud.callFunctionInBackground("getRouteSuggestions", params, new FunctionCallback<HashMap<String, Object>>() {
            public void done(final HashMap<String, Object> resultMap, ParseException e) {
                if (e == null) {
                    SudaActivity.createFromArrayParseObjectLite((List<ParseObject>) resultMap.get("activities"), new DefaultReadyListener<List<SudaActivity>>() {
                        @Override
                        public void onReadyObject(List<SudaActivity> data) {
                            HashMap polylines = (HashMap) resultMap.get("polylines");
                            
                            for (SudaActivity sudaActivity : data) {
                                // Null entries from the conversion are skipped. Activities with no
                                // matching polyline stay in the list without one, and only an
                                // error is logged.
                                if (sudaActivity != null) {
                                    String activityObjectId = sudaActivity.objectId;
                                    String polyline = (String) polylines.get(activityObjectId);

                                    if (polyline != null)
                                        sudaActivity.setPolyline(polyline);
                                    else
                                        Log.e("RouteSuggest", "Activity with objId: " + activityObjectId + " hasn't polyline");
                                }
                            }
                            fallback.onReadyObject(data);
                        }
                    });

                } else {
                    ParseErrorHandler.handleParseError(e);
                    fallback.onFailed(e);
                }
            }
        });
    }

    /**
     * The whole result map is turned into ChallengeCounters through a Gson JSON tree. A shape
     * mismatch surfaces as JsonSyntaxException, which goes to onFailed instead of being thrown.
     */
    public void getChallengeCounters(String challengeObjectId, final DefaultReadyListenerWithFallback<ChallengeCounters, Throwable> listener) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("challengeObjectId", challengeObjectId);

        ParseCloud.callFunctionInBackground("getChallengeCounters", params, new FunctionCallback<HashMap<String, Object>>() {
            public void done(HashMap<String, Object> resultMap, ParseException e) {
                if (e == null) {
                    Gson gson = new Gson();
                    try {
                        JsonElement root = gson.toJsonTree(resultMap);
                        ChallengeCounters challengeCounters = gson.fromJson(root, ChallengeCounters.class);
                        listener.onReadyObject(challengeCounters);
                    }
                    catch (JsonSyntaxException ex) {
                        listener.onFailed(ex);
                    }
                } else {
                    ParseErrorHandler.handleParseError(e);
                    listener.onFailed(e);
                }
            }
        });
    }

    public void getActivityOfflineMapMetadata(String activityObjectId, final DefaultReadyListenerWithFallback<MapAvailability, Throwable> listener) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("activityObjectId", activityObjectId);

        ParseCloud.callFunctionInBackground("getActivityOfflineMapMetadata", params, new FunctionCallback<HashMap<String, Object>>() {
            public void done(HashMap<String, Object> resultMap, ParseException e) {
                if (e == null) {
                    MapAvailability mapAvailability = new MapAvailability();
                    mapAvailability.setAvailableForDownload((Boolean) resultMap.get("isAvailableForDownload"));

                    // Size and download URL are read only when the activity's map can be
                    // downloaded. Otherwise they stay at their defaults.
                    if (mapAvailability.isAvailableForDownload()) {
                        mapAvailability.setSize((Number) resultMap.get("size"));
                        mapAvailability.setDownloadURLString((String) resultMap.get("downloadURLString"));
                    }
                    listener.onReadyObject(mapAvailability);

                } else {
                    ParseErrorHandler.handleParseError(e);
                    listener.onFailed(e);
                }
            }
        });
    }

    public void getRegionOfflineMapMetadata(ContentView region, final DefaultReadyListenerWithFallback<MapAvailability, Throwable> listener) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("regionCenterLatitude", region.getRegionCenterLatitude());
        params.put("regionCenterLongitude", region.getRegionCenterLongitude());
        params.put("regionSpanLatitudeDelta", region.getRegionSpanLatitudeDelta());
        params.put("regionSpanLongitudeDelta", region.getRegionSpanLongitudeDelta());

        ParseCloud.callFunctionInBackground("getRegionOfflineMapMetadata", params, new FunctionCallback<HashMap<String, Object>>() {
            public void done(HashMap<String, Object> resultMap, ParseException e) {
                if (e == null) {
                    MapAvailability mapAvailability = new MapAvailability();
                    mapAvailability.setAvailableForDownload((Boolean) resultMap.get("isAvailableForDownload"));

                    // Available regions also carry a name. Unavailable regions carry only a reason
                    // string instead, so exactly one of the two groups of fields is filled.
                    if (mapAvailability.isAvailableForDownload()) {
                        mapAvailability.setSize((Number) resultMap.get("size"));
                        mapAvailability.setDownloadURLString((String) resultMap.get("downloadURLString"));
                        mapAvailability.setName((String) resultMap.get("name"));
                    } else {
                        mapAvailability.setReason((String) resultMap.get("reason"));
                    }
                    listener.onReadyObject(mapAvailability);

                } else {
                    ParseErrorHandler.handleParseError(e);
                    listener.onFailed(e);
                }
            }
        });
    }

    /**
     * Sends one live-tracking ping. saveEventually queues the save and retries it when a
     * connection is available. No callback is attached, so a failed save is never reported to the
     * caller.
     */
    public void updateLiveViewWithLivePing(LivePing livePing) {
        ParseObject livePop = ParseObject.create("LivePing");
        livePop.put("token", livePing.getToken());
        livePop.put("recordingStatus", livePing.getRecordingStatus().getValue());
        livePop.put("recordedAt", livePing.getRecordedAt());
        livePop.put("location", livePing.getLocation());
        livePop.put("altitude", livePing.getAltitude());
        livePop.put("horizontalAccuracy", livePing.getHorizontalAccuracy());
        // Vertical accuracy is only sent on API 26 and later. On older devices the field is left
        // off the stored object.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            livePop.put("verticalAccuracy", livePing.getVerticalAccuracy());
        }
        livePop.put("totalDistance", livePing.getTotalDistance());
        livePop.put("batteryPercentage", livePing.getBatteryPercentage());
        livePop.saveEventually();
    }

    public void getDownloadableTileDBs(final DefaultReadyListenerWithFallback<List<DownloadableTileDB>, Throwable> listener) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("DownloadableTileDB");

        // The list is capped at 200 rows. A cached result younger than 20 minutes is used before
        // the network is tried.
        query.setSkip(0);
        query.setLimit(200);
        query.setCachePolicy(ParseQuery.CachePolicy.CACHE_ELSE_NETWORK);
        query.setMaxCacheAge(TimeUnit.MINUTES.toMillis(20));
        // Rows are sorted by country code first, then by name within each country.
        query.addAscendingOrder("countryCode");
        query.addAscendingOrder("name");

        //send query
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> parseObjects, ParseException e) {
                if (e == null) {
                    // Each ParseObject goes through the DownloadableTileDB constructor. The
                    // collected stream is copied into an ArrayList before it is delivered.
                    List<DownloadableTileDB> downloadableTileDBList = new ArrayList<>(
                            StreamSupport.stream(parseObjects)
                                    .map(DownloadableTileDB::new)
                                    .collect(Collectors.toList()));

                    listener.onReadyObject(downloadableTileDBList);
                } else {
                    ParseErrorHandler.handleParseError(e);
                    listener.onFailed(e);
                }
            }
        });
    }

    public void getAvailableInAppProducts(final DefaultReadyListenerWithFallback<List<InAppProduct>, Throwable> listener) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("InAppProduct");

        // Only products marked enabled are returned, sorted by name.
        query.whereEqualTo("enabled", true);
        query.addAscendingOrder("name");

        //send query
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> parseObjects, ParseException e) {
                if (e == null) {
                    InAppProduct.createFromArrayParseObject(parseObjects, new DefaultReadyListener<List<InAppProduct>>() {
                        @Override
                        public void onReadyObject(List<InAppProduct> data) {
                            listener.onReadyObject(data);
                        }
                    });

                } else {
                    ParseErrorHandler.handleParseError(e);
                    listener.onFailed(e);
                }
            }
        });
    }

    /**
     * Builds the search collections from the cloud response. Collections whose layout type is
     * undefined are skipped before their items are read.
     */
    public void getSearchCollections(double currentLatitude, double currentLongitude, String locale, final DefaultReadyListenerWithFallback<List<Collection>, Throwable> fallback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("currentLatitude", currentLatitude);
        params.put("currentLongitude", currentLongitude);
        params.put("locale", locale);

        ParseCloud.callFunctionInBackground("getSearchCollections", params, new FunctionCallback<HashMap<String, Object>>() {
            public void done(HashMap<String, Object> map, ParseException e) {
                if (e == null) {
                    List<Collection> finalCollections = new ArrayList<>();

                    List<HashMap<String, Object>> cols = (List<HashMap<String, Object>>) map.get("collections");
                    
                    for (HashMap<String, Object> colMap : cols) {

                        Collection resultCollection = new Collection();
                        resultCollection.setTitle((String)colMap.get("title"));
                        resultCollection.setKey((String)colMap.get("key"));
                        resultCollection.setLayoutType((Integer)colMap.get("layoutType"));

                        List<CollectionItem> collectionItems = new ArrayList<>();

                        if (resultCollection.getCollectionLayoutType() == CollectionLayoutType.TYPE_UNDEFINED)
                            continue;

                        List<HashMap<String, Object>> rawContentItems = ((List<HashMap<String, Object>>)colMap.get("items"));

                        Iterator<HashMap<String, Object>> it = rawContentItems.iterator();

                        Gson gson = new Gson();

                        while (it.hasNext()) {
                            HashMap<String, Object> item = it.next();
                            CollectionItemContentType contentType = CollectionItemContentType.getContentTypeByString((String) item.get("type"));
                            // Items with an unknown content type are removed from rawContentItems
                            // itself. The size checks below therefore compare against the kept
                            // items only.
                            if (contentType == CollectionItemContentType.TYPE_UNDEFINED)
                                it.remove();
                            else {
                                switch (contentType) {
                                    case TYPE_ACTIVITY:
                                        final CollectionItem<SudaActivity> collectionItemActivity = new CollectionItem<>();
                                        collectionItemActivity.setTitle((String)item.get("title"));
                                        collectionItemActivity.setMainPictureURLString((String)item.get("mainPictureURLString"));
                                        collectionItemActivity.setType(contentType.getContentType());
                                        collectionItemActivity.setSportKey((String)item.get("sportKey"));
                                        collectionItemActivity.setCollectionKey(resultCollection.getKey());

                                        SudaActivity.createFromParseObject((ParseObject) item.get("content"), false, false, new DefaultReadyListener<SudaActivity>() {
                                            @Override
                                            public void onReadyObject(SudaActivity data) {
                                                if (data == null)
                                                    it.remove();
                                                collectionItemActivity.setContent(data);
                                                collectionItems.add(collectionItemActivity);
                                                // The collection is added to the result only when
                                                // the built item count equals the remaining raw item
                                                // count.
                                                if (collectionItems.size() == rawContentItems.size()) {
                                                    resultCollection.setItems(collectionItems);
                                                    finalCollections.add(resultCollection);
                                                }
                                            }
                                        });
                                        break;
                                    case TYPE_WEB_CONTENT:
                                        CollectionItem<WebContent> collectionItemWebContent = new CollectionItem<>();
                                        collectionItemWebContent.setTitle((String)item.get("title"));
                                        collectionItemWebContent.setMainPictureURLString((String)item.get("mainPictureURLString"));
                                        collectionItemWebContent.setType(contentType.getContentType());
                                        collectionItemWebContent.setCollectionKey(resultCollection.getKey());
                                        collectionItemWebContent.setSportKey((String)item.get("sportKey"));
                                        // The web content's title and main picture are overwritten
                                        // with the item-level values sent alongside it.
                                        WebContent webContent = gson.fromJson(gson.toJsonTree(item.get("content")), WebContent.class);
                                        webContent.setTitle(collectionItemWebContent.getTitle());
                                        webContent.setMainPicture(collectionItemWebContent.getMainPictureURLString());
                                        collectionItemWebContent.setContent(webContent);
                                        webContent.setTitle(collectionItemWebContent.getTitle());
                                        webContent.setMainPicture(collectionItemWebContent.getMainPictureURLString());
                                        collectionItemWebContent.setContent(webContent);
                                        collectionItems.add(collectionItemWebContent);
                                        if (collectionItems.size() == rawContentItems.size()) {
                                            resultCollection.setItems(collectionItems);
                                            finalCollections.add(resultCollection);
                                        }
                                        break;
                                    case TYPE_CONTENTVIEW:
                                        CollectionItem<ContentView> collectionItemContentView = new CollectionItem<>();
                                        collectionItemContentView.setTitle((String)item.get("title"));
                                        collectionItemContentView.setMainPictureURLString((String)item.get("mainPictureURLString"));
                                        collectionItemContentView.setType(contentType.getContentType());
                                        collectionItemContentView.setCollectionKey(resultCollection.getKey());
                                        collectionItemContentView.setSportKey((String)item.get("sportKey"));
                                        ContentView contentView = gson.fromJson(gson.toJsonTree(item.get("content")), ContentView.class);
                                        collectionItemContentView.setContent(contentView);
                                        collectionItems.add(collectionItemContentView);
                                        if (collectionItems.size() == rawContentItems.size()) {
                                            resultCollection.setItems(collectionItems);
                                            finalCollections.add(resultCollection);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                    fallback.onReadyObject(finalCollections);
                } else {
                    fallback.onFailed(e);
                    ParseErrorHandler.handleParseError(e);
                }
            }
        });
    }

    public void markShownEcoTipWithObjectId(String objectId) {

        // Null or blank ids are ignored, and nothing is saved for them.
        if (objectId == null || objectId.trim().isEmpty())
            return;

        // createWithoutData builds pointers from the ids alone, so neither the person nor the eco
        // tip is fetched.
        ParseObject person = ParseObject.createWithoutData("Person",
                SUDUserManager.getInstance().getCurrentUser().getPersonObjectID());

        ParseObject ecoTip = ParseObject.createWithoutData("EcoTip", objectId);

        // Every call creates a new PersonEcoTip row. Marking the same tip twice stores two rows.
        ParseObject personEcoTip = ParseObject.create("PersonEcoTip");
        personEcoTip.put("person", person);
        personEcoTip.put("ecoTip", ecoTip);
        personEcoTip.put("status", "displayed");
        personEcoTip.saveEventually();

    }

    public void getHomeFeeds(String locale, double currentLatitude, double currentLongitude,
                             final DefaultReadyListenerWithFallback<List<HomeFeed>, Throwable> fallback) {

        Map<String, Object> params = new HashMap<>();

        params.put("locale", locale);
        // Coordinates are sent only when both are non-zero. A position with latitude or longitude
        // exactly 0 is treated as unknown and omitted.
        if (currentLatitude != 0 && currentLongitude != 0) {
            params.put("currentLatitude", currentLatitude);
            params.put("currentLongitude", currentLongitude);
        }

        ParseCloud.callFunctionInBackground("getHomeFeeds", params, new FunctionCallback<HashMap<String, Object>>() {
            public void done(HashMap<String, Object> map, ParseException e) {
                if (e == null) {

                    Gson gson = new Gson();
                    Type listType = new TypeToken<ArrayList<HomeFeed>>(){}.getType();
                    // The homeFeeds value is converted through a Gson JSON tree into a typed list
                    // of HomeFeed.
                    List<HomeFeed> homeFeeds = gson.fromJson(gson.toJsonTree(map.get("homeFeeds")), listType);

                    fallback.onReadyObject(homeFeeds);

                } else {
                    fallback.onFailed(e);
                    ParseErrorHandler.handleParseError(e);
                }
            }
        });
    }

    public void getHomeCollections(String homeFeedKey, double latitude, double longitude, String userLocale,
                                   boolean includeTrashConfig,
                                   final DefaultReadyListenerWithFallback<HomeCollectionResponse, Throwable> listener) {
        // Convenience overload that passes null for the extra argument of the full
        // getHomeCollections.
        getHomeCollections(homeFeedKey, latitude, longitude, userLocale, includeTrashConfig, null, listener);
    }

    /**
     * Get list of HomeCollection
     * @param homeFeedKey - String
     * @param currentLatitude - double
     * @param currentLongitude - double
     * @param userLocale - String
     * @param includeTrashConfig - whether the trash config is requested as well
     * @param countingIdlingResource - CountingIdlingResource
     * @param listener - a callback of the async method
     */
    public void getHomeCollections(String homeFeedKey, double currentLatitude, double currentLongitude, String userLocale, boolean includeTrashConfig, CountingIdlingResource countingIdlingResource, final DefaultReadyListenerWithFallback<HomeCollectionResponse, Throwable> listener) {
        // A null resource means no test tracking. Otherwise the count is raised here and lowered
        // exactly once, on either the success or the error path, so a test waits until the reply
        // has been handled.
        if (Objects.nonNull(countingIdlingResource)) {
            countingIdlingResource.increment();
        }

        final Map<String, Object> params = new HashMap<>();
        // homeFeedKey is left out entirely when null, so the server picks the feed. The locale is
        // always sent, even when it is null.
        if (homeFeedKey != null) {
            params.put("homeFeedKey", homeFeedKey);
        }
        params.put("locale", userLocale);
        params.put("sendingChallenges", true);
        params.put("currentLatitude", currentLatitude);
        params.put("currentLongitude", currentLongitude);
        params.put("challengeOptions", ChallengeOptions.getAllOptions());
        // Only these item types are advertised. Any type the client cannot map is dropped later,
        // in the item loop.
        params.put("supportedDisplayCollectionItemTypes", Arrays.asList(
                CollectionItemContentType.TYPE_ACTIVITY.getContentType(),
                CollectionItemContentType.TYPE_PRODUCT.getContentType(),
                CollectionItemContentType.TYPE_WEB_CONTENT.getContentType(),
                CollectionItemContentType.TYPE_PROMOTION.getContentType(),
                CollectionItemContentType.TYPE_PERSON.getContentType(),
                CollectionItemContentType.TYPE_CONTENTVIEW.getContentType(),
                CollectionItemContentType.TYPE_HOME_FEED.getContentType(),
                CollectionItemContentType.TYPE_CHART.getContentType()
        ));
        params.put("supportedMessageTypes", Arrays.asList(
                MessageType.UNDEFINED.getType(),
                MessageType.FULLSCREEN.getType()
        ));
        // sendingTrashConfig is sent only when true. When the config is not requested, the key is
        // absent rather than false.
        if (includeTrashConfig) {
            params.put("sendingTrashConfig", true);
        }
        // Taken before the network call. Together with the networking and parsing stamps, it
        // splits the total time into phases. For example, start 1000, networking 1350 and parsing
        // 1420 mean 350 ms on the network and 70 ms parsing.
        final long currentTimeMillis = System.currentTimeMillis();
        ParseCloud.callFunctionInBackground("getHomeCollections", params, new FunctionCallback<HashMap>() {
            @Override
            public void done(HashMap object, ParseException e) {
                if (e == null) {
                    HomeCollectionResponse response = new HomeCollectionResponse();
                    response.setTimeStart(currentTimeMillis);
                    // Stamped as soon as the reply arrives, before any parsing work.
                    response.setTimeNetworking(System.currentTimeMillis());

                    // The challenge fields are optional. When the key is absent, the normal and
                    // featured lists and the uppercase flag are never set on the response.
                    if (object.containsKey("challenges")) {
                        Gson gson = SudaChallenge.getGson();
                        Type listType = new TypeToken<ArrayList<SudaChallenge>>() {}.getType();
                        // The raw value is converted to a JSON tree and then into typed
                        // challenges, because the cloud reply holds only untyped maps and lists.
                        List<SudaChallenge> challenges = gson.fromJson(gson.toJsonTree(object.get("challenges")), listType);
                        boolean hasUnknownTaskChallenge = false;
                        // Two kinds of challenge are dropped before the featured/normal split:
                        // those with an unknown task, and cooperative ones whose campaign has no
                        // accumulation limit. Dropped challenges never reach either list, and
                        // dropping any of them sets the unknown-task flag on the response.
                        for (Iterator<SudaChallenge> challengeIterator = challenges.iterator(); challengeIterator.hasNext();) {
                            SudaChallenge challenge = challengeIterator.next();
                            if (challenge.hasUnknownTask()) {
                                if (!hasUnknownTaskChallenge) {
                                    hasUnknownTaskChallenge = true;
                                }
                                challengeIterator.remove();
                            }
                            if (challenge.isCooperative() && challenge.getCooperativeCampaign().getCooperativeAccumulationLimit() == null) {
                                if (!hasUnknownTaskChallenge) {
                                    hasUnknownTaskChallenge = true;
                                }
                                challengeIterator.remove();
                            }
                        }
                        // The flag is true if at least one challenge was filtered out above, and
                        // false when every challenge was kept.
                        response.setUnknownTask(hasUnknownTaskChallenge);
                        List<SudaChallenge> normalChallenges = new ArrayList<>();
                        List<SudaChallenge> featuredChallenges = new ArrayList<>();
                        // Each challenge goes to exactly one list. Server order is kept within
                        // each list.
                        for (SudaChallenge challenge : challenges) {
                            if (challenge.isFeatured()) {
                                featuredChallenges.add(challenge);
                            } else {
                                normalChallenges.add(challenge);
                            }
                        }
                        response.setNormalChallenges(normalChallenges);
                        response.setFeaturedChallenges(featuredChallenges);
                        // The value is cast directly, so a missing key yields null rather than
                        // false.
                        response.setChallengesSectionTitleIsUppercase((Boolean) object.get("challengesSectionTitleIsUppercase"));
                    }

                    List<com.welnetra.sudaapp.models.collections.Collection> displayCollections = new ArrayList<>();
                    // displayCollections is read without a containsKey check. The server reply
                    // must always include it.
                    List<HashMap> collections = (List<HashMap>) object.get("displayCollections");
                    // A collection whose items list is empty never enters the item loop, so the
                    // size check never runs and the collection never reaches displayCollections.
                    for (HashMap rawCollection : collections) {
                        com.welnetra.sudaapp.models.collections.Collection collection = new com.welnetra.sudaapp.models.collections.Collection();
                        collection.setTitle((String) rawCollection.get("title"));
                        collection.setKey((String) rawCollection.get("key"));
                        collection.setLayoutType((Integer) rawCollection.get("layoutType"));
                        collection.setSubTitle((String) rawCollection.get("subTitle"));
                        collection.setViewMoreAction((Integer) rawCollection.get("viewMoreAction"));
                        collection.setViewMoreActionOpenKey((String) rawCollection.get("viewMoreActionOpenKey"));
                        collection.setShowsTotalCount((Boolean) rawCollection.get("showsTotalCount"));
                        // pageable is set only when the key is present, so the collection keeps
                        // its own default otherwise.
                        if (rawCollection.containsKey("pageable")) {
                            collection.setPageable((Boolean) rawCollection.get("pageable"));
                        }
                        collection.setItemActions((Integer) rawCollection.get("itemActions"));
                        // Width and height are set together. Every item in the collection then
                        // copies them via setItemWidth and setItemHeight.
                        collection.setItemImageDeviceDimension((Integer) rawCollection.get("itemImageDeviceWidth"), (Integer) rawCollection.get("itemImageDeviceHeight"));
                        // Collections with an undefined layout are dropped before any of their
                        // items are parsed. No content is built for them and they never appear in
                        // the result.
                        if (collection.getCollectionLayoutType() == CollectionLayoutType.TYPE_UNDEFINED) {
                            Log.i("Collection", "Skipped: " + collection.getTitle());
                            continue;
                        }
                        // the collection is added once every raw item has a parsed counterpart
                        final List<CollectionItem> collectionItems = new ArrayList<>();
                        // Items must be present for every collection that has a defined layout,
                        // since the list is iterated without a null check.
                        final List<HashMap> rawContentItems = (List<HashMap>) rawCollection.get("items");
                        final com.welnetra.sudaapp.models.collections.Collection fCollection = collection;
                        for (Iterator<HashMap> iterator = rawContentItems.iterator(); iterator.hasNext(); ) {
                            HashMap rawContentItem = iterator.next();
                            CollectionItemContentType collectionItemContentType =
                                    CollectionItemContentType.getContentTypeByString((String) rawContentItem.get("type"));
                            // Items of an unknown type are removed from the raw list, not just
                            // skipped. The collection is added only when collectionItems.size()
                            // equals rawContentItems.size(), and an item that never reaches
                            // collectionItems would otherwise keep the two sizes from ever
                            // matching. For example, 4 raw items with 1 undefined leaves 3 raw
                            // items, and the collection is added when the third parsed item
                            // arrives.
                            if (collectionItemContentType == CollectionItemContentType.TYPE_UNDEFINED) {
                                iterator.remove();
                                continue;
                            }
                            // A fresh Gson is used for the plain-JSON content types. SudaChallenge
                            // uses its own instance from getGson.
                            Gson gson = new Gson();
                            switch (collectionItemContentType) {
                                case TYPE_ACTIVITY:
                                    final CollectionItem<SudaActivity> collectionItemActivity = new CollectionItem<>();
                                    collectionItemActivity.setTitle((String) rawContentItem.get("title"));
                                    collectionItemActivity.setSubTitle((String) rawContentItem.get("subTitle"));
                                    collectionItemActivity.setMainPictureURLString((String) rawContentItem.get("mainPictureURLString"));
                                    collectionItemActivity.setType(collectionItemContentType.getContentType());
                                    collectionItemActivity.setSportKey((String) rawContentItem.get("sportKey"));
                                    collectionItemActivity.setCollectionKey(fCollection.getKey());
                                    collectionItemActivity.setCommentCount((Integer) rawContentItem.get("commentCount"));
                                    collectionItemActivity.setLikeCount((Integer) rawContentItem.get("likeCount"));
                                    collectionItemActivity.setFavoriteCount((Integer) rawContentItem.get("favoriteCount"));
                                    collectionItemActivity.setLikedByCurrentUser((Boolean) rawContentItem.get("isLikedByCurrentUser"));
                                    collectionItemActivity.setFavoritedByCurrentUser((Boolean) rawContentItem.get("isFavoritedByCurrentUser"));
                                    collectionItemActivity.setItemWidth(fCollection.getItemImageDeviceWidth());
                                    collectionItemActivity.setItemHeight(fCollection.getItemImageDeviceHeight());
                                    collectionItemActivity.setHeaderPersonObjectId((String) rawContentItem.get("headerPersonObjectId"));
                                    collectionItemActivity.setHeaderPersonImageURLString((String) rawContentItem.get("headerPersonImageURLString"));
                                    collectionItemActivity.setHeaderPersonName((String) rawContentItem.get("headerPersonName"));

                                    // Activity content arrives through a listener rather than a
                                    // return value. Everything this item needs later is captured
                                    // in final locals first: the wrapper, fCollection and both
                                    // lists.
                                    SudaActivity.createFromParseObject((ParseObject) rawContentItem.get("content"), true, false, new DefaultReadyListener<SudaActivity>() {
                                        @Override
                                        public void onReadyObject(SudaActivity activity) {
                                            // A null activity means the content could not be
                                            // built, so no wrapper is added for this item.
                                            if (activity == null) {
                                                iterator.remove();
                                                if (collectionItems.size() == rawContentItems.size()) {
                                                    fCollection.setItems(collectionItems);
                                                    displayCollections.add(fCollection);
                                                }
                                                return;
                                            }
                                            // The per-user and counter fields come from the
                                            // collection item, not from the parsed content object.
                                            // They are copied onto the activity before it is
                                            // stored, so the activity shows the same like,
                                            // favorite, comment and header-person values as the
                                            // feed row.
                                            activity.isLiked = collectionItemActivity.isLikedByCurrentUser();
                                            activity.totalLikes = collectionItemActivity.getLikeCount();
                                            activity.commentsCount = collectionItemActivity.getCommentCount();
                                            activity.isFavorite = collectionItemActivity.isFavoritedByCurrentUser();
                                            activity.favoritesCount = collectionItemActivity.getFavoriteCount();
                                            activity.personName = collectionItemActivity.getHeaderPersonName();
                                            activity.personProfilePictureURL = collectionItemActivity.getHeaderPersonImageURLString();
                                            activity.personObjectId = collectionItemActivity.getHeaderPersonObjectId();
                                            collectionItemActivity.setContent(activity);
                                            collectionItems.add(collectionItemActivity);

                                            // Activities are built asynchronously, so whichever
                                            // item completes last is the one that sees the sizes
                                            // match and publishes the collection. Across
                                            // collections, displayCollections therefore follows
                                            // completion order, not necessarily the order the
                                            // server sent.
                                            if (collectionItems.size() == rawContentItems.size()) {
                                                fCollection.setItems(collectionItems);
                                                displayCollections.add(fCollection);
                                            }
                                        }
                                    });
                                    break;
                                case TYPE_PRODUCT:
                                    final CollectionItem<Product> collectionItemProduct = new CollectionItem<>();
                                    collectionItemProduct.setTitle((String) rawContentItem.get("title"));
                                    collectionItemProduct.setSubTitle((String) rawContentItem.get("subTitle"));
                                    collectionItemProduct.setMainPictureURLString((String) rawContentItem.get("mainPictureURLString"));
                                    collectionItemProduct.setType(collectionItemContentType.getContentType());
                                    collectionItemProduct.setCollectionKey(fCollection.getKey());
                                    collectionItemProduct.setHeaderPersonObjectId((String) rawContentItem.get("headerPersonObjectId"));
                                    collectionItemProduct.setHeaderPersonImageURLString((String) rawContentItem.get("headerPersonImageURLString"));
                                    collectionItemProduct.setHeaderPersonName((String) rawContentItem.get("headerPersonName"));
                                    collectionItemProduct.setItemWidth(fCollection.getItemImageDeviceWidth());
                                    collectionItemProduct.setItemHeight(fCollection.getItemImageDeviceHeight());
                                    collectionItemProduct.setSportKey((String) rawContentItem.get("sportKey"));

                                    Product.createFromProductParseObject((ParseObject) rawContentItem.get("content"), new DefaultReadyListener<Product>() {
                                        @Override
                                        public void onReadyObject(Product product) {
                                            if (product == null) {
                                                iterator.remove();
                                                if (collectionItems.size() == rawContentItems.size()) {
                                                    fCollection.setItems(collectionItems);
                                                    displayCollections.add(fCollection);
                                                }
                                                return;
                                            }
                                            collectionItemProduct.setContent(product);
                                            collectionItems.add(collectionItemProduct);

                                            if (collectionItems.size() == rawContentItems.size()) {
                                                fCollection.setItems(collectionItems);
                                                displayCollections.add(fCollection);
                                            }
                                        }
                                    });
                                    break;
                                case TYPE_PROMOTION:
                                    final CollectionItem<Promotion> collectionItemPromotion = new CollectionItem<>();
                                    collectionItemPromotion.setTitle((String) rawContentItem.get("title"));
                                    collectionItemPromotion.setSubTitle((String) rawContentItem.get("subTitle"));
                                    collectionItemPromotion.setMainPictureURLString((String) rawContentItem.get("mainPictureURLString"));
                                    collectionItemPromotion.setType(collectionItemContentType.getContentType());
                                    collectionItemPromotion.setCollectionKey(fCollection.getKey());
                                    collectionItemPromotion.setItemWidth(fCollection.getItemImageDeviceWidth());
                                    collectionItemPromotion.setItemHeight(fCollection.getItemImageDeviceHeight());
                                    collectionItemPromotion.setHeaderPersonObjectId((String) rawContentItem.get("headerPersonObjectId"));
                                    collectionItemPromotion.setHeaderPersonImageURLString((String) rawContentItem.get("headerPersonImageURLString"));
                                    collectionItemPromotion.setHeaderPersonName((String) rawContentItem.get("headerPersonName"));
                                    collectionItemPromotion.setSportKey((String) rawContentItem.get("sportKey"));

                                    Promotion.createFromParseObject((ParseObject) rawContentItem.get("content"), new DefaultReadyListener<Promotion>() {
                                        @Override
                                        public void onReadyObject(Promotion promotion) {
                                            if (promotion == null) {
                                                iterator.remove();
                                                if (collectionItems.size() == rawContentItems.size()) {
                                                    fCollection.setItems(collectionItems);
                                                    displayCollections.add(fCollection);
                                                }
                                                return;
                                            }
                                            collectionItemPromotion.setContent(promotion);
                                            collectionItems.add(collectionItemPromotion);

                                            if (collectionItems.size() == rawContentItems.size()) {
                                                fCollection.setItems(collectionItems);
                                                displayCollections.add(fCollection);
                                            }
                                        }
                                    });
                                    break;
                                case TYPE_PERSON:
                                    final CollectionItem<Person> collectionItemPerson = new CollectionItem<>();
                                    collectionItemPerson.setTitle((String) rawContentItem.get("title"));
                                    collectionItemPerson.setSubTitle((String) rawContentItem.get("subTitle"));
                                    collectionItemPerson.setMainPictureURLString((String) rawContentItem.get("mainPictureURLString"));
                                    collectionItemPerson.setFollowedByCurrentUser((Boolean) rawContentItem.get("isFollowedByCurrentUser"));
                                    collectionItemPerson.setFollowStatusByCurrentUser((Integer) rawContentItem.get("followStatusByCurrentUser"));
                                    collectionItemPerson.setCollectionKey(fCollection.getKey());
                                    collectionItemPerson.setItemWidth(fCollection.getItemImageDeviceWidth());
                                    collectionItemPerson.setItemHeight(fCollection.getItemImageDeviceHeight());
                                    collectionItemPerson.setType(collectionItemContentType.getContentType());
                                    collectionItemPerson.setHeaderPersonObjectId((String) rawContentItem.get("headerPersonObjectId"));
                                    collectionItemPerson.setHeaderPersonImageURLString((String) rawContentItem.get("headerPersonImageURLString"));
                                    collectionItemPerson.setHeaderPersonName((String) rawContentItem.get("headerPersonName"));
                                    collectionItemPerson.setSportKey((String) rawContentItem.get("sportKey"));

                                    Person.createFromParseObject((ParseObject) rawContentItem.get("content"), new DefaultReadyListener<Person>() {
                                        @Override
                                        public void onReadyObject(Person person) {
                                            if (person == null) {
                                                iterator.remove();
                                                if (collectionItems.size() == rawContentItems.size()) {
                                                    fCollection.setItems(collectionItems);
                                                    displayCollections.add(fCollection);
                                                }
                                                return;
                                            }
                                            collectionItemPerson.setContent(person);
                                            collectionItems.add(collectionItemPerson);

                                            if (collectionItems.size() == rawContentItems.size()) {
                                                fCollection.setItems(collectionItems);
                                                displayCollections.add(fCollection);
                                            }
                                        }
                                    });
                                    break;
                                case TYPE_WEB_CONTENT:
                                    final CollectionItem<WebContent> collectionItemWebContent = new CollectionItem<>();
                                    collectionItemWebContent.setTitle((String) rawContentItem.get("title"));
                                    collectionItemWebContent.setSubTitle((String) rawContentItem.get("subTitle"));
                                    collectionItemWebContent.setMainPictureURLString((String) rawContentItem.get("mainPictureURLString"));
                                    collectionItemWebContent.setType(collectionItemContentType.getContentType());
                                    collectionItemWebContent.setCollectionKey(fCollection.getKey());
                                    collectionItemWebContent.setItemWidth(fCollection.getItemImageDeviceWidth());
                                    collectionItemWebContent.setItemHeight(fCollection.getItemImageDeviceHeight());
                                    collectionItemWebContent.setHeaderPersonObjectId((String) rawContentItem.get("headerPersonObjectId"));
                                    collectionItemWebContent.setHeaderPersonImageURLString((String) rawContentItem.get("headerPersonImageURLString"));
                                    collectionItemWebContent.setHeaderPersonName((String) rawContentItem.get("headerPersonName"));
                                    collectionItemWebContent.setSportKey((String) rawContentItem.get("sportKey"));

                                    // The content's title and main picture are overwritten with
                                    // the wrapper's values, so the wrapper fields win over
                                    // whatever the raw content held.
                                    WebContent webContent = gson.fromJson(gson.toJsonTree(rawContentItem.get("content")), WebContent.class);
                                    webContent.setTitle(collectionItemWebContent.getTitle());
                                    webContent.setMainPicture(collectionItemWebContent.getMainPictureURLString());
                                    collectionItemWebContent.setContent(webContent);
                                    collectionItems.add(collectionItemWebContent);

                                    // Web content is parsed synchronously, but it uses the same
                                    // completion check as the asynchronous types. If it is the
                                    // last item of its collection, it publishes the collection
                                    // here.
                                    if (collectionItems.size() == rawContentItems.size()) {
                                        fCollection.setItems(collectionItems);
                                        displayCollections.add(fCollection);
                                    }
                                    break;
                                case TYPE_CONTENTVIEW:
                                    final CollectionItem<ContentView> collectionItemContentView = new CollectionItem<>();
                                    collectionItemContentView.setTitle((String) rawContentItem.get("title"));
                                    collectionItemContentView.setSubTitle((String) rawContentItem.get("subTitle"));
                                    collectionItemContentView.setMainPictureURLString((String) rawContentItem.get("mainPictureURLString"));
                                    collectionItemContentView.setType(collectionItemContentType.getContentType());
                                    collectionItemContentView.setCollectionKey(fCollection.getKey());
                                    collectionItemContentView.setItemWidth(fCollection.getItemImageDeviceWidth());
                                    collectionItemContentView.setItemHeight(fCollection.getItemImageDeviceHeight());
                                    collectionItemContentView.setHeaderPersonObjectId((String) rawContentItem.get("headerPersonObjectId"));
                                    collectionItemContentView.setHeaderPersonImageURLString((String) rawContentItem.get("headerPersonImageURLString"));
                                    collectionItemContentView.setHeaderPersonName((String) rawContentItem.get("headerPersonName"));
                                    collectionItemContentView.setSportKey((String) rawContentItem.get("sportKey"));

                                    ContentView contentView = gson.fromJson(gson.toJsonTree(rawContentItem.get("content")), ContentView.class);
                                    collectionItemContentView.setContent(contentView);
                                    collectionItems.add(collectionItemContentView);

                                    if (collectionItems.size() == rawContentItems.size()) {
                                        fCollection.setItems(collectionItems);
                                        displayCollections.add(fCollection);
                                    }

                                    break;
                                case TYPE_CHART:
                                    final CollectionItem<ChartStat> collectionItemChart = new CollectionItem<>();
                                    collectionItemChart.setTitle((String) rawContentItem.get("title"));
                                    collectionItemChart.setSubTitle((String) rawContentItem.get("subTitle"));
                                    collectionItemChart.setMainPictureURLString((String) rawContentItem.get("mainPictureURLString"));
                                    collectionItemChart.setType(collectionItemContentType.getContentType());
                                    collectionItemChart.setCollectionKey(fCollection.getKey());
                                    collectionItemChart.setItemWidth(fCollection.getItemImageDeviceWidth());
                                    collectionItemChart.setItemHeight(fCollection.getItemImageDeviceHeight());
                                    collectionItemChart.setHeaderPersonObjectId((String) rawContentItem.get("headerPersonObjectId"));
                                    collectionItemChart.setHeaderPersonImageURLString((String) rawContentItem.get("headerPersonImageURLString"));
                                    collectionItemChart.setHeaderPersonName((String) rawContentItem.get("headerPersonName"));
                                    collectionItemChart.setSportKey((String) rawContentItem.get("sportKey"));

                                    ChartStat chartStat = gson.fromJson(gson.toJsonTree(rawContentItem.get("content")), ChartStat.class);
                                    collectionItemChart.setContent(chartStat);
                                    collectionItems.add(collectionItemChart);

                                    if (collectionItems.size() == rawContentItems.size()) {
                                        fCollection.setItems(collectionItems);
                                        displayCollections.add(fCollection);
                                    }

                                    break;
                                case TYPE_HOME_FEED:
                                    final CollectionItem<HomeFeed> collectionItemHomeFeed = new CollectionItem<>();
                                    collectionItemHomeFeed.setTitle((String) rawContentItem.get("title"));
                                    collectionItemHomeFeed.setSubTitle((String) rawContentItem.get("subTitle"));
                                    collectionItemHomeFeed.setMainPictureURLString((String) rawContentItem.get("mainPictureURLString"));
                                    collectionItemHomeFeed.setType(collectionItemContentType.getContentType());
                                    collectionItemHomeFeed.setCollectionKey(fCollection.getKey());
                                    collectionItemHomeFeed.setItemWidth(fCollection.getItemImageDeviceWidth());
                                    collectionItemHomeFeed.setItemHeight(fCollection.getItemImageDeviceHeight());
                                    collectionItemHomeFeed.setHeaderPersonObjectId((String) rawContentItem.get("headerPersonObjectId"));
                                    collectionItemHomeFeed.setHeaderPersonImageURLString((String) rawContentItem.get("headerPersonImageURLString"));
                                    collectionItemHomeFeed.setHeaderPersonName((String) rawContentItem.get("headerPersonName"));
                                    collectionItemHomeFeed.setSportKey((String) rawContentItem.get("sportKey"));

                                    HomeFeed homeFeed = gson.fromJson(gson.toJsonTree(rawContentItem.get("content")), HomeFeed.class);
                                    collectionItemHomeFeed.setContent(homeFeed);
                                    collectionItems.add(collectionItemHomeFeed);

                                    if (collectionItems.size() == rawContentItems.size()) {
                                        fCollection.setItems(collectionItems);
                                        displayCollections.add(fCollection);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    response.setDisplayCollections(displayCollections);

                    // This instance is reused below for the magic button and the trash config.
                    Gson gson = new Gson();
                    // selectedHomeFeed is read without containsKey. If it is missing, Gson turns
                    // the resulting JSON null into a null HomeFeed on the response.
                    HomeFeed homeFeed = gson.fromJson(gson.toJsonTree(object.get("selectedHomeFeed")), HomeFeed.class);
                    response.setSelectedHomeFeed(homeFeed);

                    if (object.containsKey("ecoTips")) {
                        HashMap<String, String> ecoTips = (HashMap<String, String>) object.get("ecoTips");
                        List<EcoTip> ecoTipsList = new ArrayList<>();
                        // The ids come from a HashMap, so the eco tip order is the map's iteration
                        // order, not the order the server listed them in.
                        for (String id : ecoTips.keySet()) {
                            EcoTip ecoTip = new EcoTip();
                            ecoTip.setEcoTipObjectId(id);
                            ecoTip.setMessage(ecoTips.get(id));
                            ecoTipsList.add(ecoTip);
                        }
                        response.setEcoTips(ecoTipsList);
                    }

                    if (object.containsKey("message")) {
                        HashMap messageMap = (HashMap) object.get("message");
                        Message message = new Message();
                        message.setMessageObjectId((String) messageMap.get("messageObjectId"));
                        message.setTitle((String) messageMap.get("title"));
                        message.setMessageType(MessageType.fromValue((Integer) messageMap.get("messageType")));
                        message.setDetail((String) messageMap.get("detail"));
                        message.setPictureURLString((String) messageMap.get("pictureURLString"));

                        HashMap magicButtonMap = (HashMap) messageMap.get("magicButton");
                        if (magicButtonMap != null) {
                            MagicButton magicButton = gson.fromJson(gson.toJsonTree(magicButtonMap), MagicButton.class);
                            // The button is attached only if Gson produced an object and it
                            // reports itself valid. Its target is prepared from the raw "target"
                            // map before attaching, so an invalid button leaves the message
                            // without one.
                            if (magicButton != null && magicButton.isValid()) {
                                magicButton.getTarget().prepareTarget((HashMap<String, Object>) magicButtonMap.get("target"));
                                message.setMagicButton(magicButton);
                            }
                        }
                        response.setMessage(message);
                    }

                    // The trash config is persisted to shared preferences and is not placed on the
                    // response. Callers have to read it from there. An absent or null config
                    // leaves the stored value as it was.
                    if (object.containsKey("trashConfig")) {
                        HashMap trashConfigMap = (HashMap) object.get("trashConfig");
                        if (trashConfigMap != null) {
                            TrashConfig trashConfig = gson.fromJson(gson.toJsonTree(trashConfigMap), TrashConfig.class);
                            if (trashConfig != null) {
                                SUDASharedPreferences.saveTrashConfig(trashConfig);
                            }
                        }
                    }

                    // Stamped after all synchronous parsing, just before the listener runs.
                    response.setTimeParsing(System.currentTimeMillis());
                    listener.onReadyObject(response);
                    // The decrement comes after the listener call, so a test stays blocked until
                    // the listener has run.
                    if (Objects.nonNull(countingIdlingResource)) {
                        countingIdlingResource.decrement();
                    }
                }
                else {
                    // On failure, the error handler runs first, then the listener is told. No
                    // partial response is delivered.
                    ParseErrorHandler.handleParseError(e);
                    listener.onFailed(e);
                    if (Objects.nonNull(countingIdlingResource)) {
                        countingIdlingResource.decrement();
                    }
                    Log.e("HomeCollection", "error", e);
                }
            }
        });
    }

    public static void decodeSampledBitmapFromFile(Context context, final String uri, final int maxSize,
                                                   final int quality, final DefaultReadyListener<Bitmap> listener)
    {


    }

    /**
     * Asks the "blockPerson" cloud function to block the person with the given object id. Success
     * is reported as true.
     */
    public void blockPerson(String personToBlockObjectId, final DefaultReadyListenerWithFallback<Boolean, Throwable> listener)
    {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("toPersonObjectId", personToBlockObjectId);

        ParseCloud.callFunctionInBackground("blockPerson", params, new FunctionCallback<HashMap<String, Object>>()
        {
            @Override
            public void done(HashMap<String, Object> map, ParseException e)
            {
                // The response map is not read. Any call without an exception counts as success.
                if (e == null)
                {
                    listener.onReadyObject(true);
                }
                else
                {
                    ParseErrorHandler.handleParseError(e);
                    listener.onFailed(e);
                }
            }
        });

    }


    /**
     * Mirror of blockPerson that calls "unblockPerson" with the same parameter key. Success is
     * reported as true and the response map is ignored.
     */
    public void unblockPerson(String personToUnblockObjectId, final DefaultReadyListenerWithFallback<Boolean, Throwable> listener)
    {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("toPersonObjectId", personToUnblockObjectId);

        ParseCloud.callFunctionInBackground("unblockPerson", params, new FunctionCallback<HashMap<String, Object>>()
        {
            @Override
            public void done(HashMap<String, Object> map, ParseException e)
            {
                if (e == null)
                {
                    listener.onReadyObject(true);
                }
                else
                {
                    ParseErrorHandler.handleParseError(e);
                    listener.onFailed(e);
                }
            }
        });

    }

    /**
     * Fetches one page of blocked persons starting at offset. Only the offset is sent, so the page
     * size is whatever the cloud function returns.
     */
    public void getBlockedPersons(int offset, final DefaultReadyListenerWithFallback<List<BlockedPerson>, Throwable> listener)
    {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("offset", offset);

        ParseCloud.callFunctionInBackground("getBlockedPersons", params, new FunctionCallback<HashMap<String, Object>>()
        {
            @Override
            public void done(HashMap<String, Object> params, ParseException e)
            {
                if (e == null)
                {
                    List<BlockedPerson> blockedPersons = new ArrayList<BlockedPerson>();

                    Gson gson = new Gson();
                    Type blockedPersonsType = new TypeToken<ArrayList<BlockedPerson>>() {}.getType();
                    // Round-trips the untyped response value through a Gson tree so it can be
                    // bound to BlockedPerson objects. The TypeToken is needed because
                    // ArrayList<BlockedPerson>.class cannot express the element type after
                    // erasure.
                    blockedPersons = gson.fromJson(gson.toJsonTree(params.get("blockedPersons")), blockedPersonsType);

                    listener.onReadyObject(blockedPersons);
                }
                else
                {
                    ParseErrorHandler.handleParseError(e);
                    listener.onFailed(e);
                }
            }
        });
    }

    /**
     * Loads the "view more" items for a display collection and builds one typed CollectionItem per
     * recognised entry. dataSetKey is sent under the key "locale". The listener receives the whole
     * list once, not item by item.
     */
    public void getDisplayCollectionViewMoreItems(String dataSetKey,
                                                  String headerViewMoreOpenAction, int offset,
                                                  String homeCollectionOpenAction,
                                                  final DefaultReadyListenerWithFallback<List<CollectionItem>, Throwable> listener)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("locale", dataSetKey);
        params.put("viewMoreActionOpenKey", headerViewMoreOpenAction);
        params.put("offset", offset);

        // homeFeedKey is only sent when a home collection action is given; otherwise the key is
        // absent from the request.
        if(homeCollectionOpenAction != null)
           params.put("homeFeedKey", homeCollectionOpenAction);

        ParseCloud.callFunctionInBackground("getDisplayCollectionViewMoreItems", params, new FunctionCallback<HashMap<String, Object>>()
        {
            @Override
            public void done(HashMap<String, Object> stringObjectHashMap, ParseException e)
            {
                if (e == null)
                {
                    final List<CollectionItem> collectionItems = new ArrayList<>();
                    final List<HashMap<String, Object>> rawContentItems =
                            (List<HashMap<String, Object>>)stringObjectHashMap.get("displayCollectionItems");
                    final Iterator<HashMap<String, Object>> contentIterator = rawContentItems.iterator();
                    final Gson gson = new Gson();

                    // Items may resolve asynchronously; the listener is notified once every remaining raw item has been added.
                    while (contentIterator.hasNext())
                    {
                        final HashMap<String, Object> contentItem = contentIterator.next();
                        final String contentItemType = (String) contentItem.get("type");
                        final CollectionItemContentType contentType = CollectionItemContentType.getContentTypeByString(contentItemType);

                        // Unrecognised types are taken out of the raw list before anything is
                        // built, so the expected count excludes them. For example, 5 raw entries
                        // with 1 undefined leave 4, and the listener fires when the fourth item is
                        // added.
                        if (contentType == CollectionItemContentType.TYPE_UNDEFINED)
                        {
                            contentIterator.remove();
                            continue;
                        }

                        switch (contentType)
                        {
                            case TYPE_ACTIVITY:
                                final CollectionItem<SudaActivity> activityCollectionItem = new CollectionItem<SudaActivity>();
                                activityCollectionItem.setTitle((String) contentItem.get("title"));
                                activityCollectionItem.setSubTitle((String) contentItem.get("subTitle"));
                                activityCollectionItem.setMainPictureURLString((String) contentItem.get("mainPictureURLString"));
                                activityCollectionItem.setType(contentType.getContentType());
                                activityCollectionItem.setSportKey((String) contentItem.get("sportKey"));

                                activityCollectionItem.setCommentCount((Integer) contentItem.get("commentCount"));
                                activityCollectionItem.setLikeCount((Integer) contentItem.get("likeCount"));
                                activityCollectionItem.setFavoriteCount((Integer) contentItem.get("favoriteCount"));
                                activityCollectionItem.setLikedByCurrentUser((Boolean) contentItem.get("isLikedByCurrentUser"));
                                activityCollectionItem.setFavoritedByCurrentUser((Boolean) contentItem.get("isFavoritedByCurrentUser"));
                                SudaActivity.createFromParseObject((ParseObject) contentItem.get("content"), true, false, new DefaultReadyListener<SudaActivity>()
                                {
                                    @Override
                                    public void onReadyObject(SudaActivity data)
                                    {
                                        if (data == null)
                                        {
                                            contentIterator.remove();
                                            return;
                                        }

                                        // The per-user flags and counts come from the collection
                                        // entry, not from the parsed activity. They are copied
                                        // onto the activity so screens that read the activity show
                                        // the server's collection values.
                                        data.isLiked = activityCollectionItem.isLikedByCurrentUser();
                                        data.totalLikes = activityCollectionItem.getLikeCount();
                                        data.commentsCount = activityCollectionItem.getCommentCount();
                                        data.isFavorite = activityCollectionItem.isFavoritedByCurrentUser();
                                        data.favoritesCount = activityCollectionItem.getFavoriteCount();

                                        activityCollectionItem.setContent(data);
                                        collectionItems.add(activityCollectionItem);

                                        // The same completion check appears in every branch. A new
                                        // content type must add its item and repeat this check, or
                                        // the listener will never fire once that type is present.
                                        if (collectionItems.size() == rawContentItems.size())
                                        {
                                            listener.onReadyObject(collectionItems);
                                        }
                                    }
                                });
                                break;
                            case TYPE_CONTENTVIEW:
                                final CollectionItem<ContentView> contentViewCollectionItem = new CollectionItem<ContentView>();
                                contentViewCollectionItem.setTitle((String) contentItem.get("title"));
                                contentViewCollectionItem.setSubTitle((String) contentItem.get("subTitle"));
                                contentViewCollectionItem.setMainPictureURLString((String) contentItem.get("mainPictureURLString"));
                                contentViewCollectionItem.setType(contentType.getContentType());

                                // Content views arrive as plain data rather than a ParseObject, so
                                // they are bound directly with Gson and complete immediately.
                                ContentView view = gson.fromJson(gson.toJsonTree(contentItem.get("content")), ContentView.class);
                                contentViewCollectionItem.setContent(view);
                                collectionItems.add(contentViewCollectionItem);

                                if (collectionItems.size() == rawContentItems.size())
                                {
                                    listener.onReadyObject(collectionItems);
                                }
                                break;
                            case TYPE_WEB_CONTENT:
                                final CollectionItem<WebContent> webContentCollectionItem = new CollectionItem<WebContent>();
                                webContentCollectionItem.setTitle((String) contentItem.get("title"));
                                webContentCollectionItem.setSubTitle((String) contentItem.get("subTitle"));
                                webContentCollectionItem.setMainPictureURLString((String) contentItem.get("mainPictureURLString"));
                                webContentCollectionItem.setType(contentType.getContentType());
                                WebContent webContent = gson.fromJson(gson.toJsonTree(contentItem.get("content")), WebContent.class);
                                // The entry's title and main picture override whatever the content
                                // payload carried for the web content.
                                webContent.setTitle(webContentCollectionItem.getTitle());
                                webContent.setMainPicture(webContentCollectionItem.getMainPictureURLString());
                                webContentCollectionItem.setContent(webContent);
                                collectionItems.add(webContentCollectionItem);

                                if (collectionItems.size() == rawContentItems.size())
                                {
                                    listener.onReadyObject(collectionItems);
                                }
                                break;
                            case TYPE_PERSON:
                                final CollectionItem<Person> personCollectionItem = new CollectionItem<Person>();
                                personCollectionItem.setTitle((String) contentItem.get("title"));
                                personCollectionItem.setSubTitle((String) contentItem.get("subTitle"));
                                personCollectionItem.setMainPictureURLString((String) contentItem.get("mainPictureURLString"));
                                // Follow state is set on the collection entry first. The person
                                // callback later copies it onto the Person model.
                                personCollectionItem.setFollowedByCurrentUser((Boolean) contentItem.get("isFollowedByCurrentUser"));
                                personCollectionItem.setFollowStatusByCurrentUser((Integer) contentItem.get("followStatusByCurrentUser"));
                                personCollectionItem.setType(contentType.getContentType());

                                Person.createFromParseObject((ParseObject) contentItem.get("content"), new DefaultReadyListener<Person>()
                                {
                                    @Override
                                    public void onReadyObject(Person data)
                                    {
                                        if (data == null)
                                        {
                                            contentIterator.remove();
                                            return;
                                        }

                                        // Follow status and flag are transferred from the
                                        // collection entry to the parsed person, mirroring what
                                        // the activity branch does for likes and favourites.
                                        data.followingStatus = personCollectionItem.getFollowStatus();
                                        data.isFollowing = personCollectionItem.isFollowedByCurrentUser();
                                        personCollectionItem.setContent(data);

                                        collectionItems.add(personCollectionItem);

                                        if (collectionItems.size() == rawContentItems.size())
                                        {
                                            listener.onReadyObject(collectionItems);
                                        }
                                    }
                                });
                                break;
                            case TYPE_PRODUCT:
                                final CollectionItem<Product> productCollectionItem = new CollectionItem<Product>();
                                productCollectionItem.setTitle((String) contentItem.get("title"));
                                productCollectionItem.setSubTitle((String) contentItem.get("subTitle"));
                                productCollectionItem.setMainPictureURLString((String) contentItem.get("mainPictureURLString"));
                                productCollectionItem.setType(contentType.getContentType());
                                // Only products carry the header person id, image and name. They
                                // stay on the collection entry and are not copied into the
                                // Product.
                                productCollectionItem.setHeaderPersonObjectId((String) contentItem.get("headerPersonObjectId"));
                                productCollectionItem.setHeaderPersonImageURLString((String) contentItem.get("headerPersonImageURLString"));
                                productCollectionItem.setHeaderPersonName((String) contentItem.get("headerPersonName"));

                                Product.createFromProductParseObject((ParseObject) contentItem.get("content"), new DefaultReadyListener<Product>()
                                {
                                    @Override
                                    public void onReadyObject(Product data)
                                    {
                                        if (data == null)
                                        {
                                            contentIterator.remove();
                                            return;
                                        }

                                        productCollectionItem.setContent(data);
                                        collectionItems.add(productCollectionItem);

                                        if (collectionItems.size() == rawContentItems.size())
                                        {
                                            listener.onReadyObject(collectionItems);
                                        }
                                    }
                                });
                                break;
                            case TYPE_PROMOTION:
                                final CollectionItem<Promotion> promotionCollectionItem = new CollectionItem<Promotion>();
                                promotionCollectionItem.setTitle((String) contentItem.get("title"));
                                promotionCollectionItem.setSubTitle((String) contentItem.get("subTitle"));
                                promotionCollectionItem.setMainPictureURLString((String) contentItem.get("mainPictureURLString"));
                                promotionCollectionItem.setType(contentType.getContentType());

                                Promotion.createFromParseObject((ParseObject) contentItem.get("content"), new DefaultReadyListener<Promotion>()
                                {
                                    @Override
                                    public void onReadyObject(Promotion data)
                                    {
                                        if (data == null)
                                        {
                                            contentIterator.remove();
                                            return;
                                        }

                                        promotionCollectionItem.setContent(data);
                                        collectionItems.add(promotionCollectionItem);

                                        if (collectionItems.size() == rawContentItems.size())
                                        {
                                            listener.onReadyObject(collectionItems);
                                        }
                                    }
                                });
                                break;
                            case TYPE_CHART:
                                final CollectionItem<ChartStat> chartCollectionItem = new CollectionItem<ChartStat>();
                                chartCollectionItem.setTitle((String) contentItem.get("title"));
                                chartCollectionItem.setSubTitle((String) contentItem.get("subTitle"));
                                chartCollectionItem.setMainPictureURLString((String) contentItem.get("mainPictureURLString"));
                                chartCollectionItem.setType(contentType.getContentType());

                                // Chart stats are bound straight from the content payload with
                                // Gson and complete inline, like content views.
                                chartCollectionItem.setContent(gson.fromJson(gson.toJsonTree(contentItem.get("content")), ChartStat.class));
                                collectionItems.add(chartCollectionItem);

                                if (collectionItems.size() == rawContentItems.size())
                                {
                                    listener.onReadyObject(collectionItems);
                                }
                                break;
                        }
                    }
                }
                else
                {
                    ParseErrorHandler.handleParseError(e);
                    listener.onFailed(e);
                }
            }
        });

    }

    /**
     * Submits a challenge code to the "achieveChallengeTask" cloud function and returns the
     * achieved challenge.
     */
    public void achieveChallengeTask(final String code, final DefaultReadyListenerWithFallback<SudaChallenge, Throwable> listener)
    {
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("code", code);
        // The full set of challenge options is sent with every submission, whatever the code.
        params.put("challengeOptions", ChallengeOptions.getAllOptions());
 
        ParseCloud.callFunctionInBackground("achieveChallengeTask", params, new FunctionCallback<HashMap<String, Object>>()
        {
            @Override
            public void done(HashMap<String, Object> stringObjectHashMap, ParseException e)
            {
                if (e == null)
                {
                    // SudaChallenge supplies its own Gson instance, so any adapters or settings it
                    // registers apply when binding the "challenge" value. A plain Gson would not
                    // pick those up.
                    final Gson gson = SudaChallenge.getGson();
                    final SudaChallenge achievedChallenge = gson.fromJson(gson.toJsonTree(stringObjectHashMap.get("challenge")), SudaChallenge.class);
                    listener.onReadyObject(achievedChallenge);
                }
                else
                {
                    ParseErrorHandler.handleParseError(e);
                    listener.onFailed(e);
                }
            }
        });
    }

}
