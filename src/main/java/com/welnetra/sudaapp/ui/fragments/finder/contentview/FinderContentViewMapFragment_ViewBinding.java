/*
 * Connects a FinderContentViewMapFragment to its inflated layout. The constructor stores the
 * ViewPager2 and RelativeLayout in the fragment's fields. It also sets click handlers on two
 * buttons, which call buttonMapType and buttonMyLocation on the fragment. unbind undoes all of
 * this, and the button views are kept in fields only so that unbind can detach their listeners.
 */
package com.welnetra.sudaapp.ui.fragments.finder.contentview;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class FinderContentViewMapFragment_ViewBinding implements Unbinder {
  private FinderContentViewMapFragment target;

  /**
   * Holds the map-type button so that unbind can later remove its click listener.
   */
  private View view7f0a00ba;

  private View view7f0a00b5;

  @UiThread
  public FinderContentViewMapFragment_ViewBinding(FinderContentViewMapFragment target,
      View source) {
    this.target = target;

    View view;
    target.vp2Activities = Utils.findRequiredViewAsType(source, R.id.vp2Activities, "field 'vp2Activities'", ViewPager2.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btnMapType, "method 'buttonMapType'");
    view7f0a00ba = view;
    // Clicks reach the fragment through DebouncingOnClickListener's doClick, so taps that come
    // very close together are filtered before buttonMapType runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.buttonMapType();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnLocation, "method 'buttonMyLocation'");
    view7f0a00b5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.buttonMyLocation();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FinderContentViewMapFragment target = this.target;
    // A second call finds target already null and throws, so each binding can be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vp2Activities = null;
    target.rootView = null;

    // The listeners are removed before the references are dropped, because the anonymous listeners
    // capture target.
    view7f0a00ba.setOnClickListener(null);
    view7f0a00ba = null;
    view7f0a00b5.setOnClickListener(null);
    view7f0a00b5 = null;
  }
}
