/*
 * Binds the swipe-refresh layout and the product RecyclerView of LeadProductCategoryListActivity
 * to its fields, after the base toolbar bindings, and clears them again on unbind.
 */
package com.welnetra.sudaapp.activities;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class LeadProductCategoryListActivity_ViewBinding extends BaseToolbarActivity_ViewBinding {
  private LeadProductCategoryListActivity target;

  public LeadProductCategoryListActivity_ViewBinding(LeadProductCategoryListActivity target) {
    // Uses the activity window's decor view as the root that the views are searched in.
    this(target, target.getWindow().getDecorView());
  }

  public LeadProductCategoryListActivity_ViewBinding(LeadProductCategoryListActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType fails if the id is absent or the view has another type. The quoted
    // field name is used in that error message.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_products, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    LeadProductCategoryListActivity target = this.target;
    // Unbinding twice throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.recyclerView = null;

    // This class's fields are cleared before the base bindings are released.
    super.unbind();
  }
}
