/*
 * Returns the stored session count straight from the repository, as a non-suspending call on the
 * caller's thread.
 */
package com.tellano.smartrate.domain.interactor.session_count

import com.tellano.smartrate.data.repository.RateRepository

internal class GetSessionCountImpl(
    private val rateRepository: RateRepository
) : GetSessionCount {

    override fun exec(): Int = rateRepository.getSessionCount()
}
