/*
 * Feedback sheet driven by the config and RateDisplayer that newInstance sets; without a config no
 * view is inflated and the sheet shows nothing. Each text or color in the config replaces the
 * layout default only when its resource id is non-zero. Submit stays disabled while the field is
 * blank. Submit sends the trimmed text to RateDisplayer.onFeedbackSubmit, and cancel calls
 * onFeedbackCancel; both then close the sheet. The binding exists only between onCreateView and
 * onDestroyView.
 */
package com.tellano.smartrate.presentation.feedback

import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.tellano.smartrate.presentation.SmartRateSheet
import com.tellano.smartrate.data.model.config.SmartRateConfig
import com.tellano.smartrate.databinding.FragmentDialogFeedbackBinding
import com.tellano.smartrate.domain.RateDisplayer

/**
 * Bottom sheet shown after a thumbs down: the user writes what could be better and submits it, or
 * cancels.
 */
class FeedbackDialogFragment : SmartRateSheet() {

    /**
     * Non-null only while the view exists; onDestroyView clears it so the fragment does not keep
     * the old view tree alive.
     */
    private var binding: FragmentDialogFeedbackBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A copy recreated by the system has no config, and SmartRateSheet.onCreate has already
        // asked it to close, so no layout is built.
        if (config == null) return null
        return FragmentDialogFeedbackBinding.inflate(inflater, container, false)
            .also { binding = it }
            .root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Any missing piece ends setup here; binding is null whenever onCreateView returned null.
        val config = config ?: return
        val rateDisplayer = rateDisplayer ?: return
        val binding = binding ?: return

        // A resource id of 0 means "not set", so the layout's own text and color stay.
        if (config.feedbackTitleResId != 0) binding.titleTv.setText(config.feedbackTitleResId)
        if (config.feedbackTitleTextColorResId != 0) {
            binding.titleTv.setTextColor(
                ContextCompat.getColor(requireContext(), config.feedbackTitleTextColorResId)
            )
        }
        if (config.feedbackHintResId != 0) {
            binding.feedbackTil.hint = getString(config.feedbackHintResId)
        }
        if (config.feedbackHintColorStateListResId != 0) {
            val hintColors = AppCompatResources.getColorStateList(
                requireContext(),
                config.feedbackHintColorStateListResId
            )
            // Both the idle and the focused hint colors are set, so the hint keeps the config's
            // colors in either state.
            binding.feedbackTil.defaultHintTextColor = hintColors
            binding.feedbackTil.hintTextColor = hintColors
        }
        if (config.feedbackSubmitResId != 0) binding.submitBtn.setText(config.feedbackSubmitResId)
        if (config.feedbackSubmitButtonTextColorResId != 0) {
            // Wrapped in a state list so the disabled submit button shows the same color faded
            // instead of the theme's disabled color.
            binding.submitBtn.setTextColor(
                enabledColorStateList(
                    ContextCompat.getColor(requireContext(), config.feedbackSubmitButtonTextColorResId)
                )
            )
        }
        if (config.feedbackCancelResId != 0) binding.cancelBtn.setText(config.feedbackCancelResId)

        // Submit stays disabled while the text is blank.
        binding.submitBtn.isEnabled = !binding.feedbackEt.text.isNullOrBlank()
        binding.feedbackEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Runs after every edit. For example "   " counts as blank and disables submit,
                // while " ok" enables it.
                binding.submitBtn.isEnabled = !s.isNullOrBlank()
            }
        })

        binding.submitBtn.setOnClickListener {
            // Surrounding whitespace is dropped, so " great app " is sent as "great app". Text of
            // only spaces becomes empty and returns below without submitting, as a second guard
            // behind the disabled button.
            val feedback = binding.feedbackEt.text?.toString()?.trim().orEmpty()
            if (feedback.isEmpty()) return@setOnClickListener
            rateDisplayer.onFeedbackSubmit(config, feedback)
            // Closing with state loss allowed avoids an exception if the activity has already
            // saved its state.
            dismissAllowingStateLoss()
        }
        binding.cancelBtn.setOnClickListener {
            rateDisplayer.onFeedbackCancel(config)
            dismissAllowingStateLoss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * The given color when enabled, the same color at 38% opacity when disabled.
     */
    private fun enabledColorStateList(color: Int): ColorStateList = ColorStateList(
        arrayOf(intArrayOf(-android.R.attr.state_enabled), intArrayOf()),
        intArrayOf(ColorUtils.setAlphaComponent(color, DISABLED_ALPHA), color)
    )

    companion object {
        const val TAG = "SmartRateFeedbackDialog"

        // 0x61 is 97 of 255, the 38% opacity used for disabled text.
        private const val DISABLED_ALPHA = 0x61

        // Sets the only two fields the sheet needs; a sheet built any other way closes itself in
        // SmartRateSheet.onCreate.
        internal fun newInstance(
            config: SmartRateConfig,
            rateDisplayer: RateDisplayer
        ): FeedbackDialogFragment = FeedbackDialogFragment().also {
            it.config = config
            it.rateDisplayer = rateDisplayer
        }
    }
}
