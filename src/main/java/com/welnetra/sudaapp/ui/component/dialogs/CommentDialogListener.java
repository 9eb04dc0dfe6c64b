/*
 * Receives a saved comment's plain text and its mentions, along with the dialog.
 */
package com.welnetra.sudaapp.ui.component.dialogs;

import com.welnetra.sudaapp.models.Mention;

import java.util.List;

public interface CommentDialogListener {

    /**
     * Called after the dialog has already been dismissed, with offsets that refer to the body
     * text.
     */
    public void onSave(CommentDialog dialog, CharSequence body, List<Mention> mentions);

}
