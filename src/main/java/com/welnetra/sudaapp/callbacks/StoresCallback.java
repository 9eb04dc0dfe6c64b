/*
 * Delivers the list of Store objects that were found to the listener.
 */
package com.welnetra.sudaapp.callbacks;

import com.welnetra.sudaapp.models.Store;

import java.util.List;

public interface StoresCallback {
    void onStoresFound(List<Store> stores);
}
