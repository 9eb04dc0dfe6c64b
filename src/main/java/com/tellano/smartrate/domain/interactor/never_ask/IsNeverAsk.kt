package com.tellano.smartrate.domain.interactor.never_ask

/**
 * Whether the user asked never to be prompted again.
 */
interface IsNeverAsk {
    fun exec(): Boolean
}
