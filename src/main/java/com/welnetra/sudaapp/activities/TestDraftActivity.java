/*
 * Builds one plain-text report of every draft the local store returns and shows it in a single
 * TextView. Each draft gets its file name, then indented lines for name, sport key, recording
 * state, track point count and picture count, with a blank line between drafts.
 */
package com.welnetra.sudaapp.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.db.SUDLocalActivityStore;
import com.welnetra.sudaapp.models.SudaActivity;

/**
 * Debug screen of the "draft test" import provider: lists the drafts kept in the local store with
 * their file name, sport, recording state, track points and pictures.
 */
public class TestDraftActivity extends BaseToolbarActivity {

    @Override
    public int getLayoutRes() {
        return R.layout.activity_test_draft;
    }

    @Override
    public void postCreate(Bundle savedInstanceState) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.draft_name);

        final TextView tvDrafts = findViewById(R.id.tvDrafts);
        // The store hands the draft list to this callback; the text is built and set inside it.
        SUDLocalActivityStore.getInstance().getDraftActivities(drafts -> {
            StringBuilder text = new StringBuilder();
            for (SudaActivity draft : drafts) {
                // A draft without a sport prints "null" for the sport key, and one without a track
                // shows 0 track points.
                text.append(draft.getActivityFileName()).append('\n')
                        .append("  name: ").append(draft.name).append('\n')
                        .append("  sport: ").append(draft.getSport() != null ? draft.getSport().key : null).append('\n')
                        .append("  state: ").append(draft.getRecordingState()).append('\n')
                        .append("  track points: ").append(draft.getTrack() != null ? draft.getTrack().getCount() : 0).append('\n')
                        .append("  pictures: ").append(draft.getGalleryImages().size()).append("\n\n");
            }
            // An empty list shows the draft_no_more string instead of a blank view.
            tvDrafts.setText(drafts.isEmpty() ? getString(R.string.draft_no_more) : text);
        });
    }
}
