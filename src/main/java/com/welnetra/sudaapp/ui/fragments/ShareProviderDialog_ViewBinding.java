/*
 * Connects ShareProviderDialog's two view fields to views in its inflated layout and later clears
 * them. The constructor looks up rvSharer and tvActivityName by id and type, and unbind nulls both
 * fields along with its own target reference.
 */
package com.welnetra.sudaapp.ui.fragments;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class ShareProviderDialog_ViewBinding implements Unbinder {
  private ShareProviderDialog target;

  public ShareProviderDialog_ViewBinding(ShareProviderDialog target, View source) {
    this.target = target;

    target.rvSharer = Utils.findRequiredViewAsType(source, R.id.rvSharer, "field 'rvSharer'", RecyclerView.class);
    target.tvActivityName = Utils.findRequiredViewAsType(source, R.id.tvActivityName, "field 'tvActivityName'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    ShareProviderDialog target = this.target;
    // A second unbind throws, because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvSharer = null;
    target.tvActivityName = null;
  }
}
