/*
 * Static helpers shared across the app's screens. They turn raw values into display text:
 * promotion labels, difficulty, durations, day counts, compact numbers and degrees. They load
 * images with Picasso or Glide and let the user switch a GoogleMap between online types and
 * offline tile overlays. They read and write distance, temperature and language preferences, and
 * build intents that open the detail screens. The map-type helpers share state through
 * TileOverlayReference, which holds the current overlay, zoom, polygons, GeoJSON layer and
 * camera-idle listener, plus the static mbIdleListener used by the single-file offline path.
 */
package com.welnetra.sudaapp;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.Point;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.URLUtil;
import android.widget.AbsListView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.cocosw.bottomsheet.BottomSheet;
import com.tellano.smartrate.data.model.config.SmartRateConfig;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.material.snackbar.Snackbar;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.maps.android.data.geojson.GeoJsonFeature;
import com.google.maps.android.data.geojson.GeoJsonLayer;
import com.google.maps.android.data.geojson.GeoJsonPolygonStyle;
import com.parse.ParseInstallation;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.welnetra.sudaapp.activities.ChallengeDetailActivity;
import com.welnetra.sudaapp.activities.DetailGalleryActivity;
import com.welnetra.sudaapp.activities.DetailPromotionActivity;
import com.welnetra.sudaapp.activities.DetailStoreActivity;
import com.welnetra.sudaapp.activities.DetailSudaActivity;
import com.welnetra.sudaapp.activities.ForeignProfileActivity;
import com.welnetra.sudaapp.activities.LikersActivity;
import com.welnetra.sudaapp.db.SUDConfiguration;
import com.welnetra.sudaapp.db.SUDTileManager;
import com.welnetra.sudaapp.db.SUDUserManager;
import com.welnetra.sudaapp.models.Gallery;
import com.welnetra.sudaapp.models.MailSettings;
import com.welnetra.sudaapp.models.Person;
import com.welnetra.sudaapp.models.Promotion;
import com.welnetra.sudaapp.models.SUDMapType;
import com.welnetra.sudaapp.models.Sport;
import com.welnetra.sudaapp.models.Store;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.models.User;
import com.welnetra.sudaapp.models.drafts.SUDTrack;
import com.welnetra.sudaapp.models.trash.TrashItem;
import com.welnetra.sudaapp.utils.DataHolder;
import com.welnetra.sudaapp.utils.DefaultReadyListener;
import com.welnetra.sudaapp.utils.maps.ExpandedMBTilesTileProvider;
import com.welnetra.sudaapp.utils.maps.MultiMBTilesTileProvider;
import com.welnetra.sudaapp.utils.maps.SUDGoogleMapMultiListener;

import github.nisrulz.easydeviceinfo.base.EasyDeviceMod;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcels;

public class Utils {

    /**
     * Seconds in 24 hours (24 * 60 * 60). The field is public and not final, so any caller can
     * reassign it.
     */
    public static int ONE_DAY_IN_SECONDS = 86400;

    /**
     * Builds the live-share link by filling the configured format string with the current user's
     * person id and then the activity id, in that order. When the person id is null it returns an
     * empty string instead of a partial link.
     */
    public static String getLiveUrlWithUUID(String activityID) {
        User currentUser = SUDUserManager.getInstance().getCurrentUser();
        String personID = currentUser.personObjectID;
        if (personID == null) {
            return "";
        } else {
            return String.format(SUDConfiguration.getInstance().getLivePingShareUrl(),
                    personID,
                    activityID);
        }
    }

    /**
     * Picks the button label for the promotion detail screen. The more-information flag wins over
     * the type. Type 0 gives "more information" and 1 gives "register". Type 2 gives "buy" without
     * a product and "view more" with one. Any other type falls through to "buy".
     */
    public static String humanizeDetailPromotionType(Context context, Promotion promotion) {
        if (promotion.shouldShowMoreInformation) {
            return context.getResources().getString(R.string.promotion_learn_more);
        }
        switch (promotion.type) {
            case 0:
                return context.getResources().getString(R.string.more_information);
            case 1:
                return context.getResources().getString(R.string.register);
            case 2:
                if (promotion.getProduct() == null) {
                    return context.getResources().getString(R.string.buy);
                } else {
                    return context.getResources().getString(R.string.view_more);
                }
        }
        return context.getResources().getString(R.string.buy);
    }

    /**
     * Same decision as humanizeDetailPromotionType, but it returns the shorter cell-sized strings.
     * The flag is read through its getter here rather than the field.
     */
    public static String humanizeCellPromotionType(Context context, Promotion promotion) {
        if (promotion.isShouldShowMoreInformation()) {
            return context.getResources().getString(R.string.promotion_go_to_web_site);
        }
        switch (promotion.type) {
            case 0:
                return context.getResources().getString(R.string.cell_go_to_the_site);
            case 1:
                return context.getResources().getString(R.string.cell_register);
            case 2:
                if (promotion.getProduct() == null) {
                    return context.getResources().getString(R.string.cell_buy);
                } else {
                    return context.getResources().getString(R.string.cell_view_more);
                }
        }
        return context.getResources().getString(R.string.cell_buy);
    }

    /**
     * Maps 0, 1 and 2 to beginner, regular and expert. Any other value returns an empty string, so
     * callers should expect "" for unknown levels.
     */
    public static String humanizeDifficulty(Context context, int difficulty) {
        switch (difficulty) {
            case 0:
                return context.getResources().getString(R.string.beginner);
            case 1:
                return context.getResources().getString(R.string.regular);
            case 2:
                return context.getResources().getString(R.string.expert);
        }
        return "";
    }

    /**
     * Formats seconds as HH:MM:SS, dropping fractions. Example: 3725.5 gives hr = 1, rem = 125.5,
     * and (int) rem / 60 casts first, so 125 / 60 = 2. sec = 5.5 truncates to 5, giving
     * "01:02:05".
     */
    public static String humanizeDuration(double duration) {
        Log.d("TAG", "duration. " + duration);
        int hr = (int)(duration/3600);
        double rem = duration - hr*3600;
        int mn = (int) rem / 60;
        double sec = rem - mn*60;
        int seconds = (int)sec;
        return String.format("%02d:%02d:%02d", hr, mn, seconds);
    }

    /**
     * Convenience overload with no callback; see the four-argument version.
     */
    public static void setActivityPhotoWithPicasso(Context context, String activityPictureURL, ImageView imageViewProfilePicture) {
        setActivityPhotoWithPicasso(context, activityPictureURL, imageViewProfilePicture, null);
    }

    /**
     * Loads an activity photo center-cropped to 640x480. A null URL shows the placeholder resource
     * with no network request.
     */
    public static void setActivityPhotoWithPicasso(Context context, String activityPictureURL, ImageView imageViewProfilePicture, Callback callback) {

        if (activityPictureURL == null) {
            imageViewProfilePicture.setImageResource(R.drawable.activity_placeholder);
        } else {
            Log.i("URL", activityPictureURL);

            Picasso instance = Picasso.get();
            instance.load(activityPictureURL)
                    .centerCrop()
                    .resize(640, 480)
                    .into(imageViewProfilePicture, new Callback() {
                        @Override
                        public void onSuccess() {
                            // The caller's callback is optional, so each use is guarded.
                            if (callback != null) {
                                callback.onSuccess();
                            }
                            Log.d("Loaded from:", "android");
                        }

                        @Override
                        public void onError(Exception e) {
                            // The caller is told of the failure before the retry below, so onError
                            // reaches it even if the rewritten URL then loads.
                            if (callback != null) {
                                callback.onError(e);
                            }
                            // Retries once with one path segment of the URL rewritten. The retry
                            // shows the placeholder while loading and has no callback, so a second
                            // failure is silent.
                            String path = activityPictureURL.replace("/OLD_PARSE_APP_ID/", "/NEW_PARSE_APP_ID/");
                            instance.load(path)
                                    .centerCrop()
                                    .resize(640, 480)
                                    .placeholder(R.drawable.activity_placeholder)
                                    .into(imageViewProfilePicture);
                        }
                    });

        }
    }

