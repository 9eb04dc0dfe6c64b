package com.tellano.smartrate.data.preference

import android.content.Context
import com.tellano.smartrate.data.repository.RateRepository

/**
 * The session count at the moment the rate dialog was last shown, or
 * RateRepository.NEVER_PROMPTED. Writes are synchronous (commit), so call set and clear off the
 * main thread.
 */
class LastPromptSessionPreference(context: Context) {

    private val preferences = context.smartRatePreferences()

    fun get(): Int = preferences.getInt(KEY, RateRepository.NEVER_PROMPTED)

    fun set(session: Int) {
        preferences.edit().putInt(KEY, session).commit()
    }

    fun clear() {
        preferences.edit().remove(KEY).commit()
    }

    private companion object {
        const val KEY = "last_prompt_session"
    }
}
