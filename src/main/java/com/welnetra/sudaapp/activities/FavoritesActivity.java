/*
 * Shows the favorite routes of the Person passed in the "person" intent extra. The toolbar shows a
 * "favorites" title with the person's name as subtitle, and a FavoritesRoutesFragment for that
 * person is added to likers_layout.
 */
package com.welnetra.sudaapp.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.models.Person;
import com.welnetra.sudaapp.ui.fragments.FavoritesRoutesFragment;

public class FavoritesActivity extends BaseToolbarActivity {

    @Override
    public void postCreate(Bundle savedInstanceState) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final Person person = (Person) getIntent().getSerializableExtra("person");

        toolbar.setTitleTextAppearance(this, R.style.SUDA_Toolbar_Title_WithSubtitle);
        toolbar.setSubtitleTextAppearance(this, R.style.SUDA_Toolbar_Subtitle);
        // The title and subtitle are set in a posted runnable, so they apply after the current
        // pass. The person extra must be non-null by then.
        toolbar.post(() -> {
            toolbar.setTitle(R.string.favorites);
            toolbar.setSubtitle(person.name);
        });

        Fragment fragment = FavoritesRoutesFragment.newInstance(person, false, "");
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.likers_layout, fragment);
        ft.commit();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_likers;
    }
}