    /**
     * Loads a square thumbnail sized from the finder_activity_square dimension. A null or empty
     * URL leaves the ImageView as it is, with no placeholder.
     */
    public static void setFinderActivityPhotoWithPicasso(Context context, String activityPictureURL, ImageView imageViewProfilePicture) {

        if (activityPictureURL != null && !activityPictureURL.isEmpty()) {
            // Ensures the fade-in runs at most once for this request, even if onSuccess is invoked
            // more than once.
            final AtomicBoolean playAnimation = new AtomicBoolean(true);
            Picasso.get()
                    .load(activityPictureURL)
                    .centerCrop()
                    .resizeDimen(R.dimen.finder_activity_square, R.dimen.finder_activity_square)
                    .into(imageViewProfilePicture, new Callback() {
                        @Override
                        public void onSuccess() {
                            Log.d("Loaded from:", "android");
                            if (playAnimation.get()) {
                                // A 200 ms accelerating fade from transparent to opaque once the
                                // bitmap is set.
                                Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
                                fadeIn.setInterpolator(new AccelerateInterpolator());
                                fadeIn.setDuration(200);

                                imageViewProfilePicture.startAnimation(fadeIn);
                                playAnimation.set(false);
                            }

                        }

                        // Failures are ignored: no retry and no placeholder.
                        @Override
                        public void onError(Exception e) {

                        }
                    });
        }
    }


