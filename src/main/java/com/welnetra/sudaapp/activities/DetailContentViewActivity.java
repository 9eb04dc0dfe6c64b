/*
 * Shows one content-view search as a map, with a list that can slide in over it, and lets the
 * hosted fragments share the search state through IQueryContentView. The ContentView is read from
 * saved state or the launching intent, and the activity finishes if it is missing. The map
 * fragment sits in container_map, while container_list holds either an empty placeholder (map
 * mode) or the list fragment (list mode). currentFragment records the mode and drives the toggle
 * button, back handling and the order spinner. The sports picker's result rebuilds the ContentView
 * and is forwarded to the fragments, which call back to update the header, order and loading
 * indicator.
 */
package com.welnetra.sudaapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemSelected;

import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.db.MixpanelManager;
import com.welnetra.sudaapp.models.Sport;
import com.welnetra.sudaapp.models.searcher.ContentView;
import com.welnetra.sudaapp.models.searcher.MapListOrderBy;
import com.welnetra.sudaapp.ui.component.SUDAppCompatButton;
import com.welnetra.sudaapp.ui.fragments.finder.contentview.FinderContentViewListFragment;
import com.welnetra.sudaapp.ui.fragments.finder.contentview.FinderContentViewMapFragment;
import com.welnetra.sudaapp.ui.fragments.finder.contentview.IQueryContentView;

import java.util.ArrayList;
import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import org.parceler.Parcels;

public class DetailContentViewActivity extends BaseFragmentActivity implements IQueryContentView {
    /**
     * Request code passed to startActivityForResult in selectSports and matched in
     * onActivityResult to recognise the sports picker's answer.
     */
    public static final int FINDER_SPORT_REQUEST = 251;

    @BindView(R.id.btnListMap)
    SUDAppCompatButton btnListmap;

    @BindView(R.id.toolbar_title)
    TextView tvToolbarTitle;
    @BindView(R.id.ll_location)
    RelativeLayout llLocation;
    @BindView(R.id.toolbar_location)
    TextView tvToolbarLocation;

    @BindView(R.id.tvSelectedSports)
    TextView tvSelectedSports;
    @BindView(R.id.spFilter)
    AppCompatSpinner spFilter;
    @BindView(R.id.pbLoadMap)
    ProgressBar pbLoadMap;


    /**
     * fragmentMap never leaves container_map; showListFragment and showMapFragment swap
     * fragmentList and fragmentEmpty in and out of container_list.
     */
    Fragment fragmentMap, fragmentList, fragmentEmpty;
    /**
     * Always refers to fragmentMap or fragmentList and is compared against them to pick the toggle
     * direction, back behaviour and whether a spinner change refreshes the list.
     */
    Fragment currentFragment;

