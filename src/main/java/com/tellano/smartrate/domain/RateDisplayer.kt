package com.tellano.smartrate.domain

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.tellano.smartrate.data.model.Store
import com.tellano.smartrate.data.model.config.SmartRateConfig
import com.tellano.smartrate.domain.interactor.ClearAll
import com.tellano.smartrate.domain.interactor.GetPackageName
import com.tellano.smartrate.domain.interactor.ShouldShowRating
import com.tellano.smartrate.domain.interactor.is_rated.SetIsRated
import com.tellano.smartrate.domain.interactor.last_prompt.SetLastPromptSessionToCurrent
import com.tellano.smartrate.domain.interactor.never_ask.SetNeverAsk
import com.tellano.smartrate.domain.interactor.session_count.IncrementSessionCount
import com.tellano.smartrate.domain.interactor.store.GetStoreLink
import com.tellano.smartrate.presentation.feedback.FeedbackDialogFragment
import com.tellano.smartrate.presentation.rate.RateDialogFragment
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * The worker behind SmartRate: counts sessions, decides with ShouldShowRating whether the rate
 * dialog may appear, shows RateDialogFragment and carries out what the user picks there (store
 * page, feedback dialog, later, never ask). Its fields are filled by RateComponent.inject and must
 * keep their names, types and non-private visibility (RateDisplayer_MembersInjector writes them).
 * All methods are meant for the main thread; stored state is written on Dispatchers.IO.
 */
class RateDisplayer {

    @Inject
    lateinit var incrementSessionCount: IncrementSessionCount

    @Inject
    lateinit var setLastPromptSessionToCurrent: SetLastPromptSessionToCurrent

    @Inject
    lateinit var shouldShowRating: ShouldShowRating

    @Inject
    lateinit var setIsRated: SetIsRated

    @Inject
    lateinit var setNeverAsk: SetNeverAsk

    @Inject
    lateinit var getStoreLink: GetStoreLink

    @Inject
    lateinit var getPackageName: GetPackageName

    /** Injected with the rest of the graph; nothing in the current flow resets the stored state. */
    @Inject
    lateinit var clearAll: ClearAll

    // Lives as long as the process, like the single RateDisplayer SmartRate keeps.
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /**
     * Counts one more session. SmartRate.init calls it once per app launch.
     */
    internal fun startSession() {
        scope.launch { incrementSessionCount.exec() }
    }

    /**
     * Shows the rate dialog if the activity can host it and ShouldShowRating agrees; the current
     * session then becomes the last prompt session and onRateDialogShowListener runs. Otherwise
     * onRateDialogWillNotShowListener runs. The activity must be a FragmentActivity.
     */
    internal fun show(activity: Activity, config: SmartRateConfig) {
        val fragmentManager = (activity as? FragmentActivity)?.supportFragmentManager
        if (fragmentManager == null || !canHostDialog(activity, fragmentManager) ||
            !shouldShowRating.exec(config)
        ) {
            config.onRateDialogWillNotShowListener?.invoke()
            return
        }
        RateDialogFragment.newInstance(config, this).show(fragmentManager, RateDialogFragment.TAG)
        scope.launch { setLastPromptSessionToCurrent.exec() }
        config.onRateDialogShowListener?.invoke()
    }

    /**
     * Thumbs up reports a rating of 5 and opens the store page; once that page opens, the app counts
     * as rated and is never prompted again. Thumbs down reports 1 and opens the feedback dialog.
     */
    internal fun onRate(activity: FragmentActivity, config: SmartRateConfig, liked: Boolean) {
        config.onRateListener?.invoke(if (liked) RATING_UP else RATING_DOWN)
        if (liked) {
            if (openStore(activity, config.store)) {
                scope.launch { setIsRated.exec(true) }
            }
        } else {
            showFeedback(activity, config)
        }
    }

    /**
     * Nothing is stored: the next prompt follows the between-prompts rules.
     */
    internal fun onLater(config: SmartRateConfig) {
        config.onLaterClickListener?.invoke()
    }

    internal fun onNeverAsk(config: SmartRateConfig) {
        scope.launch { setNeverAsk.exec(true) }
        config.onNeverAskClickListener?.invoke()
    }

    internal fun onFeedbackSubmit(config: SmartRateConfig, feedback: String) {
        config.onFeedbackSubmitClickListener?.invoke(feedback)
    }

    internal fun onFeedbackCancel(config: SmartRateConfig) {
        config.onFeedbackCancelClickListener?.invoke()
    }

    /**
     * A dialog can only be added to a live activity whose state is not saved yet, and only one
     * rate or feedback dialog at a time.
     */
    private fun canHostDialog(activity: Activity, fragmentManager: FragmentManager): Boolean =
        !activity.isFinishing && !activity.isDestroyed && !fragmentManager.isStateSaved &&
            fragmentManager.findFragmentByTag(RateDialogFragment.TAG) == null &&
            fragmentManager.findFragmentByTag(FeedbackDialogFragment.TAG) == null

    /**
     * Returns false when no app on the device can open the link.
     */
    private fun openStore(activity: Activity, store: Store): Boolean {
        val link = getStoreLink.exec(store, getPackageName.exec())
        return try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }

    private fun showFeedback(activity: FragmentActivity, config: SmartRateConfig) {
        val fragmentManager = activity.supportFragmentManager
        if (activity.isFinishing || fragmentManager.isStateSaved) return
        FeedbackDialogFragment.newInstance(config, this)
            .show(fragmentManager, FeedbackDialogFragment.TAG)
    }

    private companion object {
        const val RATING_UP = 5f
        const val RATING_DOWN = 1f
    }
}
