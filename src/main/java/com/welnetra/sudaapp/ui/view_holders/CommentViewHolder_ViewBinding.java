/*
 * Assigns CommentViewHolder's four public view fields from the row view by resource id, and sets
 * them back to null on unbind. Both steps go through the target reference held in this object.
 * After the first unbind, that reference is gone.
 */
package com.welnetra.sudaapp.ui.view_holders;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.utils.CircleImageView;

public class CommentViewHolder_ViewBinding implements Unbinder {
  private CommentViewHolder target;

  public CommentViewHolder_ViewBinding(CommentViewHolder target, View source) {
    this.target = target;

    target.namePerson = Utils.findRequiredViewAsType(source, R.id.comment_name_person, "field 'namePerson'", TextView.class);
    target.commentBody = Utils.findRequiredViewAsType(source, R.id.comment_body, "field 'commentBody'", TextView.class);
    target.timeAgo = Utils.findRequiredViewAsType(source, R.id.comment_time_ago, "field 'timeAgo'", TextView.class);
    // The picture must be a CircleImageView in the layout. A different view class under that id
    // makes the typed lookup fail.
    target.commentProfilePicture = Utils.findRequiredViewAsType(source, R.id.comment_profile_picture, "field 'commentProfilePicture'", CircleImageView.class);
  }

  @Override
  public void unbind() {
    CommentViewHolder target = this.target;
    // A second unbind sees target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.namePerson = null;
    target.commentBody = null;
    target.timeAgo = null;
    target.commentProfilePicture = null;
  }
}
