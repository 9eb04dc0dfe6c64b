/*
 * Writes the rated flag through the repository on the IO dispatcher, suspending the caller until
 * the write returns.
 */
package com.tellano.smartrate.domain.interactor.is_rated

import com.tellano.smartrate.data.repository.RateRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SetIsRatedImpl(
    private val rateRepository: RateRepository
) : SetIsRated {

    override suspend fun exec(isRated: Boolean) = withContext(Dispatchers.IO) {
        rateRepository.setIsRated(isRated)
    }
}
