package com.welnetra.sudaapp.utils.marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.welnetra.sudaapp.models.Sport;

/**
 * Pin of the selected activity on the map: larger than SUDMarkerSport and with the colours
 * inverted (white body, border and icon in the sport's colour), so it stands out from the others.
 */
public class SUDMarkerSportSelected extends SUDMarkerSport {

    private static final float SELECTED_SCALE = 1.3f;

    public SUDMarkerSportSelected(Context context) {
        super(context);
    }

    @Override
    public Bitmap makeIcon(Sport sport) {
        float scale = isHighlighted() ? SELECTED_SCALE * 1.15f : SELECTED_SCALE;
        int sportColor = sportColor(sport);
        return drawPinIcon(sport, scale, Color.WHITE, sportColor, sportColor);
    }
}
