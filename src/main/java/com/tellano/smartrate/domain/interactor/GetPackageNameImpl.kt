/*
 * Returns the host app's package name, read from its Context.
 */
package com.tellano.smartrate.domain.interactor

import android.content.Context

internal class GetPackageNameImpl(
    private val context: Context
) : GetPackageName {

    override fun exec(): String = context.packageName
}
