/*
 * Declares a suspending call that advances the stored session count by one.
 */
package com.tellano.smartrate.domain.interactor.session_count

interface IncrementSessionCount {
    suspend fun exec()
}
