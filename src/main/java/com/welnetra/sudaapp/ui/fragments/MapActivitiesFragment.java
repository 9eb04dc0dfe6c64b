/*
 * Shows a hybrid Google map inside the guided searcher layout, with the zone selection button
 * hidden, once the location permission helper runs loadMap. The map is attached as a child
 * SupportMapFragment and onMapReady wraps the map; until then googleMapWrapper is null, which is
 * why both button handlers check it. One button moves the camera to the last known location, the
 * other changes the map type.
 */
package com.welnetra.sudaapp.ui.fragments;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.utils.SUDASharedPreferences;
import com.welnetra.sudaapp.utils.contracts.PermissionManager;
import com.welnetra.sudaapp.utils.maps.GoogleMapWrapper;

import io.nlopez.smartlocation.SmartLocation;

public class MapActivitiesFragment extends Fragment implements OnMapReadyCallback {

	SupportMapFragment mapFragment;

	GoogleMapWrapper googleMapWrapper;

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_guided_searcher_location, container, false);
		View btnSelectZone = view.findViewById(R.id.btnSelectZone);
		btnSelectZone.setVisibility(View.GONE);
		return view;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ButterKnife.bind(this, view);
		// loadMap is handed to the permission helper, so the map is attached from there and not
		// directly here.
		new PermissionManager.RunWith(this)
				.requestingLocationPermission()
				.run(this::loadMap);
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		googleMapWrapper = new GoogleMapWrapper(googleMap);
		googleMapWrapper.getGoogleMap().setMapType(GoogleMap.MAP_TYPE_HYBRID);
		googleMapWrapper.getGoogleMap().getUiSettings().setMapToolbarEnabled(false);
		googleMapWrapper.getGoogleMap().getUiSettings().setMyLocationButtonEnabled(false);
	}

	public void loadMap() {
		FragmentManager fm = getChildFragmentManager();
		// Reuses a map fragment already added under this tag, e.g. after the view is recreated,
		// instead of stacking a second one.
		mapFragment = (SupportMapFragment) fm.findFragmentByTag("mapFragment");
		if (mapFragment == null) {
			mapFragment = new SupportMapFragment();
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(R.id.mapContainer, mapFragment, "mapFragment");
			ft.commit();
			// Runs the add right away so the map fragment is attached before getMapAsync is called
			// on it.
			fm.executePendingTransactions();
		}
		mapFragment.getMapAsync(this);
	}


	@OnClick(R.id.record_track_map_location)
	public void returnToCurrentLocation(){
		// The last known fix may be null, in which case nothing moves; otherwise it is saved
		// before the camera moves, and the camera keeps its current zoom.
		Location location = SmartLocation.with(getContext()).location().getLastLocation();
		if (location != null) {
			SUDASharedPreferences.saveLastLocation(location.getLatitude(), location.getLongitude());
			LatLng latlng = new LatLng(location.getLatitude(), location.getLongitude());
			if (googleMapWrapper != null) {
				googleMapWrapper.getGoogleMap().animateCamera(CameraUpdateFactory.newLatLngZoom(latlng, googleMapWrapper.getGoogleMap().getCameraPosition().zoom));
			}
		}
	}

	@OnClick(R.id.record_track_map_type)
	public void changeMapType(){
		if (this.googleMapWrapper != null) {
			Utils.changeMapType(this.googleMapWrapper.getGoogleMap(), getActivity());
		}
	}

}
