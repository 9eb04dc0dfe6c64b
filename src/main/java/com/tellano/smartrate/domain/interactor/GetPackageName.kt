package com.tellano.smartrate.domain.interactor

/**
 * The package name of the app that uses the library.
 */
interface GetPackageName {
    fun exec(): String
}
