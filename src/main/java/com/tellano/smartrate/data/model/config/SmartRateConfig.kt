package com.tellano.smartrate.data.model.config

import com.tellano.smartrate.data.model.Store

/**
 * Everything one SmartRate.show call needs: when the prompt may appear, how the rate and feedback
 * dialogs look, and the callbacks for what the user does. A resource id of 0 keeps the library's
 * own text, color or theme.
 */
class SmartRateConfig {

    var store: Store = Store.GOOGLE_PLAY

    /** Sessions (app launches) needed before the first prompt. */
    var minSessionCount: Int = 0

    /** Sessions needed between the last prompt and the next one. */
    var minSessionCountBetweenPrompts: Int = 0

    var rateTitleTextColorResId: Int = 0
    var rateLaterButtonTextColorResId: Int = 0
    var rateButtonSelectionBackgroundColorResId: Int = 0
    var rateButtonSelectionIconTintColorResId: Int = 0

    var titleResId: Int = 0
    var rateLaterResId: Int = 0
    var rateNeverAskResId: Int = 0
    var rateNeverAskButtonEnabled: Boolean = true

    /** Style resource for both dialogs. */
    var theme: Int = 0

    var feedbackTitleTextColorResId: Int = 0
    var feedbackTitleResId: Int = 0
    var feedbackSubmitButtonTextColorResId: Int = 0
    var feedbackSubmitResId: Int = 0
    var feedbackHintResId: Int = 0
    var feedbackHintColorStateListResId: Int = 0
    var feedbackCancelResId: Int = 0

    var onRateDialogShowListener: (() -> Unit)? = null
    var onRateDialogWillNotShowListener: (() -> Unit)? = null
    var onLaterClickListener: (() -> Unit)? = null
    var onNeverAskClickListener: (() -> Unit)? = null
    var onFeedbackCancelClickListener: (() -> Unit)? = null
    var onFeedbackSubmitClickListener: ((String) -> Unit)? = null

    /** Receives the rating the user chose: 5 for thumbs up, 1 for thumbs down. */
    var onRateListener: ((Float) -> Unit)? = null

    /** Extra condition for the first prompt; null means no extra condition. */
    var customCondition: (() -> Boolean)? = null

    /** Extra condition for every prompt after the first; null means no extra condition. */
    var customConditionToShowAgain: (() -> Boolean)? = null
}
