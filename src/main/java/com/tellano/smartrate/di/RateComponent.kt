package com.tellano.smartrate.di

import com.tellano.smartrate.domain.RateDisplayer
import com.tellano.smartrate.presentation.rate.RateDialogFragment
import dagger.Component
import javax.inject.Singleton

/**
 * The library's object graph; DaggerRateComponent is its implementation, built with RateModule.
 */
@Singleton
@Component(modules = [RateModule::class])
interface RateComponent {

    fun inject(rateDisplayer: RateDisplayer)

    fun inject(rateDialogFragment: RateDialogFragment)
}
