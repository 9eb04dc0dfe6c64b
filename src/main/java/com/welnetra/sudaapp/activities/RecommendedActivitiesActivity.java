package com.welnetra.sudaapp.activities;

import android.os.Bundle;

import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.ui.fragments.RecommendedActivitiesFragment;

import java.util.ArrayList;

/**
 * Suggested routes of a challenge task. The task detail screens pass the activity ids under
 * "activities-object-id" and the challenge id under "challenge"; RecommendedActivitiesFragment
 * loads and lists those activities.
 */
public class RecommendedActivitiesActivity extends BaseToolbarActivity {

    @Override
    public int getLayoutRes() {
        return R.layout.activity_recommended_activities;
    }

    @Override
    public void postCreate(Bundle savedInstanceState) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.maptaskviewsuggestedroutesbuttontitlestring);

        if (savedInstanceState == null) {
            ArrayList<String> objectIds = getIntent().getStringArrayListExtra("activities-object-id");
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, RecommendedActivitiesFragment.newInstance(
                            objectIds != null ? objectIds : new ArrayList<>(),
                            getIntent().getStringExtra("challenge")))
                    .commit();
        }
    }
}
