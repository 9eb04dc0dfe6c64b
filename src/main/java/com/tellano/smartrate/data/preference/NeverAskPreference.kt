package com.tellano.smartrate.data.preference

import android.content.Context

/**
 * Whether the user asked never to be prompted again. Writes are synchronous (commit), so call set
 * and clear off the main thread.
 */
class NeverAskPreference(context: Context) {

    private val preferences = context.smartRatePreferences()

    fun get(): Boolean = preferences.getBoolean(KEY, false)

    fun set(neverAsk: Boolean) {
        preferences.edit().putBoolean(KEY, neverAsk).commit()
    }

    fun clear() {
        preferences.edit().remove(KEY).commit()
    }

    private companion object {
        const val KEY = "never_ask"
    }
}
