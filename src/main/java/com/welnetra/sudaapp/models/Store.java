/*
 * Turns Parse objects into Store records, copying location, contact fields, a sports list and file
 * URLs. Two factories share the same mapping, one handing the result to a DefaultReadyListener and
 * one returning it. The list version calls the listener form for each object and gathers the
 * results into a single list. getIndentifier prefixes the object id with "store_" for
 * MarkerHelper.
 */
package com.welnetra.sudaapp.models;

import com.google.android.gms.maps.model.LatLng;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.welnetra.sudaapp.utils.DefaultReadyListener;
import com.welnetra.sudaapp.utils.marker.MarkerHelper;

import java.util.ArrayList;
import java.util.List;

public class Store extends FeedItem implements MarkerHelper.MarkerIndentifier {

    public String objectId, pictureUrl, siteUrl, name, customMapPinUrl, address, openingHours;
    public double latitude, longitude;
    public int phone;
    /**
     * Never null on objects from these factories: empty when the Parse field is absent.
     */
    public ArrayList<String> sports;

    public LatLng getLatLngPosition() {
        return new LatLng(latitude, longitude);
    }

    @Override
    public String getIndentifier() {
        // e.g. objectId "abc" gives "store_abc".
        return "store_" + objectId;
    }

    /**
     * The listener fires only once storeList reaches stores.size(). For an empty input list it
     * fires at once with an empty list; an exception while converting any object prevents it. The synchronous
     * callback below keeps the input order.
     */
    public static void createFromArrayParseObject(final List<ParseObject> stores, final DefaultReadyListener<List<Store>> listener) {
        final List<Store> storeList = new ArrayList<>();
        // Needed because with no items the per-item callback never runs, so the count check below
        // could never fire.
        if (stores.isEmpty()) {
            listener.onReadyObject(storeList);
            return;
        }
        for (ParseObject parseObject : stores) {
        	createFromParseObject(parseObject, new DefaultReadyListener<Store>() {
        		
				@Override
				public void onReadyObject(Store object) {
					// Each callback adds one store and the check counts calls, not distinct
					// stores, so duplicate input objects each count toward stores.size().
					storeList.add(object);
		            if (storeList.size() == stores.size()) {
		            	listener.onReadyObject(storeList);
		            }
				}
			});
        }
    }
    
    public static void createFromParseObject(ParseObject parseObject, final DefaultReadyListener<Store> listener) {
        ParseGeoPoint location = parseObject.getParseGeoPoint("location");
        Store store = new Store();
        // location must be present, since its latitude and longitude are read without a null
        // check.
        store.latitude = location.getLatitude();
        store.longitude = location.getLongitude();
        store.objectId = parseObject.getObjectId();
        store.siteUrl = parseObject.getString("siteURL");
        store.name = parseObject.getString("name");
        store.phone = parseObject.getInt("phone");
        store.address = parseObject.getString("address");
        store.openingHours = parseObject.getString("openingHours");
        // getList returns null when the field is missing; adding into a new list keeps
        // store.sports non-null and separate from the Parse object's list.
        List<String> sports = parseObject.getList("sports");
        store.sports = new ArrayList<>();
        if (sports != null) {
            store.sports.addAll(sports);
        }

        // Rewrite the pin URL from one file storage prefix to another
        ParseFile customMapPin = parseObject.getParseFile("customMapPinPicture");
        if (customMapPin != null) {
            store.customMapPinUrl = customMapPin.getUrl().replace("http://files.parsetfss.com/PARSE_APP_ID_SOURCE/", "http://files.parsetfss.com/PARSE_APP_ID_TARGET/");
        }
        
        // Without a picture file, pictureUrl stays null; the same holds for customMapPinUrl above.
        ParseFile picture = parseObject.getParseFile("picture");
        if (picture != null) {
        	store.pictureUrl = picture.getUrl();
        }
        
        // Called synchronously, once per call, before this method returns.
        listener.onReadyObject(store);
    }
    
    
    /**
     * Same mapping as the listener form, but returns the store directly.
     */
    public static Store createFromParseObject(ParseObject parseObject) {
        ParseGeoPoint location = parseObject.getParseGeoPoint("location");
        Store store = new Store();
        store.latitude = location.getLatitude();
        store.longitude = location.getLongitude();
        store.objectId = parseObject.getObjectId();
        store.siteUrl = parseObject.getString("siteURL");
        store.name = parseObject.getString("name");
        store.phone = parseObject.getInt("phone");
        store.address = parseObject.getString("address");
        store.openingHours = parseObject.getString("openingHours");
        List<String> sports = parseObject.getList("sports");
        store.sports = new ArrayList<>();
        if (sports != null) {
            store.sports.addAll(sports);
        }

        // Rewrite the pin URL from one file storage prefix to another
        ParseFile customMapPin = parseObject.getParseFile("customMapPinPicture");
        if (customMapPin != null) {
            store.customMapPinUrl = customMapPin.getUrl().replace("http://files.parsetfss.com/PARSE_APP_ID_SOURCE/", "http://files.parsetfss.com/PARSE_APP_ID_TARGET/");
        }
        
        ParseFile picture = parseObject.getParseFile("picture");
        if (picture != null) {
        	store.pictureUrl = picture.getUrl();
        }

        return store;
    }

    /**
     * Private, so Store objects come only from the factory methods here.
     */
    private Store() {}
}
