/*
 * Persists the never-ask flag through the repository, moving the write onto the IO dispatcher and
 * suspending the caller until it returns.
 */
package com.tellano.smartrate.domain.interactor.never_ask

import com.tellano.smartrate.data.repository.RateRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SetNeverAskImpl(
    private val rateRepository: RateRepository
) : SetNeverAsk {

    override suspend fun exec(neverAsk: Boolean) = withContext(Dispatchers.IO) {
        rateRepository.setNeverAsk(neverAsk)
    }
}
