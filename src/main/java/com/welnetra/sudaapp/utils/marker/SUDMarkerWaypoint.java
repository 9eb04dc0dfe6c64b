package com.welnetra.sudaapp.utils.marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.models.drafts.SUDWaypointType;

/**
 * Map marker of a waypoint picture that is not a plain photo: the danger or trash waypoint icon
 * (the normal icon for other types), anchored at its bottom centre.
 */
public class SUDMarkerWaypoint extends SUDMarkerBase {

    private static final float SIZE_DP = 36;

    public SUDMarkerWaypoint(Context context) {
        super(context, 0.5f, 1f);
    }

    public Bitmap makeIcon(SUDWaypointType type) {
        int drawable;
        if (type == SUDWaypointType.DANGER) {
            drawable = R.drawable.ic_waypoint_danger;
        } else if (type == SUDWaypointType.TRASH) {
            drawable = R.drawable.ic_waypoint_trash;
        } else {
            drawable = R.drawable.ic_waypoint_normal;
        }
        float size = dp(SIZE_DP);
        Bitmap bitmap = createBitmap(size, size);
        drawDrawable(new Canvas(bitmap), drawable, size / 2f, size / 2f, size, 0);
        return bitmap;
    }
}
