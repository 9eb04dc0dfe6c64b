/*
 * Builds one card of a horizontal gallery that shows a small hybrid map centred on the user's last
 * stored location under a "near me" label. The holder starts its MapView in the constructor and
 * asks for the map asynchronously. onMapReady stores the map and draws the camera and marker, and
 * each later bind calls setMapLocation again, which does nothing until the map has arrived.
 * setMapLocation ignores the content view it is given and reads the location from shared
 * preferences.
 */
package com.welnetra.sudaapp.ui.holders;

import android.content.Context;
import android.location.Location;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.welnetra.sudaapp.AppController;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.models.searcher.ContentView;
import com.welnetra.sudaapp.utils.SUDASharedPreferences;
import com.welnetra.sudaapp.utils.marker.SUDMarkerMyLocation;

import java.util.List;

public class FinderContentViewItem extends AbstractItem<FinderContentViewItem, FinderContentViewItem.FinderContentViewViewHolder> {

    private ContentView contentView;

    public FinderContentViewItem(ContentView contentView) {
        this.contentView = contentView;
    }

    public ContentView getContentView() {
        return contentView;
    }

    //The unique ID for this type of item
    @Override
    public int getType() {
        return R.id.finder_showroom_contentview_item;
    }

    //The layout to be used for this type of item
    @Override
    public int getLayoutRes() {
        return R.layout.row_showroom_contentview_new;
    }

    //The logic to bind your data to the view
    @Override
    public void bindView(FinderContentViewViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);

        Context ctx = holder.itemView.getContext();

        // Show the map centred on the user's last location
        holder.tvNameContentView.setText(R.string.finder_content_view_near_me);
        holder.mapView.setVisibility(View.VISIBLE);
        // INVISIBLE hides the background image but keeps its space in the layout.
        holder.ivContentView.setVisibility(View.INVISIBLE);
        // Before onMapReady has fired this returns at once, and the map is drawn later from
        // onMapReady, so both paths are needed.
        holder.setMapLocation(getContentView());
    }

    //Return our ViewHolder
    @Override
    public FinderContentViewViewHolder getViewHolder(View view) {
        // The holder keeps the content view of the item that created it, and onMapReady passes
        // that one to setMapLocation, even if the holder has since been rebound to another item.
        return new FinderContentViewViewHolder(view, getContentView());
    }

    public static class FinderContentViewViewHolder extends RecyclerView.ViewHolder implements OnMapReadyCallback {
        @BindView(R.id.tvNameContentView)
        TextView tvNameContentView;

        @BindView(R.id.ivBackground)
        AppCompatImageView ivContentView;

        @BindView(R.id.mvLite)
        MapView mapView;

        @BindView(R.id.itemBackground)
        View view;

        @BindView(R.id.cvMap)
        public View cvMap;

        @BindView(R.id.cvGuidedSearcher)
        public View cvGuidedSearcher;

        ContentView contentView;
        GoogleMap map;

        public FinderContentViewViewHolder(View view, ContentView contentView) {
            super(view);
            this.contentView = contentView;
            ButterKnife.bind(this, view);

            if (mapView != null) {
                // MapView needs its onCreate lifecycle call before getMapAsync, and null means no
                // saved instance state is restored.
                mapView.onCreate(null);
                // Not clickable, so taps are left to the row and its click listener rather than
                // the map.
                mapView.setClickable(false);
                mapView.getMapAsync(this);
            }
        }

        @Override
        public void onMapReady(GoogleMap googleMap) {
            // Initializes the Maps SDK with the application context so that
            // BitmapDescriptorFactory can be used in setMapLocation.
            MapsInitializer.initialize(AppController.getInstance());
            map = googleMap;
            setMapLocation(contentView);
        }

        public void setMapLocation(ContentView contentView) {
            if (null == map) return ;

            map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            map.getUiSettings().setMapToolbarEnabled(false);
            // The location comes from shared preferences, and if getLastLocation returns null the
            // next line throws a NullPointerException.
            final Location location = SUDASharedPreferences.getLastLocation();
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
            // Show "my location" icon
            map.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(
                            new SUDMarkerMyLocation(itemView.getContext()
                            ).makeIcon()))
                    .zIndex(100)
                    .position(latLng));
        }
    }
}
