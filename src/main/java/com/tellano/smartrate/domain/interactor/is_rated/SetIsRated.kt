/*
 * Declares a suspending write of the rated flag for callers to await.
 */
package com.tellano.smartrate.domain.interactor.is_rated

interface SetIsRated {
    suspend fun exec(isRated: Boolean)
}
