package com.tellano.smartrate.domain.interactor

/**
 * Erases all stored rating state: session count, rated and never-ask flags, last prompt session.
 */
interface ClearAll {
    suspend fun exec()
}
