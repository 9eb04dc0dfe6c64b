/*
 * Shows the results of a guided search. On a first start the query ContentView comes from
 * GuidedSearchViewModel; after recreation it comes from the saved state. The activity hosts a
 * GuidedContentViewListFragment, offers the query and sort order through its IQueryContentView
 * methods and fills a sort spinner with MapListOrderBy labels. The current ContentView is parceled
 * in onSaveInstanceState, so a recreated activity keeps the query even after setQueryContentView
 * has replaced it.
 */
package com.welnetra.sudaapp.activities;

import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.models.searcher.ContentView;
import com.welnetra.sudaapp.models.searcher.MapListOrderBy;
import com.welnetra.sudaapp.models.viewmodel.GuidedSearchViewModel;
import com.welnetra.sudaapp.ui.fragments.finder.contentview.GuidedContentViewListFragment;
import com.welnetra.sudaapp.ui.fragments.finder.contentview.IQueryContentView;

import org.parceler.Parcels;

public class GuidedSearcherResultsActivity extends BaseToolbarActivity implements IQueryContentView {
    Fragment fragmentList;
    private ContentView currentContentView;

    /**
     * The sort order starts as POPULAR, and its label is selected in the spinner at startup.
     */
    private MapListOrderBy mapListOrderBy = MapListOrderBy.POPULAR;

    @BindView(R.id.spFilter)
    AppCompatSpinner spFilter;

    @Override
    public void postCreate(Bundle savedInstanceState) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (savedInstanceState == null) {
            Log.i("ContentView", "Load from Arguments");
            currentContentView = GuidedSearchViewModel.getInstance().getContentView();
        } else {
            Log.i("ContentView", "Load from savedInstanceState");
            currentContentView = Parcels.unwrap(savedInstanceState.getParcelable("ContentView"));
        }

        // With no query there is nothing to show, so the screen finishes and returns before any
        // fragment or spinner is set up.
        if (currentContentView == null) {
            Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
            this.finish();
            return;
        }

        // After recreation the fragment manager has already restored the list fragment, so a
        // second one is added only when none is found.
        fragmentList = getSupportFragmentManager().findFragmentById(R.id.container_list);
        if (fragmentList == null) {
            fragmentList = GuidedContentViewListFragment.getInstance();

            // Begin the transaction
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.container_list, fragmentList);

            ft.show(fragmentList);

            // Complete the changes added above
            ft.commit();
        }

        String[] choices = MapListOrderBy.getLabels(context);
        ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(context, R.layout.spinner_item, choices);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spFilter.setAdapter(spinnerArrayAdapter);
        // Selects the label of the current order. indexOf returns -1 when that label is not among
        // the choices.
        spFilter.setSelection(indexOf(choices, mapListOrderBy.getLabel(context)));
    }

    /**
     * Compares with equals, so each array element must be non-null; returns the first matching
     * index or -1.
     */
    private int indexOf(Object[] array, Object val) {
        for (int i = 0; i < array.length; i++)
            if (array[i].equals(val))
                return i;
        return -1;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the current query before the superclass saves its own state; postCreate reads it
        // back under the same key.
        outState.putParcelable("ContentView", Parcels.wrap(currentContentView));

        super.onSaveInstanceState(outState);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_guided_searcher_results;
    }

    @Override
    public ContentView getQueryContentView() {
        return currentContentView;
    }

    @Override
    public MapListOrderBy getOrderBy() {
        return mapListOrderBy;
    }

    @Override
    public ProgressBar getLoadBar() {
        return null;
    }

    @Override
    public void setQueryContentView(ContentView queryContentView) {
        Log.i("ContentView", "old: " + currentContentView.toString());
        Log.i("ContentView", "new: " + queryContentView.toString());
        this.currentContentView = queryContentView;
    }

    @Override
    public Fragment getCurrentFragment() {
        return this.fragmentList;
    }

    @Override
    public void updateTotalActivitiesCount(String label) {

    }

    @Override
    public void startLoading() {

    }

    public void onTypeSelected(int position) {
        // Spinner position p selects MapListOrderBy.values()[p + 1], so position 0 gives the
        // second constant. The new order is stored before the fragment's onRefresh runs, and the
        // cast requires the hosted fragment to be a GuidedContentViewListFragment.
        mapListOrderBy = MapListOrderBy.values()[position + 1];

        ((GuidedContentViewListFragment) fragmentList).refreshLayout.setRefreshing(true);
        ((GuidedContentViewListFragment) fragmentList).onRefresh();
    }
}
