/*
 * Binds and unbinds the single header TextView of a PickSportTitleViewHolder; binding throws if
 * sport_header is missing or is not a TextView.
 */
package com.welnetra.sudaapp.ui.view_holders;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class PickSportTitleViewHolder_ViewBinding implements Unbinder {
  private PickSportTitleViewHolder target;

  public PickSportTitleViewHolder_ViewBinding(PickSportTitleViewHolder target, View source) {
    this.target = target;

    target.tvNameSport = Utils.findRequiredViewAsType(source, R.id.sport_header, "field 'tvNameSport'", TextView.class);
  }

  @Override
  public void unbind() {
    PickSportTitleViewHolder target = this.target;
    // Without this check a second call would fail with a NullPointerException on
    // target.tvNameSport.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNameSport = null;
  }
}
