/*
 * Shows a search landing screen with three tappable cards and a small map preview. Each card logs
 * a Mixpanel event and then starts its activity: the guided searcher, a detail view for a content
 * view built from the app instance, or the offline map list. The embedded map waits until it has
 * fully loaded, then stops taking clicks and centres on the last location kept in
 * SUDASharedPreferences. The binding is created in onCreateView, and both the card listeners and
 * the map callback read it afterwards.
 */
package com.welnetra.sudaapp.ui.fragments.finder;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.welnetra.sudaapp.AppController;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.activities.DetailContentViewActivity;
import com.welnetra.sudaapp.activities.GuidedSearcherActivity;
import com.welnetra.sudaapp.activities.MapOfflineListActivity;
import com.welnetra.sudaapp.databinding.FragmentFinderSimplifiedBinding;
import com.welnetra.sudaapp.db.MixpanelManager;
import com.welnetra.sudaapp.models.searcher.ContentView;
import com.welnetra.sudaapp.utils.SUDASharedPreferences;
import com.welnetra.sudaapp.utils.marker.SUDMarkerMyLocation;

import org.parceler.Parcels;

public class FinderSimplifiedFragment extends Fragment {

    /**
     * Set in onCreateView; onViewCreated and setMapLocation use it, so both rely on that call
     * having run first.
     */
    FragmentFinderSimplifiedBinding binding;

    public static FinderSimplifiedFragment getInstance() {

        return new FinderSimplifiedFragment();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = FragmentFinderSimplifiedBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.cvAdvancedSearch.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), GuidedSearcherActivity.class);
            new MixpanelManager.TrackWith("Buscador-Sugerencias: usuario aprieta buscador guiado").flush();
            this.startActivity(intent);
        });

        binding.cvOpenMap.setOnClickListener(v -> {
            // The ContentView is wrapped with Parceler under the key "ContentView", and
            // DetailContentViewActivity has to read the same key to unwrap it.
            ContentView contentView = ContentView.getNearContentView(AppController.getInstance());
            Intent intent = new Intent(getActivity(), DetailContentViewActivity.class);
            intent.putExtra("ContentView", Parcels.wrap(contentView));

            new MixpanelManager.TrackWith("Buscador-Sugerencias: usuario aprieta ver mapa").flush();
            this.startActivity(intent);
        });

        binding.cvOfflineMap.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), MapOfflineListActivity.class);
            new MixpanelManager.TrackWith("Buscador-Sugerencias: usuario aprieta secci\u00f3n offline").flush();
            this.startActivity(intent);
        });

        // The map is nested in this fragment's layout, so it is looked up through the child
        // fragment manager. If it is not found, the map setup is skipped and the three cards still
        // work.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        if (mapFragment != null) {

            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(final GoogleMap googleMap) {

                    // Camera and padding are set on map load rather than in onMapReady. By then
                    // the layout has normally been measured, so the width read in setMapLocation
                    // is a real size rather than 0.
                    googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                        @Override
                        public void onMapLoaded() {
                            mapFragment.getView().setClickable(false); //for click event
                            setMapLocation(googleMap);
                        }
                    });

                }
            });
        }
    }

    /**
     * Returns early on a null map. Otherwise it hides the map toolbar and pads the left edge by
     * the width of the advanced-search label, which moves the visual centre to the uncovered area.
     * For example, a 300 px label puts the location in the middle of the width that is left.
     */
    public void setMapLocation(GoogleMap googleMap) {

        if (googleMap == null)
            return;

        googleMap.getUiSettings().setMapToolbarEnabled(false);
        int sizeWidth = binding.tvAdvancedSearch.getWidth();
        googleMap.setPadding(sizeWidth, 0, 0, 0);

        Location loc = SUDASharedPreferences.getLastLocation();
        LatLng latLng = new LatLng(loc.getLatitude(), loc.getLongitude());

        // Zoom level 16 centres the camera tightly on the stored point; moveCamera jumps there
        // without animating.
        CameraUpdate camera = CameraUpdateFactory.newLatLngZoom(latLng, 16.0F);
        googleMap.moveCamera(camera);

        // The user's position is drawn as a bitmap on the ivMarkerMe image view, not added as a
        // map marker.
        binding.ivMarkerMe.setImageBitmap(new SUDMarkerMyLocation(getContext()).makeIcon());
    }
}
