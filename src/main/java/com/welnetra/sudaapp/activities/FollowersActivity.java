/*
 * Lists the followers of the Person passed in the "person" intent extra. The toolbar shows a
 * "followers" title with the person's name as subtitle, and a FollowersFragment for that person is
 * added to likers_layout, sharing the likers layout.
 */
package com.welnetra.sudaapp.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.models.Person;
import com.welnetra.sudaapp.ui.fragments.FollowersFragment;

public class FollowersActivity extends BaseToolbarActivity {

    @Override
    public void postCreate(Bundle savedInstanceState) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final Person person = (Person) getIntent().getSerializableExtra("person");

        toolbar.setTitleTextAppearance(this, R.style.SUDA_Toolbar_Title_WithSubtitle);
        toolbar.setSubtitleTextAppearance(this, R.style.SUDA_Toolbar_Subtitle);
        // The title and subtitle are applied in a posted runnable, so the person extra must still
        // be non-null when it runs.
        toolbar.post(() -> {
            toolbar.setTitle(R.string.followers);
            toolbar.setSubtitle(person.name);
        });

        // The person object is handed to the fragment, which shows that person's followers.
        Fragment fragment = FollowersFragment.newInstance(person);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.likers_layout, fragment);
        ft.commit();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_likers;
    }
}
