package com.tellano.smartrate.domain

import com.tellano.smartrate.data.model.Store

/**
 * Builds the web link of an app's store page. The store's own app handles these links when it is
 * installed; otherwise they open in a browser.
 */
class StoreLinkResolver {

    fun resolve(store: Store, packageName: String): String = when (store) {
        Store.GOOGLE_PLAY -> "https://play.google.com/store/apps/details?id=$packageName"
    }
}
