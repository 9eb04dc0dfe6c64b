package com.tellano.smartrate.data.preference

import android.content.Context

/**
 * Whether the user has gone to the store to rate the app. Writes are synchronous (commit), so call
 * set and clear off the main thread.
 */
class IsRatedPreference(context: Context) {

    private val preferences = context.smartRatePreferences()

    fun get(): Boolean = preferences.getBoolean(KEY, false)

    fun set(isRated: Boolean) {
        preferences.edit().putBoolean(KEY, isRated).commit()
    }

    fun clear() {
        preferences.edit().remove(KEY).commit()
    }

    private companion object {
        const val KEY = "is_rated"
    }
}
