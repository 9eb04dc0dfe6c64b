/*
 * Hosts a HomeFeedFragment for a feed key in a screen titled with a display name, and registers
 * the challenge login launcher for other code to use. showHomeFeed puts both strings into the
 * intent, and postCreate reads them back to build the fragment and the title.
 */
package com.welnetra.sudaapp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.models.challenges.ChallengeLoginContract;
import com.welnetra.sudaapp.models.challenges.SudaChallenge;
import com.welnetra.sudaapp.ui.fragments.HomeFeedFragment;

public class HomeFeedActivity extends BaseToolbarActivity {
    ActivityResultLauncher<Bundle> tokenResult;
    HomeFeedFragment homeFeedFragment;
    /**
     * Extra keys must match the getStringExtra calls in postCreate.
     */
    public static void showHomeFeed(Context context, String name, String homeFeedKey) {
        Intent intent = new Intent(context, HomeFeedActivity.class);
        intent.putExtra("homeFeedKey", homeFeedKey);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutRes() {
        // Reuses the foreign profile layout; its foreign_profile_layout container receives the
        // feed fragment.
        return R.layout.activity_foreign_profile;
    }


    @Override
    public void postCreate(Bundle savedInstanceState) {
        // Results of the challenge login go to SudaChallenge's callback; until postCreate runs,
        // getTokenResult returns null.
        tokenResult = registerForActivityResult(new ChallengeLoginContract(), SudaChallenge.getCallback());
        homeFeedFragment = HomeFeedFragment.getInstance(getIntent().getStringExtra("homeFeedKey"));
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The fragment is added, not replaced, into the layout's container.
        fragmentTransaction.add(R.id.foreign_profile_layout, homeFeedFragment);
        fragmentTransaction.commit();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A missing "name" extra gives a null title.
        getSupportActionBar().setTitle(getIntent().getStringExtra("name"));
    }

    /**
     * Exposes the launcher so that code holding this activity can start the challenge login with a
     * Bundle.
     */
    public ActivityResultLauncher<Bundle> getTokenResult() {
        return tokenResult;
    }
}
