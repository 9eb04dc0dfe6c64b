/*
 * Holds a user profile record that is filled from a Parse object, carried between components in
 * parcels, and formatted for profile screens, mentions and sharing. createFromParseObject copies
 * named Parse columns into the public fields in one of three ways: directly when the data is
 * already loaded, through a background fetch on the main thread, or through a blocking fetch on
 * other threads. Every branch ends by calling the listener, with null for null input or a failed
 * fetch. The hand-written Parcel constructor and writeToParcel carry only a subset of the fields.
 * Display helpers read strings and colors through AppController and the signed-in user through
 * SUDUserManager. The nested PersonLoader serves mention suggestions, waiting briefly and dropping
 * queries that a newer one has replaced.
 */
package com.welnetra.sudaapp.models;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.google.gson.annotations.Expose;
import com.linkedin.android.spyglass.mentions.Mentionable;
import com.linkedin.android.spyglass.suggestions.SuggestionsResult;
import com.linkedin.android.spyglass.suggestions.interfaces.SuggestionsResultListener;
import com.linkedin.android.spyglass.tokenization.QueryToken;
import com.linkedin.android.spyglass.tokenization.interfaces.QueryTokenReceiver;
import com.linkedin.android.spyglass.ui.RichEditorView;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.welnetra.sudaapp.AppController;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.callbacks.PeopleCallback;
import com.welnetra.sudaapp.db.DataManager;
import com.welnetra.sudaapp.db.MixpanelManager;
import com.welnetra.sudaapp.db.ParseErrorHandler;
import com.welnetra.sudaapp.db.SUDConfiguration;
import com.welnetra.sudaapp.db.SUDLocalActivityStore;
import com.welnetra.sudaapp.db.SUDUserManager;
import com.welnetra.sudaapp.models.collections.Collection;
import com.welnetra.sudaapp.models.magicbutton.MagicButton;
import com.welnetra.sudaapp.models.sharer.ShareProvider;
import com.welnetra.sudaapp.models.sharer.ig.StoryGenerator;
import com.welnetra.sudaapp.models.works.CommunityPointsIndicatorConfig;
import com.welnetra.sudaapp.ui.fragments.ShareProviderDialog;
import com.welnetra.sudaapp.utils.DefaultReadyListener;
import com.welnetra.sudaapp.utils.DistanceUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.parceler.Parcel;
import org.parceler.Transient;

@Parcel
public class Person implements Serializable, Mentionable, ShareProvider.ShareProviderImpl {

    @Transient
    public Collection displayCollection;

    public Collection getDisplayCollection() {
        return displayCollection;
    }

    public void setDisplayCollection(Collection displayCollection) {
        this.displayCollection = displayCollection;
    }

    /**
     * gender is a plain int. These two values are the only ones named in this class, and nothing
     * here checks gender against them.
     */
    public static final int MALE = 0;
    public static final int FEMALE = 1;

    @Transient
    public MagicButton magicButton;

    @Transient
    public CommunityPointsIndicatorConfig communityPointsIndicatorConfig;

    @Expose
    public String name;

    @Expose
    public String objectId;

    @Expose
    public boolean isPublic;

    @Expose
    public FollowStatus followerStatus;

    @Expose
    public FollowStatus followingStatus;

    @Expose
    public double totalDistance;


    @Expose
    public int favoriteActivitiesCount;

    @Expose
    public int createdActivitiesCount;

    @Expose
    public int completedChallengesCount;

    @Expose
    public int followersCount;

    @Expose
    public int followingCount;

    @Expose
    public int totalSpots;

    @Expose
    public int gender;

    @Expose
    public String profilePictureURL;

    @Expose
    public String bio;

    public String winnerPrize;

    @Expose
    public boolean isAmbassador;

    /**
     * Starts as empty rather than null. createFromParseObject replaces it only when the column
     * exists, while the Parcel constructor overwrites it with whatever was written, null included.
     */
    public String ambassadorSportKey = "";

    @Expose
    public boolean hasRecommendedProducts;

    /**
     * Null after the no-arg constructor and after the hand-written Parcel constructor;
     * getFavoriteSports creates the list on first access.
     */
    @Expose
    public ArrayList<String> favoriteSports;

    @Expose
    public boolean isFeatured;

    @Expose
    public boolean isBrand;

    @Expose
    public boolean shouldStopBeingABrand;

    @Expose
    public boolean isVerified;

    @Expose
    public boolean isBusiness;

    @Expose
    public boolean isFollowed;

    @Expose
    public boolean isFollowing;

    @Expose
    public String businessEmail;

    @Expose
    public String businessSchedulingURL;

    @Expose
    public String businessWebsiteURL;

