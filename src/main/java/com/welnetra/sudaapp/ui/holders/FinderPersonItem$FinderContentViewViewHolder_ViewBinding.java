/*
 * Binds the picture and name views of a person gallery card into FinderPersonItem's holder, and
 * nulls them on unbind so the holder stops referencing the row's views. Both lookups are required,
 * so a layout missing either id fails at binding.
 */
package com.welnetra.sudaapp.ui.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class FinderPersonItem$FinderContentViewViewHolder_ViewBinding implements Unbinder {
  private FinderPersonItem.FinderContentViewViewHolder target;

  public FinderPersonItem$FinderContentViewViewHolder_ViewBinding(
      FinderPersonItem.FinderContentViewViewHolder target, View source) {
    this.target = target;

    target.ivPersonPicture = Utils.findRequiredViewAsType(source, R.id.person_picture, "field 'ivPersonPicture'", ImageView.class);
    target.tvPersonName = Utils.findRequiredViewAsType(source, R.id.person_name, "field 'tvPersonName'", TextView.class);
  }

  @Override
  public void unbind() {
    FinderPersonItem.FinderContentViewViewHolder target = this.target;
    // A second unbind throws, because the first one has already dropped the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPersonPicture = null;
    target.tvPersonName = null;
  }
}
