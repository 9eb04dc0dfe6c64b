/*
 * Binds FinderSearchFragment's view pager and result tabs from the inflated view and clears both
 * fields on unbind; since target is nulled on the first unbind, a second call throws instead of
 * running again.
 */
package com.welnetra.sudaapp.ui.fragments.finder;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.welnetra.sudaapp.R;

public class FinderSearchFragment_ViewBinding implements Unbinder {
  private FinderSearchFragment target;

  @UiThread
  public FinderSearchFragment_ViewBinding(FinderSearchFragment target, View source) {
    this.target = target;

    // Each lookup fails if its id is missing from the layout or holds a different view type.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.result_tabs, "field 'tabs'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FinderSearchFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.tabs = null;
  }
}
