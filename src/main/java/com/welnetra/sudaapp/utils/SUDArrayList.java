/*
 * ArrayList whose add inserts at the front and trims to five elements, keeping the five newest
 * items, newest first.
 */
package com.welnetra.sudaapp.utils;

import java.util.ArrayList;

public class SUDArrayList<E> extends ArrayList<E> {

    @Override
    public boolean add(E object) {
        add(0, object);
        if (size() > 5) {
            ArrayList<E> list = new ArrayList<>();
            list.addAll(this.subList(0, 5));
            clear();
            addAll(list);
        }
        return true;
    }
}
