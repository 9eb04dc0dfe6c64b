/*
 * Finds the icon image view and the name text view in a share-provider row and stores them in
 * SharerProviderViewHolder's two fields, then nulls both on unbind. Each lookup fails if its view
 * is missing or has a different type.
 */
package com.welnetra.sudaapp.ui.holders;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class SharerProviderItem$SharerProviderViewHolder_ViewBinding implements Unbinder {
  private SharerProviderItem.SharerProviderViewHolder target;

  public SharerProviderItem$SharerProviderViewHolder_ViewBinding(SharerProviderItem.SharerProviderViewHolder target,
      View source) {
    this.target = target;

    target.ivSharerProviderIcon = Utils.findRequiredViewAsType(source, R.id.ivSharerProviderIcon, "field 'ivSharerProviderIcon'", AppCompatImageView.class);
    // The view with id tvSharerProviderName is an AppCompatTextView, and it is stored in the field
    // named ivSharerProviderName.
    target.ivSharerProviderName = Utils.findRequiredViewAsType(source, R.id.tvSharerProviderName, "field 'ivSharerProviderName'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    SharerProviderItem.SharerProviderViewHolder target = this.target;
    // Unbind can run only once per instance; this check makes a second call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivSharerProviderIcon = null;
    target.ivSharerProviderName = null;
  }
}
