/*
 * Rate sheet showing the app icon and the config's texts and colors. Thumbs up or down pass the
 * user's choice to RateDisplayer.onRate after a short highlight, while later and never-ask call
 * onLater or onNeverAsk and close at once. getAppIcon is injected in onAttach, which runs before
 * the view is built, so onViewCreated can read it. ratingSelected makes the first thumb tap the
 * only one that counts.
 */
package com.tellano.smartrate.presentation.rate

import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import com.tellano.smartrate.presentation.SmartRateSheet
import com.google.android.material.button.MaterialButton
import com.tellano.smartrate.SmartRate
import com.tellano.smartrate.data.model.config.SmartRateConfig
import com.tellano.smartrate.databinding.FragmentDialogRateBinding
import com.tellano.smartrate.domain.RateDisplayer
import com.tellano.smartrate.domain.interactor.GetAppIcon
import javax.inject.Inject

/**
 * Bottom sheet that asks whether the user likes the app: thumbs up or down, later, or never ask.
 * getAppIcon is filled by RateComponent.inject and must stay
 * a non-private field (RateDialogFragment_MembersInjector writes it).
 */
class RateDialogFragment : SmartRateSheet() {

    /**
     * lateinit: reading it before onAttach has injected it throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var getAppIcon: GetAppIcon

    private var binding: FragmentDialogRateBinding? = null
    /**
     * Set on the first thumb tap and never reset for this instance, so further taps during the
     * delay, on either thumb, are ignored.
     */
    private var ratingSelected = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection has to happen before onViewCreated, which reads getAppIcon.
        SmartRate.requireComponent().inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Recreated copies have no config and are already closing, so no layout is built.
        if (config == null) return null
        return FragmentDialogRateBinding.inflate(inflater, container, false)
            .also { binding = it }
            .root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Any missing piece ends setup here; binding is null when onCreateView returned null.
        val config = config ?: return
        val rateDisplayer = rateDisplayer ?: return
        val binding = binding ?: return

        binding.iconIv.setImageDrawable(getAppIcon.exec())
        // A resource id of 0 keeps the layout's own text or color.
        if (config.titleResId != 0) binding.titleTv.setText(config.titleResId)
        if (config.rateTitleTextColorResId != 0) {
            binding.titleTv.setTextColor(color(config.rateTitleTextColorResId))
        }
        if (config.rateLaterResId != 0) binding.laterBtn.setText(config.rateLaterResId)
        if (config.rateLaterButtonTextColorResId != 0) {
            binding.laterBtn.setTextColor(color(config.rateLaterButtonTextColorResId))
        }
        if (config.rateNeverAskResId != 0) binding.neverBtn.setText(config.rateNeverAskResId)
        // GONE rather than INVISIBLE, so a hidden never-ask button leaves no empty space.
        binding.neverBtn.visibility =
            if (config.rateNeverAskButtonEnabled) View.VISIBLE else View.GONE

        binding.upBtn.setOnClickListener {
            // Both thumbs share one handler; only the liked flag differs.
            onRatingClick(binding.upBtn, liked = true, config, rateDisplayer)
        }
        binding.downBtn.setOnClickListener {
            onRatingClick(binding.downBtn, liked = false, config, rateDisplayer)
        }
        binding.laterBtn.setOnClickListener {
            // Later and never-ask close at once, without the selection delay.
            rateDisplayer.onLater(config)
            dismissAllowingStateLoss()
        }
        binding.neverBtn.setOnClickListener {
            rateDisplayer.onNeverAsk(config)
            dismissAllowingStateLoss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Only the first thumb tap counts. The tapped button takes the selection colors and stays
     * visible for a moment before the choice is carried out and the dialog closes; if the dialog
     * is gone by then, nothing happens.
     */
    private fun onRatingClick(
        button: MaterialButton,
        liked: Boolean,
        config: SmartRateConfig,
        rateDisplayer: RateDisplayer
    ) {
        if (ratingSelected) return
        ratingSelected = true
        if (config.rateButtonSelectionBackgroundColorResId != 0) {
            // Only the tapped button is recolored, which shows the user which thumb was picked.
            button.backgroundTintList = colorStateList(config.rateButtonSelectionBackgroundColorResId)
        }
        if (config.rateButtonSelectionIconTintColorResId != 0) {
            val tint = colorStateList(config.rateButtonSelectionIconTintColorResId)
            button.iconTint = tint
            // The same tint colors both the icon and the label.
            button.setTextColor(tint)
        }
        // Posted on the button's handler and run after SELECTION_DELAY_MS. The sheet may have been
        // dismissed or detached by then, so isAdded and a non-null activity are checked; if either
        // fails, onRate is skipped.
        button.postDelayed({
            val activity = activity
            if (isAdded && activity != null) {
                rateDisplayer.onRate(activity, config, liked)
                dismissAllowingStateLoss()
            }
        }, SELECTION_DELAY_MS)
    }

    /**
     * Resolves a single color, used for plain text colors.
     */
    private fun color(colorResId: Int): Int = ContextCompat.getColor(requireContext(), colorResId)

    /**
     * Resolves a color resource that may be a state list, as used for tint lists.
     */
    private fun colorStateList(colorResId: Int): ColorStateList? =
        AppCompatResources.getColorStateList(requireContext(), colorResId)

    companion object {
        const val TAG = "SmartRateRateDialog"

        private const val SELECTION_DELAY_MS = 300L

        internal fun newInstance(
            config: SmartRateConfig,
            rateDisplayer: RateDisplayer
        ): RateDialogFragment = RateDialogFragment().also {
            it.config = config
            it.rateDisplayer = rateDisplayer
        }
    }
}
