package com.tellano.smartrate.data.preference

import android.content.Context

/**
 * How many sessions (app launches) have been counted; 0 before the first. Writes are synchronous
 * (commit), so call set and clear off the main thread.
 */
class SessionCountPreference(context: Context) {

    private val preferences = context.smartRatePreferences()

    fun get(): Int = preferences.getInt(KEY, 0)

    fun set(sessionCount: Int) {
        preferences.edit().putInt(KEY, sessionCount).commit()
    }

    fun clear() {
        preferences.edit().remove(KEY).commit()
    }

    private companion object {
        const val KEY = "session_count"
    }
}
