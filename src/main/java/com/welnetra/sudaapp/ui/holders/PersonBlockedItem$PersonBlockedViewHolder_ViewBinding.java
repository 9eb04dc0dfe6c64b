/*
 * Fills the blocked-person holder's picture and name fields from its row view, and nulls them
 * again on unbind. A holder can be unbound only once.
 */
package com.welnetra.sudaapp.ui.holders;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class PersonBlockedItem$PersonBlockedViewHolder_ViewBinding implements Unbinder {
  private PersonBlockedItem.PersonBlockedViewHolder target;

  public PersonBlockedItem$PersonBlockedViewHolder_ViewBinding(
      PersonBlockedItem.PersonBlockedViewHolder target, View source) {
    this.target = target;

    // Throws if the id is absent or of another type; the quoted text names the field in that
    // error.
    target.ivPicture = Utils.findRequiredViewAsType(source, R.id.person_profile_picture, "field 'ivPicture'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.person_name_person, "field 'tvName'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    // A local copy lets the field be cleared first while the holder's views are still reachable
    // for nulling.
    PersonBlockedItem.PersonBlockedViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the holder's references to the row's views.
    target.ivPicture = null;
    target.tvName = null;
  }
}
