/*
 * Contract that a hosting activity implements so that content-view fragments can read the current
 * content view and list order, and can drive the shared loading UI and total-count text.
 */
package com.welnetra.sudaapp.ui.fragments.finder.contentview;

import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.welnetra.sudaapp.models.searcher.ContentView;
import com.welnetra.sudaapp.models.searcher.MapListOrderBy;

public interface IQueryContentView {
    ContentView getQueryContentView();
    void setQueryContentView(ContentView model);
    Fragment getCurrentFragment();
    MapListOrderBy getOrderBy();

    ProgressBar getLoadBar();
    void startLoading();
    void updateTotalActivitiesCount(String text);
}
