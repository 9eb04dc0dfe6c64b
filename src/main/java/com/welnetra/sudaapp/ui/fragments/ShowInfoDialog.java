/*
 * Dialog that shows a title and a message and can read them aloud. The text travels through the
 * arguments into an event rebuilt in onCreate and bound to the layout. When the host is a
 * BaseFragmentActivity and the message is not blank, the dialog asks the activity to identify the
 * message's language. Only if a language is found and the activity accepts it does the speak
 * button become active, and a stored preference decides whether speech starts on its own. The
 * speak button's tag records whether speech is playing: runTTS's listener sets it, the button
 * toggles on it, and onDismiss reads it to stop speech.
 */
package com.welnetra.sudaapp.ui.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.activities.BaseFragmentActivity;
import com.welnetra.sudaapp.databinding.FragmentShowInfoDialogBinding;
import com.welnetra.sudaapp.models.events.ShowInformationEvent;
import com.welnetra.sudaapp.utils.SUDASharedPreferences;

public class ShowInfoDialog extends DialogFragment {
    FragmentShowInfoDialogBinding binding;

    /**
     * Set only when the host is a BaseFragmentActivity; when it stays null, speech is never
     * offered and onDismiss skips stopping it.
     */
    private BaseFragmentActivity baseFragmentActivity;

    ShowInformationEvent informationEvent;

    public static ShowInfoDialog getInstance(ShowInformationEvent informationEvent) {
        ShowInfoDialog showInfoDialog = new ShowInfoDialog();
        // The title and message go in the arguments, so a dialog the system recreates shows them
        // again.
        Bundle arguments = new Bundle();
        arguments.putString("title", informationEvent.getTitle());
        arguments.putString("message", informationEvent.getMessage());
        showInfoDialog.setArguments(arguments);
        return showInfoDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilt from the arguments on every create, so it is present again after the system
        // recreates the dialog.
        informationEvent = new ShowInformationEvent(requireArguments().getString("title"), requireArguments().getString("message"));
        setStyle(STYLE_NORMAL, R.style.SharerDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentShowInfoDialogBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Speech is stopped only when the tag says it is playing; a missing or false tag means
        // there is nothing to stop.
        if (baseFragmentActivity != null
                && binding.ibSpeak.getTag() instanceof Boolean
                && (Boolean) binding.ibSpeak.getTag()) {
            baseFragmentActivity.stopTextToSpeech();
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.setInfo(informationEvent);
        // Speech stays disabled until the language check below succeeds.
        binding.setTtsInitialized(false);

        binding.btnClose.setOnClickListener((_view) -> {
            dismiss();
        });

        if (getActivity() instanceof BaseFragmentActivity) {
            baseFragmentActivity = (BaseFragmentActivity) getActivity();

            // A null or blank message skips the language check, so speech stays off.
            if (informationEvent.getMessage() != null && informationEvent.getMessage().trim().length() > 0) {
                baseFragmentActivity.identifyLanguage(informationEvent.getMessage(),
                        (languageCode) -> {
                            // "und" is the code for a language that could not be identified;
                            // speech stays off and the button gets no listener.
                            if (languageCode.equals("und")) {
                                //Unable to identify language
                                binding.setTtsInitialized(false);
                            } else {
                                // If the activity cannot use this language, nothing is enabled and
                                // the speak button keeps no click listener.
                                if (baseFragmentActivity.chooseTtsLanguage(languageCode)) {
                                    binding.setTtsInitialized(true);

                                    // The autorun preference becomes true when the user starts
                                    // speech and false when the user stops it, so the user's last
                                    // choice applies to the next dialog.
                                    if (SUDASharedPreferences.isTTSAutorun()) {
                                        runTTS();
                                    }

                                    binding.ibSpeak.setOnClickListener((_view) -> {
                                        // A missing or false tag means nothing is playing, so the
                                        // tap starts speech and remembers that choice.
                                        if (!(_view.getTag() instanceof Boolean) || !((Boolean) _view.getTag())) {
                                            SUDASharedPreferences.setTTSAutorun(true);
                                            runTTS();
                                        } else {
                                            SUDASharedPreferences.setTTSAutorun(false);
                                            // The icon and tag are reset only if the stop
                                            // succeeds; otherwise they are left for onDone or
                                            // onError to restore.
                                            if (baseFragmentActivity.stopTextToSpeech()) {
                                                binding.ibSpeak.setImageResource(R.drawable.ic_tts_on);
                                                _view.setTag(false);
                                            }
                                        }
                                    });
                                }
                            }
                        });
            } else {
                binding.setTtsInitialized(false);
            }
        }
    }

    private void runTTS() {
        // Title and trimmed message are joined by a blank line; both callers reach this only after
        // the message was checked as non-null and non-blank.
        baseFragmentActivity.runTextToSpeech(informationEvent.getTitle() + "\n\n" + informationEvent.getMessage().trim(),
                new UtteranceProgressListener() {
                    @Override
                    public void onStart(String utteranceId) {
                        Log.d("TTS", "TTS speak onStart");
                        binding.ibSpeak.setImageResource(R.drawable.ic_tts_off);
                        // A true tag marks speech as playing, which both the click handler and
                        // onDismiss read.
                        binding.ibSpeak.setTag(true);
                    }

                    @Override
                    public void onDone(String utteranceId) {
                        Log.d("TTS", "TTS speak onDone");
                        // Completion and error both restore the start icon and a false tag, so the
                        // next tap starts speech again.
                        binding.ibSpeak.setImageResource(R.drawable.ic_tts_on);
                        binding.ibSpeak.setTag(false);
                    }

                    @Override
                    public void onError(String utteranceId) {
                        Log.d("TTS", "TTS speak onError");
                        binding.ibSpeak.setImageResource(R.drawable.ic_tts_on);
                        binding.ibSpeak.setTag(false);
                    }
                });
    }
}
