/*
 * Looks up the five views of a finder-result row for FinderResultViewHolder and clears them on
 * unbind. picture, title and subtitle are required and throw at binding if they are absent from
 * the layout. placeholder and kms are optional and are left null when their ids are missing, so
 * code using those two must handle null.
 */
package com.welnetra.sudaapp.ui.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class FinderResultItem$FinderResultViewHolder_ViewBinding implements Unbinder {
  private FinderResultItem.FinderResultViewHolder target;

  public FinderResultItem$FinderResultViewHolder_ViewBinding(
      FinderResultItem.FinderResultViewHolder target, View source) {
    this.target = target;

    target.picture = Utils.findRequiredViewAsType(source, R.id.picture, "field 'picture'", ImageView.class);
    target.placeholder = Utils.findOptionalViewAsType(source, R.id.place_holder, "field 'placeholder'", AppCompatImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", TextView.class);
    target.kms = Utils.findOptionalViewAsType(source, R.id.tv_kms, "field 'kms'", TextView.class);
  }

  @Override
  public void unbind() {
    FinderResultItem.FinderResultViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind fail with IllegalStateException instead of
    // running again.
    this.target = null;

    target.picture = null;
    target.placeholder = null;
    target.title = null;
    target.subtitle = null;
    target.kms = null;
  }
}
