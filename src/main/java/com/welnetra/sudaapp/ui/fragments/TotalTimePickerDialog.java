/*
 * Bottom sheet for picking a duration as hours, minutes and seconds. getInstance stores the
 * starting seconds and the listener in fields. onViewCreated sets the picker ranges and splits the
 * seconds across the three pickers, and onDismiss joins the picker values back into seconds and
 * reports them.
 */
package com.welnetra.sudaapp.ui.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.databinding.FragmentTotalTimeBinding;

import java.util.Locale;

public class TotalTimePickerDialog extends BottomSheetDialogFragment {
    FragmentTotalTimeBinding binding;

    /**
     * Starting duration in whole seconds.
     */
    int totalSeconds;

    TotalTimeListener listener;

    public static TotalTimePickerDialog getInstance(double totalSeconds,
                                                    TotalTimeListener totalTimeListener) {
        TotalTimePickerDialog totalTimePickerDialog = new TotalTimePickerDialog();
        // The cast drops the fraction, truncating toward zero, so 90.7 becomes 90.
        totalTimePickerDialog.totalSeconds = (int) totalSeconds;
        totalTimePickerDialog.listener = totalTimeListener;
        return totalTimePickerDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.SharerDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentTotalTimeBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Ranges are set before values, because a NumberPicker clamps a value to its current
        // range.
        configureUI();

        // Example: 3725 seconds gives seconds 5, minutes 2 and hours 1.
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 60 / 60;

        // Hours are capped to fit the picker: 90000 seconds is 25 hours, which is shown as
        // 23:00:00 and reported back as 82800 if left unchanged.
        binding.npHours.setValue(Math.min(23, hours));
        binding.npMinutes.setValue(minutes);
        binding.npSeconds.setValue(seconds);
    }

    private void configureUI() {
        binding.npHours.setMinValue(0);
        binding.npHours.setMaxValue(23);
        // Shows each value with two digits, so 7 appears as "07".
        binding.npHours.setFormatter((val) -> String.format(Locale.getDefault(), "%02d", val));

        binding.npMinutes.setMinValue(0);
        binding.npMinutes.setMaxValue(59);
        binding.npMinutes.setFormatter((val) -> String.format(Locale.getDefault(), "%02d", val));

        binding.npSeconds.setMinValue(0);
        binding.npSeconds.setMaxValue(59);
        binding.npSeconds.setFormatter((val) -> String.format(Locale.getDefault(), "%02d", val));

        // This button dismisses the dialog, which runs onDismiss and so reports the chosen time.
        binding.btnPrivacyDismiss.setOnClickListener((view) -> {
            dismiss();
        });
    }

    /**
     * This runs on every dismiss, including swipe or tapping outside, so the listener always gets
     * a value when it is set. After recreation it is null and nothing is reported.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        int hours = binding.npHours.getValue();
        int minutes = binding.npMinutes.getValue();
        int seconds = binding.npSeconds.getValue();

        // The largest possible result is 23*3600 + 59*60 + 59 = 86399 seconds.
        int totalSeconds = hours * 3600 + minutes * 60 + seconds;

        if (listener != null) {
            listener.onTotalTimeSelected(totalSeconds);
        }

        super.onDismiss(dialog);
    }

    public interface TotalTimeListener {
        void onTotalTimeSelected(int totalSeconds);
    }
}
