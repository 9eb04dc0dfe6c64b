/*
 * Looks up the icon, sport-name and value views of a PerfomanceSportViewHolder row in one pass,
 * and later nulls them. target is the only state, and unbind clears it first so that a repeated
 * call throws instead of clearing twice.
 */
package com.welnetra.sudaapp.ui.view_holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class PerfomanceSportViewHolder_ViewBinding implements Unbinder {
  private PerfomanceSportViewHolder target;

  public PerfomanceSportViewHolder_ViewBinding(PerfomanceSportViewHolder target, View source) {
    this.target = target;

    // Each id must exist and match the named class, or the lookup throws an error naming the
    // quoted field.
    target.imageViewIcon = Utils.findRequiredViewAsType(source, R.id.perfomance_icon, "field 'imageViewIcon'", ImageView.class);
    target.textViewSportName = Utils.findRequiredViewAsType(source, R.id.perfomance_sport_name, "field 'textViewSportName'", TextView.class);
    target.textViewDatum = Utils.findRequiredViewAsType(source, R.id.perfomance_datum, "field 'textViewDatum'", TextView.class);
  }

  @Override
  public void unbind() {
    PerfomanceSportViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageViewIcon = null;
    target.textViewSportName = null;
    target.textViewDatum = null;
  }
}
