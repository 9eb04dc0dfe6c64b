/*
 * Assigns the four required views of the notifications layout to NotificationsFragment fields when
 * the layout is bound, and sets them back to null on unbind. If a required view is missing from
 * the layout, the lookup fails with the field name in its message.
 */
package com.welnetra.sudaapp.ui.fragments;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class NotificationsFragment_ViewBinding implements Unbinder {
  private NotificationsFragment target;

  public NotificationsFragment_ViewBinding(NotificationsFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_notification, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.notifications_swipe_refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.adViewLayout = Utils.findRequiredViewAsType(source, R.id.adViewLayout, "field 'adViewLayout'", LinearLayoutCompat.class);
    target.adViewContainer = Utils.findRequiredViewAsType(source, R.id.adViewContainer, "field 'adViewContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    NotificationsFragment target = this.target;
    // target is read into a local before the field is cleared, so the views can still be nulled; a
    // second unbind throws instead.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;
    target.adViewLayout = null;
    target.adViewContainer = null;
  }
}
