package com.welnetra.sudaapp.activities;

import android.content.Intent;
import android.os.Bundle;

import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.ui.fragments.MoreInfoFragment;

import java.util.ArrayList;

/**
 * Picks the "more information" keys of an activity (season, parking, pets, ...). RecordSaveActivity
 * starts it with request 528 and the current keys under "more-info-keys"; leaving the screen
 * returns RESULT_OK with the selected keys under the same extra.
 */
public class MoreInfoActivity extends BaseToolbarActivity {

    private static final String EXTRA_MORE_INFO_KEYS = "more-info-keys";

    private MoreInfoFragment moreInfoFragment;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_more_info;
    }

    @Override
    public void postCreate(Bundle savedInstanceState) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.more_information);

        // The fragment keeps its list only as a field, so it is replaced, not restored, after a
        // recreation.
        ArrayList<String> keys = getIntent().getStringArrayListExtra(EXTRA_MORE_INFO_KEYS);
        // The fragment edits this list in place, so it must be a mutable copy.
        moreInfoFragment = MoreInfoFragment.getInstance(keys != null ? new ArrayList<>(keys) : new ArrayList<>());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, moreInfoFragment)
                .commit();
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_MORE_INFO_KEYS, moreInfoFragment.getSelectedMoreInfoKeys());
        setResult(RESULT_OK, data);
        super.onBackPressed();
    }
}
