package com.welnetra.sudaapp.utils.marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.welnetra.sudaapp.R;

/**
 * Name label of a protected zone, drawn at the centre of its area: white text on a green rounded
 * background, centred on the position.
 */
public class SUDMarkerProtectedZoneTitle extends SUDMarkerBase {

    public SUDMarkerProtectedZoneTitle(Context context) {
        super(context, 0.5f, 0.5f);
    }

    public Bitmap makeIcon(String name) {
        return makeLabel(name, color(R.color.suda_green), Color.WHITE);
    }
}
