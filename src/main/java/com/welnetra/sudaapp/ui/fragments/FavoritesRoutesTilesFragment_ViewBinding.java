/*
 * Fills the three view fields of FavoritesRoutesTilesFragment from an inflated layout and clears
 * them again on unbind, following ButterKnife's Unbinder contract.
 */
package com.welnetra.sudaapp.ui.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class FavoritesRoutesTilesFragment_ViewBinding implements Unbinder
{
    private FavoritesRoutesTilesFragment target;

    public FavoritesRoutesTilesFragment_ViewBinding(FavoritesRoutesTilesFragment target, View source)
    {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type, so the layout must
        // contain all three views.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_list, "field 'recyclerView'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
        target.tvEmptyResults = Utils.findRequiredViewAsType(source, R.id.tvEmptyResults, "field 'tvEmptyResults'", TextView.class);
    }

    @Override
    public void unbind()
    {
        FavoritesRoutesTilesFragment target = this.target;
        // A second unbind throws, because target is set to null by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.refreshLayout = null;
        target.tvEmptyResults = null;
    }
}
