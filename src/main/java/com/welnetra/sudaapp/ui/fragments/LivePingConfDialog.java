/*
 * Bottom sheet that turns sharing of a live tracking link on or off for the activity still being
 * recorded, and lets the user share that link. The activity is read from SUDLocalActivityStore
 * when the view is created, and the sheet closes at once if there is none. Flipping the switch
 * enables the share button to match, stores the choice on the activity and saves it back to the
 * store; the share button hands the link to the activity to share.
 */
package com.welnetra.sudaapp.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.databinding.FragmentLivePingConfBinding;
import com.welnetra.sudaapp.db.MixpanelManager;
import com.welnetra.sudaapp.db.SUDLocalActivityStore;
import com.welnetra.sudaapp.models.SudaActivity;

public class LivePingConfDialog extends BottomSheetDialogFragment {
    public static LivePingConfDialog getInstance() {
        return new LivePingConfDialog();
    }

    FragmentLivePingConfBinding binding;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.SharerDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.binding = FragmentLivePingConfBinding.inflate(inflater, container, false);


        // return the root view for the inflated layout
        return this.binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        SudaActivity activity = SUDLocalActivityStore.getInstance().getUnfinishedActivity();
        if (activity == null){
            dismiss();
            return;
        }

        // The switch starts on only if the activity already has a live view UUID and its share
        // flag is set; a set flag alone is not enough.
        boolean shouldBeEnabled = activity.getLiveViewUUID() != null && activity.shouldShareLivePing();
        binding.scRecordSettingLiveping.setChecked(shouldBeEnabled);
        binding.ibShareLivePingUrl.setEnabled(shouldBeEnabled);

        // Each change, on or off, is written through to the store right away, so closing the sheet
        // needs no extra save.
        binding.scRecordSettingLiveping.setOnCheckedChangeListener((buttonView, isChecked) -> {
            new MixpanelManager.TrackWith("Creación-Live-Tracking: usuario activa live tracking").flush();
            binding.ibShareLivePingUrl.setEnabled(isChecked);
            activity.setShouldShareLivePing(isChecked);
            activity.getLiveViewUrlString();
            SUDLocalActivityStore.getInstance().saveActivity(activity);
        });

        binding.ibShareLivePingUrl.setOnClickListener(v -> {
            activity.shareLiveViewUrlString(getContext());
            new MixpanelManager.TrackWith("Creación-Live-Tracking: usuario aprieta compartir").flush();
        });
    }
}
