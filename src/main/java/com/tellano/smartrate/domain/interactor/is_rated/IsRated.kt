package com.tellano.smartrate.domain.interactor.is_rated

/**
 * Whether the user has already gone to the store to rate the app.
 */
interface IsRated {
    fun exec(): Boolean
}
