package com.welnetra.sudaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import android.widget.TabWidget;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.welnetra.sudaapp.activities.HomeActivity;
import com.welnetra.sudaapp.ui.fragments.finder.FinderSimplifiedFragment;
import com.welnetra.sudaapp.utils.SUDASharedPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The maps of the app on the Google Maps stand-in (stubs/java/com/google/android/gms/maps), from
 * the launcher, logged in as a user the test signs up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class MapsJobsTest {
    @Rule
    public final AppStatics appStatics = new AppStatics();

    /** The search tab's map preview gets its map and, once loaded, centres on the last location at street level. */
    @Test
    public void searchTabMapIsReadyAndCentredOnTheLastLocation() {
        HomeActivity home = FeedTestSupport.openHomeAsNewUser("Map Viewer");
        TabWidget tabs = home.findViewById(android.R.id.tabs);
        tabs.getChildTabViewAt(1).performClick();
        SupportMapFragment[] mapFragment = new SupportMapFragment[1];
        Await.until("the search tab's map", () -> (mapFragment[0] = searchMap(home)) != null);
        GoogleMap[] map = new GoogleMap[1];
        mapFragment[0].getMapAsync(ready -> map[0] = ready);
        Await.until("the map to be loaded and placed", () -> map[0] != null && map[0].getCameraPosition().zoom == 16f);

        Location last = SUDASharedPreferences.getLastLocation();
        LatLng target = map[0].getCameraPosition().target;
        assertEquals(last.getLatitude(), target.latitude, 1e-9);
        assertEquals(last.getLongitude(), target.longitude, 1e-9);
        assertTrue(map[0].getProjection().getVisibleRegion().latLngBounds.contains(target));
        assertFalse(mapFragment[0].getView().isClickable());
    }

    private static SupportMapFragment searchMap(HomeActivity home) {
        Fragment finder = home.getSupportFragmentManager().findFragmentByTag(HomeActivity.TAB_SEARCH);
        if (finder == null || finder.getView() == null) return null;
        for (Fragment child : finder.getChildFragmentManager().getFragments()) {
            if (child instanceof FinderSimplifiedFragment && child.getView() != null) {
                return (SupportMapFragment) child.getChildFragmentManager().findFragmentById(R.id.map);
            }
        }
        return null;
    }
}
