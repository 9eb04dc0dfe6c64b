/*
 * Extends the base profile binding with click wiring for the products and follow buttons; the
 * superclass binds the shared views first, and unbind detaches these listeners before handing back
 * to it.
 */
package com.welnetra.sudaapp.ui.fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class FriendProfileFragment_ViewBinding extends ProfilePresenterFragment_ViewBinding {
  private FriendProfileFragment target;

  private View btnAmbassadorProductView;
  private View btnEditOrFollowView;

  @UiThread
  public FriendProfileFragment_ViewBinding(final FriendProfileFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws, naming the method, if the id is absent; DebouncingOnClickListener
    // drops rapid repeat clicks before forwarding to openProducts.
    view = Utils.findRequiredView(source, R.id.btnAmbassadorProduct, "method 'openProducts'");
    btnAmbassadorProductView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.openProducts();
      }
    });
    // Same wiring for the follow button, forwarding to followOrUnfollow.
    view = Utils.findRequiredView(source, R.id.btnProfileEditOrFollow, "method 'followOrUnfollow'");
    btnEditOrFollowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.followOrUnfollow();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws because target is already null; listeners are removed before
    // super.unbind clears the shared bindings.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    btnAmbassadorProductView.setOnClickListener(null);
    btnAmbassadorProductView = null;
    btnEditOrFollowView.setOnClickListener(null);
    btnEditOrFollowView = null;

    super.unbind();
  }
}
