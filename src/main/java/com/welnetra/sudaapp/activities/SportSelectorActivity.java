/*
 * Shows a list of sports, lets the user pick exactly one, and returns it to the caller. postCreate
 * builds a FastAdapter with a select extension and wraps it in a sticky-header adapter. It fills
 * the list with recently used sports first, newest first, then every allowed sport grouped as
 * earth, water, air and other, sorted by displayed name within each group. A tap selects the
 * tapped sport, clears any other selection and goes back. onBackPressed then stores the pick as
 * recent and returns its key in the "selectedSport" extra, or stays open with a toast if nothing
 * is selected.
 */
package com.welnetra.sudaapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.mikepenz.fastadapter.select.SelectExtension;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.models.Sport;
import com.welnetra.sudaapp.models.SportType;
import com.welnetra.sudaapp.ui.adapters.StickySportHeaderAdapter;
import com.welnetra.sudaapp.ui.holders.SportPickItem;
import com.welnetra.sudaapp.utils.SUDASharedPreferences;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SportSelectorActivity extends BaseToolbarActivity {
    @BindView(R.id.record_pick_sports)
    RecyclerView rvPickSports;

    /**
     * Holds the list items; positions found here are passed to the select extension to toggle
     * them.
     */
    private ItemAdapter<SportPickItem> itemAdapter;
    private FastAdapter<SportPickItem> fastAdapter;
    /**
     * Holds the selection state; both the click handler and onBackPressed read it, and the
     * preselection step writes it.
     */
    private SelectExtension<SportPickItem> selectExtension;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_record_pick_sport;
    }

    @Override
    public void postCreate(Bundle savedInstanceState) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        itemAdapter = ItemAdapter.items();
        fastAdapter = FastAdapter.with(itemAdapter);
        // Selection must be enabled on the adapter for the select extension's toggles to take
        // effect.
        fastAdapter.withSelectable(true);

        selectExtension = fastAdapter.getExtension(SelectExtension.class);
        fastAdapter.withOnClickListener(new OnClickListener<SportPickItem>() {
            @Override
            public boolean onClick(View v, IAdapter<SportPickItem> adapter, SportPickItem item, int position) {
                Sport tappedSport = item.getSport();

                // A sport can appear twice, once as a recent entry and once in its group, so every
                // item equal to the tapped sport is selected and every other selected item is
                // cleared, leaving one sport selected.
                for (SportPickItem sportItem : itemAdapter.getAdapterItems()) {
                    if (sportItem.getSport().equals(tappedSport)) {
                        if (!sportItem.isSelected()) {
                            selectExtension.toggleSelection(itemAdapter.getAdapterPosition(sportItem));
                        }
                    } else {
                        if (sportItem.isSelected()) {
                            selectExtension.toggleSelection(itemAdapter.getAdapterPosition(sportItem));
                        }
                    }
                }

                // The tapped sport is now selected, so onBackPressed finds a non-empty selection
                // and finishes with a result at once.
                onBackPressed();
                return true;
            }
        });

        StickySportHeaderAdapter headerAdapter = new StickySportHeaderAdapter();
        rvPickSports.setLayoutManager(new LinearLayoutManager(this));
        rvPickSports.setItemAnimator(new DefaultItemAnimator());
        rvPickSports.setAdapter(headerAdapter.wrap(fastAdapter));

        // The decoration uses the same header adapter that wraps fastAdapter, so the drawn headers
        // match the wrapped items.
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(headerAdapter);
        rvPickSports.addItemDecoration(headersDecor);

        List<Pair<Long, Sport>> recentTypesPair = SUDASharedPreferences.getRecentSports();

        List<Sport> sportsAir = new ArrayList<Sport>();
        List<Sport> sportsEarth = new ArrayList<Sport>();
        List<Sport> sportsWater = new ArrayList<Sport>();
        List<Sport> sportsOthers = new ArrayList<Sport>();

        // A sport whose type is none of the four below is left out of every group.
        for (Sport s : Sport.getAllowedSports()) {
            if (s.sportType == SportType.SportTypeEarth) {
                sportsEarth.add(s);
            } else if (s.sportType == SportType.SportTypeWater) {
                sportsWater.add(s);
            } else if (s.sportType == SportType.SportTypeAir) {
                sportsAir.add(s);
            } else if (s.sportType == SportType.SportTypeOther) {
                sportsOthers.add(s);
            }
        }

        // Sorts by timestamp in descending order: pairs stamped 2000 and 1000 come out as 2000,
        // then 1000, so the most recent pick is on top.
        Comparator<? super Pair<Long, Sport>> timeComparator = (o1, o2) -> o2.first.compareTo(o1.first);

        // Compares the localized display names, so the order follows the shown text;
        // String.compareTo orders by character code and is case-sensitive.
        Comparator<? super Sport> nameComparator = (o1, o2) -> {
            String nameFromSport1 = Utils.getNameFromSport(SportSelectorActivity.this, o1);
            String nameFromSport2 = Utils.getNameFromSport(SportSelectorActivity.this, o2);
            return nameFromSport1.compareTo(nameFromSport2);
        };

        Collections.sort(recentTypesPair, timeComparator);
        Collections.sort(sportsAir, nameComparator);
        Collections.sort(sportsEarth, nameComparator);
        Collections.sort(sportsWater, nameComparator);
        Collections.sort(sportsOthers, nameComparator);

        // Groups are concatenated as earth, water, air, other, which is not the order the lists
        // were declared in.
        List<Sport> sports = new ArrayList<>();
        sports.addAll(sportsEarth);
        sports.addAll(sportsWater);
        sports.addAll(sportsAir);
        sports.addAll(sportsOthers);

        /* Agregamos los deportes recientes primero */
        List<SportPickItem> items = new ArrayList<>();
        for (Pair<Long, Sport> sport : recentTypesPair) {
            SportPickItem sportPickItem = new SportPickItem(sport.second);
            // Each recent entry is flagged as recent, unlike the same sport's entry in its group
            // list.
            sportPickItem.setRecent(true);
            items.add(sportPickItem);
        }

        /* Procesamos los deportes ordenados */
        for (Sport sport : sports) {
            items.add(new SportPickItem(sport));
        }

        itemAdapter.add(items);

        /* Pre-seleccionamos el tipo de deporte vigente */
        Sport selectedSport = Sport.findSportByKey(getIntent().getStringExtra("selectedSport"));
        if (sports.contains(selectedSport)) {
            for (SportPickItem sportItem : itemAdapter.getAdapterItems()) {
                if (sportItem.getSport().equals(selectedSport)) {
                    selectExtension.toggleSelection(itemAdapter.getAdapterPosition(sportItem));
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With no selection, super.onBackPressed is skipped, so the screen cannot be left without
        // choosing a sport.
        if (selectExtension.getSelectedItems().size() > 0) {
            // Takes the first selected item; the click handler keeps all selected items on one
            // sport, so any of them gives the same result.
            Sport selectedSport = selectExtension.getSelectedItems().iterator().next().getSport();
            // Stamped with the current time, so this sport sorts first among recents next time.
            SUDASharedPreferences.addRecentSport(new Pair<>(System.currentTimeMillis(), selectedSport));

            Intent returnIntent = new Intent();
            returnIntent.putExtra("selectedSport", selectedSport.key);
            setResult(RESULT_OK, returnIntent);
            super.onBackPressed();
        } else {
            Toast.makeText(this, R.string.sport_must_select, Toast.LENGTH_SHORT).show();
        }
    }
}
