package com.tellano.smartrate.data.model

/**
 * The app store a positive rating sends the user to.
 */
enum class Store {
    GOOGLE_PLAY
}