    /**
     * Loads a 256x256 center-cropped profile picture. A null URL loads the bundled placeholder
     * through Picasso, so it gets the same crop and size as a real photo.
     */
    public static void setProfilePhotoWithPicasso(Context context, String profilePictureURL, ImageView imageViewProfilePicture) {
        if (profilePictureURL == null) {
            Picasso.get()
                    .load(R.drawable.profile_person_image_placeholder)
                    .centerCrop()
                    .resize(256, 256)
                    .into(imageViewProfilePicture);
        } else {
            // Same one-time fade-in guard as in setFinderActivityPhotoWithPicasso.
            final AtomicBoolean playAnimation = new AtomicBoolean(true);
            Picasso.get()
                    .load(profilePictureURL)
                    .placeholder(R.drawable.profile_person_image_placeholder)
                    .centerCrop()
                    .resize(256, 256)
                    .into(imageViewProfilePicture, new Callback() {
                        @Override
                        public void onSuccess() {
                            Log.d("Loaded from:", "android");
                            if (playAnimation.get()) {
                                Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
                                fadeIn.setInterpolator(new AccelerateInterpolator());
                                fadeIn.setDuration(200);

                                imageViewProfilePicture.startAnimation(fadeIn);
                                playAnimation.set(false);
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            // On failure, retries once with the same path-segment rewrite used for
                            // activity photos, with the placeholder shown meanwhile.
                            String path = profilePictureURL.replace("/OLD_PARSE_APP_ID/", "/NEW_PARSE_APP_ID/");
                            Picasso.get()
                                    .load(path)
                                    .centerCrop()
                                    .resize(256, 256)
                                    .placeholder(R.drawable.profile_person_image_placeholder)
                                    .into(imageViewProfilePicture);

                        }
                    });
        }
    }

    /**
     * A URL passes only if java.net.URL accepts it, URLUtil sees a valid scheme and the whole
     * string matches Patterns.WEB_URL. A string with an unknown protocol throws
     * MalformedURLException and returns false.
     */
    public static boolean isURLValid(String url) {
        try {
            new URL(url);
            return URLUtil.isValidUrl(url) && Patterns.WEB_URL.matcher(url).matches();
        } catch (MalformedURLException e) {
            return false;
        }
    }

    /**
     * Glide.with refuses a destroyed Activity by throwing, so the method returns early when the
     * context is one.
     */
    public static void setActivityPhotoWithGlide(Context context, String activityPictureURL, ImageView imageViewProfilePicture) {

        if (context instanceof Activity && ((Activity)context).isDestroyed()) {
            Log.d("Glide", "No cargado, activity estaba destruido");
            return;
        }


        if (activityPictureURL != null) {

            // Clears any earlier request and drawable first, so a recycled view does not flash its
            // old image while the new one loads.
            Glide.with(context).clear(imageViewProfilePicture);
            imageViewProfilePicture.setImageDrawable(null);


            Glide.with(context)
                    .load(activityPictureURL)
                    .centerCrop()
                    .placeholder(R.drawable.activity_placeholder)
                    .into(imageViewProfilePicture);

        } else {

            // A null URL leaves the view blank rather than showing the placeholder.
            Glide.with(context).clear(imageViewProfilePicture);
            imageViewProfilePicture.setImageDrawable(null);

        }



    }

    /**
     * Loads the profile picture as a 256x256 center-cropped bitmap. A null URL leaves the view
     * untouched, keeping whatever image it already showed.
     */
    public static void setProfilePhotoWithGlide(Context context, String profilePictureURL, ImageView imageViewProfilePicture) {
        if (context instanceof Activity && ((Activity)context).isDestroyed()) {
            Log.d("Glide", "No cargado, activity estaba destruido");
            return;
        }

        if (profilePictureURL != null) {
            Glide.with(context)
                    .asBitmap()
                    .centerCrop()
                    .load(profilePictureURL)
                    .override(256, 256)
                    .into(imageViewProfilePicture);
        }
    }

    /**
     * Online-only map type picker with no result listener.
     */
    public static void changeMapType(GoogleMap mMap, Activity activity) {
        changeMapType(mMap, activity, null);
    }

    /**
     * Offline-capable picker without a camera listener. With a null mapListener, choosing offline
     * adds tiles but no zoom-bound overlay.
     */
    public static void changeMapTypeWithMultiOffline(GoogleMap mMap,
                                                     Activity activity,
                                                     TileOverlayReference tileOverlayReference,
                                                     DefaultReadyListener<SUDMapType> listener) {
        changeMapTypeWithMultiOffline(mMap, activity, tileOverlayReference, null, listener);
    }

    /**
     * Switches straight to the offline overlay built from all MBTiles files, with no picker. Old
     * overlay elements are removed first so they do not stack. The basemap is set to none so only
     * the offline tiles show.
     */
    public static void changeMapTypeIfBoundContained(GoogleMap mMap,
                                                     TileOverlayReference tileOverlayReference,
                                                     SUDGoogleMapMultiListener mapListener,
                                                     DefaultReadyListener<SUDMapType> listener) {
        MultiMBTilesTileProvider tileProvider = SUDTileManager.getInstance().getTileProviderForAllMbTileFiles();
        removeOfflineElements(tileOverlayReference);


        mMap.setMapType(GoogleMap.MAP_TYPE_NONE);
        tileOverlayReference.saveOverlay(mMap.addTileOverlay(tileProvider.createTileOverlayOptions()));
        // The idle listener is created only once per reference here. A later call reuses it and
        // registers it again with the map listener.
        if (tileOverlayReference.getTileCameraIdleListener() == null && mapListener != null) {
            tileOverlayReference.setTileCameraIdleListener(new MultiMBIdleListener(tileOverlayReference, mMap, tileProvider));
        }
        if (tileOverlayReference.getTileCameraIdleListener() != null && mapListener != null) {
            mapListener.addOnCameraIdleListener(tileOverlayReference.getTileCameraIdleListener());
        }
    }

    /**
     * Shows a bottom-sheet map-type picker. The offline entry is offered only when both a
     * multi-file tile provider and a TileOverlayReference exist, which is what lets the offline
     * branch dereference them without checks. When offline maps are disabled in configuration it
     * falls back to the online picker.
     */
    public static void changeMapTypeWithMultiOffline(GoogleMap mMap,
                                                     Activity activity,
                                                     TileOverlayReference tileOverlayReference,
                                                     SUDGoogleMapMultiListener mapListener,
                                                     DefaultReadyListener<SUDMapType> listener) {
        if (!SUDConfiguration.getInstance().isOfflineMapForActivityEnabled()) {
            changeMapType(mMap, activity, listener);
            return;
        }

        MultiMBTilesTileProvider tileProvider = SUDTileManager.getInstance().getTileProviderForAllMbTileFiles();

        new BottomSheet.Builder(activity)
                .title(activity.getResources().getString(R.string.select_map_type))
                .sheet(tileProvider != null && tileOverlayReference != null ? R.menu.menu_map_type_offline : R.menu.menu_map_type)
                .listener((dialog, which) -> {
                    switch (which) {
                        case R.id.map_offline:

                            // Each branch first strips the previous offline overlay, polygons and
                            // GeoJSON layer so that switching types never leaves old tiles drawn.
                            removeOfflineElements(tileOverlayReference);

                            mMap.setMapType(GoogleMap.MAP_TYPE_NONE);
                            tileOverlayReference.saveOverlay(mMap.addTileOverlay(tileProvider.createTileOverlayOptions()));
                            if (mapListener != null) {
                                // The old idle listener is unregistered before a new one replaces
                                // it, so only one listener reacts to camera-idle events for this
                                // reference.
                                if (tileOverlayReference.getTileCameraIdleListener() != null) {
                                    mapListener.removeOnCameraIdleListener(tileOverlayReference.getTileCameraIdleListener());
                                }
                                tileOverlayReference.setTileCameraIdleListener(new MultiMBIdleListener(tileOverlayReference, mMap, tileProvider));
                            }
                            if (mapListener != null && tileOverlayReference.getTileCameraIdleListener() != null) {
                                mapListener.addOnCameraIdleListener(tileOverlayReference.getTileCameraIdleListener());
                            }
                            if (listener != null) {
                                listener.onReadyObject(SUDMapType.OFFLINE);
                            }
                            break;
                        // Each online branch unregisters the offline idle listener, since
                        // zoom-bound shapes are only meaningful over offline tiles.
                        case R.id.map_satellite:  //SATELLITE
                            removeOfflineElements(tileOverlayReference);

                            if (tileOverlayReference != null && tileOverlayReference.getTileCameraIdleListener() != null && mapListener != null) {
                                mapListener.removeOnCameraIdleListener(tileOverlayReference.getTileCameraIdleListener());
                            }

                            mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                            if (listener != null) {
                                listener.onReadyObject(SUDMapType.SATELLITE);
                            }
                            break;
                        case R.id.map_hybrid: //HYBRID
                            removeOfflineElements(tileOverlayReference);

                            if (tileOverlayReference != null && tileOverlayReference.getTileCameraIdleListener() != null && mapListener != null) {
                                mapListener.removeOnCameraIdleListener(tileOverlayReference.getTileCameraIdleListener());
                            }

                            mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                            if (listener != null) {
                                listener.onReadyObject(SUDMapType.HYBRID);
                            }
                            break;
                        case R.id.map_standard: //STANDARD
                            removeOfflineElements(tileOverlayReference);

                            if (tileOverlayReference != null && tileOverlayReference.getTileCameraIdleListener() != null && mapListener != null) {
                                mapListener.removeOnCameraIdleListener(tileOverlayReference.getTileCameraIdleListener());
                            }

                            // STANDARD is shown with the terrain map type, not the plain normal
                            // type.
                            mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                            if (listener != null) {
                                listener.onReadyObject(SUDMapType.STANDARD);
                            }
                            break;
                    }
                }).show();

    }

    /**
     * Single-file variant of the offline picker. The offline tiles come from the MBTiles file
     * named by fileName, and the overlay state lives in the activity, which must implement
     * TileOverlayReference. If the file is missing or the activity does not implement it, only the
     * online menu is shown. The camera listener is kept in the static mbIdleListener, shared by
     * every call.
     */
    public static void changeMapTypeWithOffline(GoogleMap mMap, Activity activity, String fileName, SUDGoogleMapMultiListener mapListener, DefaultReadyListener<SUDMapType> listener) {
        if (!SUDConfiguration.getInstance().isOfflineMapForActivityEnabled()) {
            changeMapType(mMap, activity, listener);
            return;
        }


        TileOverlayReference tileOverlayReference = activity instanceof TileOverlayReference
                ? (TileOverlayReference) activity : null;

        File file = SUDTileManager.getInstance().getMapFile(fileName);

        new BottomSheet.Builder(activity)
                .title(activity.getResources().getString(R.string.select_map_type))
                .sheet(file != null && tileOverlayReference != null ? R.menu.menu_map_type_offline : R.menu.menu_map_type)
                .listener((dialog, which) -> {
                    switch (which) {
                        case R.id.map_offline:

                            removeOfflineElements(tileOverlayReference);

                            // Tiles are requested at 512x512 pixels from the chosen file.
                            ExpandedMBTilesTileProvider tileProvider = new ExpandedMBTilesTileProvider(file, 512, 512);
                            mMap.setMapType(GoogleMap.MAP_TYPE_NONE);
                            // The idle listener is static and rebuilt on every offline selection
                            // that has a camera listener, so it always uses the current map and
                            // provider.
                            if (mapListener != null) {
                                if (mbIdleListener != null) {
                                    mapListener.removeOnCameraIdleListener(mbIdleListener);
                                }
                                mbIdleListener = new MBIdleListener(tileOverlayReference, mMap, tileProvider);
                                mapListener.addOnCameraIdleListener(mbIdleListener);
                            }
                            tileOverlayReference.saveOverlay(mMap.addTileOverlay(tileProvider.createTileOverlayOptions()));
                            if (listener != null) {
                                listener.onReadyObject(SUDMapType.OFFLINE);
                            }
                            break;
                        case R.id.map_satellite:  //SATELLITE
                            removeOfflineElements(tileOverlayReference);

                            // The static listener is unregistered from the map listener but left
                            // in the field, so the next offline choice removes it again before
                            // replacing it.
                            if (mbIdleListener != null && mapListener != null) {
                                mapListener.removeOnCameraIdleListener(mbIdleListener);
                            }
                            mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                            if (listener != null) {
                                listener.onReadyObject(SUDMapType.SATELLITE);
                            }
                            break;
                        case R.id.map_hybrid: //HYBRID
                            removeOfflineElements(tileOverlayReference);

                            if (mbIdleListener != null && mapListener != null) {
                                mapListener.removeOnCameraIdleListener(mbIdleListener);
                            }
                            mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                            if (listener != null) {
                                listener.onReadyObject(SUDMapType.HYBRID);
                            }
                            break;
                        case R.id.map_standard: //STANDARD
                            removeOfflineElements(tileOverlayReference);

                            if (mbIdleListener != null && mapListener != null) {
                                mapListener.removeOnCameraIdleListener(mbIdleListener);
                            }
                            mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                            if (listener != null) {
                                listener.onReadyObject(SUDMapType.STANDARD);
                            }
                            break;
                    }
                }).show();
    }

    /**
     * Removes from the map everything an offline mode may have drawn: the tile overlay, the
     * zoom-bound polygons and the GeoJSON layer. A null reference is a no-op. Polygons are removed
     * from the map but stay in the reference's list until an idle listener clears it.
     */
    private static void removeOfflineElements(TileOverlayReference tileOverlayReference) {
        if (tileOverlayReference != null) {
            if (tileOverlayReference.getOverlay() != null) {
                tileOverlayReference.getOverlay().remove();
            }

            if (tileOverlayReference.getPolygons().size() > 0) {
                for (Polygon polygon : tileOverlayReference.getPolygons()) {
                    polygon.remove();
                }
            }

            if (tileOverlayReference.getGeoJsonLayer() != null) {
                tileOverlayReference.getGeoJsonLayer().removeLayerFromMap();
            }
        }

    }

    /**
     * Shared by all changeMapTypeWithOffline calls so a later call can unregister the listener an
     * earlier call installed.
     */
    private static MBIdleListener mbIdleListener = null;


    /**
     * Draws a yellow outline of the single offline file's coverage for the zoom level just above
     * the current one. It redraws only when the floored zoom changes.
     */
    private static class MBIdleListener implements GoogleMap.OnCameraIdleListener {
        private TileOverlayReference finalReference;
        private GoogleMap map;
        private ExpandedMBTilesTileProvider tileProvider;

        public MBIdleListener(TileOverlayReference finalReference, GoogleMap map, ExpandedMBTilesTileProvider tileProvider) {
            this.finalReference = finalReference;
            this.map = map;
            this.tileProvider = tileProvider;
        }

        @Override
        public void onCameraIdle() {
            // Zoom is floored so small camera moves inside one level do nothing. Example: a zoom
            // of 14.7 gives 14, and the outline is for level 15.
            int roundedValue = (int) Math.floor(map.getCameraPosition().zoom);
            if (finalReference.getZoom() != roundedValue) {
                finalReference.setZoom(roundedValue);

                for (Polygon polygon : finalReference.getPolygons()) {
                    polygon.remove();
                }
                // The list is emptied after removal so old polygons are not removed twice or
                // outlined again.
                finalReference.getPolygons().clear();

                LatLngBounds boundForZoomLevel = tileProvider.getBoundForZoomLevel(roundedValue + 1);
                Log.d("ZoomLevel", String.format("Current: %d - bound: %d", roundedValue, roundedValue + 1));
                if (boundForZoomLevel != null && boundForZoomLevel.northeast != null  && boundForZoomLevel.southwest != null) {

                    // The four corners run NE, SE, SW, NW, forming the rectangle of the bounds.
                    PolygonOptions polygonOptions = new PolygonOptions()
                            .add(new LatLng(boundForZoomLevel.northeast.latitude, boundForZoomLevel.northeast.longitude))
                            .add(new LatLng(boundForZoomLevel.southwest.latitude, boundForZoomLevel.northeast.longitude))
                            .add(new LatLng(boundForZoomLevel.southwest.latitude, boundForZoomLevel.southwest.longitude))
                            .add(new LatLng(boundForZoomLevel.northeast.latitude, boundForZoomLevel.southwest.longitude))
                            .strokeColor(Color.YELLOW)
                            .zIndex(MapsZIndex.POLYGONS);

                    Polygon polygon = map.addPolygon(polygonOptions);
                    finalReference.getPolygons().add(polygon);
                }
            }
        }

    }

    /**
     * Multi-file version of MBIdleListener. It draws the combined coverage of all MBTiles files at
     * the next zoom level as a filled GeoJSON layer instead of a stroked rectangle. It redraws
     * only when the floored zoom changes, tearing down the old polygons and GeoJSON layer first.
     */
    private static class MultiMBIdleListener implements GoogleMap.OnCameraIdleListener {
        private TileOverlayReference finalReference;
        private GoogleMap map;
        private MultiMBTilesTileProvider tileProvider;

        public MultiMBIdleListener(TileOverlayReference finalReference, GoogleMap map, MultiMBTilesTileProvider tileProvider) {
            this.finalReference = finalReference;
            this.map = map;
            this.tileProvider = tileProvider;
        }

        @Override
        public void onCameraIdle() {
            int roundedValue = (int) Math.floor(map.getCameraPosition().zoom);
            if (finalReference.getZoom() != roundedValue) {
                finalReference.setZoom(roundedValue);

                for (Polygon polygon : finalReference.getPolygons()) {
                    polygon.remove();
                }
                finalReference.getPolygons().clear();

                if (finalReference.getGeoJsonLayer() != null) {
                    finalReference.getGeoJsonLayer().removeLayerFromMap();
                    // The layer is nulled so removeOfflineElements and the next redraw do not
                    // touch a layer already taken off the map.
                    finalReference.setGeoJsonLayer(null);
                }

                // The provider's coverage for zoom + 1 comes back as a Mapbox polygon, is
                // serialised to GeoJSON and is parsed back into a Google Maps GeoJsonLayer.
                com.mapbox.geojson.Polygon mapboxPolygon = tileProvider.getBoundsAsMapboxPolygons(roundedValue + 1);
                try {
                    String geoJsonString = mapboxPolygon.toJson();
                    Log.d("GeoJSON", geoJsonString);

                    finalReference.setGeoJsonLayer(new GeoJsonLayer(map, new JSONObject(geoJsonString)));

                    GeoJsonPolygonStyle style = new GeoJsonPolygonStyle();
                    style.setZIndex(MapsZIndex.POLYGONS);
                    style.setFillColor(ResourcesCompat.getColor(AppController.getInstance().getResources(), R.color.light_blue_40, null));
                    // A stroke color of 0 is fully transparent, so only the light blue fill is
                    // visible.
                    style.setStrokeColor(0);

                    for (GeoJsonFeature feature : finalReference.getGeoJsonLayer().getFeatures()) {
                        feature.setPolygonStyle(style);
                    }

                    finalReference.getGeoJsonLayer().addLayerToMap();

                } catch (JSONException | IndexOutOfBoundsException e) {
                    // Malformed JSON or an out-of-range index is logged and skipped. The reference
                    // may then keep a layer that was never added to the map.
                    Log.e("GeoJSON", "", e);
                }


            }
        }
    }


    /**
     * Online-only picker with satellite, hybrid and standard (terrain). The listener, if given,
     * receives the matching SUDMapType after the map changes.
     */
    public static void changeMapType(GoogleMap mMap, Activity activity, DefaultReadyListener<SUDMapType> listener) {
        new BottomSheet.Builder(activity)
                .title(activity.getResources().getString(R.string.select_map_type))
                .sheet(R.menu.menu_map_type)
                .listener((dialog, which) -> {
                    switch (which) {
                        case R.id.map_satellite:  //SATELLITE
                            mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                            if (listener != null) {
                                listener.onReadyObject(SUDMapType.SATELLITE);
                            }
                            break;
                        case R.id.map_hybrid: //HYBRID
                            mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                            if (listener != null) {
                                listener.onReadyObject(SUDMapType.HYBRID);
                            }
                            break;
                        case R.id.map_standard: //STANDARD
                            mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                            if (listener != null) {
                                listener.onReadyObject(SUDMapType.STANDARD);
                            }
                            break;
                    }
                }).show();
    }

    /**
     * Returns "today" for the same calendar day, "n days ago" for 1 to 6 days, and otherwise the
     * locale's short date. A date in the future gives a negative count and so also falls to the
     * date branch.
     */
    public static String humanizeTimeDifference(Context context, Date date) {
        Date now = new Date();
        int days = getDaysBetween(date, now);
        if (days == 0) {
            return context.getResources().getString(R.string.today);
        } else if (days > 0 && days < 7) {
            return String.format(context.getResources().getString(R.string.n_days_ago), days);
        } else {
            return DateFormat.getDateInstance(DateFormat.SHORT).format(date);
        }
    }

    /**
     * Null gives an empty string. 0 gives "today" and 1 gives "yesterday". Any other count,
     * including negative ones for future dates, goes through the days_ago format.
     */
    public static String daysAgoString(Context context, @Nullable Date date) {
        if (date == null) return "";
        Date now = new Date();
        int daysBetween = getDaysBetween(date, now);
        if (daysBetween == 0) {
            return context.getString(R.string.today);
        } else if (daysBetween == 1) {
            return context.getString(R.string.yesterday);
        } else {
            return String.format(context.getResources().getString(R.string.days_ago), daysBetween);
        }
    }

    /**
     * Reads the system-wide configuration, so it reports the device language, not the app
     * resources' locale changed by setLocale. The locale list is used from API 24 (N) on.
     */
    public static Locale getDeviceLocale() {
        Configuration config = Resources.getSystem().getConfiguration();
        Locale locale;
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M) {
            locale = config.getLocales().get(0);
        } else{
            locale = config.locale;
        }
        return locale;
    }

