/*
 * Connects an ImporterProviderViewHolder to its row view. The constructor looks up the provider
 * name, soon label and icon text views and stores them on the holder, and unbind nulls them.
 */
package com.welnetra.sudaapp.ui.holders;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.ui.holders.ImporterProviderItem.ImporterProviderViewHolder;

public class ImporterProviderItem$ImporterProviderViewHolder_ViewBinding implements Unbinder {
  private ImporterProviderViewHolder target;

  @UiThread
  public ImporterProviderItem$ImporterProviderViewHolder_ViewBinding(ImporterProviderViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the id is absent from the view or is not
    // a TextView.
    target.tvProviderName = Utils.findRequiredViewAsType(source, R.id.tvProviderName, "field 'tvProviderName'", TextView.class);
    target.tvSoon = Utils.findRequiredViewAsType(source, R.id.tvSoon, "field 'tvSoon'", TextView.class);
    target.tvIcon = Utils.findRequiredViewAsType(source, R.id.tvIcon, "field 'tvIcon'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImporterProviderViewHolder target = this.target;
    // A second unbind hits this check, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvProviderName = null;
    target.tvSoon = null;
    target.tvIcon = null;
  }
}
