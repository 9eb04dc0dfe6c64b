/*
 * Wires the four view fields of a ChallengeDetailTaskViewHolder to child views of a row layout,
 * and clears them again. The constructor looks up each view by resource id in the source view and
 * casts it to the field's type. unbind nulls the same fields.
 */
package com.welnetra.sudaapp.ui.view_holders;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class ChallengeDetailTaskViewHolder_ViewBinding implements Unbinder {
  private ChallengeDetailTaskViewHolder target;

  public ChallengeDetailTaskViewHolder_ViewBinding(ChallengeDetailTaskViewHolder target, View source) {
    this.target = target;

    target.ivStatusTask = Utils.findRequiredViewAsType(source, R.id.ivStatusTask, "field 'ivStatusTask'", AppCompatImageView.class);
    target.tvTitletask = Utils.findRequiredViewAsType(source, R.id.tvTitleTask, "field 'tvTitletask'", TextView.class);
    target.tvSubtitleTask = Utils.findRequiredViewAsType(source, R.id.tvSubTitleTask, "field 'tvSubtitleTask'", TextView.class);
    target.tvRightArrow = Utils.findRequiredViewAsType(source, R.id.right_arrow, "field 'tvRightArrow'", TextView.class);
  }

  @Override
  public void unbind() {
    ChallengeDetailTaskViewHolder target = this.target;
    // A binding can be unbound once. The first call nulls target, so a repeat call throws rather
    // than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivStatusTask = null;
    target.tvTitletask = null;
    target.tvSubtitleTask = null;
    target.tvRightArrow = null;
  }
}
