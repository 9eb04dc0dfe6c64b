/*
 * Lets the user pick favorite sports from a sticky-header list and hands back the chosen sports,
 * either as an activity result or into the guided-search view model's current ContentView.
 * postCreate sets up a FastItemAdapter with its SelectExtension and groups the allowed sports into
 * four type buckets, each sorted by name. After a 250 ms delay it fills the adapter and preselects
 * the keys passed in the intent. Every selection change flows through onSelectionChanged, which
 * keeps the count text and the select-all/none label in step. Leaving by back or cancel requires
 * at least one selected sport.
 */
package com.welnetra.sudaapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mikepenz.fastadapter.ISelectionListener;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.mikepenz.fastadapter.select.SelectExtension;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.models.Sport;
import com.welnetra.sudaapp.models.SportType;
import com.welnetra.sudaapp.models.searcher.ContentView;
import com.welnetra.sudaapp.models.viewmodel.GuidedSearchViewModel;
import com.welnetra.sudaapp.ui.adapters.StickySportHeaderAdapter;
import com.welnetra.sudaapp.ui.holders.SportFavoriteItem;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class EditFavoriteSportsActivity extends BaseToolbarActivity implements ISelectionListener<SportFavoriteItem> {


    @BindView(R.id.tvSportCount)
    TextView tvSportCount;
    @BindView(R.id.btnSportSelect)
    AppCompatButton btnSportSelect;
    @BindView(R.id.recycler_list)
    RecyclerView recyclerView;
    /**
     * selectExtension is taken from this same adapter in postCreate, and the code reads selections
     * through either one.
     */
    private FastItemAdapter<SportFavoriteItem> fastItemAdapter;
    private SelectExtension<SportFavoriteItem> selectExtension;

    @Override
    public void postCreate(Bundle savedInstanceState) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tvSportCount.setText(getLocalizedSportSelectedCount(0));

        fastItemAdapter = new FastItemAdapter<>();
        fastItemAdapter.withSelectable(true);

        selectExtension = fastItemAdapter.getExtension(SelectExtension.class);
        fastItemAdapter.withSelectionListener(this);
        fastItemAdapter.withEventHook(new SportFavoriteItem.CheckBoxClickEvent());

        StickySportHeaderAdapter stickyHeaderAdapter = new StickySportHeaderAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The RecyclerView uses the header adapter wrapping fastItemAdapter, and the decoration
        // draws headers from that same header adapter instance.
        recyclerView.setAdapter(stickyHeaderAdapter.wrap(fastItemAdapter));
        StickyRecyclerHeadersDecoration headerDecoration = new StickyRecyclerHeadersDecoration(stickyHeaderAdapter);
        recyclerView.addItemDecoration(headerDecoration);

        final List<Sport> sportEarth = new ArrayList<>();
        final List<Sport> sportWater = new ArrayList<>();
        final List<Sport> sportAir = new ArrayList<>();
        final List<Sport> sportOther = new ArrayList<>();

        // A sport whose sportType is none of these four values falls through every branch and is
        // never listed.
        for (final Sport sport : Sport.getAllowedSports()) {
            if(sport.sportType==SportType.SportTypeEarth)
                sportEarth.add(sport);
            else if(sport.sportType==SportType.SportTypeWater)
                sportWater.add(sport);
            else if(sport.sportType==SportType.SportTypeAir)
                sportAir.add(sport);
            else if(sport.sportType==SportType.SportTypeOther)
                sportOther.add(sport);
        }

        // Compares the names Utils.getNameFromSport gives for the current context with
        // String.compareTo, so the order is by character code and case-sensitive, not by locale
        // collation.
        Comparator<Sport> sortByAlphabet = (s1, s2) -> Utils.getNameFromSport(context, s1).compareTo(Utils.getNameFromSport(context, s2));

        Collections.sort(sportAir, sortByAlphabet);
        Collections.sort(sportEarth, sortByAlphabet);
        Collections.sort(sportWater, sortByAlphabet);
        Collections.sort(sportOther, sortByAlphabet);

        // The sorted buckets are joined as Earth, Water, Air, Other; for example, earth sports B
        // and A plus water sport C come out as A, B, C.
        final List<Sport> allSports = new ArrayList<>();
        allSports.addAll(sportEarth);
        allSports.addAll(sportWater);
        allSports.addAll(sportAir);
        allSports.addAll(sportOther);

        // Keys the launcher sends; an item is preselected when its sport key appears here.
        final ArrayList<String> favSports = getIntent().getStringArrayListExtra("favoriteSportsKey");

        // The items arrive 250 ms later on this thread's Handler. Until then the list is empty,
        // the count reads 0 and back shows the minimum-sport dialog.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fastItemAdapter.add(StreamSupport.stream(allSports).map(SportFavoriteItem::new).collect(Collectors.toList()));
                StreamSupport.stream(fastItemAdapter.getAdapterItems()).forEach(sportFavoriteItem -> {
                    if (favSports.contains(sportFavoriteItem.getSport().key)) {
                        selectExtension.select(fastItemAdapter.getAdapterPosition(sportFavoriteItem));
                    }
                });

                updateCancelButtonStatus(fastItemAdapter.getSelections().size());
            }
        }, 250);
    }

    /**
     * Cancel goes through onBackPressed, so it is blocked with nothing selected and otherwise
     * returns the current selection, not the one passed in.
     */
    public void cancelButtonOnClick(final View view) {
        onBackPressed();
    }

    /**
     * Returns the selected keys under "result" with RESULT_OK, skipping the at-least-one check and
     * the guided-search path of onBackPressed.
     */
    public void saveButtonOnClick(final View view) {
        final Intent intent = new Intent();
        intent.putStringArrayListExtra("result", new ArrayList<>(StreamSupport.stream(fastItemAdapter.getSelectedItems()).map(sportFavoriteItem -> sportFavoriteItem.getSport().key).collect(Collectors.toList())));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        if (selectExtension.getSelectedItems().size() > 0) {
            if (getIntent().getBooleanExtra("guidedSearcher", false)) {
                ContentView contentView = GuidedSearchViewModel.getInstance().getCurrentContentView().getValue();
                // Stores the Sport objects themselves rather than their keys, then hands the same
                // ContentView back through setValue.
                contentView.setSportKeys(StreamSupport.stream(selectExtension.getSelectedItems()).map(SportFavoriteItem::getSport).collect(Collectors.toList()));
                GuidedSearchViewModel.getInstance().getCurrentContentView().setValue(contentView);
            } else {
                //user has selected at least one sport, close activity with favorite result
                final Intent intent = new Intent();
                intent.putStringArrayListExtra("result",
                        new ArrayList<>(StreamSupport.stream(fastItemAdapter.getSelectedItems())
                                .map(sportFavoriteItem -> sportFavoriteItem.getSport().key)
                                .collect(Collectors.toList())));
                setResult(Activity.RESULT_OK, intent);
            }

            super.onBackPressed();
        } else {
            //report to user that we need at least one sport have been selected to close this activity
            new MaterialDialog.Builder(context)
                    .title("SUDA")
                    .iconRes(R.drawable.ic_alert)
                    .content(R.string.favorite_sport_minimum)
                    .positiveText(android.R.string.ok)
                    .show();
        }
    }

    @Override
    public void onSelectionChanged(final SportFavoriteItem item, boolean selected) {
        // Uses the total selection count and ignores item and selected, which lets selectAllOrNone
        // pass null.
        final int count = selectExtension.getSelections().size();

        tvSportCount.setText(getLocalizedSportSelectedCount(count));
        // With all items selected the button offers to clear; for example, 12 of 12 shows
        // select-none and 11 of 12 shows select-all.
        btnSportSelect.setText(count == fastItemAdapter.getAdapterItemCount() ? R.string.favorite_sport_select_none : R.string.favorite_sport_select_all);
        updateCancelButtonStatus(count);
    }

    @OnClick(R.id.btnSportSelect)
    public void selectAllOrNone() {
        final int count = fastItemAdapter.getSelections().size();
        final List<Integer> positions = new ArrayList<>();

        positions.addAll(StreamSupport.stream(fastItemAdapter.getAdapterItems())
                .map(allAdapterItem -> fastItemAdapter.getAdapterPosition(allAdapterItem))
                .collect(Collectors.toList()));

        // Only a full selection is cleared; any smaller count, including 0, selects everything, so
        // 3 of 10 becomes 10 of 10.
        if (count == fastItemAdapter.getAdapterItemCount()) {
            selectExtension.deselect(positions);
        } else {
            selectExtension.select(positions);
        }

        // Refreshes every row, then calls onSelectionChanged directly so the count text and label
        // match the bulk change.
        fastItemAdapter.notifyAdapterDataSetChanged();
        onSelectionChanged(null, false);
    }

    private String getLocalizedSportSelectedCount(final int count) {
        // Only counts above 1 get the plural string, so 0 and 1 both use the singular one with the
        // count filled in.
        return count > 1 ? getString(R.string.favorite_sport_plural, count) : getString(R.string.favorite_sport_singular, count);
    }

    private void updateCancelButtonStatus(int count) {
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_edit_favorite_sports;
    }
}
