/*
 * Looks up FinderFragment's toolbar, search action text, edit-search container, tracked edit text
 * and back button in the inflated view, stores them on the fragment, and attaches debounced click
 * listeners that call startToSearch and stopSearch. unbind reverses this: it clears the fragment's
 * fields, detaches both listeners and drops its own references, and a second call throws.
 */
package com.welnetra.sudaapp.ui.fragments.finder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.ui.component.softkeylistener.TrackedEditText;

public class FinderFragment_ViewBinding implements Unbinder {
  private FinderFragment target;

  /**
   * The two clickable views are kept here only so unbind can remove their listeners after the
   * fragment's fields are cleared.
   */
  private View tvSearchActionView;
  private View ivSearchBackView;

  @UiThread
  public FinderFragment_ViewBinding(final FinderFragment target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", RelativeLayout.class);
    // The lookup fails if the id is missing from the layout; its description names both the field
    // and the click method, so the error points at the binding that needs the view.
    view = Utils.findRequiredView(source, R.id.tvSearchAction, "field 'tvSearchAction' and method 'startToSearch'");
    target.tvSearchAction = Utils.castView(view, R.id.tvSearchAction, "field 'tvSearchAction'", TextView.class);
    tvSearchActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startToSearch();
      }
    });
    target.rlEditSearch = Utils.findRequiredViewAsType(source, R.id.rlEditSearch, "field 'rlEditSearch'", RelativeLayout.class);
    target.etEditSearch = Utils.findRequiredViewAsType(source, R.id.etEditSearch, "field 'etEditSearch'", TrackedEditText.class);
    view = Utils.findRequiredView(source, R.id.ivSearchBack, "field 'ivSearchBack' and method 'stopSearch'");
    target.ivSearchBack = Utils.castView(view, R.id.ivSearchBack, "field 'ivSearchBack'", AppCompatImageButton.class);
    ivSearchBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.stopSearch();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FinderFragment target = this.target;
    // Clearing target first makes unbind one-shot: a repeated call finds null and throws instead
    // of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvSearchAction = null;
    target.rlEditSearch = null;
    target.etEditSearch = null;
    target.ivSearchBack = null;

    tvSearchActionView.setOnClickListener(null);
    tvSearchActionView = null;
    ivSearchBackView.setOnClickListener(null);
    ivSearchBackView = null;
  }
}
