/*
 * Finds the four views a FinderCollectionContentItemVerticalMedium holder needs inside its row
 * view and stores them in the holder's fields, then sets them back to null on unbind. It uses the
 * same view ids as the activity tile, so its row layout must define all four.
 */
package com.welnetra.sudaapp.ui.holders;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class FinderCollectionContentItemVerticalMedium$FinderActivityViewHolder_ViewBinding implements Unbinder {
  private FinderCollectionContentItemVerticalMedium.FinderActivityViewHolder target;

  public FinderCollectionContentItemVerticalMedium$FinderActivityViewHolder_ViewBinding(
      FinderCollectionContentItemVerticalMedium.FinderActivityViewHolder target, View source) {
    this.target = target;

    // The view with id ivBackground fills ivMainPicture. The quoted string only names the field in
    // the error raised when the view is missing or has another type.
    target.ivMainPicture = Utils.findRequiredViewAsType(source, R.id.ivBackground, "field 'ivMainPicture'", AppCompatImageView.class);
    target.rlInfo = Utils.findRequiredViewAsType(source, R.id.rlInfo, "field 'rlInfo'", RelativeLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", AppCompatTextView.class);
    target.ivPrivate = Utils.findRequiredViewAsType(source, R.id.ivPrivate, "field 'ivPrivate'", AppCompatImageView.class);
  }

  @Override
  public void unbind() {
    FinderCollectionContentItemVerticalMedium.FinderActivityViewHolder target = this.target;
    // this.target is cleared before the fields are nulled, so any later unbind call throws instead
    // of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivMainPicture = null;
    target.rlInfo = null;
    target.tvName = null;
    target.ivPrivate = null;
  }
}
