/*
 * Shows who liked an activity: it takes the SudaActivity stored in DataHolder under
 * "sudaActivity", titles the toolbar "Likers" with the activity's name as subtitle, and places a
 * LikesFragment in the layout.
 */
package com.welnetra.sudaapp.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.ui.fragments.LikesFragment;
import com.welnetra.sudaapp.utils.DataHolder;

public class LikersActivity extends BaseToolbarActivity {

    @Override
    public void postCreate(Bundle savedInstanceState) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SudaActivity activity = (SudaActivity) DataHolder.retrieve("sudaActivity");
        // Without a stored activity there is nothing to title or list, so the screen closes at
        // once.
        if (activity == null) {
            finish();
            return;
        }
        toolbar.setTitleTextAppearance(this, R.style.SUDA_Toolbar_Title_WithSubtitle);
        toolbar.setSubtitleTextAppearance(this, R.style.SUDA_Toolbar_Subtitle);
        // The title and subtitle are set in a runnable posted to the toolbar, so they apply after
        // the current setup has finished.
        toolbar.post(() -> {
            toolbar.setTitle("Likers");
            toolbar.setSubtitle(activity.name);
        });

        // When the activity is restored, the FragmentManager restores the fragment it already had,
        // so adding another would show two.
        if (savedInstanceState != null) {
            return;
        }
        LikesFragment likesFragment = LikesFragment.newInstance();

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction fragTransaction = manager.beginTransaction();
        fragTransaction.add(R.id.likers_layout, likesFragment);
        fragTransaction.commit();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_likers;
    }
}
