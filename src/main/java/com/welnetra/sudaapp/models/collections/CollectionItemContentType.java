/*
 * Maps the type strings carried by collection items to enum constants. getContentTypeByString does
 * a linear, case-sensitive search. Unknown or null input falls back to TYPE_UNDEFINED, e.g.
 * "person" yields TYPE_UNDEFINED. isCollectionViewMoreOptionAllowed permits the "more" option only
 * for activities, persons, products and charts.
 */
package com.welnetra.sudaapp.models.collections;

import java.util.Arrays;
import java.util.List;

public enum CollectionItemContentType {

    /**
     * Also acts as the fallback for strings that match no constant.
     */
    TYPE_UNDEFINED("Undefined"),
    TYPE_CONTENTVIEW("ContentView"),
    TYPE_ACTIVITY("Activity"),
    TYPE_PERSON("Person"),
    TYPE_PRODUCT("Product"),
    TYPE_PROMOTION("Promotion"),

    TYPE_CHALLENGE("Challenge"),

    TYPE_WEB_CONTENT("WebContent"),
    TYPE_HOME_FEED("HomeFeed"),
    TYPE_CHART("Chart")
    ;

    private String contentType;

    CollectionItemContentType(String contenType) {
        this.contentType = contenType;
    }

    public String getContentType() {
        return this.contentType;
    }

    public static CollectionItemContentType getContentTypeByString(String contentType) {
        CollectionItemContentType result = TYPE_UNDEFINED;
        for(CollectionItemContentType type : CollectionItemContentType.values()){
            if(type.getContentType().equals(contentType)){
                result = type;
                break;
            }
        }
        return result;
    }

    public boolean isCollectionViewMoreOptionAllowed() {
        // The allowed list is rebuilt on every call; adding a type here is the only change needed
        // to allow the option.
        List<CollectionItemContentType> allowedCollectionView =
                Arrays.asList(new CollectionItemContentType[] {TYPE_ACTIVITY, TYPE_PERSON, TYPE_PRODUCT, TYPE_CHART});
        return allowedCollectionView.contains(this);
    }

}