    @Expose
    public String businessWhatsappURL;

    @Expose
    public String businessPhone;

    /**
     * Boxed so that null can mean no value; the Parceler wrapper keeps that null by writing a
     * presence flag.
     */
    public Double bestTimeInSeconds;

    @Expose
    public Date birthday;

    @Expose
    public int height;

    @Expose
    public double weight;

    public Date completedAt;


    /**
     * Integer codes for the hand-written parcel format. FOLLOW_STATUS_UNDEFINED is the code
     * writeToParcel sends when a FollowStatus field is null.
     */
    public static final int FOLLOW_STATUS_PENDING = 0;
    public static final int FOLLOW_STATUS_ACCEPTED = 1;
    public static final int FOLLOW_STATUS_REJECTED = 2;
    public static final int FOLLOW_STATUS_UNDEFINED = 3;

    public String locationName;

    public Double accumulatedQuantity;
    public int accumulatedActivitiesCount;

    /**
     * Leaves every field at its default; both Person$$Parcelable.read and createFromParseObject
     * start from this constructor and then assign fields.
     */
    public Person() {

    }

    /**
     * Reads exactly the sequence that writeToParcel writes. gender, isVerified, the business
     * fields, favoriteSports, isFollowed and the other unwritten fields stay at their defaults.
     */
    public Person(android.os.Parcel in) {
        this.name = in.readString();
        this.objectId = in.readString();
        this.isPublic = in.readInt() == 1;
        // The int is the code writeToParcel wrote: FollowStatus.getValue for a set status, or
        // FOLLOW_STATUS_UNDEFINED for null.
        this.followerStatus = FollowStatus.createFromStatus(in.readInt());
        this.followingStatus = FollowStatus.createFromStatus(in.readInt());
        this.totalDistance = in.readDouble();
        this.favoriteActivitiesCount = in.readInt();
        this.createdActivitiesCount = in.readInt();
        this.completedChallengesCount = in.readInt();
        this.followersCount = in.readInt();
        this.followingCount = in.readInt();
        this.totalSpots = in.readInt();
        this.profilePictureURL = in.readString();
        this.bio = in.readString();
        this.isAmbassador = in.readInt() == 1;
        this.ambassadorSportKey = in.readString();
        this.hasRecommendedProducts = in.readInt() == 1;
        this.isFeatured = in.readInt() == 1;
        this.isBrand = in.readInt() == 1;
        this.shouldStopBeingABrand = in.readInt() == 1;
        // Only a positive millisecond count becomes a Date. A 0, which writeToParcel sends for a
        // null birthday, and any negative value both give null.
        long birthday = in.readLong();
        this.birthday = birthday > 0 ? new Date(birthday) : null;
        this.height = in.readInt();
        this.weight = in.readDouble();
        this.locationName = in.readString();
    }

    /**
     * Passes force=false, so an object whose data is already loaded is converted at once without a
     * fetch.
     */
    public static void createFromParseObject(ParseObject object, final DefaultReadyListener<Person> listener) {
        Person.createFromParseObject(object, listener, false);
    }

    /**
     * Converts each object on its own and collects the results as their listeners fire. The outer
     * listener runs when people holds as many entries as the input list, and a null or empty input
     * reports an empty list right away. With background fetches the list order can follow
     * completion order rather than input order.
     */
    public static void createFromArrayParseObject(final List<ParseObject> persons, final DefaultReadyListener<List<Person>> listener) {
        final List<Person> people = new ArrayList<Person>();
        if (persons == null || persons.size() == 0) {
            listener.onReadyObject(people);
        }else {
            for (ParseObject parseObject : persons) {
                Person.createFromParseObject(parseObject, new DefaultReadyListener<Person>() {
                    @Override
                    public void onReadyObject(Person object) {
                        // Null results from failed conversions are added too, so three inputs with
                        // one failure still report a list of three, one of them null.
                        people.add(object);
                        if (people.size() == persons.size()) {
                            listener.onReadyObject(people);
                        }
                    }
                });
            }
        }
    }

    /**
     * Creates the list on first access and returns the stored field itself, so a caller's
     * additions change this Person.
     */
    public ArrayList<String> getFavoriteSports() {
        if (this.favoriteSports == null) {
            this.favoriteSports = new ArrayList<>();
        }
        return this.favoriteSports;
    }

    /**
     * The context must be an AppCompatActivity, since the cast needs its support fragment manager
     * to show the dialog.
     */
    public void sharePersonUrlString(Context context) {
        ShareProviderDialog.getInstance(this, null).show(((AppCompatActivity) context).getSupportFragmentManager(), "Share");
    }

