/*
 * Maps integer layout codes to layout constants. getTypeByInt scans the constants and returns
 * TYPE_UNDEFINED for any code not listed, e.g. 13.
 */
package com.welnetra.sudaapp.models.collections;

public enum CollectionLayoutType {

    TYPE_UNDEFINED(0),
    TYPE_VERTICAL_MEDIUM(12),
    TYPE_HORIZONTAL_ITEM_IMAGE_FLEXIBLE(101)
    ;

    /**
     * Codes are sparse (0, 12, 101), so they are matched by value rather than used as an index.
     */
    private int layoutType;

    CollectionLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public int getLayoutType() {
        return this.layoutType;
    }

    public static CollectionLayoutType getTypeByInt(int layoutType) {
        CollectionLayoutType result = TYPE_UNDEFINED;
        for(CollectionLayoutType type : CollectionLayoutType.values()){
            if(type.getLayoutType() == layoutType){
                result = type;
                break;
            }
        }
        return result;
    }

}
