package com.tellano.smartrate

import android.app.Activity
import android.content.Context
import com.tellano.smartrate.data.model.config.SmartRateConfig
import com.tellano.smartrate.di.DaggerRateComponent
import com.tellano.smartrate.di.RateComponent
import com.tellano.smartrate.di.RateModule
import com.tellano.smartrate.domain.RateDisplayer

/**
 * Entry point of the library. Call init once per app launch (from Application.onCreate): it builds
 * the object graph and counts the session. Then call show wherever a rating prompt may fit; the
 * config decides whether and how it appears.
 */
object SmartRate {

    private var component: RateComponent? = null
    private var rateDisplayer: RateDisplayer? = null

    /**
     * Only the first call per process has an effect, so a session is counted once.
     */
    @JvmStatic
    fun init(context: Context) {
        if (component != null) return
        val appContext = context.applicationContext ?: context
        val rateComponent = DaggerRateComponent.builder()
            .rateModule(RateModule(appContext))
            .build()
        component = rateComponent
        rateDisplayer = RateDisplayer().also {
            rateComponent.inject(it)
            it.startSession()
        }
    }

    /**
     * Shows the rate dialog on the activity (a FragmentActivity) if the stored state and the config
     * allow it; otherwise only config.onRateDialogWillNotShowListener runs.
     *
     * @throws IllegalStateException if init was not called first
     */
    @JvmStatic
    fun show(activity: Activity, config: SmartRateConfig) {
        val displayer = rateDisplayer ?: throw IllegalStateException(NOT_INITIALIZED)
        displayer.show(activity, config)
    }

    internal fun requireComponent(): RateComponent =
        component ?: throw IllegalStateException(NOT_INITIALIZED)

    private const val NOT_INITIALIZED = "SmartRate.init(context) must be called first"
}
