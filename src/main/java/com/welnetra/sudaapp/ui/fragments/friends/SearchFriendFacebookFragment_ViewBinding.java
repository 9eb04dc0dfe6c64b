/*
 * Binds the fragment's list and swipe-refresh views to its fields, and clears them again on
 * unbind. The fragment's ButterKnife.bind call uses this class.
 */
package com.welnetra.sudaapp.ui.fragments.friends;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class SearchFriendFacebookFragment_ViewBinding implements Unbinder {

    private SearchFriendFacebookFragment target;

    public SearchFriendFacebookFragment_ViewBinding(SearchFriendFacebookFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the view is absent or has another type, so both ids
        // must exist in the inflated layout.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_list, "field 'recyclerView'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        SearchFriendFacebookFragment target = this.target;
        // target is cleared on the first call, so a second unbind throws instead of clearing the
        // fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.refreshLayout = null;
    }
}
