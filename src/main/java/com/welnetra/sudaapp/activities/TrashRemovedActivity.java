/*
 * Edits a list of trash items held in a FastItemAdapter shown by a RecyclerView. onCreate fills
 * the adapter from the intent extra and gives any item without a config the stored one. A tap on a
 * row opens the editor on that item, and the button opens an empty editor. The adapter is the only
 * copy of the list: onBackPressed, which the up button also calls, reads it back into a new list
 * and returns it as the result.
 */
package com.welnetra.sudaapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.databinding.ActivityTrashRemovedBinding;
import com.welnetra.sudaapp.models.trash.TrashItem;
import com.welnetra.sudaapp.ui.fragments.TrashItemEditorDialog;
import com.welnetra.sudaapp.ui.holders.TrashRemovedItem;
import com.welnetra.sudaapp.utils.SUDASharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits the list of trash removed on an activity (TrashRemovedContract). The items come under
 * "trash"; each is edited or deleted in TrashItemEditorDialog and the button adds a new one.
 * Leaving returns RESULT_OK with the edited list under "trash".
 */
public class TrashRemovedActivity extends BaseFragmentActivity {

    /**
     * The same key names the list both in the incoming intent and in the returned result.
     */
    private static final String EXTRA_TRASH = "trash";

    private ActivityTrashRemovedBinding binding;
    private FastItemAdapter<TrashRemovedItem> itemAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityTrashRemovedBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbarToolbarLayout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.trash_removed_activity_title);

        itemAdapter = new FastItemAdapter<>();
        binding.rvTrashRemoved.setLayoutManager(new LinearLayoutManager(this));
        binding.rvTrashRemoved.setAdapter(itemAdapter);

        // A missing extra leaves trashItems null, and the screen starts with an empty list.
        @SuppressWarnings("unchecked")
        List<TrashItem> trashItems = (List<TrashItem>) getIntent().getSerializableExtra(EXTRA_TRASH);
        if (trashItems != null) {
            for (TrashItem trashItem : trashItems) {
                // The names of types and units are looked up in the config, which the caller's
                // items may not carry.
                if (trashItem.getConfig() == null) {
                    // Only items with no config get the one stored in preferences; items that
                    // already have one keep it.
                    trashItem.setConfig(SUDASharedPreferences.getTrashConfig());
                }
                itemAdapter.add(new TrashRemovedItem(trashItem));
            }
        }

        // Returning true marks the click as handled by this listener.
        itemAdapter.withOnClickListener((v, adapter, item, position) -> {
            editTrashItem(item);
            return true;
        });
        binding.fabAddTrashItem.setOnClickListener(v -> addTrashItem());
    }

    private void addTrashItem() {
        // New items come from an editor opened with no item; only a save adds a row, while remove
        // and close have nothing to undo yet.
        TrashItemEditorDialog.getInstance(new TrashItemEditorDialog.TrashItemEditorListener() {
            @Override
            public void onSaveTrashItem(TrashItem trashItem) {
                itemAdapter.add(new TrashRemovedItem(trashItem));
            }

            @Override
            public void onRemoveTrashItem(TrashItem trashItem) {
            }

            @Override
            public void onCloseDialog() {
            }
        }).show(getSupportFragmentManager(), "trash-item");
    }

    /**
     * The dialog edits the item's TrashItem in place, so a save only needs the row redrawn.
     */
    private void editTrashItem(TrashRemovedItem item) {
        TrashItemEditorDialog.getInstance(item.getTrashItem(), new TrashItemEditorDialog.TrashItemEditorListener() {
            @Override
            public void onSaveTrashItem(TrashItem trashItem) {
                // The position is looked up when the dialog saves rather than when the row was
                // tapped, since rows may have moved in between; a negative result means the item
                // is no longer in the adapter.
                int position = itemAdapter.getAdapterPosition(item);
                if (position >= 0) {
                    itemAdapter.notifyAdapterItemChanged(position);
                }
            }

            @Override
            public void onRemoveTrashItem(TrashItem trashItem) {
                int position = itemAdapter.getAdapterPosition(item);
                if (position >= 0) {
                    // Removal happens only in the adapter, which is enough because the result is
                    // rebuilt from the adapter on exit.
                    itemAdapter.remove(position);
                }
            }

            @Override
            public void onCloseDialog() {
            }
        }).show(getSupportFragmentManager(), "trash-item");
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Routing up through onBackPressed means both ways out return the edited list.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The result keeps the adapter's row order and holds the same TrashItem objects the rows
        // show.
        ArrayList<TrashItem> trashItems = new ArrayList<>();
        for (TrashRemovedItem item : itemAdapter.getAdapterItems()) {
            trashItems.add(item.getTrashItem());
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_TRASH, trashItems);
        // RESULT_OK is set even when nothing changed. It must be set before super.onBackPressed,
        // which finishes the activity.
        setResult(RESULT_OK, data);
        super.onBackPressed();
    }
}
