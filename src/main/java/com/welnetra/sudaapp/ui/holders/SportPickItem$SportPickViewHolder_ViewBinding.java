/*
 * Finds the sport image, name text and radio button in a sport-pick row and stores them in
 * SportPickViewHolder's three fields, then clears all three on unbind. Each lookup fails if its
 * view is missing or has a different type, so the row layout must contain all three.
 */
package com.welnetra.sudaapp.ui.holders;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class SportPickItem$SportPickViewHolder_ViewBinding implements Unbinder {
  private SportPickItem.SportPickViewHolder target;

  public SportPickItem$SportPickViewHolder_ViewBinding(SportPickItem.SportPickViewHolder target,
      View source) {
    this.target = target;

    target.ivSport = Utils.findRequiredViewAsType(source, R.id.sport_picture, "field 'ivSport'", AppCompatImageView.class);
    target.tvNameSport = Utils.findRequiredViewAsType(source, R.id.sport_name, "field 'tvNameSport'", TextView.class);
    // The sport_is_favorite view is a radio button, and it is stored in the field named
    // favoriteCheckBox.
    target.favoriteCheckBox = Utils.findRequiredViewAsType(source, R.id.sport_is_favorite, "field 'favoriteCheckBox'", AppCompatRadioButton.class);
  }

  @Override
  public void unbind() {
    SportPickItem.SportPickViewHolder target = this.target;
    // Once target is null, a second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivSport = null;
    target.tvNameSport = null;
    target.favoriteCheckBox = null;
  }
}
