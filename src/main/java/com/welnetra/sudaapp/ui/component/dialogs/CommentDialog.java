/*
 * Edits a comment that may contain @-mentions of people, with its own live counter against a
 * character limit. The constructors turn the incoming text into an editable text and, where
 * Mention records are given, attach a mention span at each stored location and length. onCreate
 * sets up the rich editor, the '@' suggestion lookup, the counter watcher and the buttons. On
 * save, the current mention spans are rebuilt into Mention records and passed with the plain text
 * to the listener.
 */
package com.welnetra.sudaapp.ui.component.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.gson.Gson;
import com.linkedin.android.spyglass.mentions.MentionSpan;
import com.linkedin.android.spyglass.mentions.MentionsEditable;
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizer;
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizerConfig;
import com.linkedin.android.spyglass.ui.RichEditorView;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.models.Mention;
import com.welnetra.sudaapp.models.Person;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.ui.adapters.SudaUserSuggestionBuilder;

import java.util.ArrayList;
import java.util.List;

public class CommentDialog extends Dialog {

    private CharSequence body;
    /**
     * Holds the list passed to a constructor rather than a copy, so changes made by the caller are
     * visible here; the body-only constructor leaves it as an empty list.
     */
    public List<Mention> mentions = new ArrayList<>();
    private int maxCharacters;
    private int hint;
    private RichEditorView editTextBody;

    private CommentDialogListener listener;

