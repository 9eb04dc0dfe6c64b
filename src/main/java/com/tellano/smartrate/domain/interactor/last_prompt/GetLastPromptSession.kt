package com.tellano.smartrate.domain.interactor.last_prompt

/**
 * The session count at the last prompt, or RateRepository.NEVER_PROMPTED.
 */
interface GetLastPromptSession {
    fun exec(): Int
}
