/*
 * Serves Google Maps tiles from several ExpandedMBTilesTileProvider instances, one per file, and
 * derives coverage shapes from their bounds. getTile picks the first provider whose bounds overlap
 * the requested tile and retries with the parent tile's area. Failing both, it returns a
 * placeholder PNG decoded once from a drawable. The geometry methods chain by their argument and
 * return types: getBoundsAsCoordinateList, getLinearRingFromCoordinatesList,
 * getPolygonsFromLinearRings, a merge step and getGmsLatLns turn the bounds into merged outlines
 * as LatLng lists. getBoundsAsMapboxPolygons instead builds a world-sized Mapbox polygon with each
 * bound cut out as a hole.
 */
package com.welnetra.sudaapp.utils.maps;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.TileProvider;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.Polygon;
import com.welnetra.sudaapp.AppController;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.utils.MBTileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import java8.util.Objects;
import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.CoordinateSequence;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LinearRing;
import org.locationtech.jts.geom.impl.CoordinateArraySequence;

public class MultiMBTilesTileProvider implements TileProvider {

    /**
     * Order matters: getTile uses the first provider whose bounds overlap, even when that provider
     * has no tile for the request.
     */
    private List<ExpandedMBTilesTileProvider> tileProviders = new ArrayList<>();

    // PNG bytes served when no provider has a tile
    private final byte[] empty_bitmap;

    /**
     * Decodes the placeholder once here so getTile can reuse the bytes. An empty array of files
     * leaves no providers, so every tile request gets the placeholder.
     */
    public MultiMBTilesTileProvider(File[] paths) {
        Bitmap bitmap = BitmapFactory.decodeResource(AppController.getInstance().getResources(),
                R.drawable.empty_tile);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        empty_bitmap = stream.toByteArray();

        for (File path : paths) {
            // Every file gets a provider built with 512 by 512 tiles, matching the size getTile
            // declares for the placeholder.
            tileProviders.add(new ExpandedMBTilesTileProvider(path, 512, 512));
        }
    }

    @Override
    public Tile getTile(int x, int y, int z) {
        Tile mbTile = NO_TILE;

        // MBTileUtils.xyzToBound turns the tile address into its latitude/longitude box for the
        // overlap test.
        LatLngBounds latLngBounds = MBTileUtils.xyzToBound(x, y, z);

        for (ExpandedMBTilesTileProvider tileProvider : tileProviders) {
            if (areOverlapping(latLngBounds, tileProvider.getBounds())) {
                mbTile = tileProvider.getTile(x, y, z);
                // Stops at the first match, so the other providers are not asked even if this one
                // returns NO_TILE.
                break;
            }
        }

        // If the first pass found nothing, the second pass tests the parent tile's larger box,
        // which can overlap a provider the child's box misses. For x=5, y=3, z=4 the parent is (2,
        // 1, 3).
        if (mbTile.equals(NO_TILE)) {
            // check the zoom level above
            latLngBounds = MBTileUtils.xyzToBound(x / 2, y / 2, z - 1);

            for (ExpandedMBTilesTileProvider tileProvider : tileProviders) {
                if (areOverlapping(latLngBounds, tileProvider.getBounds())) {
                    mbTile = tileProvider.getTile(x, y, z);
                    break;
                }
            }
        }

        if (mbTile.equals(NO_TILE)) {

            // Returning the placeholder instead of NO_TILE gives the map a tile image for every
            // request that reaches this point.
            return new Tile(512, 512, empty_bitmap);
        } else {
            return mbTile;
        }
    }

    /**
     * The comparisons are inclusive, so boxes that only share an edge count as overlapping. For
     * example, a box ending at longitude 10 and another starting at 10 overlap.
     */
    private boolean areOverlapping(LatLngBounds boundsFirst, LatLngBounds boundsSecond) {
        return boundsFirst.northeast.longitude >= boundsSecond.southwest.longitude
                && boundsFirst.southwest.longitude <= boundsSecond.northeast.longitude
                && boundsFirst.southwest.latitude <= boundsSecond.northeast.latitude
                && boundsFirst.northeast.latitude >= boundsSecond.southwest.latitude;
    }

