package com.welnetra.sudaapp.utils.maps;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.TileProvider;
import com.welnetra.sudaapp.utils.MBTileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Serves map tiles from one offline MBTiles file (an SQLite database whose "tiles" table holds
 * the images by zoom_level, tile_column and tile_row, rows counted from the south as in TMS).
 * Beyond the file's highest zoom level the tiles are "expanded": the matching part of the deepest
 * tile is cut out and scaled up, so the offline map stays visible when zooming in further.
 */
public class ExpandedMBTilesTileProvider implements TileProvider {

    private static final String TAG = "ExpandedMBTiles";

    /** Zoom levels beyond the file's maximum that are still served by scaling. */
    private static final int MAX_EXPANDED_LEVELS = 6;

    private final File file;
    private final int width;
    private final int height;
    private final MBTileMetadata metadata;

    private SQLiteDatabase database;
    private LatLngBounds bounds;

    /**
     * @param file   the .mbtiles file
     * @param width  width in pixels of the served tiles
     * @param height height in pixels of the served tiles
     */
    public ExpandedMBTilesTileProvider(File file, int width, int height) {
        this.file = file;
        this.width = width;
        this.height = height;
        this.metadata = new MBTileMetadata(file);
    }

    @Override
    public Tile getTile(int x, int y, int zoom) {
        byte[] data = readTile(x, y, zoom);
        if (data != null) {
            return new Tile(width, height, data);
        }

        int maxZoom = metadata.getMaxZoom();
        if (maxZoom > 0 && zoom > maxZoom && zoom - maxZoom <= MAX_EXPANDED_LEVELS) {
            byte[] expanded = expandFromAncestor(x, y, zoom, maxZoom);
            if (expanded != null) {
                return new Tile(width, height, expanded);
            }
        }
        return NO_TILE;
    }

    /**
     * Area covered by the file: the bounds in its metadata or, when the metadata has none, the
     * area of the tiles at the lowest zoom level stored.
     */
    public synchronized LatLngBounds getBounds() {
        if (bounds == null) {
            bounds = metadata.getBounds();
            if (bounds == null) {
                bounds = getBoundForZoomLevel(getLowestZoomLevel());
            }
        }
        return bounds;
    }

    /**
     * Area covered by the tiles stored for one zoom level, or null when the file has no tile at
     * that level.
     */
    public LatLngBounds getBoundForZoomLevel(int zoom) {
        SQLiteDatabase db = getDatabase();
        if (db == null || zoom < 0) {
            return null;
        }
        synchronized (this) {
            try (Cursor cursor = db.rawQuery(
                    "SELECT MIN(tile_column), MAX(tile_column), MIN(tile_row), MAX(tile_row) FROM tiles WHERE zoom_level = ?",
                    new String[]{String.valueOf(zoom)})) {
                if (cursor.moveToFirst() && !cursor.isNull(0)) {
                    int minColumn = cursor.getInt(0);
                    int maxColumn = cursor.getInt(1);
                    int minRow = cursor.getInt(2);
                    int maxRow = cursor.getInt(3);
                    // TMS rows grow northwards, XYZ rows southwards.
                    int northY = tmsRowToY(maxRow, zoom);
                    int southY = tmsRowToY(minRow, zoom);
                    LatLngBounds northWestTile = MBTileUtils.xyzToBound(minColumn, northY, zoom);
                    LatLngBounds southEastTile = MBTileUtils.xyzToBound(maxColumn, southY, zoom);
                    return new LatLngBounds(
                            new LatLng(southEastTile.southwest.latitude, northWestTile.southwest.longitude),
                            new LatLng(northWestTile.northeast.latitude, southEastTile.northeast.longitude));
                }
            } catch (Exception e) {
                Log.e(TAG, "Could not read bounds of zoom " + zoom + " in " + file, e);
            }
        }
        return null;
    }

    /**
     * Overlay options for this provider: drawn above the base map (z-index 20), without fade-in.
     */
    public TileOverlayOptions createTileOverlayOptions() {
        return new TileOverlayOptions()
                .tileProvider(this)
                .fadeIn(false)
                .zIndex(20.0f);
    }

    private int getLowestZoomLevel() {
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return metadata.getMinZoom();
        }
        synchronized (this) {
            try (Cursor cursor = db.rawQuery("SELECT MIN(zoom_level) FROM tiles", null)) {
                if (cursor.moveToFirst() && !cursor.isNull(0)) {
                    return cursor.getInt(0);
                }
            } catch (Exception e) {
                Log.e(TAG, "Could not read zoom levels of " + file, e);
            }
        }
        return metadata.getMinZoom();
    }

    /**
     * Image bytes of the tile at XYZ coordinates, or null when the file has none.
     */
    private byte[] readTile(int x, int y, int zoom) {
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return null;
        }
        synchronized (this) {
            try (Cursor cursor = db.rawQuery(
                    "SELECT tile_data FROM tiles WHERE zoom_level = ? AND tile_column = ? AND tile_row = ?",
                    new String[]{String.valueOf(zoom), String.valueOf(x), String.valueOf(tmsRowToY(y, zoom))})) {
                if (cursor.moveToFirst()) {
                    return cursor.getBlob(0);
                }
            } catch (Exception e) {
                Log.e(TAG, "Could not read tile " + zoom + "/" + x + "/" + y + " from " + file, e);
            }
        }
        return null;
    }

    /**
     * Cuts the part of the ancestor tile at ancestorZoom that covers tile x, y at zoom and scales
     * it to the tile size. Null when the ancestor is missing or too small to cut.
     */
    private byte[] expandFromAncestor(int x, int y, int zoom, int ancestorZoom) {
        int levels = zoom - ancestorZoom;
        int ancestorX = x >> levels;
        int ancestorY = y >> levels;
        byte[] ancestorData = readTile(ancestorX, ancestorY, ancestorZoom);
        if (ancestorData == null) {
            return null;
        }

        Bitmap ancestor = BitmapFactory.decodeByteArray(ancestorData, 0, ancestorData.length);
        if (ancestor == null) {
            return null;
        }
        int parts = 1 << levels;
        int partWidth = ancestor.getWidth() / parts;
        int partHeight = ancestor.getHeight() / parts;
        if (partWidth < 1 || partHeight < 1) {
            ancestor.recycle();
            return null;
        }

        int left = (x - (ancestorX << levels)) * partWidth;
        int top = (y - (ancestorY << levels)) * partHeight;
        Rect source = new Rect(left, top, left + partWidth, top + partHeight);

        Bitmap part = Bitmap.createBitmap(ancestor, source.left, source.top, source.width(), source.height());
        Bitmap scaled = Bitmap.createScaledBitmap(part, width, height, true);

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        scaled.compress(Bitmap.CompressFormat.PNG, 100, stream);

        ancestor.recycle();
        if (part != ancestor) {
            part.recycle();
        }
        if (scaled != part) {
            scaled.recycle();
        }
        return stream.toByteArray();
    }

    /**
     * Converts between XYZ rows and TMS rows (the same formula works both ways).
     */
    private static int tmsRowToY(int row, int zoom) {
        return (1 << zoom) - 1 - row;
    }

    private synchronized SQLiteDatabase getDatabase() {
        if (database == null || !database.isOpen()) {
            try {
                database = SQLiteDatabase.openDatabase(file.getPath(), null,
                        SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            } catch (Exception e) {
                Log.e(TAG, "Could not open " + file, e);
                database = null;
            }
        }
        return database;
    }
}
