/*
 * Shows the challenges of one series as a tappable list, built from a series object passed in the
 * launching intent. postCreate reads the "series" and "fromChallenge" extras and finishes at once
 * if the series is missing. It then wires an ItemAdapter inside a FastAdapter to the RecyclerView,
 * adds one ChallengeSeriesItem per summary, and scrolls to the row whose challenge id equals
 * fromChallenge. A tap logs a Mixpanel event, then goes back, opens another challenge's detail, or
 * shakes the row when the challenge cannot be opened.
 */
package com.welnetra.sudaapp.activities;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.db.chart.Tools;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.db.MixpanelManager;
import com.welnetra.sudaapp.models.challenges.ChallengeSeries;
import com.welnetra.sudaapp.ui.holders.ChallengeSeriesItem;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class ChallengeSeriesDetail extends BaseToolbarActivity {

    /**
     * These three fields are filled by ChallengeSeriesDetail_ViewBinding and set back to null when
     * it unbinds.
     */
    @BindView(R.id.rvChallenges)
    RecyclerView recyclerView;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.tvEmptyResults)
    TextView tvEmptyResults;

    /**
     * Items are added to and looked up in summaryAdapter, while fastAdapter wraps it and is what
     * the RecyclerView and click listener talk to.
     */
    ItemAdapter<ChallengeSeriesItem> summaryAdapter;
    FastAdapter<ChallengeSeriesItem> fastAdapter;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_challenges;
    }

    @Override
    public void postCreate(Bundle savedInstanceState) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A missing extra gives null, which the check below handles by finishing before any view
        // is touched.
        final ChallengeSeries series = (ChallengeSeries) getIntent().getSerializableExtra("series");
        final String fromChallenge = getIntent().getStringExtra("fromChallenge");
        if (series == null) {
            // finish() does not end this method, so the return is what keeps the stream below from
            // running on a null series.
            finish();
            return;
        }

        summaryAdapter = ItemAdapter.items();
        fastAdapter = FastAdapter.with(summaryAdapter);
        fastAdapter.withOnClickListener(new OnClickListener<ChallengeSeriesItem>() {
            @Override
            public boolean onClick(View v, IAdapter<ChallengeSeriesItem> adapter,
                                   ChallengeSeriesItem item, int position) {
                // The event is sent before the branch, so every tap is recorded, including taps on
                // challenges that cannot be opened; selected_challenge_opened tells the two apart.
                new MixpanelManager.TrackWith("Desafío-Serie: usuario aprieta ver desafío")
                        .addProperty("challenge_object_id", fromChallenge)
                        .addProperty("selected_challenge_object_id", item.getSummary().getChallengeObjectId())
                        .addProperty("selected_challenge_status", item.getSummary().getStatus().getStatus())
                        .addProperty("challenge_series_object_id", series.getSeriesObjectId())
                        .addProperty("selected_challenge_opened", item.getSummary().canOpenChallenge())
                        .flush();

                if (item.getSummary().canOpenChallenge()) {
                    // Tapping the challenge this screen was opened from goes back instead of
                    // starting a new detail screen for it.
                    if (fromChallenge.equals(item.getSummary().getChallengeObjectId())) {
                        onBackPressed();
                    } else {
                        Utils.visitChallengeDetailActivity(ChallengeSeriesDetail.this,
                                item.getSummary().getChallengeObjectId());
                    }
                    return true;
                } else {
                    // Returning false reports the click as not handled, after shaking the tapped
                    // row.
                    v.startAnimation(AnimationUtils.loadAnimation(ChallengeSeriesDetail.this, R.anim.shake));
                    return false;
                }
            }
        });


        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // With clipToPadding off, rows scroll through the 8dp top and bottom padding, and the
        // first and last rows still rest 8dp from the edges.
        recyclerView.setClipToPadding(false);
        recyclerView.setPadding(0,
                (int) Tools.fromDpToPx(8), 0, (int) Tools.fromDpToPx(8));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(fastAdapter);
        // The list comes only from the intent, so pull-to-refresh is switched off.
        refreshLayout.setEnabled(false);
        // Rows keep the order of the series' summaries, e.g. five summaries give positions 0 to 4.
        summaryAdapter.add(StreamSupport.stream(series.getSeriesChallengeSummaries())
                .map(ChallengeSeriesItem::new)
                .collect(java8.util.stream.Collectors.toList()));

        // Scroll to the challenge this screen was opened from
        for (ChallengeSeriesItem challengeSeriesItem : summaryAdapter.getAdapterItems()) {
            // The loop does not stop at a match, so if two rows share the id the later one decides
            // the scroll position; with no match the list stays at the top.
            if (challengeSeriesItem.getSummary().getChallengeObjectId().equals(fromChallenge)) {
                recyclerView.scrollToPosition(summaryAdapter.getAdapterPosition(challengeSeriesItem));
            }
        }
    }

    public void onRefresh() {

    }
}
