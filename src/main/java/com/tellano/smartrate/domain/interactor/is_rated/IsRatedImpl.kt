/*
 * Reads the stored rated flag by delegating straight to the repository, without any dispatcher
 * switch.
 */
package com.tellano.smartrate.domain.interactor.is_rated

import com.tellano.smartrate.data.repository.RateRepository

internal class IsRatedImpl(
    private val rateRepository: RateRepository
) : IsRated {

    override fun exec(): Boolean = rateRepository.isRated()
}