    /**
     * Returns one bound per provider in provider order, with null results from
     * getBoundForZoomLevel dropped.
     */
    public List<LatLngBounds> getAllBoundForMbTiles(int zoomLevel) {
        return StreamSupport.stream(tileProviders)
                .map(item -> item.getBoundForZoomLevel(zoomLevel))
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    /**
     * Builds a mask whose outer ring runs around nearly the whole globe, stopping 0.1 degree short
     * of the poles and the antimeridian. Each non-null bound for the zoom level becomes an inner
     * ring, so the polygon covers everything outside the bounds.
     */
    public Polygon getBoundsAsMapboxPolygons(int zoomLevel) {
        // Nine points, with the first repeated last, so the outer ring closes.
        List<Point> wrappingRectPoints = Arrays.asList(
                Point.fromLngLat(-179.9F, -89.9F), // bottom-left
                Point.fromLngLat(0, -89.9F), // bottom-center
                Point.fromLngLat(179.9F, -89.9F), // bottom-right

                Point.fromLngLat(179.9F, 0), // right-center

                Point.fromLngLat(179.9F, 89.9F), // top-right
                Point.fromLngLat(0, 89.9F), // top-center
                Point.fromLngLat(-179.9F, 89.9F), // top-left

                Point.fromLngLat(-179.9F, 0), // left-center
                Point.fromLngLat(-179.9F, -89.9F) // bottom-left
        );

        List<LatLngBounds> bounds = getAllBoundForMbTiles(zoomLevel);
        List<List<Point>> lineStringPoints = new ArrayList<>();

        for (LatLngBounds bound : bounds) {
            // MBTileUtils.boundToLatLngList supplies the ring's points, and get(0) below needs it
            // to return at least one point.
            List<LatLng> latLngList = MBTileUtils.boundToLatLngList(bound);

            List<Point> pointList = new ArrayList<>();
            for (LatLng latLng : latLngList) {
                // Mapbox points take longitude first.
                pointList.add(Point.fromLngLat(latLng.longitude, latLng.latitude));
            }
            // repeat the first point to close the ring
            pointList.add(pointList.get(0));
            lineStringPoints.add(pointList);
        }

        return Polygon.fromOuterInner(
                LineString.fromLngLats(wrappingRectPoints),
                StreamSupport.stream(lineStringPoints)
                        .map(LineString::fromLngLats)
                        .collect(Collectors.toList())
        );
    }

    /**
     * Produces the same closed rings as the holes in getBoundsAsMapboxPolygons, but as JTS
     * coordinates with x as longitude and y as latitude, one list per non-null bound.
     */
    public List<List<Coordinate>> getBoundsAsCoordinateList(int zoomLevel) {
        List<List<Coordinate>> result = new ArrayList<>();
        List<LatLngBounds> bounds = getAllBoundForMbTiles(zoomLevel);

        for (LatLngBounds bound : bounds) {
            List<LatLng> latLngList = MBTileUtils.boundToLatLngList(bound);
            List<Coordinate> pointList = new ArrayList<>();

            for (LatLng latLng : latLngList) {
                pointList.add(new Coordinate(latLng.longitude, latLng.latitude));
            }

            // repeat the first point to close the ring
            pointList.add(pointList.get(0));
            result.add(pointList);
        }

        return result;
    }

    /**
     * Wraps each coordinate list in a JTS LinearRing. The lists from getBoundsAsCoordinateList
     * already repeat their first point, which a LinearRing needs to be closed.
     */
    public List<LinearRing> getLinearRingFromCoordinatesList(List<List<Coordinate>> coordinatesList) {
        List<LinearRing> rings = new ArrayList<>();
        List<CoordinateSequence> sequenceArrayList = new ArrayList<>();

        for (List<Coordinate> coordinates : coordinatesList) {
            CoordinateSequence sequence = new CoordinateArraySequence(coordinates.toArray(new Coordinate[coordinates.size()]));
            sequenceArrayList.add(sequence);
        }

        for (CoordinateSequence coordinateSequence : sequenceArrayList) {
            rings.add(new LinearRing(coordinateSequence, new GeometryFactory()));
        }

        return rings;
    }

    /**
     * Each ring becomes the shell of a polygon with no holes, in input order.
     */
    public List<org.locationtech.jts.geom.Polygon> getPolygonsFromLinearRings(List<LinearRing> linearRings) {
        List<org.locationtech.jts.geom.Polygon> polygons = new ArrayList<>();

        for (LinearRing linearRing : linearRings) {
            polygons.add(new org.locationtech.jts.geom.Polygon(linearRing, null, new GeometryFactory()));
        }

        return polygons;
    }

    /**
     * For each polygon, scans the whole list, itself included, and keeps the last pairwise union
     * of that polygon with a member it intersects. Unions that exactly equal an entry already in
     * the result are skipped, and the scan ends early once the kept union contains the current
     * member. Unions are always taken with the outer polygon, not with the union kept so far. With
     * A and B overlapping and C apart, A's pass keeps the union of A and B, and C's pass yields
     * C's union with itself.
     */
    public List<org.locationtech.jts.geom.Polygon> getMergedPolygonsFromGeo(List<org.locationtech.jts.geom.Polygon> polygonList) {
        List<org.locationtech.jts.geom.Polygon> result = new ArrayList<>();

        for (org.locationtech.jts.geom.Polygon polygon1 : polygonList) {
            org.locationtech.jts.geom.Polygon mergedPolygon = null;

            for (org.locationtech.jts.geom.Polygon polygon2 : polygonList) {
                // Until a first union exists, only the check below runs.
                if (mergedPolygon != null) {
                    if (mergedPolygon.contains(polygon2)) {
                        break;
                    }

                    if (mergedPolygon.intersects(polygon2)) {
                        org.locationtech.jts.geom.Polygon newPolygon = getMergedPolygon(polygon1, polygon2);
                        boolean isSame = false;

                        for (org.locationtech.jts.geom.Polygon existingPolygon : result) {
                            // equalsExact compares vertices in order, so the same outline starting
                            // at another vertex is not treated as a duplicate.
                            if (newPolygon.equalsExact(existingPolygon)) {
                                isSame = true;
                                break;
                            }
                        }

                        if (!isSame) {
                            mergedPolygon = newPolygon;
                        }
                    }
                }

                if (polygon1.intersects(polygon2)) {
                    org.locationtech.jts.geom.Polygon newPolygon = getMergedPolygon(polygon1, polygon2);
                    boolean isSame = false;

                    for (org.locationtech.jts.geom.Polygon existingPolygon : result) {
                        if (newPolygon.equalsExact(existingPolygon)) {
                            isSame = true;
                            break;
                        }
                    }

                    if (!isSame) {
                        mergedPolygon = newPolygon;
                    }
                }
            }

            // A polygon with no accepted union adds nothing, so the result can be shorter than the
            // input.
            if (mergedPolygon != null) {
                result.add(mergedPolygon);
            }
        }

        return result;
    }

    /**
     * Runs the same steps as getMergedPolygonsFromGeo and gives the same result for the same
     * input.
     */
    public List<org.locationtech.jts.geom.Polygon> getMergedPolygons(List<org.locationtech.jts.geom.Polygon> polygonList) {
        List<org.locationtech.jts.geom.Polygon> result = new ArrayList<>();

        for (org.locationtech.jts.geom.Polygon polygon1 : polygonList) {
            org.locationtech.jts.geom.Polygon mergedPolygon = null;

            for (org.locationtech.jts.geom.Polygon polygon2 : polygonList) {
                if (mergedPolygon != null) {
                    if (mergedPolygon.contains(polygon2)) {
                        break;
                    }

                    if (mergedPolygon.intersects(polygon2)) {
                        org.locationtech.jts.geom.Polygon newPolygon = getMergedPolygon(polygon1, polygon2);
                        boolean isSame = false;

                        for (org.locationtech.jts.geom.Polygon existingPolygon : result) {
                            if (newPolygon.equalsExact(existingPolygon)) {
                                isSame = true;
                                break;
                            }
                        }

                        if (!isSame) {
                            mergedPolygon = newPolygon;
                        }
                    }
                }

                if (polygon1.intersects(polygon2)) {
                    org.locationtech.jts.geom.Polygon newPolygon = getMergedPolygon(polygon1, polygon2);
                    boolean isSame = false;

                    for (org.locationtech.jts.geom.Polygon existingPolygon : result) {
                        if (newPolygon.equalsExact(existingPolygon)) {
                            isSame = true;
                            break;
                        }
                    }

                    if (!isSame) {
                        mergedPolygon = newPolygon;
                    }
                }
            }

            if (mergedPolygon != null) {
                result.add(mergedPolygon);
            }
        }

        return result;
    }

    /**
     * Returns one LatLng list per polygon, built from all of its coordinates in order, with y as
     * latitude and x as longitude.
     */
    public List<List<LatLng>> getGmsLatLns(List<org.locationtech.jts.geom.Polygon> polygonList) {
        List<List<LatLng>> latLngLists = new ArrayList<>();

        for (org.locationtech.jts.geom.Polygon polygon : polygonList) {
            List<LatLng> latLngs = new ArrayList<>();

            Coordinate[] coordinates = polygon.getCoordinates();
            for (Coordinate coordinate : coordinates) {
                latLngs.add(new LatLng(coordinate.y, coordinate.x));
            }
            latLngLists.add(latLngs);
        }

        return latLngLists;
    }

    /**
     * Unions the two polygons and rebuilds a hole-free polygon from the result. The merge methods
     * call it for every intersecting pair, including a polygon paired with itself.
     */
    private org.locationtech.jts.geom.Polygon getMergedPolygon(org.locationtech.jts.geom.Polygon firstPolygon, org.locationtech.jts.geom.Polygon secondPolygon) {
        // Prepare polygon coordinates
        Geometry mergedGeometry = firstPolygon.union(secondPolygon);
        // A union in separate parts is not one polygon, so the first polygon is kept unmerged.
        if (!(mergedGeometry instanceof org.locationtech.jts.geom.Polygon)) {
            return firstPolygon;
        }
        // getCoordinates flattens every ring of the union, including holes, into one sequence.
        // The polygon built below therefore has only that single outer ring.
        Coordinate[] coordinates = mergedGeometry.getCoordinates();

        // Correct polygon coordinates to have the same value for first and last element
        List<Coordinate> mergedCoordinates = new ArrayList<>();
        mergedCoordinates.addAll(Arrays.asList(coordinates));
        mergedCoordinates.add(mergedCoordinates.get(0));

        // Create an array sequence for the polygon
        CoordinateSequence sequence = new CoordinateArraySequence(mergedCoordinates.toArray(new Coordinate[mergedCoordinates.size()]));

        // Create a linear ring
        LinearRing ring = new LinearRing(sequence, new GeometryFactory());

        // Create the final polygon
        return new org.locationtech.jts.geom.Polygon(ring, null, new GeometryFactory());
    }

    /**
     * Creates overlay options that draw this provider's tiles at zIndex 20, above overlays with a
     * lower zIndex.
     */
    public TileOverlayOptions createTileOverlayOptions() {
        TileOverlayOptions topts = new TileOverlayOptions().tileProvider(this);
        // If the reflective call below fails, this true setting is the one that stays.
        topts.fadeIn(true);
        topts.zIndex(20.0f);

        // disable fade-in through reflection, ignoring any failure
        try {
            Method m = Class.forName("com.google.android.gms.maps.model.TileOverlayOptions").getMethod("fadeIn",
                    boolean.class);

            m.invoke(topts, false);
        } catch (Exception e) {

        }

        return topts;
    }
}
