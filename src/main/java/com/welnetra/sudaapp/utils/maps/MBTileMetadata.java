/*
 * Reads an MBTiles SQLite file's metadata table once, in the constructor, and keeps its minimum
 * zoom, maximum zoom and geographic bounds for the getters and the containment checks. Rows other
 * than minzoom, maxzoom and bounds are logged and skipped. If the file can't be opened or a value
 * fails to parse, the error is logged. Fields set before the failure keep their values, and the
 * rest stay at 0 or null.
 */
package com.welnetra.sudaapp.utils.maps;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.File;

public class MBTileMetadata {

    private final File source;
    /**
     * Stays null when no bounds row is read, so both containment checks need a loaded bounds row.
     */
    private LatLngBounds bounds;
    /**
     * Both zoom fields stay 0 when their rows are absent.
     */
    private int minZoom;
    private int maxZoom;

    public MBTileMetadata(File source) {
        if (source == null) {
            throw new IllegalArgumentException("source cannot be null");
        }

        this.source = source;
        loadMetadata();
    }

    private void loadMetadata() {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = SQLiteDatabase.openDatabase(source.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            cursor = database.rawQuery("SELECT name, value FROM metadata", null);
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    switch (cursor.getString(cursor.getColumnIndex("name"))) {
                        case "minzoom":
                            this.minZoom = Integer.parseInt(cursor.getString(cursor.getColumnIndex("value")));
                            break;
                        case "maxzoom":
                            this.maxZoom = Integer.parseInt(cursor.getString(cursor.getColumnIndex("value")));
                            break;
                        case "bounds":
                            String strBounds = cursor.getString(cursor.getColumnIndex("value"));
                            // The value is west,south,east,north: "-10.5,40.2,3.1,44.8" gives a
                            // southwest corner at (40.2, -10.5) and a northeast corner at (44.8,
                            // 3.1). Fewer than four parts throws, and the catch below handles it.
                            String[] data = strBounds.split(",");
                            double start_lat = Double.parseDouble(data[1]);
                            double start_lng = Double.parseDouble(data[0]);
                            double end_lat = Double.parseDouble(data[3]);
                            double end_lng = Double.parseDouble(data[2]);

                            Log.d("LatLngBounds", "loadMetadata");
                            this.bounds = new LatLngBounds(new LatLng(start_lat, start_lng), new LatLng(end_lat, end_lng));
                            break;
                        default:
                            Log.d("loadMetadata", String.format("Skipping %s", cursor.getString(cursor.getColumnIndex("name"))));
                            break;
                    }

                    cursor.moveToNext();
                }
            }
        } catch (Exception ex) {
            // Any exception, such as a missing table or a bad number, ends the scan here and is
            // only logged, so the constructor still returns normally.
            Log.e("Error reading database", ex.getMessage());
        } finally {
            // Close failures are ignored so that closing the database still runs afterwards.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ex) {

                }
            }

            if (database != null) {
                try {

                    database.close();
                } catch (Exception ex) {

                }
            }
        }
    }

    public int getMinZoom() {
        return this.minZoom;
    }

    public int getMaxZoom() {
        return this.maxZoom;
    }

    public LatLngBounds getBounds() {
        return this.bounds;
    }

    public boolean isLatLngContained(LatLng latLng) {
        return this.bounds.contains(latLng);
    }

    public boolean isLatLngBoundContained(LatLngBounds latLngBounds) {
        // True only when both the northeast and southwest corners of the given box lie inside the
        // loaded bounds.
        return this.bounds.contains(latLngBounds.northeast) && this.bounds.contains(latLngBounds.southwest);
    }
}
