/*
 * Finds the four views a FinderActivityItem holder needs inside its row view and stores them in
 * the holder's fields, then sets those fields back to null on unbind. All lookups happen in the
 * constructor, and unbind may run only once per binding.
 */
package com.welnetra.sudaapp.ui.holders;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class FinderActivityItem$FinderActivityViewHolder_ViewBinding implements Unbinder {
  private FinderActivityItem.FinderActivityViewHolder target;

  public FinderActivityItem$FinderActivityViewHolder_ViewBinding(
      FinderActivityItem.FinderActivityViewHolder target, View source) {
    this.target = target;

    // The view with id ivBackground goes into ivMainPicture. The quoted string only names the
    // field in the error raised when a required view is missing or has another type.
    target.ivMainPicture = Utils.findRequiredViewAsType(source, R.id.ivBackground, "field 'ivMainPicture'", AppCompatImageView.class);
    target.rlInfo = Utils.findRequiredViewAsType(source, R.id.rlInfo, "field 'rlInfo'", RelativeLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", AppCompatTextView.class);
    target.ivPrivate = Utils.findRequiredViewAsType(source, R.id.ivPrivate, "field 'ivPrivate'", AppCompatImageView.class);
  }

  @Override
  public void unbind() {
    FinderActivityItem.FinderActivityViewHolder target = this.target;
    // The target is copied to a local so this.target can be cleared first. A second unbind then
    // finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivMainPicture = null;
    target.rlInfo = null;
    target.tvName = null;
    target.ivPrivate = null;
  }
}