    /**
     * force=true skips the shortcut for already-loaded data and uses fetch or fetchInBackground,
     * which always go to the server; force=false uses the fetch-if-needed variants.
     */
    public static void createFromParseObject(ParseObject object, final DefaultReadyListener<Person> listener, boolean force) {
        if (object == null) {
            listener.onReadyObject(null);
        }else {
            // Loaded data with force=false is copied on the calling thread, so the listener fires
            // before this method returns.
            if (object.isDataAvailable() && !force) {
                Person person = new Person();
                person.isFollowed = false;
                person.objectId = object.getObjectId();
                person.name = object.getString("name");
                person.isPublic = object.getBoolean("isPublic");
                person.isAmbassador = object.getBoolean("isAmbassador");
                person.birthday = object.getDate("birthday");
                person.height = object.getInt("height");
                person.weight = object.getDouble("weight");
                // The containsKey check keeps the empty-string default when the column is absent.
                if (object.containsKey("ambassadorSportKey")) {
                    person.ambassadorSportKey = object.getString("ambassadorSportKey");
                }
                person.gender = object.getInt("gender");
                person.totalSpots = object.getInt("totalSpots");
                person.totalDistance = object.getDouble("totalDistance");
                person.favoriteActivitiesCount = object.getInt("favoriteActivitiesCount");
                person.createdActivitiesCount = object.getInt("createdActivitiesCount");
                person.completedChallengesCount = object.getInt("completedChallengesCount");
                person.followersCount = object.getInt("followersCount");
                person.followingCount = object.getInt("followingCount");
                person.locationName = object.getString("locationName");

                if (object.containsKey("bio")) {
                    person.bio = object.getString("bio");
                }

                // The picture URL comes from the Parse file; without a file, profilePictureURL
                // stays null.
                ParseFile pImg = object.getParseFile("picture");
                if (pImg != null) {
                    Log.d("TAG", "profile. " + pImg.getUrl());
                    person.profilePictureURL = pImg.getUrl();
                }

                // A missing or null list column still produces an empty, non-null favoriteSports.
                List<String> favoriteSportsKeys = object.getList("favoriteSportsKeys");
                person.favoriteSports = new ArrayList<>();
                if (favoriteSportsKeys != null) {
                    person.favoriteSports.addAll(favoriteSportsKeys);
                }

                person.hasRecommendedProducts = object.getBoolean("hasRecommendedProducts");
                person.isFeatured = object.getBoolean("isFeatured");

                person.isBrand = object.getBoolean("isBrand");
                person.shouldStopBeingABrand = object.getBoolean("shouldStopBeingABrand");

                person.isVerified = object.getBoolean("isVerified");
                person.isBusiness = object.getBoolean("isBusiness");
                person.businessEmail = object.getString("businessEmail");
                person.businessPhone = object.getString("businessPhone");
                person.businessSchedulingURL = object.getString("businessSchedulingURL");
                person.businessWebsiteURL = object.getString("businessWebsiteURL");
                person.businessWhatsappURL = object.getString("businessWhatsappURL");
                listener.onReadyObject(person);
            }else {
                // On the main thread the fetch runs in the background and the listener fires later
                // from the callback. Off the main thread the blocking calls are used instead, so a
                // worker-thread caller gets the listener call before this method returns.
                if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                    // On success, builds the person from the fetched data; on error, hands the
                    // exception to ParseErrorHandler and gives the listener null.
                    GetCallback<ParseObject> getCallback = (pObject, e) -> {
                        if (e == null) {
                            Person person = new Person();
                            person.isFollowed = false;
                            person.objectId = pObject.getObjectId();
                            person.name = pObject.getString("name");
                            person.isPublic = pObject.getBoolean("isPublic");
                            person.isAmbassador = pObject.getBoolean("isAmbassador");
                            person.birthday = object.getDate("birthday");
                            person.height = object.getInt("height");
                            person.weight = object.getDouble("weight");
                            if (object.containsKey("ambassadorSportKey")) {
                                person.ambassadorSportKey = object.getString("ambassadorSportKey");
                            }

                            person.gender = pObject.getInt("gender");
                            person.totalSpots = pObject.getInt("totalSpots");
                            person.totalDistance = pObject.getDouble("totalDistance");
                            person.favoriteActivitiesCount = object.getInt("favoriteActivitiesCount");
                            person.createdActivitiesCount = pObject.getInt("createdActivitiesCount");
                            person.completedChallengesCount = pObject.getInt("completedChallengesCount");
                            person.followersCount = pObject.getInt("followersCount");
                            person.followingCount = pObject.getInt("followingCount");
                            person.locationName = object.getString("locationName");
                            if (object.containsKey("bio")) {
                                person.bio = object.getString("bio");
                            }

                            ParseFile pImg = pObject.getParseFile("picture");
                            if (pImg != null) {
                                Log.d("TAG", "profile. " + pImg.getUrl());
                                person.profilePictureURL = pImg.getUrl();
                            }

                            List<String> favoriteSportsKeys = pObject.getList("favoriteSportsKeys");
                            person.favoriteSports = new ArrayList<>();
                            if (favoriteSportsKeys != null) {
                                person.favoriteSports.addAll(favoriteSportsKeys);
                            }

                            person.hasRecommendedProducts = object.getBoolean("hasRecommendedProducts");
                            person.isFeatured = object.getBoolean("isFeatured");
                            
                            person.isBrand = object.getBoolean("isBrand");
                            person.shouldStopBeingABrand = object.getBoolean("shouldStopBeingABrand");
                            
                            person.isVerified = object.getBoolean("isVerified");
                            person.isBusiness = object.getBoolean("isBusiness");
                            person.businessEmail = object.getString("businessEmail");
                            person.businessPhone = object.getString("businessPhone");
                            person.businessSchedulingURL = object.getString("businessSchedulingURL");
                            person.businessWebsiteURL = object.getString("businessWebsiteURL");
                            person.businessWhatsappURL = object.getString("businessWhatsappURL");
                            listener.onReadyObject(person);
                        }else {
                            ParseErrorHandler.handleParseError(e);
                            listener.onReadyObject(null);
                        }
                    };
                    if (force) {
                        object.fetchInBackground(getCallback);
                    }else {
                        object.fetchIfNeededInBackground(getCallback);
                    }
                }else {
                    // fetch and fetchIfNeeded block and throw ParseException on failure, which
                    // goes to ParseErrorHandler before the listener receives null.
                    try {
                        if (force) {
                            object.fetch();
                        }else {
                            object.fetchIfNeeded();
                        }
                        Person person = new Person();
                        person.isFollowed = false;
                        person.objectId = object.getObjectId();
                        person.name = object.getString("name");
                        person.isPublic = object.getBoolean("isPublic");
                        person.isAmbassador = object.getBoolean("isAmbassador");
                        person.birthday = object.getDate("birthday");
                        person.height = object.getInt("height");
                        person.weight = object.getDouble("weight");
                        if (object.containsKey("ambassadorSportKey")) {
                            person.ambassadorSportKey = object.getString("ambassadorSportKey");
                        }
                        person.gender = object.getInt("gender");
                        person.totalSpots = object.getInt("totalSpots");
                        person.totalDistance = object.getDouble("totalDistance");
                        person.createdActivitiesCount = object.getInt("createdActivitiesCount");
                        person.favoriteActivitiesCount = object.getInt("favoriteActivitiesCount");
                        person.completedChallengesCount = object.getInt("completedChallengesCount");
                        person.followersCount = object.getInt("followersCount");
                        person.followingCount = object.getInt("followingCount");
                        person.locationName = object.getString("locationName");
                        if (object.containsKey("bio")) {
                            person.bio = object.getString("bio");
                        }

                        ParseFile pImg = object.getParseFile("picture");
                        if (pImg != null) {
                            Log.d("TAG", "profile. " + pImg.getUrl());
                            person.profilePictureURL = pImg.getUrl();
                        }

                        List<String> favoriteSportsKeys = object.getList("favoriteSportsKeys");
                        person.favoriteSports = new ArrayList<>();
                        if (favoriteSportsKeys != null) {
                            person.favoriteSports.addAll(favoriteSportsKeys);
                        }

                        person.hasRecommendedProducts = object.getBoolean("hasRecommendedProducts");
                        person.isFeatured = object.getBoolean("isFeatured");

                        person.isBrand = object.getBoolean("isBrand");
                        person.shouldStopBeingABrand = object.getBoolean("shouldStopBeingABrand");

                        person.isVerified = object.getBoolean("isVerified");
                        person.isBusiness = object.getBoolean("isBusiness");
                        person.businessEmail = object.getString("businessEmail");
                        person.businessPhone = object.getString("businessPhone");
                        person.businessSchedulingURL = object.getString("businessSchedulingURL");
                        person.businessWebsiteURL = object.getString("businessWebsiteURL");
                        person.businessWhatsappURL = object.getString("businessWhatsappURL");
                        listener.onReadyObject(person);
                    }catch (ParseException e) {
                        ParseErrorHandler.handleParseError(e);
                        listener.onReadyObject(null);
                    }

                }
            }
        }
    }

    /**
     * A pending request counts as followed, so a sent but unanswered request reads as true;
     * Rejected and null read as false.
     */
    public boolean isFollowedByCurrentUser() {
        return this.followingStatus == FollowStatus.FollowStatusAccepted || this.followingStatus == FollowStatus.FollowStatusPending;
    }

    /**
     * fromPerson is the follower and this Person is the target; DataManager does the work, and the
     * WithCallback variants below pass a listener to it.
     */
    public void follow(Person fromPerson) {
        DataManager.getInstance().followPerson(fromPerson, this);
    }

    public void followWithCallback(Person fromPerson, DefaultReadyListener<Person> listener) {
        DataManager.getInstance().followPerson(fromPerson, this, listener);
    }


    public void unfollow(Person fromPerson) {
        DataManager.getInstance().unfollowPerson(fromPerson, this);
    }

    public void unfollowWithCallback(Person fromPerson, DefaultReadyListener<Person> listener) {
        DataManager.getInstance().unfollowPerson(fromPerson, this, listener);
    }

    /**
     * Equality depends only on objectId; every other field is ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof Person) {
            Person oPerson = (Person) o;
            return oPerson.objectId.equals(objectId);
        }
        return false;
    }

    /**
     * Gives a Parse pointer of class Person carrying only objectId, with no field data loaded.
     */
    public ParseObject getParseObject() {
        return ParseObject.createWithoutData("Person", objectId);
    }


    /**
     * No separator is added, so the configured path must already end where the id begins; e.g.
     * path P and id abc give Pabc.
     */
    public String getShareUrl() {
        String path = SUDConfiguration.getInstance().getPersonShareUrl();
        return path + this.objectId;
    }

    public String getTitle() {
        return this.name;
    }

    public String getTextContent() {
        return AppController.getInstance().getString(R.string.invite_to_person, this.name, this.getShareUrl());
    }

    public String getPictureUrl() {
        return this.profilePictureURL;
    }

    /**
     * Appends a space and one marker character, then covers that character with the verified icon
     * through an ImageSpan. On Android Q and later the icon is centered; earlier versions align it
     * to the baseline, since ALIGN_CENTER arrived in Q. Unverified names are returned without the
     * marker.
     */
    public SpannableString getNameWithVerified() {
        if (this.isVerified()) {
            String name = this.name + " ç";
            SpannableString formattedName = new SpannableString(name);
            formattedName.setSpan(new ImageSpan(AppController.getInstance(), R.drawable.ic_check_verified, Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? DynamicDrawableSpan.ALIGN_CENTER : DynamicDrawableSpan.ALIGN_BASELINE), name.indexOf("ç"), name.indexOf("ç") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return formattedName;
        }
        return new SpannableString(this.name);
    }


    //Mentionable implementation
    @Override
    public String getTextForDisplayMode(MentionDisplayMode mode) {
        // PARTIAL gives the first word only when the name has at least two space-separated words,
        // so a two-word name gives its first word and a one-word name gives an empty string. Any
        // other mode gives an empty string.
        switch (mode) {
            case FULL:
                return this.name;

            case PARTIAL:
                String [] parts = this.name.split(" ");
                return parts.length > 1 ? parts[0] : "";
            default:
                return "";
        }
    }

    @Override
    public MentionDeleteStyle getDeleteStyle() {
        // The mention is removed as a unit when deleted, rather than character by character.
        return Mentionable.MentionDeleteStyle.FULL_DELETE;
    }

    @Override
    public int getSuggestibleId() {
        // Derived from objectId, so the same person keeps the same suggestion id across loads;
        // different ids can still share a hash code.
        return this.objectId.hashCode();
    }

    @Override
    public String getSuggestiblePrimaryText() {
        return this.name;
    }

    /**
     * Rebuilds through the hand-written Parcel constructor, not through Person$$Parcelable, so
     * only the subset written by writeToParcel survives.
     */
    public static final Parcelable.Creator<Person> CREATOR = new Parcelable.Creator<Person>() {
        @Override
        public Person createFromParcel(android.os.Parcel in) {
            return new Person(in);
        }

        @Override
        public Person[] newArray(int size) {
            return new Person[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order must match the Parcel constructor exactly, since both sides read and write
     * positionally.
     */
    @Override
    public void writeToParcel(android.os.Parcel parcel, int flags) {
        parcel.writeString(this.name);
        parcel.writeString(this.objectId);
        parcel.writeInt(this.isPublic ? 1 : 0);
        parcel.writeInt(this.followerStatus != null ? this.followerStatus.getValue() : FOLLOW_STATUS_UNDEFINED);
        parcel.writeInt(this.followingStatus != null ? this.followingStatus.getValue() : FOLLOW_STATUS_UNDEFINED);
        parcel.writeDouble(this.totalDistance);
        parcel.writeInt(this.favoriteActivitiesCount);
        parcel.writeInt(this.createdActivitiesCount);
        parcel.writeInt(this.completedChallengesCount);
        parcel.writeInt(this.followersCount);
        parcel.writeInt(this.followingCount);
        parcel.writeInt(this.totalSpots);
        parcel.writeString(this.profilePictureURL);
        parcel.writeString(this.bio);
        parcel.writeInt(this.isAmbassador ? 1 : 0);
        parcel.writeString(this.ambassadorSportKey);
        parcel.writeInt(this.hasRecommendedProducts ? 1 : 0);
        parcel.writeInt(this.isFeatured ? 1 : 0);
        parcel.writeInt(this.isBrand ? 1 : 0);
        parcel.writeInt(this.shouldStopBeingABrand ? 1 : 0);
        // A null birthday is written as 0, which the constructor turns back into null.
        parcel.writeLong(this.birthday != null ? this.birthday.getTime() : 0);
        parcel.writeInt(this.height);
        parcel.writeDouble(this.weight);
        parcel.writeString(this.locationName);
    }

    @Override
    public String toString() {
        return super.toString();
    }


    public String getFollowingCountString() {
        return Utils.getFormattedThousandStringNumber(this.followingCount);
    }

    public String getFollowersCountString() {
        return Utils.getFormattedThousandStringNumber(this.followersCount);
    }

    public MagicButton getMagicButton() {
        return magicButton;
    }

    public void setMagicButton(MagicButton magicButton) {
        this.magicButton = magicButton;
    }

    public CommunityPointsIndicatorConfig getCommunityPointsIndicatorConfig() {
        return communityPointsIndicatorConfig;
    }

    public void setCommunityPointsIndicatorConfig(CommunityPointsIndicatorConfig communityPointsIndicatorConfig) {
        this.communityPointsIndicatorConfig = communityPointsIndicatorConfig;
    }

    public boolean showLocationText() {
        return !TextUtils.isEmpty(this.locationName);
    }

    public String getTotalDistanceString() {
        return DistanceUtils.formatDistanceFloorInteger(AppController.getInstance(), this.totalDistance);
    }

    public String getCreatedActivitiesCountString() {
        return Utils.getFormattedThousandStringNumber(this.createdActivitiesCount);
    }

    public String getCompletedChallengesCountString() {
        return Utils.getFormattedThousandStringNumber(this.completedChallengesCount);
    }

    /**
     * Brands get the products button even when hasRecommendedProducts is false.
     */
    public boolean showProductsButton() {
        return this.hasRecommendedProducts || this.isBrand;
    }

    /**
     * Being the signed-in user's own profile outranks any follow status. Pending and Rejected both
     * show the request-sent text, and null shows the follow text.
     */
    public String getEditOrFollowText() {
        if (this.isMyProfile()) {
            return AppController.getInstance().getString(R.string.edit_profile);
        }else if (this.followingStatus == FollowStatus.FollowStatusAccepted) {
            return AppController.getInstance().getString(R.string.profile_following);
        }
        else if (this.followingStatus == FollowStatus.FollowStatusPending || this.followingStatus == FollowStatus.FollowStatusRejected) {
            return AppController.getInstance().getString(R.string.profile_request_sent);
        }
        else {
            return AppController.getInstance().getString(R.string.profile_follow);
        }
    }

    public int getFollowRipple() {
        Resources resources = AppController.getInstance().getResources();
        if (this.isMyProfile()) {
            return ResourcesCompat.getColor(resources, android.R.color.transparent, null);
        }else if (this.followingStatus == FollowStatus.FollowStatusAccepted
                || this.followingStatus == FollowStatus.FollowStatusPending
                || this.followingStatus == FollowStatus.FollowStatusRejected) {
            return ResourcesCompat.getColor(resources, android.R.color.transparent, null);
        }
        else {
            return ResourcesCompat.getColor(resources, android.R.color.transparent, null);
        }
    }


    public int getFollowBackground() {
        Resources resources = AppController.getInstance().getResources();
        if (this.isMyProfile()) {
            return ResourcesCompat.getColor(resources, android.R.color.transparent, null);
        }else if (this.followingStatus == FollowStatus.FollowStatusAccepted
                || this.followingStatus == FollowStatus.FollowStatusPending
                || this.followingStatus == FollowStatus.FollowStatusRejected) {
            return ResourcesCompat.getColor(resources, android.R.color.transparent, null);
        }
        else {
            return ResourcesCompat.getColor(resources, android.R.color.transparent, null);
        }
    }

    public int getFollowTextColor() {
        Resources resources = AppController.getInstance().getResources();
        if (this.isMyProfile()) {
            return ResourcesCompat.getColor(resources, R.color.suda_cancel_button_color, null);
        }else if (this.followingStatus == FollowStatus.FollowStatusAccepted
                || this.followingStatus == FollowStatus.FollowStatusPending
                || this.followingStatus == FollowStatus.FollowStatusRejected) {
            return ResourcesCompat.getColor(resources, R.color.suda_cancel_button_color, null);
        }
        else {
            return ResourcesCompat.getColor(resources, R.color.suda_cancel_button_color, null);
        }
    }

    public boolean isVerified() {
        return this.isVerified;
    }

    public boolean isBusiness() {
        return this.isBusiness;
    }

    /**
     * The order of the checks fixes the order of the keys, always email, phone, whatsapp, website,
     * scheduling; a business with only a phone gives a list holding just phone.
     */
    public List<String> getAvailableContactTypes() {
        List<String> availableTypes = new ArrayList<>();
        if (this.hasBusinessEmail()) {
            availableTypes.add("email");
        }
        if (this.hasBusinessPhone()) {
            availableTypes.add("phone");
        }
        if (this.hasBusinessWhatsappURL()) {
            availableTypes.add("whatsapp");
        }
        if (this.hasBusinessWebsiteURL()) {
            availableTypes.add("website");
        }
        if (this.hasBusinessSchedulingURL()) {
            availableTypes.add("scheduling");
        }
        return availableTypes;
    }

    public String getBusinessEmail() {
        return businessEmail;
    }

    public boolean hasBusinessEmail() {
        // A null string and a string of only whitespace both count as absent; the other has*
        // checks follow the same rule.
        return this.businessEmail != null && !this.businessEmail.trim().isEmpty();
    }

    public String getBusinessPhone() {
        return businessPhone;
    }

    public boolean hasBusinessPhone() {
        return this.businessPhone != null && !this.businessPhone.trim().isEmpty();
    }

    public String getBusinessSchedulingURL() {
        return businessSchedulingURL;
    }

    public boolean hasBusinessSchedulingURL() {
        return this.businessSchedulingURL != null && !this.businessSchedulingURL.trim().isEmpty();
    }

    public String getBusinessWebsiteURL() {
        return businessWebsiteURL;
    }

    public boolean hasBusinessWebsiteURL() {
        return this.getBusinessWebsiteURL() != null && !this.getBusinessWebsiteURL().trim().isEmpty();
    }

    public String getBusinessWhatsappURL() {
        return businessWhatsappURL;
    }

    public boolean hasBusinessWhatsappURL() {
        return this.businessWhatsappURL != null && !this.businessWhatsappURL.trim().isEmpty();
    }

    /**
     * Website and scheduling URLs alone do not turn the selector on; only a phone, a WhatsApp URL
     * or an email does.
     */
    public boolean hasContactSelector() {
        return this.hasBusinessPhone() || this.hasBusinessWhatsappURL() || this.hasBusinessEmail();
    }

    /**
     * Supplies mention suggestions to a RichEditorView. It waits after each query and searches
     * only the newest, publishing results under a single bucket name.
     */
    public static class PersonLoader implements QueryTokenReceiver {

        /**
         * The one bucket id, returned by onQueryReceived and used when publishing results, so both
         * sides refer to the same bucket.
         */
        static final String BUCKET = "person-memory";

        /**
         * Holds the last list of persons delivered by a search; each new delivery replaces it.
         */
        protected List<Person> mData;

        /**
         * The newest lowercased, trimmed query. Each call overwrites it, and that is how a task
         * that started earlier learns its query is out of date.
         */
        private String prefix;

        private RichEditorView richEditorView;

        public PersonLoader(RichEditorView editorView) {
            this.richEditorView = editorView;
        }

        /**
         * Each call starts a task on the thread pool that sleeps 1600 ms and then compares its own
         * query with the newest prefix. If another call changed prefix in the meantime, the task
         * drops its query. Typing "an" and then "ann" 300 ms later drops "an" and searches only
         * "ann".
         */
        @android.annotation.SuppressLint("StaticFieldLeak")
        public void getSuggestions(final QueryToken searchString, final int limit, final int skip, SuggestionsResultListener suggestionsResultListener) {
            prefix = searchString.getKeywords().toLowerCase().trim();
            Log.i("Search String", "Preparando: " + prefix);
            new AsyncTask<String, Void, Boolean>() {
                String local = "";
                long startTime = 0;
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected Boolean doInBackground(String... params) {
                    startTime = System.currentTimeMillis();
                    try {
                        Thread.sleep(1600);
                        local = params[0];
                        // True only when no newer query replaced prefix during the sleep; an
                        // interrupted sleep counts as stale.
                        return prefix.equals(local);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return false;
                    }
                }

                @Override
                protected void onPostExecute(Boolean success) {
                    super.onPostExecute(success);
                    if (success) {
                        Log.i("Search String", "Consultando: " + local + " in: " + (System.currentTimeMillis() - startTime) + " ms");
                        // The search runs only for a query that survived the wait. Results are
                        // kept in mData and passed on with the original token under BUCKET.
                        DataManager.getInstance().getUsersMentionsFromSearchString(local, limit, skip, new PeopleCallback() {
                            @Override
                            public void onPeopleLoaded(final List<Person> persons) {
                                mData = persons;
                                SuggestionsResult result = new SuggestionsResult(searchString, persons);
                                suggestionsResultListener.onReceiveSuggestionsResult(result, BUCKET);
                            }
                        });
                    }else {
                        Log.i("Search String", "Descartado: " + local + " in: " + (System.currentTimeMillis() - startTime) + " ms");
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, prefix);
        }

        @Override
        public List<String> onQueryReceived(QueryToken queryToken) {
            // Returns the bucket name at once; results arrive later through the editor, passed
            // here as the SuggestionsResultListener, with a limit of 5 and a skip of 0.
            List<String> buckets = Collections.singletonList(PersonLoader.BUCKET);
            getSuggestions(queryToken, 5, 0, richEditorView);
            return buckets;
        }
    }

    /**
     * requireNonNull throws when no user is signed in, so getEditOrFollowText and the getFollow*
     * color helpers need a current user.
     */
    public boolean isMyProfile() {
        return Objects.requireNonNull(SUDUserManager.getInstance().getCurrentUser()).person.objectId.equals(this.objectId);
    }

    /**
     * Every non-brand, ambassadors included, gets the ambassador button text.
     */
    public String getProductEquipmentText() {
        return AppController.getInstance().getString(
                this.isBrand ? R.string.brand_product_button
                        : R.string.ambassador_product_button);
    }

    /**
     * Reads a count from the global local activity store, so the value is the same for every
     * Person.
     */
    public int getOfflineActivitiesCount() {
        return SUDLocalActivityStore.getInstance().getOfflineActivitiesCount();
    }

    public boolean showBio() {
        return this.bio != null && bio.length() > 0;
    }

    /**
     * Passes objectId to a Report of content type PERSON and starts the reporting flow from the
     * given context.
     */
    public void report(Context context) {
        new Report(Report.ContentType.PERSON, this.objectId).startReporting(context);
    }

    /**
     * The three point helpers below give empty strings when no config is set, so a header can be
     * bound without null checks.
     */
    public boolean showPointsHeader() {
        return this.communityPointsIndicatorConfig != null;
    }

    /**
     * The title formats the config's points through the same thousands formatter used for the
     * follower counts.
     */
    public String getPointFormattedTitle() {
        return this.showPointsHeader()
                ? AppController.getInstance().getString(R.string.profile_point_title_format,
                Utils.getFormattedThousandStringNumber(this.getCommunityPointsIndicatorConfig().getPoints()))
                : "";
    }

    /**
     * A null, empty or whitespace-only custom message gives an empty string.
     */
    public String getPointSubtitle() {
        return this.showPointsHeader()
                && this.getCommunityPointsIndicatorConfig().getCustomMessage() != null
                && !this.getCommunityPointsIndicatorConfig().getCustomMessage().trim().isEmpty()
                ? this.getCommunityPointsIndicatorConfig().getCustomMessage()
                : "";
    }

    /**
     * The normal role and the counterpart role get different action texts, and a missing config
     * gives an empty string.
     */
    public String getPointButtonActionText() {
        return this.showPointsHeader() ? this.getCommunityPointsIndicatorConfig().isNormalRole()
                ? AppController.getInstance().getString(R.string.profile_point_button_action_normal)
                : AppController.getInstance().getString(R.string.profile_point_button_action_counterpart)
                : "";
    }

    /**
     * allowIGStory is false, and the story-related hooks below do nothing or return null.
     */
    @Override
    public boolean allowIGStory() {
        return false;
    }

    @Override
    public void executeBeforeActions(Context context) {

    }

    @Override
    public void afterBeforeActions(Context context, Intent storiesIntent) {

    }

    @Override
    public String getTopColor() {
        return null;
    }

    @Override
    public String getBottomColor() {
        return null;
    }

    @Override
    public StoryGenerator getStoryGenerator(Context context) {
        return null;
    }

    @Override
    public void afterShare(String dest, String objectId) {

    }

    @Override
    public MixpanelManager.TrackWith getTrackWith(String destination) {
        return null;
    }

    @Override
    public String getTrackWithActivityTypeKey() {
        return null;
    }
}
