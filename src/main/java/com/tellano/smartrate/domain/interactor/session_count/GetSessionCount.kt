package com.tellano.smartrate.domain.interactor.session_count

/**
 * The number of sessions (app launches) counted so far.
 */
interface GetSessionCount {
    fun exec(): Int
}
