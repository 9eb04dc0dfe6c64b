/*
 * Declares a suspending write of the never-ask flag for callers to await.
 */
package com.tellano.smartrate.domain.interactor.never_ask

interface SetNeverAsk {
    suspend fun exec(neverAsk: Boolean)
}
