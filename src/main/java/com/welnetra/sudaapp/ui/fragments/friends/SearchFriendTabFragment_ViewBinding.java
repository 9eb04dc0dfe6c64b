/*
 * Looks up the fragment's pager, tab bar and invite button in the inflated layout, stores the
 * first two in its fields and routes button taps to inviteMoreFriends. unbind reverses every step
 * and may run only once per binding.
 */
package com.welnetra.sudaapp.ui.fragments.friends;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.welnetra.sudaapp.R;

public class SearchFriendTabFragment_ViewBinding implements Unbinder {
  private SearchFriendTabFragment target;

  private View view7f0a00b0;

  @UiThread
  public SearchFriendTabFragment_ViewBinding(final SearchFriendTabFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view has a different type, naming the field in the
    // message.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager2.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.result_tabs, "field 'tabs'", TabLayout.class);
    view = Utils.findRequiredView(source, R.id.btnInviteMoreFriends, "method 'inviteMoreFriends'");
    view7f0a00b0 = view;
    // This ButterKnife listener ignores rapid repeated taps, so a double tap should not open two
    // share dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.inviteMoreFriends();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchFriendTabFragment target = this.target;
    // A second unbind fails here, so callers must clear their reference after the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.tabs = null;

    view7f0a00b0.setOnClickListener(null);
    view7f0a00b0 = null;
  }
}
