package com.welnetra.sudaapp.ui.fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

/**
 * Binds RoutesFragment's views and click handlers, as butterknife-compiler writes it.
 * Required lookups throw if an id is missing or the view has another type.
 */
public class RoutesFragment_ViewBinding implements Unbinder {
  private RoutesFragment target;

  @UiThread
  public RoutesFragment_ViewBinding(RoutesFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_list, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoutesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
