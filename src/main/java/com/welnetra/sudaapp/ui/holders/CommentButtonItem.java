/*
 * Shows a comment button under an activity and, when it is tapped, opens a dialog where the user
 * writes a comment with mentions and saves it through DataManager. getViewHolder attaches one
 * shared click listener to the button. bindView hides the button and shows a privacy warning when
 * the activity's privacy level is ME. The dialog counts the characters left against the configured
 * maximum and recolours the counter and the save icon to match. On save it turns each mention span
 * into a Mention, logs a Mixpanel event, and passes the text, mentions, activity and listener to
 * saveComment.
 */
package com.welnetra.sudaapp.ui.holders;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.gson.Gson;
import com.linkedin.android.spyglass.mentions.MentionSpan;
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizer;
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizerConfig;
import com.linkedin.android.spyglass.ui.RichEditorView;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.db.DataManager;
import com.welnetra.sudaapp.db.MixpanelManager;
import com.welnetra.sudaapp.db.SUDConfiguration;
import com.welnetra.sudaapp.models.Mention;
import com.welnetra.sudaapp.models.Person;
import com.welnetra.sudaapp.models.PrivacyLevel;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.ui.adapters.SudaUserSuggestionBuilder;
import com.welnetra.sudaapp.ui.view_holders.CommentButtonViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CommentButtonItem extends AbstractItem<com.welnetra.sudaapp.ui.holders.CommentButtonItem, com.welnetra.sudaapp.ui.view_holders.CommentButtonViewHolder> {

    /**
     * This is the app's activity model being commented on; acti is the Android Activity used as
     * the dialog's context and for resources.
     */
    private SudaActivity activity;
    private Activity acti;

    private FastItemAdapter<GalleryItem> fastGalleryItemAdapter;

    private CommentButtonListener commentButtonListener;
    /**
     * A single listener instance is shared by every holder this item creates. Each tap builds a
     * fresh dialog, so no text carries over between openings.
     */
    private View.OnClickListener comentClick = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {

            final Dialog dialog = new Dialog(acti);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_comment);

            // Making the window background transparent leaves only what the dialog layout itself
            // draws.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            final TextView charCounterTextView = dialog.findViewById(R.id.dialog_comment_char_counter);
            // The counter starts at the full maximum because the editor is still empty.
            charCounterTextView.setText(""+SUDConfiguration.getInstance().getActivityCommentMaximumLength());
            final RichEditorView bodyEditText = dialog.findViewById(R.id.dialog_comment_body_edit_text);
            // The editor's own counter view is kept but painted transparent, and afterTextChanged
            // repaints it on every change. The separate dialog counter shows the count instead.
            TextView internatTextCount = bodyEditText.findViewById(R.id.text_counter);
            internatTextCount.setTextColor(ResourcesCompat.getColor(v.getResources(), android.R.color.transparent, null));

            bodyEditText.setTextCountLimit(SUDConfiguration.getInstance().getActivityCommentMaximumLength());
            bodyEditText.displayTextCounter(false);
            bodyEditText.setQueryTokenReceiver(new Person.PersonLoader(bodyEditText));
            bodyEditText.setSuggestionsListBuilder(new SudaUserSuggestionBuilder());
            // A maximum of two keywords lets a mention query span up to two typed words. Queries
            // go to a Person.PersonLoader tied to this editor.
            WordTokenizerConfig config = new WordTokenizerConfig.Builder()
                    .setMaxNumKeywords(2)
                    .build();
            bodyEditText.setTokenizer(new WordTokenizer(config));
            final AppCompatImageButton saveButton = dialog.findViewById(R.id.dialog_comment_save_button);
            AppCompatImageButton cancelButton = dialog.findViewById(R.id.dialog_comment_cancel_button);

            bodyEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Example with a maximum of 300: an empty text gives 300, so the counter and
                    // icon turn grey. A 320-character text gives -20, which turns the counter red
                    // and leaves the icon grey. A 10-character text gives 290, which tints the
                    // icon light blue.
                    int charsLeft = SUDConfiguration.getInstance().getActivityCommentMaximumLength() - s.length();
                    internatTextCount.setTextColor(ResourcesCompat.getColor(v.getResources(), android.R.color.transparent, null));
                    charCounterTextView.setText("" + charsLeft);
                    // Wrapping gives a drawable that DrawableCompat can tint. The tinted copy is
                    // set back on the button.
                    Drawable saveIcon = DrawableCompat.wrap(saveButton.getDrawable());
                    if (charsLeft == SUDConfiguration.getInstance().getActivityCommentMaximumLength()) {
                        charCounterTextView.setTextColor(ContextCompat.getColor(acti, R.color.gray));
                        DrawableCompat.setTint(saveIcon, ResourcesCompat.getColor(acti.getResources(), R.color.gray, null));
                        saveButton.setImageDrawable(saveIcon);
                    } else if (charsLeft < 0) {
                        charCounterTextView.setTextColor(Color.RED);
                        DrawableCompat.setTint(saveIcon, ResourcesCompat.getColor(acti.getResources(), R.color.gray, null));
                        saveButton.setImageDrawable(saveIcon);
                    } else {
                        charCounterTextView.setTextColor(ContextCompat.getColor(acti, R.color.gray));
                        DrawableCompat.setTint(saveIcon, ResourcesCompat.getColor(acti.getResources(), R.color.light_blue, null));
                        saveButton.setImageDrawable(saveIcon);
                    }
            }
            });
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String body = bodyEditText.getText().toString();
                    List<Mention> mentions = new ArrayList<>();
                    // Each span becomes a Mention holding the person's objectId, the display
                    // length, the start offset in the text, and the display string. The cast
                    // assumes every mention in the editor is a Person; any other kind would throw
                    // ClassCastException.
                    for (final MentionSpan mentionSpan : bodyEditText.getMentionSpans()) {
                        Person person = (Person)mentionSpan.getMention();
                        mentions.add(new Mention(
                                person.objectId,
                                mentionSpan.getDisplayString().length(),
                                bodyEditText.getText().getSpanStart(mentionSpan),
                                mentionSpan.getDisplayString())
                        );
                    }

                    Log.i("Menciones", new Gson().toJson(mentions));

                    // Saving applies the same bounds as the counter, so between 1 and the maximum
                    // characters are required. With a maximum of 300, an empty body (300 left) and
                    // a 301-character body (-1 left) are both ignored, and the dialog stays open.
                    int charsLeft = SUDConfiguration.getInstance().getActivityCommentMaximumLength() - body.length();
                    if (charsLeft >= 0 && charsLeft < SUDConfiguration.getInstance().getActivityCommentMaximumLength()) {
                        // The dialog closes before saveComment is called, so the result of the
                        // save can only come back through commentButtonListener.
                        dialog.dismiss();

                        new MixpanelManager.TrackWith("Actividad: usuario aprieta guardar comentario")
                                .addActivityProperties(activity)
                                .addProperty("comment_has_mentions", mentions.size()>0)
                                .addProperty("comment_mentions_count", mentions.size())
                                .flush();

                        DataManager.getInstance().saveComment(acti, body, mentions, activity, commentButtonListener);
                    }
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Requesting focus and setting the always-visible soft input mode before show opens
            // the keyboard as soon as the dialog appears.
            bodyEditText.requestFocus();
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            dialog.show();
        }
    };


    public CommentButtonItem(Activity acti, SudaActivity activity, CommentButtonListener commentButtonListener) {
        this.activity = activity;
        this.acti = acti;
        this.commentButtonListener = commentButtonListener;
    }

    @Override
    public com.welnetra.sudaapp.ui.view_holders.CommentButtonViewHolder getViewHolder(View v) {
        com.welnetra.sudaapp.ui.view_holders.CommentButtonViewHolder holder = new com.welnetra.sudaapp.ui.view_holders.CommentButtonViewHolder(v);
        holder.btnComment.setOnClickListener(comentClick);
        return holder;
    }

    @Override
    public void bindView(com.welnetra.sudaapp.ui.view_holders.CommentButtonViewHolder holder, List payloads) {
        super.bindView(holder, payloads);

        // Every privacy level other than ME allows comments.
        if (activity.getPrivacyLevel() != PrivacyLevel.ME) {
            holder.btnComment.setVisibility(View.VISIBLE);
            holder.privacyWarning.setVisibility(View.GONE);
        } else {
            holder.btnComment.setVisibility(View.GONE);
            holder.privacyWarning.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public int getLayoutRes() {
        return R.layout.item_button_comment;
    }

    @Override
    public int getType() {
        return R.id.comment_button_item_id;
    }

    /**
     * Passed unchanged to DataManager.saveComment along with the comment text and mentions.
     */
    public interface CommentButtonListener {
        void onCommentSaved();
        void onCommentFailed();
    }
}
