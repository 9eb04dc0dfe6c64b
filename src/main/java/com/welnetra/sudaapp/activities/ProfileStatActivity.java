/*
 * Shows a person's per-sport statistics as tabs over a pager. postCreate reads the person, styles
 * the toolbar, attaches the pager adapter to a summaries list that starts empty, then calls
 * loadStats. The stats callback refills that shared list and notifies the adapter, and the tabs
 * follow because they are linked to the pager. The empty and failure cases share tvEmpty:
 * showEmpty puts in a fixed message, while a failure shows the error text it received.
 */
package com.welnetra.sudaapp.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.db.DataManager;
import com.welnetra.sudaapp.models.Person;
import com.welnetra.sudaapp.models.stats.Stats;
import com.welnetra.sudaapp.models.stats.SummaryStat;
import com.welnetra.sudaapp.ui.fragments.SummaryStatFragment;
import com.welnetra.sudaapp.utils.DefaultReadyListenerWithFallback;
import com.welnetra.sudaapp.utils.DistanceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A person's statistics, opened from the profile with the Person (Serializable) under "person".
 * The cloud function getPersonStats returns one summary per sport; each becomes a tab showing a
 * SummaryStatFragment.
 */
public class ProfileStatActivity extends BaseToolbarActivity {

    private ViewPager viewPager;
    private TabLayout tabs;
    private ProgressBar progressBar;
    private TextView tvEmpty;

    /**
     * Backing list of the pager adapter. Page count, page fragments and tab titles are all read
     * from it, and each successful load replaces its whole contents.
     */
    private final List<SummaryStat> summaries = new ArrayList<>();
    private Person person;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_profile_stat;
    }

    @Override
    public void postCreate(Bundle savedInstanceState) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Null when the extra is missing; loadStats then only shows the empty message, the pager
        // keeps zero pages, and getItem never reaches person.objectId.
        person = (Person) getIntent().getSerializableExtra("person");

        viewPager = findViewById(R.id.viewpager);
        tabs = findViewById(R.id.result_tabs);
        progressBar = findViewById(R.id.progress_bar);
        tvEmpty = findViewById(R.id.tvEmpty);

        toolbar.setTitleTextAppearance(this, R.style.SUDA_Toolbar_Title_WithSubtitle);
        toolbar.setSubtitleTextAppearance(this, R.style.SUDA_Toolbar_Subtitle);
        // Posted to the toolbar, so title and subtitle are applied after postCreate and the rest
        // of this setup pass have run; the subtitle is cleared when no person was passed.
        toolbar.post(() -> {
            toolbar.setTitle(R.string.profile_stats_title);
            toolbar.setSubtitle(person != null ? person.name : null);
        });

        viewPager.setAdapter(new SummaryPagerAdapter());
        // Linking the tabs to the pager makes them rebuild from getPageTitle whenever the adapter
        // reports a change.
        tabs.setupWithViewPager(viewPager);
        loadStats();
    }

    private void loadStats() {
        if (person == null) {
            showEmpty();
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        // The request carries the person's id, whether distances use miles, and the country of the
        // current locale.
        DataManager.getInstance().getPersonStats(person.objectId,
                DistanceUtils.isDistanceTypeMiles(this),
                Utils.getCurrentLocale(this).getCountry(),
                new DefaultReadyListenerWithFallback<Stats, String>() {
                    @Override
                    public void onReadyObject(Stats stats) {
                        // The answer can arrive after the screen was destroyed; it is then
                        // dropped, so no view of a dead activity is touched.
                        if (isDestroyed()) return;
                        progressBar.setVisibility(View.GONE);
                        // Clearing first makes a new result replace the old pages rather than add
                        // to them; a null summary leaves zero pages and the empty message.
                        summaries.clear();
                        if (stats.getSummary() != null) {
                            summaries.addAll(stats.getSummary());
                        }
                        // Makes the pager read getCount again, so for example three summaries give
                        // three tabs.
                        viewPager.getAdapter().notifyDataSetChanged();
                        if (summaries.isEmpty()) {
                            showEmpty();
                        }
                    }

                    @Override
                    public void onFailed(String error) {
                        if (isDestroyed()) return;
                        // The error text takes the place of the empty message; summaries are not
                        // cleared here, so earlier pages stay.
                        progressBar.setVisibility(View.GONE);
                        tvEmpty.setText(error);
                        tvEmpty.setVisibility(View.VISIBLE);
                    }
                });
    }

    private void showEmpty() {
        tvEmpty.setText(R.string.profile_stats_empty);
        tvEmpty.setVisibility(View.VISIBLE);
    }

    /**
     * One page per sport summary, titled with the sport's name.
     */
    private class SummaryPagerAdapter extends FragmentStatePagerAdapter {

        SummaryPagerAdapter() {
            // With this behavior only the fragment of the visible page is moved to the resumed
            // state.
            super(getSupportFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // A new fragment is built for each requested position; the state adapter may destroy
            // off-screen pages and ask for them again later.
            return SummaryStatFragment.newInstance(summaries.get(position), person.objectId);
        }

        @Override
        public int getCount() {
            return summaries.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The tab title is the display name of the summary's sport.
            return Utils.getNameFromSport(ProfileStatActivity.this, summaries.get(position).getSport());
        }
    }
}
