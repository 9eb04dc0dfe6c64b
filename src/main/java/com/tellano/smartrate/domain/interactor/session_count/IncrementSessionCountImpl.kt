/*
 * Advances the session count by reading it through GetSessionCount and writing that value plus one
 * back through the repository, all on the IO dispatcher.
 */
package com.tellano.smartrate.domain.interactor.session_count

import com.tellano.smartrate.data.repository.RateRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class IncrementSessionCountImpl(
    private val rateRepository: RateRepository,
    private val getSessionCount: GetSessionCount
) : IncrementSessionCount {

    override suspend fun exec() = withContext(Dispatchers.IO) {
        // For example, a stored count of 3 becomes 4; Int addition wraps to a negative value past
        // Int.MAX_VALUE.
        val newSession = getSessionCount.exec().plus(1)
        rateRepository.setSessionCount(newSession)
    }
}
