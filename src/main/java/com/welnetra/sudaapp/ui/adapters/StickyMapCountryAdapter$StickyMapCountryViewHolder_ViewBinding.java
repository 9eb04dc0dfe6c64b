/*
 * Wires the country header view holder's text view to the inflated header layout and clears it
 * again on unbind. The constructor needs a view with id tvCountryName of type AppCompatTextView
 * and fails otherwise; unbind nulls the field and may run only once.
 */
package com.welnetra.sudaapp.ui.adapters;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class StickyMapCountryAdapter$StickyMapCountryViewHolder_ViewBinding implements Unbinder {
  private StickyMapCountryAdapter.StickyMapCountryViewHolder target;

  public StickyMapCountryAdapter$StickyMapCountryViewHolder_ViewBinding(
      StickyMapCountryAdapter.StickyMapCountryViewHolder target, View source) {
    this.target = target;

    target.tvCountryName = Utils.findRequiredViewAsType(source, R.id.tvCountryName, "field 'tvCountryName'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    StickyMapCountryAdapter.StickyMapCountryViewHolder target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCountryName = null;
  }
}
