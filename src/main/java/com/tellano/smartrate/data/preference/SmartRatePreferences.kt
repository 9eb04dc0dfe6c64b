package com.tellano.smartrate.data.preference

import android.content.Context
import android.content.SharedPreferences

/**
 * The one SharedPreferences file that all of the library's preferences live in.
 */
internal fun Context.smartRatePreferences(): SharedPreferences =
    getSharedPreferences("com.tellano.smartrate", Context.MODE_PRIVATE)