    /**
     * Counts calendar days from d1 to d2 using Joda LocalDate, so only the year, month and day
     * take part. A late-night d1 and an early-morning d2 on the next day give 1. The result is
     * negative when d1 falls after d2.
     */
    public static int getDaysBetween(Date d1, Date d2) {

        Calendar start = Calendar.getInstance();
        start.setTime(d1);
        start.set(Calendar.HOUR, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);

        Calendar end = Calendar.getInstance();
        end.setTime(d2);
        end.set(Calendar.HOUR, 0);
        end.set(Calendar.MINUTE, 0);
        end.set(Calendar.SECOND, 0);
        end.set(Calendar.MILLISECOND, 0);

        org.joda.time.LocalDate startDate = LocalDate.fromCalendarFields(start);
        org.joda.time.LocalDate endDate = LocalDate.fromCalendarFields(end);

        return Days.daysBetween(startDate, endDate).getDays();
    }


    /**
     * Puts the text on the system clipboard as plain text, replacing what was there. "label" is
     * the clip's user-visible description.
     */
    public static void copyTextToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("label", text);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Temperature checks compare the stored "temperature_type" string exactly. When the key is
     * unset all three return false, until setDefaultPreferences has stored "celsius".
     */
    public static boolean isTemperatureTypeCelsius(Context context) {
        SharedPreferences sharedPreferences = Utils.getSharedPreferences(context);
        return sharedPreferences.getString("temperature_type", "").equals("celsius");
    }

