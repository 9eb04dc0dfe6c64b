/*
 * Connects SummaryStatFragment's rvStats field to the RecyclerView with that id in the fragment's
 * view, and unbind sets the field back to null. Unbinding twice throws, because the first call
 * clears the target reference.
 */
package com.welnetra.sudaapp.ui.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class SummaryStatFragment_ViewBinding implements Unbinder {
  private SummaryStatFragment target;

  public SummaryStatFragment_ViewBinding(SummaryStatFragment target, View source) {
    this.target = target;

    target.rvStats = Utils.findRequiredViewAsType(source, R.id.rvStats, "field 'rvStats'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SummaryStatFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvStats = null;
  }
}
