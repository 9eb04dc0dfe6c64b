/*
 * Stamps the last-prompt session with the current session count, reading the count through
 * GetSessionCount and writing it through the repository.
 */
package com.tellano.smartrate.domain.interactor.last_prompt

import com.tellano.smartrate.data.repository.RateRepository
import com.tellano.smartrate.domain.interactor.session_count.GetSessionCount
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SetLastPromptSessionToCurrentImpl(
    private val rateRepository: RateRepository,
    private val getSessionCount: GetSessionCount
) : SetLastPromptSessionToCurrent {

    /**
     * The count read and the write both run on the IO dispatcher; for example, a session count of
     * 5 stores 5 as the last-prompt session.
     */
    override suspend fun exec() = withContext(Dispatchers.IO) {
        val currentSession = getSessionCount.exec()
        rateRepository.setLastPromptSession(currentSession)
    }
}
