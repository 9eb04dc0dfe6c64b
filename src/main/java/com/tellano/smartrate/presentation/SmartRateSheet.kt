package com.tellano.smartrate.presentation

import android.os.Bundle
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.tellano.smartrate.data.model.config.SmartRateConfig
import com.tellano.smartrate.domain.RateDisplayer

/**
 * A bottom sheet of the rating flow. Its config and RateDisplayer are handed in by newInstance and
 * are not saved with the fragment, so a copy the system recreates (rotation, process restart)
 * closes itself: the listeners would belong to the activity that is gone.
 */
abstract class SmartRateSheet : BottomSheetDialogFragment() {

    internal var config: SmartRateConfig? = null
    internal var rateDisplayer: RateDisplayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (config == null || rateDisplayer == null) {
            // Recreated by the system: no dialog, no view, just leave.
            showsDialog = false
            dismissAllowingStateLoss()
        }
    }

    override fun getTheme(): Int {
        val theme = config?.theme ?: 0
        return if (theme != 0) theme else super.getTheme()
    }
}
