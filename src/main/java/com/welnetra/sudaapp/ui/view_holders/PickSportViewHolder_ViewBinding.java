/*
 * Resolves the picture, name and selection views of a PickSportViewHolder and nulls them on
 * unbind; unbind throws if called a second time.
 */
package com.welnetra.sudaapp.ui.view_holders;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class PickSportViewHolder_ViewBinding implements Unbinder {
  private PickSportViewHolder target;

  public PickSportViewHolder_ViewBinding(PickSportViewHolder target, View source) {
    this.target = target;

    target.ivSport = Utils.findRequiredViewAsType(source, R.id.sport_pick_picture, "field 'ivSport'", ImageView.class);
    target.tvNameSport = Utils.findRequiredViewAsType(source, R.id.sport_pick_name, "field 'tvNameSport'", AppCompatTextView.class);
    // Plain findViewById is used here rather than a required lookup, so a layout without
    // v_selected yields null instead of an exception, and code reading vSelected must allow for
    // that.
    target.vSelected = source.findViewById(R.id.v_selected);
  }

  @Override
  public void unbind() {
    PickSportViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivSport = null;
    target.tvNameSport = null;
    target.vSelected = null;
  }
}
