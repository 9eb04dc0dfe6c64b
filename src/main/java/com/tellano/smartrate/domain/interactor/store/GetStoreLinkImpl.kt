/*
 * Passes the store and package name straight to StoreLinkResolver; for Google Play that yields the
 * details page URL.
 */
package com.tellano.smartrate.domain.interactor.store

import com.tellano.smartrate.data.model.Store
import com.tellano.smartrate.domain.StoreLinkResolver

internal class GetStoreLinkImpl(
    private val storeLinkResolver: StoreLinkResolver
) : GetStoreLink {

    override fun exec(store: Store, packageName: String): String =
        storeLinkResolver.resolve(store, packageName)
}
