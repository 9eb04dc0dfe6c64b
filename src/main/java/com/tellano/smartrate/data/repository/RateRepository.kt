package com.tellano.smartrate.data.repository

/**
 * The stored rating state: session count, rated and never-ask flags, and the session of the last
 * prompt. Reads are cheap; setters and clearAll write synchronously and belong on an IO thread.
 */
interface RateRepository {

    fun getSessionCount(): Int

    fun setSessionCount(sessionCount: Int)

    fun isRated(): Boolean

    fun setIsRated(isRated: Boolean)

    fun isNeverAsk(): Boolean

    fun setNeverAsk(neverAsk: Boolean)

    /** The session count when the dialog was last shown, or NEVER_PROMPTED. */
    fun getLastPromptSession(): Int

    fun setLastPromptSession(session: Int)

    /** Forgets everything, as if the library had never run. */
    fun clearAll()

    companion object {
        /** getLastPromptSession value before the dialog has ever been shown. */
        const val NEVER_PROMPTED = -1
    }
}
