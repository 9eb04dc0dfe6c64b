/*
 * Describes a searchable map area: a center, latitude and longitude spans, a display name, a
 * context name, picture URLs and a list of sport keys. Bounds, center points and distances are
 * derived from the center and spans, and setRegionFromLatLngBounds sets them from map bounds. The
 * static factories centre an area on the last stored location and fill in the current user's
 * favorite sports or, if that list is empty, the keys of all allowed sports. Annotated for
 * Parceler, its public fields are what ContentView$$Parcelable copies into intents.
 */
package com.welnetra.sudaapp.models.searcher;

import android.content.Context;
import android.location.Location;
import android.net.Uri;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.SphericalUtil;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.db.SUDUserManager;
import com.welnetra.sudaapp.models.Sport;
import com.welnetra.sudaapp.models.User;
import com.welnetra.sudaapp.utils.SUDASharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import org.parceler.Parcel;

@Parcel
public class ContentView {

    public String contentViewObjectId;
    public String name;
    public String contextName;
    public double regionCenterLatitude;
    public double regionCenterLongitude;
    /**
     * Spans are full widths in degrees; the region reaches half of each span on either side of the
     * center.
     */
    public double regionSpanLongitudeDelta;
    public double regionSpanLatitudeDelta;
    public String smallCellPictureURLString; //url
    public String mainPictureURLString; //url
    /**
     * Holds keys, not Sport objects; getSportKeys and setSportKeys convert between the two forms.
     */
    public List<String> sportsKeys;

    public LatLngBounds getBoundForContentView() {
        // With center (40, -3), a latitude span of 2 and a longitude span of 4, southwest is (39,
        // -5) and northeast is (41, -1).
        LatLng southwest = new LatLng(regionCenterLatitude - (regionSpanLatitudeDelta / 2),
                regionCenterLongitude - (regionSpanLongitudeDelta / 2));
        LatLng northeast = new LatLng(regionCenterLatitude + (regionSpanLatitudeDelta / 2),
                regionCenterLongitude + (regionSpanLongitudeDelta / 2));
        return new LatLngBounds.Builder().include(southwest).include(northeast).build();
    }

    public LatLng getLatLngCenter() {
        return new LatLng(this.regionCenterLatitude, this.regionCenterLongitude);
    }

    public Location getLocationCenter() {
        // "SUDA" is only the provider name; the Location carries just the center latitude and
        // longitude.
        Location location = new Location("SUDA");
        location.setLatitude(this.regionCenterLatitude);
        location.setLongitude(this.regionCenterLongitude);
        return location;
    }

    public List<String> getSportsStringKeys() {
        // Creates the list on first use and stores it, so items added to the returned list stay
        // with this object.
        if (sportsKeys == null)
            sportsKeys = new ArrayList<>();
        return sportsKeys;
    }

    public List<Sport> getSportKeys() {
        List<Sport> keys = new ArrayList<>();
        // A null sportsKeys gives an empty result without creating sportsKeys, unlike
        // getSportsStringKeys.
        if (sportsKeys == null) {
            return keys;
        }
        keys.addAll(StreamSupport.stream(getSportsStringKeys())
                .map(Sport::findSportByKey)
                .collect(Collectors.toList()));
        return keys;
    }

    public void setSportKeys(List<Sport> sports) {
        // Builds a new list of keys, so later changes to the passed list do not reach sportsKeys.
        this.sportsKeys = new ArrayList<>(
                StreamSupport.stream(sports)
                        .map((sport) -> sport.key)
                        .collect(Collectors.toList()));
    }

    public boolean hasName() {
        return getName() != null;
    }

    public String getTitleContentView() {
        if (getName() != null) {
            return getName();
        } else {
            // Without a name, the title is the center shown to four decimals in the default
            // locale, e.g. 40.416775, -3.70379 gives "40.4168, -3.7038" in an English locale.
            return String.format(Locale.getDefault(), "%1$.4f, %2$.4f", this.regionCenterLatitude, this.regionCenterLongitude);
        }
    }

    public String getSelectedSportsText(Context context) {
        // Reads sportsKeys directly, so the list must be non-null here. A count equal to the
        // allowed sports count gives the "all" text, exactly 1 gives the singular text, and any
        // other count, 0 included, gives the plural text with the count as its format argument.
        if (sportsKeys.size() == Sport.getAllowedSports().size()) {
            return context.getString(R.string.finder_sport_all);
        } else if (sportsKeys.size() == 1) {
            return context.getString(R.string.finder_sport_singular, sportsKeys.size());
        } else {
            return context.getString(R.string.finder_sport_plural, sportsKeys.size());
        }
    }

    public String getSelectedSportTextGuided(Context context) {
        // Same selection rule as getSelectedSportsText, but with the guided search strings.
        if (sportsKeys.size() == Sport.getAllowedSports().size()) {
            return context.getString(R.string.finder_sport_all);
        } else if (sportsKeys.size() == 1) {
            return context.getString(R.string.guided_search_sport_singular, sportsKeys.size());
        } else {
            return context.getString(R.string.guided_search_sport_plural, sportsKeys.size());
        }
    }