    public static boolean isTemperatureTypeFahrenheit(Context context) {
        SharedPreferences sharedPreferences = Utils.getSharedPreferences(context);
        return sharedPreferences.getString("temperature_type", "").equals("fahrenheit");
    }

    public static boolean isTemperatureTypeKelvin(Context context) {
        SharedPreferences sharedPreferences = Utils.getSharedPreferences(context);
        return sharedPreferences.getString("temperature_type", "").equals("kelvin");
    }

    /**
     * The language preference holds "english" or "spanish". An unset value makes both checks
     * false.
     */
    public static boolean isLanguageEnglish(Context context) {
        SharedPreferences sharedPreferences = Utils.getSharedPreferences(context);
        String lang = sharedPreferences.getString("language", "");
        Log.d("TAG", "--- lang. " + lang);
        return lang.equals("english");
    }

    public static boolean isLanguageSpanish(Context context) {
        SharedPreferences sharedPreferences = Utils.getSharedPreferences(context);
        return sharedPreferences.getString("language", "").equals("spanish");
    }

    /**
     * All preference helpers read and write the default SharedPreferences file for the context's
     * package.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The setters commit synchronously, so a read right after the call sees the new value. They
     * always use the application context from AppController.
     */
    public static void setDistanceTypeToKilometers() {
        SharedPreferences sharedPreferences = Utils.getSharedPreferences(AppController.getInstance());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("distance_type", "kilometers");
        editor.commit();
    }

    public static void setDistanceTypeToMiles() {
        SharedPreferences sharedPreferences = Utils.getSharedPreferences(AppController.getInstance());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("distance_type", "miles");
        editor.commit();
    }

    public static void setTemperatureTypeToCelsius() {
        SharedPreferences sharedPreferences = Utils.getSharedPreferences(AppController.getInstance());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("temperature_type", "celsius");
        editor.commit();
    }

    public static void setTemperatureTypeToFahrenheit() {
        SharedPreferences sharedPreferences = Utils.getSharedPreferences(AppController.getInstance());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("temperature_type", "fahrenheit");
        editor.commit();
    }

    /**
     * Fills in kilometers and celsius only where the key is missing or empty, leaving any choice
     * the user made unchanged. One commit writes both keys together.
     */
    public static void setDefaultPreferences(Context context) {

        SharedPreferences sharedPreferences = Utils.getSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        String distanceType = sharedPreferences.getString("distance_type", "");
        if (distanceType.equals("")) {
            editor.putString("distance_type", "kilometers");
        }

        String temperatureType = sharedPreferences.getString("temperature_type", "");
        if (temperatureType.equals("")) {
            editor.putString("temperature_type", "celsius");
        }

        editor.commit();
    }

    /**
     * Changes both the JVM default Locale and the application resources' configuration. Strings
     * loaded afterwards through the application context use the new language; screens already
     * showing keep their old text until they reload it.
     */
    public static void setLocale(Context context, @NonNull String language) {
        Locale myLocale = new Locale(language);
        Configuration conf = new Configuration();
        Locale.setDefault(myLocale);
        conf.locale = myLocale;
        context.getApplicationContext().getResources().updateConfiguration(conf, context.getApplicationContext().getResources().getDisplayMetrics());
    }

    public static void updateToEnglish(Context context) {
        setLocale(context, "en");
    }

    public static void updateToSpanish(Context context) {
        setLocale(context, "es");
    }

    /**
     * Walks the view tree and detaches drawable callbacks from backgrounds and ImageView
     * drawables, so the drawables stop referring back to the views. A null view is ignored.
     */
    public static void unbindDrawables(View view) {
        if (view == null) return;

        if (view.getBackground() != null)
            view.getBackground().setCallback(null);

        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            if (imageView.getDrawable() != null) {
                imageView.getDrawable().setCallback(null);
            }
        }

