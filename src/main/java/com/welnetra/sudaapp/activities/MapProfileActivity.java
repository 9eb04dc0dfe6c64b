package com.welnetra.sudaapp.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.models.Person;
import com.welnetra.sudaapp.ui.fragments.MapProfileActivitiesFragment;

/**
 * Map of a person's activities, opened from the profile's "map" tab with the Person (Serializable)
 * under "person". It hosts MapProfileActivitiesFragment and hands it the intent extras as its
 * arguments, so the fragment reads the same "person" key.
 */
public class MapProfileActivity extends BaseToolbarActivity {

    @Override
    public int getLayoutRes() {
        return R.layout.activity_map_profile;
    }

    @Override
    public void postCreate(Bundle savedInstanceState) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final Person person = (Person) getIntent().getSerializableExtra("person");

        toolbar.setTitleTextAppearance(this, R.style.SUDA_Toolbar_Title_WithSubtitle);
        toolbar.setSubtitleTextAppearance(this, R.style.SUDA_Toolbar_Subtitle);
        toolbar.post(() -> {
            toolbar.setTitle(R.string.map_activities);
            toolbar.setSubtitle(person != null ? person.name : null);
        });

        if (savedInstanceState == null) {
            Fragment fragment = new MapProfileActivitiesFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment)
                    .commit();
        }
    }
}
