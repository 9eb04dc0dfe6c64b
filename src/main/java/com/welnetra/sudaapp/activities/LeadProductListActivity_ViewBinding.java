/*
 * Looks up the swipe-refresh layout and product RecyclerView after the base toolbar bindings,
 * stores them in the activity's fields, and nulls them on unbind before the base unbind runs.
 */
package com.welnetra.sudaapp.activities;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class LeadProductListActivity_ViewBinding extends BaseToolbarActivity_ViewBinding {
    private LeadProductListActivity target;

    /**
     * Uses the window's decor view as the root for the lookups.
     */
    public LeadProductListActivity_ViewBinding(LeadProductListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public LeadProductListActivity_ViewBinding(LeadProductListActivity target, View source) {
        super(target, source);
        this.target = target;

        // findRequiredViewAsType throws if the view is missing or has another type; the
        // description text names the field in that message.
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_products, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        LeadProductListActivity target = this.target;
        // A second unbind throws, because target was set to null by the first.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.refreshLayout = null;
        target.recyclerView = null;

        super.unbind();
    }
}
