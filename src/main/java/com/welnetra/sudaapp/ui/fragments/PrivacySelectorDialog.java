/*
 * A bottom sheet where the user picks a privacy level from a chip group. It reports the final
 * choice to a listener when the sheet closes. getInstance supplies the starting level and the
 * listener. onViewCreated checks the chip that matches that level and shows its explanation. Each
 * later chip change rewrites currentPrivacyLevel and the explanation text. onDismiss hands the
 * level, as it stands at that moment, to the listener, whether the sheet closed through the
 * dismiss button or some other way.
 */
package com.welnetra.sudaapp.ui.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.chip.ChipGroup;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.models.PrivacyLevel;

public class PrivacySelectorDialog extends BottomSheetDialogFragment {

    @BindView(R.id.privacy_group) ChipGroup cgPrivacyGroup;
    @BindView(R.id.tvPrivacyExplained) AppCompatTextView tvPrivacyExplained;

    /**
     * Starts as the value passed to getInstance and is overwritten only by the chip listener.
     * onDismiss reads it, so the listener always gets the last chip the user chose, or the
     * original level if no chip was changed.
     */
    PrivacyLevel currentPrivacyLevel;

    public interface PrivacySelectorListener {
        void onPrivacyDialogDismiss(PrivacyLevel privacyLevel);
    }

    PrivacySelectorListener listener;

    /**
     * This is the only place the level and listener are set. They are plain fields, so a dialog
     * the system recreates (rotation, process restore) has neither and closes itself in onCreate.
     */
    public static PrivacySelectorDialog getInstance(PrivacyLevel currentPrivacyLevel, PrivacySelectorListener listener){
        PrivacySelectorDialog privacySelectorDialog = new PrivacySelectorDialog();
        privacySelectorDialog.currentPrivacyLevel = currentPrivacyLevel;
        privacySelectorDialog.listener = listener;
        return privacySelectorDialog;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.SharerDialog);
        if (listener == null) {
            // Recreated by the system: the listener belonged to the screen that is gone, so the
            // sheet leaves without a view and the level stays as it was.
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_privacy_selector, container, false);
    }

    /**
     * Bound to the dismiss button by PrivacySelectorDialog_ViewBinding. super.dismiss() closes the
     * sheet, which leads to onDismiss and the listener callback.
     */
    @OnClick(R.id.btnPrivacyDismiss)
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The listener is told before the framework finishes dismissing. For example, if the user
        // opened the sheet at FOLLOWERS, tapped Me and closed it, the listener receives ME.
        listener.onPrivacyDialogDismiss(currentPrivacyLevel);
        super.onDismiss(dialog);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        tvPrivacyExplained.setText(currentPrivacyLevel.getPrivacyExplain());

        // UNDEFINED shares the Public chip. Because the change listener is attached only after
        // this switch, the initial check does not rewrite the level. An UNDEFINED level closed
        // without any tap is therefore still reported as UNDEFINED, even though Public looks
        // selected.
        switch (currentPrivacyLevel){
            case PUBLIC:
            case UNDEFINED:
                cgPrivacyGroup.check(R.id.chipPublic);
                break;
            case FOLLOWERS:
                cgPrivacyGroup.check(R.id.chipFollowers);
                break;
            case ME:
                cgPrivacyGroup.check(R.id.chipMe);
                break;
            case COMMUNITY:
                cgPrivacyGroup.check(R.id.chipCommunity);
                break;
        }

        cgPrivacyGroup.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ChipGroup group, int checkedId) {
                // An id that matches no chip, such as the no-selection id, leaves the previous
                // level in place, and the explanation is set again to that level's text.
                if (checkedId == R.id.chipPublic){
                    currentPrivacyLevel = PrivacyLevel.PUBLIC;
                } else if (checkedId == R.id.chipFollowers){
                    currentPrivacyLevel = PrivacyLevel.FOLLOWERS;
                } else if (checkedId == R.id.chipMe){
                    currentPrivacyLevel = PrivacyLevel.ME;
                } else if (checkedId == R.id.chipCommunity){
                    currentPrivacyLevel = PrivacyLevel.COMMUNITY;
                }

                tvPrivacyExplained.setText(currentPrivacyLevel.getPrivacyExplain());
            }
        });
    }
}
