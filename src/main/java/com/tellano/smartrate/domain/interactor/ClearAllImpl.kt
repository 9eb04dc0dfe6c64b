package com.tellano.smartrate.domain.interactor

import com.tellano.smartrate.data.repository.RateRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ClearAllImpl(
    private val rateRepository: RateRepository
) : ClearAll {

    /**
     * The writes run on Dispatchers.IO, and the caller suspends until they complete.
     */
    override suspend fun exec() = withContext(Dispatchers.IO) {
        rateRepository.clearAll()
    }
}
