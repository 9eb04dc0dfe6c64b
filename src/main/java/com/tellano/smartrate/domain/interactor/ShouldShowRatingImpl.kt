package com.tellano.smartrate.domain.interactor

import com.tellano.smartrate.data.model.config.SmartRateConfig
import com.tellano.smartrate.data.repository.RateRepository
import com.tellano.smartrate.domain.interactor.is_rated.IsRated
import com.tellano.smartrate.domain.interactor.last_prompt.GetLastPromptSession
import com.tellano.smartrate.domain.interactor.never_ask.IsNeverAsk
import com.tellano.smartrate.domain.interactor.session_count.GetSessionCount

internal class ShouldShowRatingImpl(
    private val getSessionCount: GetSessionCount,
    private val isRated: IsRated,
    private val isNeverAsk: IsNeverAsk,
    private val getLastPromptSession: GetLastPromptSession
) : ShouldShowRating {

    /**
     * Never after a rating or a never-ask. Before the first prompt, the session count must reach
     * minSessionCount and customCondition must hold; after it, minSessionCountBetweenPrompts
     * sessions must have passed since the last prompt and customConditionToShowAgain must hold.
     * The custom conditions run on the caller's thread, and only once the counts allow a prompt.
     */
    override fun exec(config: SmartRateConfig): Boolean {
        if (isRated.exec() || isNeverAsk.exec()) return false
        val sessionCount = getSessionCount.exec()
        val lastPromptSession = getLastPromptSession.exec()
        return if (lastPromptSession == RateRepository.NEVER_PROMPTED) {
            sessionCount >= config.minSessionCount &&
                config.customCondition?.invoke() != false
        } else {
            sessionCount - lastPromptSession >= config.minSessionCountBetweenPrompts &&
                config.customConditionToShowAgain?.invoke() != false
        }
    }
}
