/*
 * Shows one Message as a full-screen blurred dialog with a title, an optional detail text, an
 * optional picture and one action button, and reports when it is shown and dismissed to Mixpanel.
 * The caller must pass the message through setMessage before the view is created, because
 * onViewCreated and every click handler read it without a null check. onCreate registers a login
 * launcher, and the MagicButton action reaches it through the TargetCallback. The login result
 * comes back through onActivityResult, which hands it to that same MagicButton. Each dismissal
 * path sends a "MensajeInApp: desaparece" event tagged with what triggered it.
 */
package com.welnetra.sudaapp.ui.component.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.button.MaterialButton;
import com.squareup.picasso.Picasso;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.db.MixpanelManager;
import com.welnetra.sudaapp.models.Message;
import com.welnetra.sudaapp.models.challenges.ChallengeLoginContract;
import com.welnetra.sudaapp.models.challenges.LoginResult;
import com.welnetra.sudaapp.models.magicbutton.MagicButton;

import ir.sinadalvand.libs.blurdialogfragment.BlurDialogFragment;

public class InAppMessageDialog extends BlurDialogFragment implements ActivityResultCallback<LoginResult>
{
    @BindView(R.id.ivInAppImage)
    AppCompatImageView ivInAppImage;
    @BindView(R.id.tvInAppTitle)
    AppCompatTextView tvInAppTitle;
    @BindView(R.id.tvInAppMessage)
    AppCompatTextView tvInAppMessage;
    @BindView(R.id.btnInAppButton)
    MaterialButton btnInAppButton;

    /**
     * Message being displayed; set through setMessage before showing, and read on every bind and
     * click.
     */
    Message message;
    /**
     * Launcher registered in onCreate and lent to the MagicButton action when it needs the
     * challenge login screen.
     */
    ActivityResultLauncher<Bundle> loginResult;


    public void setMessage(Message message)
    {
        this.message = message;
    }

    public Message getMessage()
    {
        return message;
    }

    @Override
    public int onCreateView() {
        return R.layout.activity_in_app_message;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen style is set here, before the dialog is built, so that it applies to the
        // window.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);

        // Registration must happen in onCreate, because AndroidX throws IllegalStateException if
        // registerForActivityResult is called once the fragment has reached STARTED.
        loginResult = registerForActivityResult(new ChallengeLoginContract(), this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is null when the fragment is not hosted as a dialog, so resizing is skipped
        // then; otherwise the window is stretched to fill the screen on every start.
        final Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        tvInAppTitle.setText(getMessage().getTitle());
        // The detail and picture views use GONE when they are absent, so the layout closes the gap
        // instead of leaving blank space.
        if (getMessage().hasDetail())
        {
            tvInAppMessage.setText(getMessage().getDetail());
            tvInAppMessage.setVisibility(View.VISIBLE);
        }
        else
            tvInAppMessage.setVisibility(View.GONE);

        if (getMessage().hasPicture()) {

            ivInAppImage.setVisibility(View.VISIBLE);

            Picasso.get()
                    .load(getMessage().getPictureURLString())
                    .centerCrop()
                    .fit()
                    .into(ivInAppImage);
        }
        else
            ivInAppImage.setVisibility(View.GONE);

        // Without a MagicButton the button still shows, labelled as a plain continue that only
        // dismisses.
        if (getMessage().hasMagicButton()) {
            btnInAppButton.setText(getMessage().getMagicButton().getTitle());
        }
        else
            btnInAppButton.setText(R.string.waypoint_selector_button_continue);

        new MixpanelManager.TrackWith("MensajeInApp: aplicación muestra el mensaje")
                .addInAppMessageProperties(getMessage())
                .flush();

        // Starts Mixpanel's timer for the dismissal event, so whichever handler later tracks
        // "MensajeInApp: desaparece" reports how long the message stayed on screen.
        MixpanelManager.getInstance().getMixpanel().timeEvent("MensajeInApp: desaparece");
    }

    @OnClick(R.id.ibClose)
    public void closeDialog()
    {
        new MixpanelManager.TrackWith("MensajeInApp: desaparece")
                .addInAppMessageProperties(getMessage())
                .addProperty("message_dismissal_trigger", "close_button_tapped")
                .flush();

        dismiss();
    }

    @OnClick(R.id.btnInAppButton)
    public void openMagicButtonTarget()
    {
        // With no MagicButton the button acts as continue: it logs the continue_button_tapped
        // trigger and closes.
        if (!getMessage().hasMagicButton()) {
            new MixpanelManager.TrackWith("MensajeInApp: desaparece")
                    .addInAppMessageProperties(getMessage())
                    .addProperty("message_dismissal_trigger", "continue_button_tapped")
                    .flush();

            dismiss();
        }
        else {
            // The dialog stays open while the action runs and closes only when the MagicButton
            // calls onTargetActionEnd.
            getMessage().getMagicButton().executeAction(getActivity(), new MagicButton.TargetCallback() {

                @Override
                public void onTargetActionStart() {

                    new MixpanelManager.TrackWith("MensajeInApp: aplicación muestra el target del MagicButton")
                            .addInAppMessageProperties(getMessage())
                            .flush();
                }

                @Override
                public void onTargetActionEnd(boolean isActionStarted) {

                    new MixpanelManager.TrackWith("MensajeInApp: desaparece")
                            .addInAppMessageProperties(getMessage())
                            .addProperty("message_dismissal_trigger", "magicbutton_target_shown")
                            .flush();

                    dismiss();
                }

                @Override
                public ActivityResultLauncher<Bundle> getLoginResultLauncher() {
                    return loginResult;
                }
            });
        }
    }

    @Override
    public void onActivityResult(LoginResult loginResult) {

        // Results only arrive after the MagicButton has launched the login, so the message here is
        // expected to carry one.
        getMessage().getMagicButton().getLoginResultActivityResultCallback().onActivityResult(loginResult);
    }
}
