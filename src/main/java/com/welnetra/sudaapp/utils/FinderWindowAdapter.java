/*
 * Builds the contents of the map's marker info windows in code each time one opens. The map calls
 * getInfoWindow first; its null result makes it call getInfoContents, which lays out the title and
 * optional snippet in a vertical LinearLayout. getTitleColor picks the title colour: it asks the
 * attached marker manager for the marker's MarkerHelper and uses the sport colour only when the
 * helper's data is a SudaActivity with a sport. setMarkerManager may be called at any time; until
 * then every title gets the dark blue fallback.
 */
package com.welnetra.sudaapp.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.db.SUDMarkerManager;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.utils.marker.MarkerHelper;

/**
 * Info window content of the map markers: the marker's title in bold and its snippet below. For
 * the activity markers of the attached SUDMarkerManager the title takes the sport's colour.
 * Markers without a title get no info window.
 */
public class FinderWindowAdapter implements GoogleMap.InfoWindowAdapter {

    /**
     * Used both to create the views and to resolve colours and display metrics.
     */
    private final Context context;
    /**
     * Optional; while null, getTitleColor skips the lookup and returns the fallback colour.
     */
    private SUDMarkerManager markerManager;

    public FinderWindowAdapter(Context context) {
        this.context = context;
    }

    public void setMarkerManager(SUDMarkerManager markerManager) {
        this.markerManager = markerManager;
    }

    /**
     * The default window frame is kept; only its contents are supplied.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        if (TextUtils.isEmpty(marker.getTitle())) {
            // Returning null hands the window back to the map's default rendering.
            return null;
        }

        // 4 dp in pixels, e.g. 8 px on a screen with density 2.0.
        int padding = dp(4);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(context);
        title.setText(marker.getTitle());
        title.setTypeface(Typeface.DEFAULT_BOLD);
        // Sizes in sp follow the user's font scale setting.
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        title.setTextColor(getTitleColor(marker));
        // Long titles are cut after two lines and end in an ellipsis.
        title.setMaxLines(2);
        title.setEllipsize(TextUtils.TruncateAt.END);
        layout.addView(title);

        // The snippet view is added only when there is text, so no empty line is left under the
        // title.
        if (!TextUtils.isEmpty(marker.getSnippet())) {
            TextView snippet = new TextView(context);
            snippet.setText(marker.getSnippet());
            snippet.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            snippet.setTextColor(ContextCompat.getColor(context, R.color.suda_gray_dark));
            layout.addView(snippet);
        }
        return layout;
    }

    private int getTitleColor(Marker marker) {
        if (markerManager != null) {
            MarkerHelper helper = markerManager.getMarkerHelperForMarker(marker);
            if (helper != null && helper.getData() instanceof SudaActivity) {
                SudaActivity activity = (SudaActivity) helper.getData();
                if (activity.getSport() != null) {
                    int color = activity.getSport().getColorForeground(context);
                    // A colour of 0 is read as "no colour" and falls through to the default.
                    if (color != 0) {
                        return color;
                    }
                }
            }
        }
        return ContextCompat.getColor(context, R.color.suda_blue_dark);
    }

    /**
     * Rounds to whole pixels, e.g. 4 dp at density 1.5 gives 6.0, so 6 px.
     */
    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics()));
    }
}
