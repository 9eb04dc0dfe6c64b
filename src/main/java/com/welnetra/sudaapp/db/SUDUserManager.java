/*
 * Keeps the signed-in app user in memory and as Gson JSON in shared preferences, alongside the
 * Parse session. getCurrentUser lazily reads the stored JSON only while a Parse user exists.
 * updateCurrentUser rebuilds the User from the Parse user and passes it to setCurrentUser, which
 * stores it again. updateMixPanelData pushes the cached user's profile to Mixpanel and Branch, so
 * a user must be loaded first. logout detaches the device installation, resets analytics, clears
 * local stores and ends the Facebook and Parse sessions.
 */
package com.welnetra.sudaapp.db;

import android.content.SharedPreferences;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.parse.LogOutCallback;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseUser;
import com.parse.facebook.ParseFacebookUtils;
import com.welnetra.sudaapp.AppController;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.models.User;
import com.welnetra.sudaapp.utils.DefaultReadyListenerWithFallback;
import com.welnetra.sudaapp.utils.SaveUserCallback;

import io.branch.referral.Branch;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SUDUserManager {
    /**
     * Created lazily by getInstance; this one object holds the in-memory user for every caller.
     */
    private static SUDUserManager INSTANCE;

    /**
     * In-memory copy of the stored user; once set, getCurrentUser stops re-reading preferences.
     */
    private User currentUser;

    /**
     * Shared-preferences key under which setCurrentUser writes the user JSON.
     */
    private static final String SUDA_CURRENT_USER = "current-user";

    private Gson gson;


    /**
     * Installation field that logout removes to unlink the device from the user.
     */
    private static final String SUDA_INSTALLATION_PERSON_FIELD = "person";



    private SUDUserManager(){

        // Dates are written, and first read, as millisecond timestamps with a literal Z suffix.
        gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").create();

    }

    public static SUDUserManager getInstance() {
        if(INSTANCE == null){
            INSTANCE = new SUDUserManager();
        }
        return INSTANCE;
    }

    /**
     * returns the local user
     * @return the local user
     */
    public User getCurrentUser() {
        // Without a Parse session no user is returned, even if JSON is still stored.
        if(ParseUser.getCurrentUser() == null) return null;
        if(currentUser == null){
            String my_json = Utils.getSharedPreferences(AppController.getInstance()).getString(SUDA_CURRENT_USER, null);
            Log.d("TAG", "user json present. " + (my_json != null));
            FirebaseCrashlytics.getInstance().log("user json present. " + (my_json != null));
            // A missing key means nothing was saved, so the field stays null.
            if(my_json != null){
                try {
                    currentUser = gson.fromJson(my_json, User.class);
                } catch (JsonSyntaxException e) {
                    FirebaseCrashlytics.getInstance().log("DateFormat Failed: yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Log.e("TAG", "user json. " + my_json, e);
                    // Falls back to a month-name date layout, then to Gson's default parsing; each
                    // failure is reported to Crashlytics, and if all three fail the field stays
                    // null.
                    try {
                        currentUser = new GsonBuilder().setDateFormat("MMM dd, yyyy hh:mm:ss").create().fromJson(my_json, User.class);
                    }
                    catch (JsonSyntaxException e1){
                        FirebaseCrashlytics.getInstance().log("DateFormat Failed: MMM dd, yyyy hh:mm:ss");
                        FirebaseCrashlytics.getInstance().recordException(e1);
                        try {
                            currentUser = new Gson().fromJson(my_json, User.class);
                        }
                        catch (JsonSyntaxException e2){
                            FirebaseCrashlytics.getInstance().log("DateFormat Failed: Gson default");
                            FirebaseCrashlytics.getInstance().recordException(e2);
                        }
                    }
                }
            }
        }

        // A user without an objectId counts as absent, though it stays cached in the field.
        return (currentUser != null && currentUser.objectId != null) ? currentUser : null;
    }



    public void updateCurrentUser(){
        // Same refresh, with no caller to notify.
        updateCurrentUser(null); //null callback

    }

    public void updateMixPanelData(){
        // Needs currentUser and its person to be loaded; the person object id becomes the Mixpanel
        // and Branch identity.
        MixpanelManager.getInstance().getMixpanel().identify(currentUser.getPersonObjectID());
        MixpanelManager.getInstance().getMixpanel().getPeople().identify(currentUser.getPersonObjectID());
        Map<String, Object> map = new HashMap<>();
        map.put("$name", currentUser.name);
        map.put("$email", currentUser.email);
        map.put("user_object_id", currentUser.getPersonObjectID());
        map.put("user_gender", currentUser.gender);
        map.put("user_is_public", currentUser.person.isPublic);
        map.put("user_is_ambassador", currentUser.person.isAmbassador);
        map.put("user_total_distance", currentUser.person.totalDistance);
        map.put("user_total_spots", currentUser.person.totalSpots);

        MixpanelManager.getInstance().getMixpanel().getPeople().setMap(map);
        // The same properties go on the people profile and, as super properties, onto later
        // events.
        MixpanelManager.getInstance().getMixpanel().registerSuperPropertiesMap(map);

        // Gives Branch the Mixpanel distinct id so its requests can be matched to Mixpanel.
        Branch.getInstance().setRequestMetadata("$mixpanel_distinct_id", MixpanelManager.getInstance().getMixpanel().getDistinctId());
        Branch.getInstance().setIdentity(currentUser.getPersonObjectID());
        // Sends queued Mixpanel data immediately.
        MixpanelManager.getInstance().getMixpanel().flush();
    }


    /**
     * updates the current user from the logged in Parse user
     * @param saveUserCallback callback
     */
    public void updateCurrentUser(final SaveUserCallback saveUserCallback) {

        ParseUser parseUser = ParseUser.getCurrentUser();
        // With no Parse user nothing happens and the callback is never called.
        if(parseUser!=null){
            User.createFromParseObject(parseUser, new DefaultReadyListenerWithFallback<User, Throwable>() {
                @Override
                public void onReadyObject(User currentUser) {
                    // Stored before the callback runs, so the callback already sees the new user
                    // through getCurrentUser.
                    setCurrentUser(currentUser);
                    if(saveUserCallback!=null) saveUserCallback.onSaveUser(currentUser);
                }

                @Override
                public void onFailed(Throwable value) {
                    // On failure the cached user is left unchanged.
                    FirebaseCrashlytics.getInstance().recordException(value);
                    if(saveUserCallback!=null) saveUserCallback.onFailSaveUser(value);
                }
            }, true);
        }
    }

    /**
     * sets the local user
     * @param user user
     */
     public void setCurrentUser(User user){
        this.currentUser = user;

        SharedPreferences.Editor editor = Utils.getSharedPreferences(AppController.getInstance()).edit();

        // commit writes synchronously, so the JSON is saved before this method returns.
        editor.putString(SUDA_CURRENT_USER, gson.toJson(user));
        Log.d("TAG", "user put. " + gson.toJson(user));
        editor.commit();
    }


    /**
     * called when invalidating current user
     */
    public void logout(){
        //Disassociate the installation from the user.
        ParseInstallation.getCurrentInstallation().remove(SUDA_INSTALLATION_PERSON_FIELD);
        // Saved in the background without a callback, so failures are not reported here.
        ParseInstallation.getCurrentInstallation().saveInBackground();

        //Reset mixpanel
        MixpanelAPI mixpanel = MixpanelManager.getInstance().getMixpanel();
        mixpanel.reset();
        // A random id replaces the old one so later events are not tied to the logged-out user.
        mixpanel.identify(UUID.randomUUID().toString());
        Map<String,Object> map = new HashMap<>();
        // Re-adds this super property after the reset cleared them.
        map.put("first_time", false);
        mixpanel.registerSuperPropertiesMap(map);

        //invalidate branch
        Branch.getInstance().logout();

        //invalidate database values
        SUDLocalActivityStore.getInstance().invalidateStore();
        SUDChallengeStore.getInstance().invalidateStore();
        SUDRecentSearchStore.getInstance().invalidateStore();
        SUDSyncTaskManager.getInstance().invalidateStore();
        SUDTileManager.invalidateStore();

        // Log them out from facebook on our side, if we're still linked up
        if (ParseFacebookUtils.isLinked(ParseUser.getCurrentUser())) {
            // Facebook logout happens only while a token exists; the enclosing link check reads
            // the current Parse user, so it must run before logOutInBackground.
            if (AccessToken.getCurrentAccessToken() != null) {
                LoginManager.getInstance().logOut();
            }
        }

        ParseUser.logOutInBackground(new LogOutCallback() {
            @Override
            public void done(ParseException e) {
                if (e != null){
                    // Logout errors are only printed; the local state was already cleared above.
                    e.printStackTrace();
                }
            }
        });

    }


}
