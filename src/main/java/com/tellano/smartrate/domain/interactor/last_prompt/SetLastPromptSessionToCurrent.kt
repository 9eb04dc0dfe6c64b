/*
 * Declares a suspending call that records the current session as the last prompted one.
 */
package com.tellano.smartrate.domain.interactor.last_prompt

interface SetLastPromptSessionToCurrent {
    suspend fun exec()
}
