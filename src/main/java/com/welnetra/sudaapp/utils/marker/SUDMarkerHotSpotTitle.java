package com.welnetra.sudaapp.utils.marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.welnetra.sudaapp.R;

/**
 * Name label of a hot spot, drawn at the centre of its area: white text on a red rounded
 * background, centred on the position.
 */
public class SUDMarkerHotSpotTitle extends SUDMarkerBase {

    public SUDMarkerHotSpotTitle(Context context) {
        super(context, 0.5f, 0.5f);
    }

    public Bitmap makeIcon(String name) {
        return makeLabel(name, color(R.color.suda_red), Color.WHITE);
    }
}
