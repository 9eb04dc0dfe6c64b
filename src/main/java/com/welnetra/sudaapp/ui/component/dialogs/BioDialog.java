/*
 * Shows an editable bio inside a borderless dialog with a live count of the characters still
 * allowed. The caller sets the starting text with withBody and a result callback with withListener
 * before showing the dialog, because onCreate reads the body and saveBio calls the listener. A
 * text watcher updates the counter's color and the save icon's tint on each edit, and saveBio
 * sends the trimmed text only when it is neither empty nor over the limit.
 */
package com.welnetra.sudaapp.ui.component.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.db.SUDConfiguration;
import com.welnetra.sudaapp.utils.DefaultReadyListener;

public class BioDialog extends Dialog {

    @BindView(R.id.dialog_comment_cancel_button)
    AppCompatImageButton btnCancel;
    @BindView(R.id.dialog_comment_save_button)
    AppCompatImageButton btnSave;
    @BindView(R.id.dialog_comment_body_edit_text)
    AppCompatEditText etBio;
    @BindView(R.id.dialog_comment_char_counter)
    AppCompatTextView tvBioCounter;

    private DefaultReadyListener<CharSequence> listener;
    private CharSequence body;
    /**
     * Read from the configuration singleton when the dialog is constructed, so later configuration
     * changes do not reach an open dialog.
     */
    private int maxCharacters = SUDConfiguration.getInstance().getPersonBioMaximumLength();

    public BioDialog(Context context) {
        super(context);
    }

    /**
     * Must be called with a non-null body before the dialog is shown, since onCreate calls
     * body.length().
     */
    public BioDialog withBody(CharSequence body) {
        this.body = body;
        return this;
    }

    public BioDialog withListener(DefaultReadyListener<CharSequence> listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_bio);
        ButterKnife.bind(this);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // A one-element array lets the anonymous watcher reassign the drawable while the local
        // reference itself stays effectively final.
        final Drawable[] drawable = new Drawable[1];
        // Remaining characters equal the limit minus the body length; for example, a limit of 150
        // and a 40-character body shows 110.
        int charCount = maxCharacters - body.length();
        tvBioCounter.setText(String.format("%d", charCount));
        etBio.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A negative count means the text is over the limit; a count equal to the limit
                // means the field is empty.
                final int charCount = maxCharacters - s.length();
                tvBioCounter.setText(charCount + "");
                // A fresh copy of the check icon is wrapped on each edit so that it can be tinted
                // gray or light blue.
                drawable[0] = DrawableCompat.wrap(ContextCompat.getDrawable(getContext(), R.drawable.ic_check));
                if (charCount == maxCharacters) {
                    tvBioCounter.setTextColor(getContext().getResources().getColor(R.color.gray));
                    DrawableCompat.setTint(drawable[0],
                            ResourcesCompat.getColor(getContext().getResources(), R.color.gray, null));
                    btnSave.setImageDrawable(drawable[0]);
                    return;
                }
                // Over the limit: the counter turns red and the save icon stays gray.
                if (charCount < 0) {
                    tvBioCounter.setTextColor(Color.RED);
                    DrawableCompat.setTint(drawable[0],
                            ResourcesCompat.getColor(getContext().getResources(), R.color.gray, null));
                    btnSave.setImageDrawable(drawable[0]);
                } else {
                    tvBioCounter.setTextColor(getContext().getResources().getColor(R.color.gray));
                    DrawableCompat.setTint(drawable[0],
                            ResourcesCompat.getColor(getContext().getResources(), R.color.light_blue, null));
                    btnSave.setImageDrawable(drawable[0]);
                }
            }
        });

        // The watcher is registered before this call, so it runs for the initial body and sets the
        // counter color and save icon from the start; the cursor is then moved to the end.
        etBio.setText(body);
        etBio.setSelection(etBio.length());
    }

    @Override
    public void show() {
        // The soft input mode is set before super.show() so the keyboard opens along with the
        // dialog.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        super.show();
    }

    @OnClick(R.id.dialog_comment_save_button)
    public void saveBio() {
        // This uses the untrimmed length, while the text sent below is trimmed.
        final int charCount = maxCharacters - etBio.length();

        // Rejects text that is over the limit (count below zero) or empty (count equal to the
        // limit); for example, 160 characters against a limit of 150 gives -10 and nothing
        // happens.
        if (charCount < 0 || charCount >= maxCharacters) {
            return;
        }

        // The dialog closes before the listener runs; a null listener would throw at this point.
        dismiss();
        listener.onReadyObject(etBio.getText().toString().trim());
    }

    @OnClick(R.id.dialog_comment_cancel_button)
    public void cancelBio() {
        dismiss();
    }
}
