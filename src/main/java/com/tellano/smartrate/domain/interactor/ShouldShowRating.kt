package com.tellano.smartrate.domain.interactor

import com.tellano.smartrate.data.model.config.SmartRateConfig

/**
 * Decides whether the rate dialog may be shown now for the given config.
 */
interface ShouldShowRating {
    fun exec(config: SmartRateConfig): Boolean
}
