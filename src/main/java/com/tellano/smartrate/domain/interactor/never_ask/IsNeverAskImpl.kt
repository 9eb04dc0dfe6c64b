/*
 * Returns the stored never-ask flag straight from the repository, as a non-suspending call on the
 * caller's thread.
 */
package com.tellano.smartrate.domain.interactor.never_ask

import com.tellano.smartrate.data.repository.RateRepository

internal class IsNeverAskImpl(
    private val rateRepository: RateRepository
) : IsNeverAsk {

    override fun exec(): Boolean = rateRepository.isNeverAsk()
}