        if (view instanceof ViewGroup) {
            // List views are walked through reclaimViews, which gathers their child and recycled
            // views into the list, instead of through getChildAt.
            if (view instanceof AbsListView) {
                List<View> views = new LinkedList<>();
                ((AbsListView)view).reclaimViews(views);
                for (View innerView : views) {
                    unbindDrawables(innerView);
                }
            } else {
                for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++) {
                    unbindDrawables(((ViewGroup)view).getChildAt(i));
                }
            }
        }
    }

    /**
     * Opens the URI with ACTION_VIEW. If no app on the device can handle it, startActivity throws.
     */
    public static void visitUrl(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }

    /**
     * Looks up a string resource named "sport_" plus the sport key. Example: key "run" looks up
     * sport_run.
     */
    public static String getNameFromSport(Context context, Sport sport) {
        String sportKey = "sport_" + sport.key;
        return getStringFromKey(context, sportKey);
    }

    /**
     * Resolves a string resource by name at runtime. getIdentifier returns 0 when no resource has
     * that name, and the key itself is then returned, so missing translations show the raw key
     * instead of failing.
     */
    public static String getStringFromKey(Context context, String key) {
        int res = context.getResources().getIdentifier(key, "string", context.getPackageName());
        if (res > 0) {
            return context.getResources().getString(res);
        } else {
            Log.d("TAG", "-- not found. " + key);
            return key;
        }
    }

    public static void putCurrentUserToIntent(Intent intent, User currentUser) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("currentUser", currentUser);
        intent.putExtras(bundle);
    }

    /**
     * The activity argument is not used; both overloads return the user manager's current user.
     */
    public static User getCurrentUserFromActivity(Activity activity) {
        return SUDUserManager.getInstance().getCurrentUser();
    }

    public static User getCurrentUserFromActivity() {
        return SUDUserManager.getInstance().getCurrentUser();
    }

    /**
     * Tries the pattern with fractional seconds first, then the one without. The trailing Z is
     * matched as a literal, so the text is read in the device's default time zone, not as UTC.
     * Returns null if neither pattern parses.
     */
    @Nullable
    public static Date parseDate(String rawDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.S'Z'");
        try {
            return sdf.parse(rawDate);
        } catch (ParseException e) { }

        sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        try {
            return sdf.parse(rawDate);
        } catch (ParseException e) { }

        return null;
    }

    /**
     * Formats with grouping and no decimals in the app's current locale, rounding half-even.
     * Example: 12345.6 gives "12,346" in English and uses a period as the grouping mark in
     * Spanish.
     */
    public static String getFormattedThousandStringNumber(Number distance) {
        DecimalFormat formatter = (DecimalFormat)NumberFormat.getInstance(
                Utils.getCurrentLocale(AppController.getInstance()));
        formatter.applyPattern("#,###");
        return formatter.format(distance);
    }

    /**
     * Like getFormattedThousandStringNumber but keeps at most one decimal. Example: 12345.67 gives
     * "12,345.7", and a whole 5.0 gives "5".
     */
    public static String getFormattedThousandAndDecimalStringNumber(Number distance) {
        DecimalFormat formatter = (DecimalFormat)NumberFormat.getInstance(
                Utils.getCurrentLocale(AppController.getInstance()));
        formatter.applyPattern("#,###.#");
        return formatter.format(distance);
    }

    /**
     * Joins each item's trash type string with ", ". An empty list gives an empty string.
     */
    public static String getFormattedTrashRemovedDetail(List<TrashItem> trashItems) {
        StringBuilder builder = new StringBuilder();
        for (TrashItem item : trashItems) {
            if (builder.length() > 0) {
                builder.append(", ");
            }
            builder.append(item.getTrashTypeString());
        }
        return builder.toString();
    }


    /**
     * Passes the whole Person wrapped with Parcels. The non-deprecated overload passes only its
     * object id.
     */
    @Deprecated
    public static void visitForeignProfile(Context context, Person person) {
        User currentUser = getCurrentUserFromActivity();
        Intent intent = new Intent(context, ForeignProfileActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("currentUser", currentUser);
        bundle.putParcelable("person", Parcels.wrap(person));
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void visitForeignProfile(Context context, String personObjectId) {
        User currentUser = getCurrentUserFromActivity();
        Intent intent = new Intent(context, ForeignProfileActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("currentUser", currentUser);
        bundle.putString("personObjectId", personObjectId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Starts the foreign profile for a result under Config.ACTIVITY_REQUEST_CODE_FOREIGN, so the
     * calling activity's onActivityResult must handle that code.
     */
    public static void visitForeignProfileWithResult(Activity activity, Person person) {
        User currentUser = getCurrentUserFromActivity(activity);
        Intent intent = new Intent(activity, ForeignProfileActivity.class);
        intent.putExtra("currentUser", currentUser);
        intent.putExtra("person", Parcels.wrap(person));
        activity.startActivityForResult(intent, Config.ACTIVITY_REQUEST_CODE_FOREIGN);
    }

    /**
     * Opens the challenge detail by id with shouldUpdate set. The invitation variant adds the
     * activity's id and name.
     */
    public static void visitChallengeDetailActivity(Activity activity,
                                                    String challenge) {
        Intent intent = new Intent(activity, ChallengeDetailActivity.class);
        intent.putExtra("challenge", challenge);
        intent.putExtra("shouldUpdate", true);
        activity.startActivity(intent);
    }

    public static void visitChallengeDetailActivityWithInvitation(Activity activity, String challengeID, String activityName, String activityId) {
        Intent intent = new Intent(activity, ChallengeDetailActivity.class);
        intent.putExtra("challenge", challengeID);
        intent.putExtra("activityObjectId", activityId);
        intent.putExtra("activityName", activityName);
        intent.putExtra("shouldUpdate", true);
        activity.startActivity(intent);
    }

    /**
     * The activity object is stored in DataHolder under "extra-activity" rather than in the
     * intent, which carries only its object id and the current user.
     */
    public static void visitDetailSudactivity(Context context, SudaActivity sudaActivity) {
        Intent intent = new Intent(context, DetailSudaActivity.class);

        DataHolder.save("extra-activity", sudaActivity);

        intent.putExtra("currentUser", getCurrentUserFromActivity());
        intent.putExtra("activityObjectID", sudaActivity.objectId);
        context.startActivity(intent);
    }

    /**
     * Passes only the id, with nothing stored in DataHolder.
     */
    public static void visitDetailSudactivity(Context context, String sudaActivityID) {
        Intent intent = new Intent(context, DetailSudaActivity.class);
        intent.putExtra("currentUser", getCurrentUserFromActivity());
        intent.putExtra("activityObjectID", sudaActivityID);
        context.startActivity(intent);
    }

    public static void visitDetailSudactivity(Context context, SudaActivity sudaActivity, boolean shouldShowLastComment) {
        Intent intent = new Intent(context, DetailSudaActivity.class);

        DataHolder.save("extra-activity", sudaActivity);

        intent.putExtra("currentUser", getCurrentUserFromActivity());
        intent.putExtra("activityObjectID", sudaActivity.objectId);
        intent.putExtra("shouldShowLastComment", shouldShowLastComment);
        context.startActivity(intent);
    }

    /**
     * The activity goes through DataHolder under "activity". The promotion and current user go in
     * the bundle as Serializable.
     */
    public static void visitDetailPromotion(Context context, Promotion promotion, SudaActivity activity) {
        Intent intent = new Intent(context, DetailPromotionActivity.class);
        Bundle bundle = new Bundle();
        DataHolder.save("activity", activity);
        bundle.putSerializable("currentUser", getCurrentUserFromActivity());
        bundle.putSerializable("promotion", promotion);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void visitDetailStore(Activity activity, Store store) {
        Intent intent = new Intent(activity, DetailStoreActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("currentUser", getCurrentUserFromActivity(activity));
        bundle.putSerializable("store", store);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * The liked activity is stored in DataHolder under "sudaActivity" and only the current user is
     * put in the intent.
     */
    public static void visitLikersActivity(Context context, SudaActivity sudaActivity) {
        Intent intent = new Intent(context, LikersActivity.class);
        Bundle bundle = new Bundle();
        DataHolder.save("sudaActivity", sudaActivity);
        bundle.putSerializable("currentUser", getCurrentUserFromActivity());
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Opens the gallery at the given index in read-only mode.
     */
    public static void visitDetailGallery(Activity activity, Gallery gallery, int position) {
        Intent intent = new Intent(activity, DetailGalleryActivity.class);
        intent.putExtra("extra-gallery", gallery);
        intent.putExtra("extra-gallery-can-edit", false);
        intent.putExtra("extra-gallery-index", position);
        activity.startActivity(intent);
    }

    /**
     * True only when an active network exists and reports itself both connected and available. No
     * active network gives false.
     */
    public static boolean checkConnection(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();

        if (activeNetwork == null) {
            return false;
        }

        if (!activeNetwork.isConnected()) {
            return false;
        }

        if (!activeNetwork.isAvailable()) {
            return false;
        }

        return true;
    }

    /**
     * Shared draw order for map shapes: markers (100) over circles (80) over polylines (60) over
     * polygons (40) over tiles (20). The idle listeners draw coverage shapes at POLYGONS so they
     * sit above tile overlays.
     */
    public static class MapsZIndex {
        public static final float CIRCLES = 80f;
        public static final float MARKERS = 100f;
        public static final float POLYLINES = 60f;
        public static final float POLYGONS = 40f;
        public static final float TILES = 20f;
    }

    /**
     * Sorted thresholds for formatK; floorEntry picks the largest threshold not above the value.
     */
    private static final NavigableMap<Long, String> suffixes = new TreeMap<> ();
    static {
        suffixes.put(1_000L, "k");
        suffixes.put(1_000_000L, "M");
        suffixes.put(1_000_000_000L, "G");
        suffixes.put(1_000_000_000_000L, "T");
        suffixes.put(1_000_000_000_000_000L, "P");
        suffixes.put(1_000_000_000_000_000_000L, "E");
    }

    /**
     * Shortens a count to at most three significant digits with a unit suffix. Example: 1234
     * floors to 1000 "k", truncated = 1234 / 100 = 12, and 1.2 is not whole, so "1.2k". 15000
     * gives truncated 150, which is not under 100, so "15k". 1000 gives 10 and 1.0 is whole, so
     * "1k". Long.MIN_VALUE is shifted by one because its negation overflows.
     */
    public static String formatK(long value) {
        if (value == Long.MIN_VALUE) return formatK(Long.MIN_VALUE + 1);
        if (value < 0) return "-" + formatK(-value);
        if (value < 1000) return Long.toString(value);

        Map.Entry<Long, String> e = suffixes.floorEntry(value);
        Long divideBy = e.getKey();
        String suffix = e.getValue();

        // Dividing by a tenth of the threshold keeps one extra digit for the decimal place.
        long truncated = value / (divideBy / 10);
        boolean hasDecimal = truncated < 100 && (truncated / 10d) != (truncated / 10);
        return hasDecimal ? (truncated / 10d) + suffix : (truncated / 10) + suffix;
    }

    /**
     * Converts decimal degrees to degrees, minutes and seconds, keeping the sign in front. Seconds
     * are printed as a raw double with no rounding. Example: -12.5 gives degrees 12, minutesFloat
     * 30.0 and seconds 0.0, so -12° 30' 0.0".
     */
    public static String convertDecimalToDegree(double decimal) {
        String sign = "";
        if (decimal < 0) {
            sign = "-";
        }

        double abs = Math.abs(decimal);

        int degrees = (int) abs;

        double minutesFloat = (abs - (double) degrees) * 60;
        int minutes = (int) Math.floor(minutesFloat);

        double seconds = (minutesFloat - (double) minutes) * 60;

        return sign + degrees + "° " + minutes + "' " + seconds + "\"";
    }

    /**
     * Builds an id from device traits: "35" followed by seven digits, each the length modulo 10 of
     * a Build field. That string's hash is paired with the hash of Build.SERIAL, read by
     * reflection. If reading the serial fails, the literal "serial" is hashed instead, so the id
     * depends only on the device fields.
     */
    public static String getUniquePseudoID() {
        String m_szDevIDShort = "35" +
                (Build.BOARD.length() % 10) +
                (Build.BRAND.length() % 10) +
                (Build.CPU_ABI.length() % 10) +
                (Build.DEVICE.length() % 10) +
                (Build.MANUFACTURER.length() % 10) +
                (Build.MODEL.length() % 10) +
                (Build.PRODUCT.length() % 10);

        String serial;
        try {
            serial = Build.class.getField("SERIAL").get(null).toString();
            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        } catch (Exception e) {
            serial = "serial";
        }

        //Last resort, we use only device features
        return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
    }

    /**
     * Tells the user a task needs a newer app version. The positive button opens this package's
     * store listing through a market URI, and the dialog can be dismissed.
     */
    public static void showDialogForUnknownTask(Context context) {
        new MaterialDialog.Builder(context)
                .title(R.string.challengeunknownupdateapplicationtitlestring)
                .content(R.string.challengeunknownupdateapplicationmessagestring)
                .positiveText(R.string.challengeunknownupdateapplicationupdatebuttontitlestring)
                .negativeText(R.string.challengeunknownupdateapplicationcancelbuttontitlestring)
                .onPositive((dialog, which) -> context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.welnetra.sudaapp"))))
                .cancelable(true)
                .show();
    }

    /**
     * Non-cancelable version: both buttons finish the host activity when it is an
     * AppCompatActivity, so the user cannot stay on the screen without updating.
     */
    public static void showDialogForUnknownTaskNonCancelable(Context context) {
        new MaterialDialog.Builder(context)
                .title(R.string.challengeunknownupdateapplicationtitlestring)
                .content(R.string.challengeunknownupdateapplicationmessagestring)
                .positiveText(R.string.challengeunknownupdateapplicationupdatebuttontitlestring)
                .negativeText(R.string.challengeunknownupdateapplicationcancelbuttontitlestring)
                .onPositive((dialog, which) -> {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.welnetra.sudaapp")));
                    if (context instanceof AppCompatActivity) {
                        ((AppCompatActivity)context).finish();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (context instanceof AppCompatActivity) {
                            ((AppCompatActivity)context).finish();
                        }
                    }
                })
                .cancelable(false)
                .show();
    }

    /**
     * Formats seconds in the largest units present, with tenths shown only when non-zero and
     * truncated, not rounded. Example: 3725.5 gives "1h 2m 5.5s", 65.0 gives "1m 5s" and 0.96
     * gives "0.9s".
     */
    public static String hmsTimeFromSeconds(double seconds) {

        int intSeconds = (int) seconds;
        long hours = intSeconds / 3600;
        long remainder = intSeconds - hours * 3600;
        long mins = remainder / 60;
        remainder = remainder - mins * 60;
        long secs = remainder;

        int tenths = (int) ((seconds - intSeconds) * 10);

        if (hours > 0) {
            if (tenths > 0) {
                return String.format("%dh %dm %d.%ds", hours, mins, secs, tenths);
            } else {
                return String.format("%dh %dm %ds", hours, mins, secs);
            }
        } else if (mins > 0) {
            if (tenths > 0) {
                return String.format("%dm %d.%ds", mins, secs, tenths);
            } else {
                return String.format("%dm %ds", mins, secs);
            }
        } else {
            if (tenths > 0) {
                return String.format("%d.%ds", secs, tenths);
            } else {
                return String.format("%ds", secs);
            }
        }
    }

    /**
     * Same split as hmsTimeFromSeconds but zero-padded HH:MM:SS with fractions dropped.
     */
    public static String hmsTimeFromSecondsWithSeparator(double seconds) {

        int intSeconds = (int) seconds;
        long hours = intSeconds / 3600;
        long remainder = intSeconds - hours * 3600;
        long mins = remainder / 60;
        remainder = remainder - mins * 60;
        long secs = remainder;

        return String.format("%02d:%02d:%02d", hours, mins, secs);
    }


    /**
     * Coarse form: hours and minutes when at least an hour, minutes alone when at least a minute,
     * otherwise seconds. Example: 3725 gives "1h 2m".
     */
    public static String hmTimeFromSeconds(double seconds) {

        int intSeconds = (int) seconds;
        long hours = intSeconds / 3600;
        long remainder = intSeconds - hours * 3600;
        long mins = remainder / 60;
        remainder = remainder - mins * 60;
        long secs = remainder;

        if (hours > 0) {
            return String.format("%dh %dm", hours, mins);
        } else if (mins > 0) {
            return String.format("%dm", mins);
        } else {
            return String.format("%ds", secs);
        }
    }

    /**
     * Unlike getDeviceLocale, this reads the given context's resources, so it reflects a language
     * set with setLocale.
     */
    public static Locale getCurrentLocale(Context context){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            return context.getResources().getConfiguration().getLocales().get(0);
        } else{
            //noinspection deprecation
            return context.getResources().getConfiguration().locale;
        }
    }

    /**
     * Requests a timeline map image as wide as the usable screen at a 4:3 ratio, keyed by the
     * Parse installation id. Example: a width of 1080 gives a height of 810.
     */
    public static String getStaticMapUrlForTimeline(Context context, SudaActivity sudaActivity) {
        String installationId = ParseInstallation.getCurrentInstallation().getInstallationId();
        int w = getScreenWidth(context);
        int h = w * 3 / 4;
        String url = getStaticMapUrl(context, installationId, w, h, sudaActivity.objectId);
        Log.d("Url static map timeline", url);
        return url;
    }

    public static MaterialDialog getDebugModeInfoDialog(Context context) {
        return new MaterialDialog.Builder(context)
                .title(R.string.debug_mode_option)
                .content(R.string.debug_mode_info)
                .positiveText(R.string.button_ok)
                .build();
    }

    /**
     * Fills the tiles_url string resource with installation id, width, height and object id, in
     * that order.
     */
    public static String getStaticMapUrl(Context context, String installationId, int w, int h, String objectId) {
        return context.getResources().getString(R.string.tiles_url, installationId, w, h, objectId);
    }

    /**
     * Finder thumbnails are square and a third of the usable screen width wide.
     */
    public static String getStaticMapUrlForFinder(Context context, SudaActivity sudaActivity) {
        String installationId = ParseInstallation.getCurrentInstallation().getInstallationId();
        int w = getScreenWidth(context) / 3;
        int h = w;
        String objectId = sudaActivity.objectId;
        String url = context.getResources().getString(R.string.tiles_url, installationId, w, h, objectId);
        Log.d("Url static map finder", url);
        return url;
    }

    /**
     * From API 30 (R) on, the window bounds minus left and right system-bar insets. Earlier
     * versions use the default display's reported size.
     */
    public static int getScreenWidth(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics windowMetrics = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getCurrentWindowMetrics();
            Insets insets = windowMetrics.getWindowInsets()
                    .getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
            return windowMetrics.getBounds().width() - insets.left - insets.right;
        } else {
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            return size.x;
        }
    }

    /**
     * From API 30 on, the window height minus top and bottom system-bar insets. Earlier versions
     * use the full system display height in pixels.
     */
    public static int getScreenHeight(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics windowMetrics = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getCurrentWindowMetrics();
            Insets insets = windowMetrics.getWindowInsets()
                    .getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
            return windowMetrics.getBounds().height() - insets.top - insets.bottom;
        } else {
            return Resources.getSystem().getDisplayMetrics().heightPixels;
        }
    }


    /**
     * Opens the system dialog asking to exempt this package from battery optimizations.
     */
    public static void showRequestToWhitelistSuda(Context context) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }

    /**
     * Opens the system list of battery-optimization settings instead of asking for this package
     * directly.
     */
    public static void showPowerSaveSystemSettingForSuda(Context context) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        context.startActivity(intent);
    }

    public static boolean isSudaWhiteListed(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    public static boolean isPowerSaveModeActive(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm.isPowerSaveMode();
    }

    /**
     * Blocks on the WorkManager future until the infos for the tag arrive, so it should not run on
     * the main thread. It returns true if any work with the tag is running or enqueued. No
     * matching work returns false, as does any error while waiting.
     */
    public static boolean isWorkScheduled(String tag) {

        WorkManager instance = WorkManager.getInstance();
        ListenableFuture<List<WorkInfo>> statuses = instance.getWorkInfosByTag(tag);

        boolean running = false;
        try {

            for (WorkInfo workInfo : statuses.get()) {
                boolean isRunning = workInfo.getState() == WorkInfo.State.RUNNING;
                boolean isEnqueued = workInfo.getState() == WorkInfo.State.ENQUEUED;
                running = running | isRunning | isEnqueued;
            }


            return running;

        } catch (ExecutionException | InterruptedException | NullPointerException e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Manufacturer names, matched against Build.MANUFACTURER elsewhere, for which the app shows
     * extra warnings.
     */
    public static List<String> warningManufacturer() {
        return Arrays.asList("HUAWEI");
    }

    /**
     * Returns the smallest distance from the reference location to any point, using
     * SUDTrack.distVincentY with longitude before latitude. An empty list returns 0, not a large
     * sentinel.
     */
    public static double getMinimumDistanceFromLocation(List<LatLng> points, Location referenceLocation) {
        double minDistance = 0;
        if (points.size() > 0) {
            minDistance = Double.MAX_VALUE;
            for (LatLng point : points) {
                double distance = SUDTrack.distVincentY(point.longitude, point.latitude, referenceLocation.getLongitude(), referenceLocation.getLatitude());
                minDistance = Math.min(distance, minDistance);
            }
        }
        return minDistance;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * Upper-cases only the first character. Example: "samsung" becomes "Samsung".
     */
    public static String getCapitalizedManufacturer() {
        return getManufacturer().substring(0, 1).toUpperCase() + getManufacturer().substring(1);
    }

    /**
     * Hashes the string's default-charset bytes with SHA-256 and returns the Base64 text.
     * Base64.DEFAULT wraps lines and adds a trailing newline. If the algorithm is missing it
     * returns an empty string; any other exception is reported to Crashlytics and gives null.
     */
    public static String sha256HasForString(String base) {
        try {
            MessageDigest digest;
            try {
                digest = MessageDigest.getInstance("SHA-256");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
                digest = null;
            }
            String base64 = "";

            if (digest != null) {
                digest.reset();

                byte[] hash = digest.digest(base.getBytes());

                base64 = Base64.encodeToString(hash, Base64.DEFAULT);

                Log.e("SHA256->Base64", "SHA256: " + new String(hash, StandardCharsets.US_ASCII) + "\n" + "Base64: " + base64);
            }

            return base64;

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return null;

        }
    }

    /**
     * Appends a query fragment, joining with "&" when a query already exists. Example: "/p?a=1"
     * with "b=2" becomes "/p?a=1&b=2". Scheme, authority, path and fragment are carried over, and
     * a bad input string throws URISyntaxException.
     */
    public static URI appendUri(String uri, String appendQuery) throws URISyntaxException {
        URI oldUri = new URI(uri);

        String newQuery = oldUri.getQuery();
        if (newQuery == null) {
            newQuery = appendQuery;
        } else {
            newQuery += "&" + appendQuery;
        }

        return new URI(oldUri.getScheme(), oldUri.getAuthority(),
                oldUri.getPath(), newQuery, oldUri.getFragment());
    }

    /**
     * Gives a readable cause for a Snackbar dismissal event. A manual dismissal and any unknown
     * code both return an empty string.
     */
    public static String getSnackBarDismissCauseForEvent(int event) {
        switch (event) {

            case Snackbar.Callback.DISMISS_EVENT_SWIPE: return "Swipe Horizontal";
            case Snackbar.Callback.DISMISS_EVENT_ACTION: return "Dismissed by Action Button OK";
            case Snackbar.Callback.DISMISS_EVENT_TIMEOUT: return "Dismissed by timeout (self-dismissed)";
            case Snackbar.Callback.DISMISS_EVENT_MANUAL: break;
            case Snackbar.Callback.DISMISS_EVENT_CONSECUTIVE: return "Dismissed by another Snackbar";

            default: return "";
        }

        return "";
    }

    /**
     * Builds the feedback mail body: a header with the current user's profile share URL, device
     * brand and model, Android release, SDK level and app version name, a separator line, then the
     * user's text. The subject includes the user's name.
     */
    public static MailSettings getMailSettingsForFeedback(String feedback) {
        User user = SUDUserManager.getInstance().getCurrentUser();
        EasyDeviceMod easyDevice = new EasyDeviceMod(AppController.getInstance());
        String body = "User Profile: " + user.person.getShareUrl() + "\n" +
                "Brand: " + easyDevice.getBuildBrand() + "\n" +
                "Model: " + easyDevice.getModel() + "\n" +
                "Android Version: " + easyDevice.getBuildVersionRelease() + "\n" +
                "SDK API Level: " + easyDevice.getBuildVersionSDK() + "\n" +
                "Trailmate Version: " + BuildConfig.VERSION_NAME + "\n" +
                "==================================\n\n" +
                feedback;
        return new MailSettings("support@trailmate.example",
                "Trailmate Feedback - User: " + user.name,
                body);
    }

    /**
     * Sends to the given contact address with an empty subject.
     */
    public static MailSettings getMailSettingsForContact(String contactInfo, String body) {
        return new MailSettings(contactInfo, "", body);
    }

    /**
     * Per-screen state for offline map overlays, shared by the map-type methods and the idle
     * listeners. It holds the last floored zoom, the tile overlay, the drawn polygons, the GeoJSON
     * coverage layer and the camera-idle listener. Implementations must return a mutable polygon
     * list, since the listeners clear it and add to it.
     */
    public interface TileOverlayReference {

        int getZoom();

        void setZoom(int zoom);

        TileOverlay getOverlay();

        void saveOverlay(TileOverlay tileOverlay);

        List<Polygon> getPolygons();

        GeoJsonLayer getGeoJsonLayer();

        void setGeoJsonLayer(GeoJsonLayer layer);

        GoogleMap.OnCameraIdleListener getTileCameraIdleListener();

        void setTileCameraIdleListener(GoogleMap.OnCameraIdleListener onCameraIdleListener);
    }


    /**
     * Base rating-prompt setup for the Google Play store. Both session minimums are 0, so session
     * counts never hold the prompt back, and the never-ask button is off. Colors, strings and the
     * bottom-sheet theme come from app resources.
     */
    public static SmartRateConfig getBaseRateConfig() {
        SmartRateConfig smartRateConfig = new SmartRateConfig();
        smartRateConfig.setStore(com.tellano.smartrate.data.model.Store.GOOGLE_PLAY);

        smartRateConfig.setMinSessionCount(0);
        smartRateConfig.setMinSessionCountBetweenPrompts(0);

        smartRateConfig.setRateTitleTextColorResId(R.color.white);
        smartRateConfig.setRateLaterButtonTextColorResId(R.color.light_blue);
        smartRateConfig.setRateButtonSelectionBackgroundColorResId(R.color.light_blue);
        smartRateConfig.setRateButtonSelectionIconTintColorResId(R.color.suda_blue_dark);

        smartRateConfig.setTitleResId(R.string.rating_dialog_overview_title);
        smartRateConfig.setRateLaterResId(R.string.suda_rating_dialog_button_rate_later);
        smartRateConfig.setRateNeverAskResId(R.string.rating_dialog_button_rate_never);
        smartRateConfig.setRateNeverAskButtonEnabled(false);
        smartRateConfig.setTheme(R.style.SUDA_AppBottomSheetDialogTheme);

        smartRateConfig.setFeedbackTitleTextColorResId(R.color.white);
        smartRateConfig.setFeedbackTitleResId(R.string.rating_dialog_feedback_title);
        smartRateConfig.setFeedbackSubmitButtonTextColorResId(R.color.light_blue);
        smartRateConfig.setFeedbackSubmitResId(R.string.rating_dialog_feedback_custom_button_submit);
        smartRateConfig.setFeedbackHintResId(R.string.rating_dialog_feedback_custom_message);
        smartRateConfig.setFeedbackHintColorStateListResId(R.color.suda_feedback_til);
        smartRateConfig.setFeedbackCancelResId(R.string.rating_dialog_feedback_button_cancel);

        return smartRateConfig;
    }
}
