/*
 * Binds the action_expand view inside a MapItem's layout to its expand method through a debouncing
 * click listener. unbind reverses that and must run only once.
 */
package com.welnetra.sudaapp.ui.holders;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class MapItem_ViewBinding implements Unbinder {
  private MapItem target;

  private View actionExpandView;

  public MapItem_ViewBinding(final MapItem target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.action_expand, "method 'expand'");
    actionExpandView = view;
    // The debouncing listener ignores taps that arrive before the previous click has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.expand(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Calling unbind twice throws rather than clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listener drops the anonymous class's hold on the item.
    actionExpandView.setOnClickListener(null);
    actionExpandView = null;
  }
}
