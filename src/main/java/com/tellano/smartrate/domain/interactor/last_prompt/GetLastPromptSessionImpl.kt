/*
 * Returns the stored session number of the last prompt by calling the repository directly, on the
 * caller's thread.
 */
package com.tellano.smartrate.domain.interactor.last_prompt

import com.tellano.smartrate.data.repository.RateRepository

internal class GetLastPromptSessionImpl(
    private val rateRepository: RateRepository
) : GetLastPromptSession {

    override fun exec(): Int = rateRepository.getLastPromptSession()
}
