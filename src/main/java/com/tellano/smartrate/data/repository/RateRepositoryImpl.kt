/*
 * Implements the repository by passing each getter and setter straight to one preference object,
 * and each of those objects owns one key in the shared preferences file, so every setter is a
 * single synchronous commit.
 */
package com.tellano.smartrate.data.repository

import com.tellano.smartrate.data.preference.IsRatedPreference
import com.tellano.smartrate.data.preference.LastPromptSessionPreference
import com.tellano.smartrate.data.preference.NeverAskPreference
import com.tellano.smartrate.data.preference.SessionCountPreference

/**
 * RateRepository backed by the four SharedPreferences-based preferences.
 */
internal class RateRepositoryImpl(
    private val sessionCountPreference: SessionCountPreference,
    private val isRatedPreference: IsRatedPreference,
    private val neverAskPreference: NeverAskPreference,
    private val lastPromptSessionPreference: LastPromptSessionPreference
) : RateRepository {

    override fun getSessionCount(): Int = sessionCountPreference.get()

    override fun setSessionCount(sessionCount: Int) = sessionCountPreference.set(sessionCount)

    override fun isRated(): Boolean = isRatedPreference.get()

    override fun setIsRated(isRated: Boolean) = isRatedPreference.set(isRated)

    override fun isNeverAsk(): Boolean = neverAskPreference.get()

    override fun setNeverAsk(neverAsk: Boolean) = neverAskPreference.set(neverAsk)

    override fun getLastPromptSession(): Int = lastPromptSessionPreference.get()

    override fun setLastPromptSession(session: Int) = lastPromptSessionPreference.set(session)

    /**
     * Removes the four keys with one commit each; afterwards the getters return their defaults: 0
     * sessions, not rated, not never-ask, and NEVER_PROMPTED (-1).
     */
    override fun clearAll() {
        sessionCountPreference.clear()
        isRatedPreference.clear()
        neverAskPreference.clear()
        lastPromptSessionPreference.clear()
    }
}
