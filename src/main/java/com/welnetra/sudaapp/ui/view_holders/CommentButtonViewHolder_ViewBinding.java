/*
 * Fills and clears the two bound fields of CommentButtonViewHolder. The holder's view field is
 * left alone because the holder assigns it itself.
 */
package com.welnetra.sudaapp.ui.view_holders;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class CommentButtonViewHolder_ViewBinding implements Unbinder {
  private CommentButtonViewHolder target;

  public CommentButtonViewHolder_ViewBinding(CommentButtonViewHolder target, View source) {
    this.target = target;

    target.btnComment = Utils.findRequiredViewAsType(source, R.id.commentButton, "field 'btnComment'", AppCompatButton.class);
    // The typed lookup requires the view under privacyWarning to be an AppCompatTextView. A view
    // of an unrelated class there makes binding fail.
    target.privacyWarning = Utils.findRequiredViewAsType(source, R.id.privacyWarning, "field 'privacyWarning'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    CommentButtonViewHolder target = this.target;
    // The first unbind nulls target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnComment = null;
    target.privacyWarning = null;
  }
}
