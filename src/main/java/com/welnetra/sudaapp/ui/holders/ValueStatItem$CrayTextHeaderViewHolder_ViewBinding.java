/*
 * Binds the title and value views of a ValueStatItem holder by id. Both lookups are required, so a
 * layout that lacks tvTitle or tvValue, or has another view type under either id, fails in the
 * constructor. unbind nulls both fields and drops the target.
 */
package com.welnetra.sudaapp.ui.holders;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class ValueStatItem$CrayTextHeaderViewHolder_ViewBinding implements Unbinder {
  private ValueStatItem.CrayTextHeaderViewHolder target;

  public ValueStatItem$CrayTextHeaderViewHolder_ViewBinding(
      ValueStatItem.CrayTextHeaderViewHolder target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", AppCompatTextView.class);
    target.tvValue = Utils.findRequiredViewAsType(source, R.id.tvValue, "field 'tvValue'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    ValueStatItem.CrayTextHeaderViewHolder target = this.target;
    // Unbinding twice throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvValue = null;
  }
}
