package com.tellano.smartrate.domain.interactor

import android.content.pm.PackageManager
import android.graphics.drawable.Drawable

internal class GetAppIconImpl(
    private val packageManager: PackageManager,
    private val getPackageName: GetPackageName
) : GetAppIcon {

    /**
     * Falls back to the system's default icon if the package cannot be looked up.
     */
    override fun exec(): Drawable = try {
        packageManager.getApplicationIcon(getPackageName.exec())
    } catch (e: PackageManager.NameNotFoundException) {
        packageManager.defaultActivityIcon
    }
}
