/*
 * Lists the activities kept in the local store for offline use and opens one on tap. postCreate
 * builds the adapter, its click handler and the list layout once, while onResume fills the adapter
 * from the store's callback and switches the empty label, so the list shows nothing until that
 * callback has run. The click handler works only on the tapped item: it rebuilds the track when
 * needed and parks the activity in DataHolder before starting the detail screen.
 */
package com.welnetra.sudaapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.db.SUDLocalActivityStore;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.models.drafts.SUDTrack;
import com.welnetra.sudaapp.ui.holders.DraftItem;
import com.welnetra.sudaapp.utils.DataHolder;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

/**
 * Activities saved for offline use (Paper store), opened from the profile and from the map
 * download notification. Tapping one opens its detail from the local copy, handed over in
 * DataHolder under "extra-activity" as the other offline lists do.
 */
public class OfflineActivitiesActivity extends BaseToolbarActivity {

    private FastItemAdapter<DraftItem> itemAdapter;
    private TextView tvEmpty;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_offline_activities;
    }

    @Override
    public void postCreate(Bundle savedInstanceState) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.offline_routes_title);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        tvEmpty = findViewById(R.id.tvEmpty);

        itemAdapter = new FastItemAdapter<>();
        // Returning true marks the click as handled by this listener.
        itemAdapter.withOnClickListener((v, adapter, item, position) -> {
            SudaActivity sudaActivity = item.getSudaActivity();
            // When the stored activity holds a route track collector, its track is rebuilt from it
            // before the hand-over; otherwise the stored track is passed on as it is.
            if (sudaActivity.getRouteTrackCollector() != null) {
                sudaActivity.setTrack(SUDTrack.fromRouteTrackCollector(sudaActivity.getRouteTrackCollector()));
            }
            // Saved before startActivity, so the value is already in place when the detail screen
            // is created.
            DataHolder.save("extra-activity", sudaActivity);
            Intent intent = new Intent(OfflineActivitiesActivity.this, DetailSudaActivity.class);
            intent.putExtra("currentUser", Utils.getCurrentUserFromActivity());
            startActivity(intent);
            return true;
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // The divider follows the layout manager's orientation and draws the app's separator
        // drawable instead of the default one.
        DividerItemDecoration divider = new DividerItemDecoration(this, layoutManager.getOrientation());
        divider.setDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.item_separator, null));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(divider);
        recyclerView.setAdapter(itemAdapter);
    }

    /**
     * Reloaded on every return, since an activity may have been removed from offline use in its
     * detail screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SUDLocalActivityStore.getInstance().getOfflineActivities(activities -> {
            // Each stored activity becomes one DraftItem, and setNewList replaces the old rows, so
            // repeated resumes never pile up duplicates.
            itemAdapter.setNewList(StreamSupport.stream(activities).map(DraftItem::new).collect(Collectors.toList()));
            // The empty label is shown only when the store returned no activities at all.
            tvEmpty.setVisibility(activities.isEmpty() ? View.VISIBLE : View.GONE);
        });
    }
}
