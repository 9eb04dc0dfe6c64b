package com.tellano.smartrate.domain.interactor

import android.graphics.drawable.Drawable

/**
 * The launcher icon of the app, shown at the top of the rate dialog.
 */
interface GetAppIcon {
    fun exec(): Drawable
}
