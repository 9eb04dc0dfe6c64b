/*
 * Wires the suggestion row's name text view and profile image view to the holder from the inflated
 * layout, and clears both on unbind. Each lookup needs its id present with the right view type, or
 * the constructor fails; unbind may run only once, and a second call throws.
 */
package com.welnetra.sudaapp.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class SudaUserSuggestionBuilder$ViewHolder_ViewBinding implements Unbinder {
  private SudaUserSuggestionBuilder.ViewHolder target;

  public SudaUserSuggestionBuilder$ViewHolder_ViewBinding(
      SudaUserSuggestionBuilder.ViewHolder target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.personName, "field 'name'", TextView.class);
    target.photo = Utils.findRequiredViewAsType(source, R.id.profilePicture, "field 'photo'", ImageView.class);
  }

  @Override
  public void unbind() {
    SudaUserSuggestionBuilder.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.photo = null;
  }
}
