/*
 * Shows one store passed in the launching Intent under the "store" extra. onCreate fills the text
 * views and picture, then asks the map fragment for its map asynchronously. Once onMapReady
 * delivers it, a Handler retries setupUI every 100 ms until the camera can be moved and a marker
 * placed at the store's coordinates. The map field is set only in onMapReady, so the marker setup
 * and the map-type button act on the map from that callback, while the store field set in onCreate
 * is read by every click handler.
 */
package com.welnetra.sudaapp.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.db.MixpanelManager;
import com.welnetra.sudaapp.models.Store;
import com.welnetra.sudaapp.ui.helpers.WorkaroundMapFragment;
import com.welnetra.sudaapp.utils.maps.GoogleMapWrapper;

public class DetailStoreActivity extends BaseFragmentActivity implements WorkaroundMapFragment.OnTouchListener, OnMapReadyCallback {

    Store store;

    GoogleMap map;

    ScrollView scrollView;

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_store_detail);
        // The extra must hold a Serializable Store; every later method reads this field.
        store = (Store) getIntent().getExtras().getSerializable("store");

        ImageView pictureView = findViewById(R.id.store_detail_main_picture);
        // Without a picture URL the image view keeps whatever the layout gives it.
        if (store.pictureUrl != null) {
            Utils.setActivityPhotoWithPicasso(this, store.pictureUrl, pictureView);
        }
        TextView nameView = findViewById(R.id.store_detail_name);
        TextView addressView = findViewById(R.id.store_detail_address);
        TextView openingHoursView = findViewById(R.id.store_detail_opening_hours);
        TextView siteUrlView = findViewById(R.id.store_detail_site_url);
        TextView phoneView = findViewById(R.id.store_detail_phone);

        nameView.setText(store.name);
        addressView.setText(store.address);
        openingHoursView.setText(store.openingHours);
        siteUrlView.setText(store.siteUrl);
        // Concatenating with an empty string turns phone into a String, so setText shows it as
        // text; if phone is numeric this also keeps setText from treating it as a string resource
        // id.
        phoneView.setText(store.phone + "");

        scrollView = findViewById(R.id.store_detail_scroll_view);
        WorkaroundMapFragment mapFragment = (WorkaroundMapFragment) getSupportFragmentManager().findFragmentById(R.id.sudactivity_detail_detail_map);

        // The fragment reports touches back through onTouch, so the enclosing scroll view can be
        // told to leave map gestures alone.
        mapFragment.setListener(this);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;

        map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);

        // Scroll and zoom gestures are off, so the map stays framed on the store marker.
        this.map.getUiSettings().setScrollGesturesEnabled(false);
        this.map.getUiSettings().setZoomGesturesEnabled(false);

        // Retry until the map is able to move its camera
        final Handler h = new Handler();
        // setupUI returns false when moving the camera throws, and the runnable then reposts
        // itself; if the first two attempts fail, the marker appears on the third, about 300 ms
        // after the map is ready, and the loop ends on the first success.
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!setupUI()) {
                    h.postDelayed(this, 100);
                }
            }
        }, 100);

        MixpanelManager.track("Tienda: usuario ingresa al detalle de la tienda");
    }

    public void visitSiteButtonOnClick(View view) {
        if (store.siteUrl.contains("https://") || store.siteUrl.contains("http://")) {
            Utils.visitUrl(this, Uri.parse(store.siteUrl));
        } else {
            Utils.visitUrl(this, Uri.parse("https://" + store.siteUrl));
        }

        new MixpanelManager.TrackWith("Tienda: usuario aprieta enlace al sitio web")
                .addProperty("store_object_id", store.objectId)
                .addProperty("store_name", store.name)
                .addProperty("store_site_url", store.siteUrl)
                .flush();
    }

    public void phoneNumberButtonOnClick(View view) {
        new MixpanelManager.TrackWith("Tienda: usuario aprieta n\u00famero de tel\u00e9fono")
                .addProperty("store_object_id", store.objectId)
                .addProperty("store_name", store.name)
                .addProperty("store_phone", store.phone)
                .flush();
        // ACTION_DIAL opens the dialer with the number filled in, leaving the user to place the
        // call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + store.phone));
        startActivity(intent);
    }

    public void cancelButtonOnClick(View view) {
        onBackPressed();
    }

    @Override
    public void onTouch() {
        // Stops the scroll view from intercepting the rest of the current touch sequence, so it
        // goes to the map instead of scrolling the page.
        scrollView.requestDisallowInterceptTouchEvent(true);
    }

    private boolean setupUI() {
        try {
            Log.d("TAG", "start. " + store.latitude + ", " + store.longitude);
            // Any exception in these steps is caught below and reported as false, which makes
            // onMapReady's runnable try again.
            LatLng location = new LatLng(store.latitude, store.longitude);
            MarkerOptions markerOptions = new MarkerOptions().position(location);
            // Zoom level 16 frames the area around the store; the marker is added only after the
            // camera move succeeds.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 16f));
            map.addMarker(markerOptions);

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void mapTypeButtonOnClick(View view) {
        GoogleMapWrapper googleMapWrapper = new GoogleMapWrapper(map);
        Utils.changeMapType(googleMapWrapper.getGoogleMap(), this);
    }
}
