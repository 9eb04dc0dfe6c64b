package com.tellano.smartrate.domain.interactor.store

import com.tellano.smartrate.data.model.Store

/**
 * The link to the app's page in the given store.
 */
interface GetStoreLink {
    fun exec(store: Store, packageName: String): String
}