    /**
     * Starts from an activity's detail text and its detailMentions; mentions without a person are
     * skipped, so no span is placed for them.
     */
    public CommentDialog(final Context context, final SudaActivity sudaActivity, int hint, int maxCharacters, CommentDialogListener listener) {
        super(context);
        mentions = sudaActivity.detailMentions;
        MentionsEditable mentionsEditable = new MentionsEditable(sudaActivity.detail);
        for (Mention mention : mentions) {
            if (mention.getPerson() != null) {
                MentionSpan span = new MentionSpan(mention.getPerson());
                mentionsEditable.setSpan(span, mention.getLocation(),
                        mention.getLocation() + mention.getLength(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        body = mentionsEditable;
        this.hint = hint;
        this.maxCharacters = maxCharacters;
        this.listener = listener;
    }

    public CommentDialog(Context context, CharSequence body, int hint, int maxCharacters, CommentDialogListener listener) {
        super(context);
        this.body = body;
        this.hint = hint;
        this.maxCharacters = maxCharacters;
        this.listener = listener;
    }

    /**
     * Unlike the activity constructor, this one places a span for every mention without checking
     * for a null person.
     */
    public CommentDialog(Context context, CharSequence body, List<Mention> mentions, int hint, int maxCharacters, CommentDialogListener listener) {
        super(context);
        MentionsEditable mentionsEditable = new MentionsEditable(body);
        this.mentions = mentions;
        for (Mention mention : mentions) {
            MentionSpan span = new MentionSpan(mention.getPerson());
            mentionsEditable.setSpan(span, mention.getLocation(),
                    mention.getLocation() + mention.getLength(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        this.body = mentionsEditable;
        this.hint = hint;
        this.maxCharacters = maxCharacters;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Log.d("TAG", "-- on create comment dialog");
        setContentView(R.layout.dialog_comment);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final TextView charCounterTextView = (TextView) findViewById(R.id.dialog_comment_char_counter);

        // body must be non-null here; the counter starts at the limit minus the starting text
        // length.
        charCounterTextView.setText(String.format("%d", maxCharacters - body.length()));

        final AppCompatImageButton saveButton = (AppCompatImageButton) findViewById(R.id.dialog_comment_save_button);
        final AppCompatImageButton cancelButton = (AppCompatImageButton) findViewById(R.id.dialog_comment_cancel_button);

        editTextBody = (RichEditorView) findViewById(R.id.dialog_comment_body_edit_text);
        // The editor's built-in counter gets its own fixed limit but is hidden and made
        // transparent; the visible counter uses maxCharacters instead.
        editTextBody.setTextCountLimit(300);
        editTextBody.displayTextCounter(false);
        final TextView libraryCounterTextView = editTextBody.findViewById(R.id.text_counter);
        libraryCounterTextView.setTextColor(ResourcesCompat.getColor(getContext().getResources(),
                android.R.color.transparent, null));

        // An explicit '@' starts a mention query, commas and spaces end a word, at most two words
        // are taken as keywords, and one character is enough to start searching.
        WordTokenizerConfig config = new WordTokenizerConfig.Builder()
                .setWordBreakChars(", ")
                .setExplicitChars("@")
                .setMaxNumKeywords(2)
                .setThreshold(1)
                .build();
        WordTokenizer customTokenizer = new WordTokenizer(config);
        editTextBody.setTokenizer(customTokenizer);
        // The person loader receives each query token, and the suggestion builder turns its
        // results into the list shown under the editor.
        final Person.PersonLoader personLoader = new Person.PersonLoader(editTextBody);
        editTextBody.setQueryTokenReceiver(personLoader);
        editTextBody.setSuggestionsListBuilder(new SudaUserSuggestionBuilder());
        editTextBody.setHint(getContext().getString(hint));
        // The initial text is set before the watcher is added, so the counter color and save tint
        // stay as the layout defines them until the first edit.
        editTextBody.setText(body);


        editTextBody.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                final int charCount = maxCharacters - s.length();
                charCounterTextView.setText(charCount + "");
                // Tints the save button's current drawable in place; an empty field and over-limit
                // text both give gray, and valid text gives light blue.
                final Drawable drawable = DrawableCompat.wrap(saveButton.getDrawable());
                if (charCount == maxCharacters) {
                    charCounterTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.gray));
                    DrawableCompat.setTint(drawable,
                            ResourcesCompat.getColor(getContext().getResources(), R.color.gray, null));
                    saveButton.setImageDrawable(drawable);
                    return;
                }
                if (charCount < 0) {
                    charCounterTextView.setTextColor(Color.RED);
                    DrawableCompat.setTint(drawable,
                            ResourcesCompat.getColor(getContext().getResources(), R.color.gray, null));
                    saveButton.setImageDrawable(drawable);
                } else {
                    charCounterTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.gray));
                    DrawableCompat.setTint(drawable,
                            ResourcesCompat.getColor(getContext().getResources(), R.color.light_blue, null));
                    saveButton.setImageDrawable(drawable);
                }
            }
        });

        editTextBody.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Posting the request delays the keyboard call until after the focus change has
                // finished.
                editTextBody.post(new Runnable() {
                    @Override
                    public void run() {
                        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                                .showSoftInput(editTextBody, InputMethodManager.SHOW_IMPLICIT);
                    }
                });
            }
        });

        // Focus is requested after the focus listener is registered, so the keyboard request fires
        // as the dialog opens.
        editTextBody.requestFocus();

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toString() removes the spans, so the listener receives plain text and gets the
                // mentions separately.
                CharSequence body = editTextBody.getText().toString();
                List<Mention> spanMentions = new ArrayList<>();
                for (MentionSpan span : editTextBody.getMentionSpans()) {
                    // Each span becomes a Mention built from the person's objectId, the length of
                    // the display string, the span's start offset in the editor and the display
                    // string, with the person attached afterwards.
                    Mention mention = new Mention(((Person) span.getMention()).objectId,
                            span.getDisplayString().length(),
                            editTextBody.getText().getSpanStart(span), span.getDisplayString());
                    mention.setPerson(((Person) span.getMention()));

                    spanMentions.add(mention);
                }
                Log.i("Menciones", new Gson().toJson(spanMentions));
                final int charCount = maxCharacters - body.length();
                // As in BioDialog, an empty comment or one over the limit is ignored and the
                // dialog stays open.
                if (charCount < 0 || charCount >= maxCharacters) {
                    return;
                }
                CommentDialog.this.dismiss();
                listener.onSave(CommentDialog.this, body, spanMentions);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentDialog.this.dismiss();
            }
        });
    }

    @Override
    public void show() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        super.show();
    }

    /**
     * Returns the editor's current text with its spans; this works only after onCreate, because
     * editTextBody is null until then.
     */
    public CharSequence getDescription() {
        return editTextBody.getText();
    }
}