    private ContentView currentContentView;
    /**
     * Changed only by the spinner and read by fragments through getOrderBy; it is not written to
     * the saved state, so a recreated activity starts again from POPULAR.
     */
    private MapListOrderBy mapListOrderBy = MapListOrderBy.POPULAR;


    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_contentview);
        ButterKnife.bind(this);

        // Saved state wins over the intent so that sport edits and setQueryContentView changes
        // made after launch survive recreation.
        if (savedInstanceState == null) {
            Log.i("ContentView", "Load from Arguments");
            currentContentView = Parcels.unwrap(getIntent().getParcelableExtra("ContentView"));
        } else {
            Log.i("ContentView", "Load from savedInstanceState");
            currentContentView = Parcels.unwrap(savedInstanceState.getParcelable("ContentView"));
        }
        // Nothing can be shown without a ContentView; the return keeps setup from touching it
        // below.
        if (currentContentView == null) {
            Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        updateDataFromContentView();

        // Add fragments
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment restoredMap = fragmentManager.findFragmentById(R.id.container_map);
        Fragment restoredList = fragmentManager.findFragmentById(R.id.container_list);
        // Restored fragments are reused only when both containers are filled; otherwise fresh ones
        // are created and added, even after recreation.
        if (savedInstanceState != null && restoredMap != null && restoredList != null) {
            fragmentMap = restoredMap;
            // The fragment found in container_list reveals the mode: a list fragment means list
            // mode with a new placeholder, anything else is the old placeholder, so map mode
            // resumes with a new list fragment kept ready for replace.
            if (restoredList instanceof FinderContentViewListFragment) {
                fragmentList = restoredList;
                fragmentEmpty = new Fragment();
                currentFragment = fragmentList;
            } else {
                fragmentList = FinderContentViewListFragment.getInstance();
                fragmentEmpty = restoredList;
                currentFragment = fragmentMap;
            }
        } else {
            fragmentMap = FinderContentViewMapFragment.getInstance();
            fragmentList = FinderContentViewListFragment.getInstance();
            fragmentEmpty = new Fragment();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.container_map, fragmentMap);
            // The placeholder occupies container_list so later replace calls have something to
            // swap out.
            fragmentTransaction.add(R.id.container_list, fragmentEmpty);
            fragmentTransaction.show(fragmentMap);
            fragmentTransaction.commit();
            currentFragment = fragmentMap;
        }


        String[] spinnerArray = MapListOrderBy.getLabels(context);
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(context, R.layout.spinner_item, spinnerArray);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spFilter.setAdapter(spinnerArrayAdapter);
        // Hidden by default; only list mode shows it, here and in showListFragment.
        spFilter.setVisibility(View.INVISIBLE);
        if (currentFragment == fragmentList) {
            btnListmap.setText(R.string.finder_content_view_show_map);
            btnListmap.updateEndButtonDrawable(R.drawable.ic_contentview_map);
            spFilter.setVisibility(View.VISIBLE);
        }
        // Selects the label of the current order; indexOf matches with equals, so the label must
        // equal one in spinnerArray exactly.
        spFilter.setSelection(indexOf(spinnerArray, mapListOrderBy.getLabel(context)));
    }

    /**
     * Linear search returning the first index whose element equals o, or -1 when none does;
     * elements must be non-null because equals is called on them.
     */
    private int indexOf(Object[] array, Object o) {
        for (int i = 0; i < array.length; i++) {
            if (array[i].equals(o)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Runs after every change to currentContentView (onCreate, sports result, setQueryContentView)
     * to refresh the sports text.
     */
    private void updateDataFromContentView() {
        tvToolbarTitle.setVisibility(View.INVISIBLE);
        llLocation.setVisibility(View.VISIBLE);

        tvSelectedSports.setText(currentContentView.getSelectedSportsText(context));
    }

    public void showListFragment() {
        {
            // The cast relies on container_map only ever holding the map fragment; the counts are
            // tracked before switching away from it.
            FinderContentViewMapFragment mapFragment = (FinderContentViewMapFragment) fragmentMap;
            new MixpanelManager.TrackWith("ContentView: usuario aprieta ver lista")
                    .addProperty("contentview_total_activity_count", mapFragment.getGlobalActivitiesCount())
                    .addProperty("contentview_non_clustered_activity_count", mapFragment.getActivityCount())
                    .addProperty("contentview_selected_sportkeys_count", currentContentView.getSportKeys().size())
                    .flush();
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        // Only container_list changes, so the map fragment stays added underneath the list.
        fragmentTransaction.replace(R.id.container_list, fragmentList);
        // Set before commit, which runs later, so the mode is already list for any call that
        // follows.
        currentFragment = fragmentList;
        fragmentTransaction.commit();

        btnListmap.setText(R.string.finder_content_view_show_map);
        btnListmap.updateEndButtonDrawable(R.drawable.ic_contentview_map);
        spFilter.setVisibility(View.VISIBLE);
    }
    public void showMapFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_left);
        // Mirrors showListFragment with reversed animations, putting the placeholder back so the
        // map is visible again.
        fragmentTransaction.replace(R.id.container_list, fragmentEmpty);
        currentFragment = fragmentMap;
        fragmentTransaction.commit();

        btnListmap.setText(R.string.finder_content_view_show_list);
        btnListmap.updateEndButtonDrawable(R.drawable.ic_contentview_list);
        spFilter.setVisibility(View.INVISIBLE);
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        // Stored under the same "ContentView" key that onCreate reads back.
        outState.putParcelable("ContentView", Parcels.wrap(this.currentContentView));
        super.onSaveInstanceState(outState);
    }

    @OnClick(R.id.btnListMap)
    public void toggleBetweenMapOrList() {
        if (currentFragment.equals(fragmentMap)) {
            showListFragment();
        } else {
            showMapFragment();
        }
    }

    @OnClick(R.id.sportBar)
    public void selectSports() {
        Intent intent = new Intent(this, EditFavoriteSportsActivity.class);

        // Put logged user to intent
        Utils.putCurrentUserToIntent(intent, Utils.getCurrentUserFromActivity(this));

        // The current sport keys are copied into a new list so the picker receives the present
        // selection.
        ArrayList<String> selectedSportsKey = new ArrayList<>(currentContentView.getSportsStringKeys());
        intent.putStringArrayListExtra("favoriteSportsKey", selectedSportsKey);

        startActivityForResult(intent, FINDER_SPORT_REQUEST);
    }
    @Override protected void onActivityResult(int requestCode,int resultCode,Intent data) {
        if (requestCode == FINDER_SPORT_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                // Each returned key is mapped to a Sport with findSportByKey, keeping the order;
                // with RESULT_OK, data is expected to carry the "result" list.
                List<Sport> finderSports = StreamSupport.stream(data.getStringArrayListExtra("result"))
                        .map(Sport::findSportByKey)
                        .collect(Collectors.toList());
                currentContentView.setSportKeys(finderSports);
                updateDataFromContentView();
                // The map fragment is always told; the list fragment only when added, since it is
                // absent from the manager while the map is shown.
                fragmentMap.onActivityResult(requestCode, resultCode, data);
                if (fragmentList.isAdded()) {
                    fragmentList.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
        // super runs for every request code so other results are still dispatched.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Both the system back key and the toolbar's ivSearchBack view land here: in list mode they
     * return to the map instead of closing the activity.
     */
    @OnClick(R.id.ivSearchBack)
    @Override public void onBackPressed() {
        if (currentFragment.equals(fragmentMap)) {
            super.onBackPressed();
        } else {
            toggleBetweenMapOrList();
        }
    }

    //MARK: Callbacks
    //Event Spinner FilterBy
    @OnItemSelected(R.id.spFilter)
    public void onTypeSelected(int index){
        // Spinner position index selects the constant one place later in values(), e.g. position 0
        // gives values()[1]; the list reloads at once only when it is visible.
        mapListOrderBy = MapListOrderBy.values()[index+1];
        //update list only if is showing
        if(currentFragment == fragmentList) {
            ((FinderContentViewListFragment)fragmentList).refreshLayout.setRefreshing(true);
            ((FinderContentViewListFragment)fragmentList).onRefresh();
        }
    }

    //MARK: Event Callbacks
    @Override public void setQueryContentView(ContentView contentView) {
        // Fragments call this to replace the whole query; the old and new values are logged, then
        // the header is redrawn.
        Log.i("ContentView", "old: " + this.currentContentView.toString());
        Log.i("ContentView", "new: " + contentView.toString());

        this.currentContentView = contentView;
        updateDataFromContentView();
    }

    //MARK: -IQueryContentView
    @Override public ContentView getQueryContentView() {
        return currentContentView;
    }
    @Override public MapListOrderBy getOrderBy() {
        return mapListOrderBy;
    }
    /**
     * Shared with the fragments so they can drive the toolbar loading indicator.
     */
    @Override public ProgressBar getLoadBar() {
        return pbLoadMap;
    }
    /**
     * Lets fragments check which mode is active.
     */
    @Override public Fragment getCurrentFragment() {
        return currentFragment;
    }

    /**
     * Counterpart of startLoading: the count text and the progress bar take turns in the same
     * toolbar slot.
     */
    @Override public void updateTotalActivitiesCount(String text) {
        tvToolbarLocation.setVisibility(View.VISIBLE);
        pbLoadMap.setVisibility(View.INVISIBLE);

        tvToolbarLocation.setText(text);
    }
    @Override public void startLoading() {
        tvToolbarLocation.setVisibility(View.INVISIBLE);
        pbLoadMap.setVisibility(View.VISIBLE);
    }
}
