/*
 * Shows the people a given person follows. It reads that Person from the launching intent, styles
 * the toolbar for a title plus subtitle, and adds a FollowingFragment built for that person into
 * the layout container.
 */
package com.welnetra.sudaapp.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.models.Person;
import com.welnetra.sudaapp.ui.fragments.FollowingFragment;

public class FollowingActivity extends BaseToolbarActivity {
    @Override
    public int getLayoutRes() {
        return R.layout.activity_likers;
    }

    @Override
    public void postCreate(Bundle savedInstanceState) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Person person = (Person) getIntent().getSerializableExtra("person");

        toolbar.setTitleTextAppearance(this, R.style.SUDA_Toolbar_Title_WithSubtitle);
        toolbar.setSubtitleTextAppearance(this, R.style.SUDA_Toolbar_Subtitle);

        // Title and subtitle are set in a posted task, so they run on a later pass of the main
        // thread's queue, after postCreate has returned.
        toolbar.post(() -> {
            toolbar.setTitle(R.string.followed);
            toolbar.setSubtitle(person.name);
        });

        FollowingFragment followingFragment = FollowingFragment.newInstance(person);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.likers_layout, followingFragment);
        fragmentTransaction.commit();
    }
}