    public String getContentViewObjectId() {
        return contentViewObjectId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getContextName() {
        return contextName;
    }

    public void setContextName(String contextName) {
        this.contextName = contextName;
    }

    public String getSmallCellPictureURLString() {
        return smallCellPictureURLString;
    }

    public void setRegionCenterLatitude(double latitude) {
        this.regionCenterLatitude = latitude;
    }

    public double getRegionCenterLatitude() {
        return regionCenterLatitude;
    }

    public void setRegionCenterLongitude(double longitude) {
        this.regionCenterLongitude = longitude;
    }


    public void setRegionFromLatLngBounds(LatLngBounds bounds) {
        LatLng center = bounds.getCenter();
        setRegionCenterLatitude(center.latitude);
        setRegionCenterLongitude(center.longitude);
        double spanLatitude = bounds.northeast.latitude - bounds.southwest.latitude;
        double spanLongitude = bounds.northeast.longitude - bounds.southwest.longitude;
        // Bounds that cross the antimeridian give a non-positive difference, so 360 is added:
        // southwest 170 and northeast -170 give -340, corrected to 20.
        if (!(spanLongitude > 0)) {
            spanLongitude += 360.0;
        }
        setRegionSpanLatitudeDelta(spanLatitude);
        setRegionSpanLongitudeDelta(spanLongitude);
    }

    public double getRegionCenterLongitude() {
        return regionCenterLongitude;
    }

    public void setRegionSpanLatitudeDelta(double latitudeSpan) {
        this.regionSpanLatitudeDelta = latitudeSpan;
    }

    public double getRegionSpanLatitudeDelta() {
        return regionSpanLatitudeDelta;
    }

    public void setRegionSpanLongitudeDelta(double longitudeSpan) {
        this.regionSpanLongitudeDelta = longitudeSpan;
    }

    public String getMainPictureURLString() {
        return mainPictureURLString;
    }


    public void setMainPictureURLString(String mainPictureURLString) {
        this.mainPictureURLString = mainPictureURLString;
    }


    public double getRegionSpanLongitudeDelta() {
        return regionSpanLongitudeDelta;
    }

    public double distanceFrom(Location location) {
        Location centerLocation = new Location("SUDA");
        centerLocation.setLatitude(this.getRegionCenterLatitude());
        centerLocation.setLongitude(this.getRegionCenterLongitude());
        // Location.distanceTo returns meters between the region center and the given location.
        return centerLocation.distanceTo(location);
    }

    /* Maps */

    public static ContentView getNearContentView(Context context) {
        ContentView contentView = new ContentView();
        User user = SUDUserManager.getInstance().getCurrentUser();
        // The favorites list is assigned by reference, so this view and the person share one list
        // object.
        contentView.sportsKeys = user.person.favoriteSports.size() > 0
                ? user.person.favoriteSports
                : StreamSupport.stream(Sport.getAllowedSports()).map((e) -> e.key).collect(Collectors.toList());
        contentView.name = context.getString(R.string.guided_search_current_location);
        contentView.regionCenterLatitude = SUDASharedPreferences.getLastLocation().getLatitude();
        contentView.regionCenterLongitude = SUDASharedPreferences.getLastLocation().getLongitude();
        contentView.smallCellPictureURLString = Uri.parse("android.resource://com.welnetra.sudaapp/" + R.drawable.no_camera).toString();
        // calculateBounds reaches 1500 m from the center in each direction, so the resulting
        // latitude span is about 3000 m, roughly 0.027 degrees.
        double distanceInMetters = 1500.0;
        contentView.setRegionFromLatLngBounds(calculateBounds(contentView.getLatLngCenter(), distanceInMetters));
        return contentView;
    }

    /**
     * Same setup as getNearContentView, but setRegionFromLatLngBounds is never called, so both
     * spans stay at 0.
     */
    public static ContentView getCurrentContentView(Context context) {
        ContentView contentView = new ContentView();
        User user = SUDUserManager.getInstance().getCurrentUser();
        contentView.sportsKeys = user.person.favoriteSports.size() > 0
                ? user.person.favoriteSports
                : StreamSupport.stream(Sport.getAllowedSports()).map((e) -> e.key).collect(Collectors.toList());
        contentView.name = context.getString(R.string.guided_search_current_location);
        contentView.regionCenterLatitude = SUDASharedPreferences.getLastLocation().getLatitude();
        contentView.regionCenterLongitude = SUDASharedPreferences.getLastLocation().getLongitude();
        contentView.smallCellPictureURLString = Uri.parse("android.resource://com.welnetra.sudaapp/" + R.drawable.no_camera).toString();
        return contentView;
    }

    private static LatLngBounds calculateBounds(LatLng center, double radius) {
        // Offsets the center by radius meters at bearings 0, 90, 180 and 270 (north, east, south,
        // west); the result is the smallest bounds that contain those four points.
        return new LatLngBounds.Builder()
                .include(SphericalUtil.computeOffset(center, radius, 0.0))
                .include(SphericalUtil.computeOffset(center, radius, 90.0))
                .include(SphericalUtil.computeOffset(center, radius, 180.0))
                .include(SphericalUtil.computeOffset(center, radius, 270.0))
                .build();

    }


    @Override
    public String toString() {
        return "Nombre: " + name + "\n"
                + "center: " + regionCenterLatitude + ", " + regionCenterLongitude + "\n"
                + "regionSpanLatitudeDelta: " + regionSpanLatitudeDelta + "\n"
                + "regionSpanLongitudeDelta: " + regionSpanLongitudeDelta;
    }
}
