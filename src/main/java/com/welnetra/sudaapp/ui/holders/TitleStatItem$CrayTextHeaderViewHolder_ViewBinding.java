/*
 * Binds and releases the tvText view of a TitleStatItem holder. The constructor looks up
 * R.id.tvText in the source view and throws if it is absent or not an AppCompatTextView.
 */
package com.welnetra.sudaapp.ui.holders;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class TitleStatItem$CrayTextHeaderViewHolder_ViewBinding implements Unbinder {
  private TitleStatItem.CrayTextHeaderViewHolder target;

  public TitleStatItem$CrayTextHeaderViewHolder_ViewBinding(
      TitleStatItem.CrayTextHeaderViewHolder target, View source) {
    this.target = target;

    target.tvText = Utils.findRequiredViewAsType(source, R.id.tvText, "field 'tvText'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    TitleStatItem.CrayTextHeaderViewHolder target = this.target;
    // A second unbind throws here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvText = null;
  }
}
