/*
 * Shows a challenge's leaderboard as one scrolling list: winners first, then finishers, then a
 * loading footer. Rows are fetched page by page from DataManager as the user scrolls. Requests are
 * sent only from the endless-scroll listener's onLoadMore, while onRefresh just resets the paging
 * state and the lists. The fields offset, offsetTemp and refreshGeneration together make each
 * offset be requested once and drop responses that arrive after a refresh. Follow-status changes
 * arrive both as a repository LiveData map and as FollowEvent, and each updates the matching row
 * in place.
 */
package com.welnetra.sudaapp.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.mikepenz.fastadapter.AbstractAdapter;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.mikepenz.fastadapter_extensions.items.ProgressItem;
import com.mikepenz.fastadapter_extensions.scroll.EndlessRecyclerOnScrollListener;
import com.welnetra.sudaapp.AppController;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.db.DataManager;
import com.welnetra.sudaapp.models.Person;
import com.welnetra.sudaapp.models.challenges.LeaderBoardBucket;
import com.welnetra.sudaapp.models.challenges.SudaChallenge;
import com.welnetra.sudaapp.models.events.FollowEvent;
import com.welnetra.sudaapp.ui.holders.FollowingItem;
import com.welnetra.sudaapp.ui.holders.HeaderCompletedLeaderBoardItem;
import com.welnetra.sudaapp.ui.holders.HeaderWinnerLeaderBoardItem;
import com.welnetra.sudaapp.ui.holders.WinnerItem;
import com.welnetra.sudaapp.utils.DefaultReadyListenerWithFallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import java8.util.stream.StreamSupport;

import org.greenrobot.eventbus.Subscribe;

public class ChallengeLeaderBoardActivity extends BaseToolbarActivity implements SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.rvChallenges)
    RecyclerView recyclerView;
    @BindView(R.id.tvEmptyResults)
    TextView tvEmptyResults;
    private String challengeObjectId;
    /**
     * Totals passed in the intent, 0 when the extra is absent; they are only shown in the section
     * headers and play no part in paging.
     */
    private int winnersCount;
    private int finishersCount;
    private int leaderboardCount;
    /**
     * Handed to every finisher row and to the finishers header; null when the extra is missing.
     */
    private SudaChallenge.LeaderBoardType leaderBoardType;

    private FastAdapter<AbstractItem> fastAdapter;
    private ItemAdapter<AbstractItem> winnersAdapter;
    private ItemAdapter<AbstractItem> finishersAdapter;
    private ItemAdapter<ProgressItem> footerAdapter;

    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;
    /**
     * Start index of the next page: the count of distinct winners plus finishers loaded since the
     * last refresh.
     */
    private int offset;
    /**
     * Offset of the last request sent. -1 means nothing has been requested since the last refresh
     * or failed request, so the page at the current offset can be fetched.
     */
    private int offsetTemp = -1;
    /**
     * Incremented by each refresh, so responses to requests sent before it are ignored.
     */
    private int refreshGeneration;
    /**
     * People already shown, used to skip repeats across pages and to compute offset; cleared
     * together with the adapters on refresh.
     */
    private List<Person> winners;
    private List<Person> finishers;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_challenge_leader_board;
    }

    @Override
    public void postCreate(@Nullable Bundle savedInstanceState) {

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A missing id or type extra yields null.
        challengeObjectId = getIntent().getStringExtra("challengeObjectId");
        winnersCount = getIntent().getIntExtra("winnerPersonsCount", 0);
        finishersCount = getIntent().getIntExtra("completedPersonsCount", 0);
        leaderboardCount = getIntent().getIntExtra("leaderboardPersonsCount", 0);
        leaderBoardType = (SudaChallenge.LeaderBoardType) getIntent().getSerializableExtra("leaderboardType");

        winnersAdapter = ItemAdapter.items();
        finishersAdapter = ItemAdapter.items();
        footerAdapter = ItemAdapter.items();

        winners = new ArrayList<>();
        finishers = new ArrayList<>();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The sub-adapters are combined in this order, so the winners section comes first and the
        // progress footer always sits last.
        fastAdapter = FastAdapter.with(Arrays.asList(winnersAdapter, finishersAdapter, footerAdapter));
        recyclerView.setAdapter(fastAdapter);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation());
        itemDecoration.setDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.item_separator, null));
        recyclerView.addItemDecoration(itemDecoration);

        // Tapping a winner or finisher row opens that person's profile for a result, while headers
        // and the footer do nothing; returning false leaves the click unconsumed.
        fastAdapter.withOnClickListener(new OnClickListener<AbstractItem>() {
            @Override
            public boolean onClick(View v, IAdapter<AbstractItem> itemAdapter, AbstractItem item, int position) {
                if (item instanceof FollowingItem) {
                    FollowingItem followItem = ((FollowingItem) item);
                    Utils.visitForeignProfileWithResult(ChallengeLeaderBoardActivity.this, followItem.getPerson());
                } else if (item instanceof WinnerItem) {
                    WinnerItem winnerItem = ((WinnerItem) item);
                    Utils.visitForeignProfileWithResult(ChallengeLeaderBoardActivity.this, winnerItem.getPerson());
                }
                return false;
            }
        });

        // completeRecycler must run before onRefresh, which calls resetPageCount on the listener
        // created there and would otherwise hit a null field.
        completeRecycler();
        onRefresh();
        // Marks the list as refreshing, so onLoadMore adds no progress footer for the first page;
        // the success and failure handlers turn it off.
        refreshLayout.setRefreshing(true);

        // Applies repository follow updates, keyed by person objectId, to rows in both sections,
        // changing and redrawing only rows whose person appears in the map; observing with this
        // activity ties the subscription to its lifecycle.
        AppController.getInstance().getRepository().getPersonFollowUpdate().observe(this, followMap -> {
            for (AbstractItem item : winnersAdapter.getAdapterItems()) {
                if (item instanceof WinnerItem) {
                    WinnerItem winnerItem = ((WinnerItem) item);
                    Person newPerson = followMap.get(winnerItem.getPerson().objectId);
                    if (newPerson != null) {
                        winnerItem.getPerson().followingStatus = newPerson.followingStatus;
                        winnersAdapter.getFastAdapter().notifyAdapterItemChanged(winnersAdapter.getFastAdapter().getPosition(item));
                    }
                }
            }
            for (AbstractItem item : finishersAdapter.getAdapterItems()) {
                if (item instanceof FollowingItem) {
                    FollowingItem followItem = ((FollowingItem) item);
                    Person newPerson = followMap.get(followItem.getPerson().objectId);
                    if (newPerson != null) {
                        followItem.getPerson().followingStatus = newPerson.followingStatus;
                        finishersAdapter.getFastAdapter().notifyAdapterItemChanged(finishersAdapter.getFastAdapter().getPosition(item));
                    }
                }
            }
        });
    }

    private void completeRecycler() {
        refreshLayout.setOnRefreshListener(this);

        // Kept in a field so onRefresh can reset its page count.
        recyclerView.addOnScrollListener(endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore(int currentPage) {
                // A progress footer appears only for scroll loading, not during a pull-to-refresh,
                // and only once some winners are listed; the request's handlers clear it again.
                if (!refreshLayout.isRefreshing()) {
                    footerAdapter.clear();
                    if (winnersAdapter.getAdapterItemCount() > 0) {
                        footerAdapter.add(new ProgressItem().withEnabled(false));
                    }
                }

                // Only request a page once per offset
                if (offsetTemp != offset) {
                    // Remembering the requested offset blocks further requests until a response
                    // moves offset, or a failure or refresh resets offsetTemp to -1; if a page
                    // adds no new people, offset stays equal to offsetTemp and paging stops until
                    // the next refresh.
                    offsetTemp = offset;
                    // Captured so the callbacks can tell whether a refresh happened after this
                    // request was sent.
                    final int requestGeneration = refreshGeneration;

                    DataManager.getInstance().getChallengeWinnersAndFinishers(offset, challengeObjectId, new DefaultReadyListenerWithFallback<LeaderBoardBucket, String>() {
                        @Override
                        public void onReadyObject(LeaderBoardBucket leaderBoardBucket) {
                            if (requestGeneration != refreshGeneration) {
                                return;
                            }

                            footerAdapter.clear();

                            // offset changes only in this handler or in onRefresh, which bumps the
                            // generation, so here it still equals the requested offset; 0 marks
                            // the first page, the only one that decides whether the empty-results
                            // label shows.
                            if (offset == 0) {

                                int totalResults = leaderBoardBucket.getWinners().size() + leaderBoardBucket
                                        .getFinishers().size();
                                if (totalResults > 0) {
                                    tvEmptyResults.setVisibility(View.INVISIBLE);
                                } else {
                                    tvEmptyResults.setVisibility(View.VISIBLE);
                                }
                            }

                            if (leaderBoardBucket.getWinners().size() > 0) {
                                List<AbstractItem> winnersToBeAdded = new ArrayList<>();
                                // Only people not already in winners are added, compared with
                                // Person.equals, so overlapping pages give no duplicate rows.
                                StreamSupport.stream(leaderBoardBucket.getWinners()).filter(possibleNewWinner -> !winners.contains(possibleNewWinner)).forEach(newWinner -> {
                                    winners.add(newWinner);
                                    winnersToBeAdded.add(new WinnerItem(newWinner));
                                });
                                // The header is added before the first batch so it stays on top of
                                // the section; it shows the intent's total, not the loaded count.
                                if (winnersAdapter.getAdapterItemCount() == 0) {
                                    winnersAdapter.add(new HeaderWinnerLeaderBoardItem(winnersCount));
                                }
                                winnersAdapter.add(winnersToBeAdded);
                            }

                            if (leaderBoardBucket.getFinishers().size() > 0) {
                                List<AbstractItem> finishersToBeAdded = new ArrayList<>();
                                StreamSupport.stream(leaderBoardBucket.getFinishers()).filter(possibleNewFinisher -> !finishers.contains(possibleNewFinisher)).forEach(newFinisher -> {
                                    finishers.add(newFinisher);
                                    finishersToBeAdded.add(new FollowingItem(newFinisher, leaderBoardType));
                                });
                                // The same as for winners: the header goes in once, ahead of the
                                // first finisher rows, carrying the intent's totals and type.
                                if (finishersAdapter.getAdapterItemCount() == 0) {
                                    finishersAdapter.add(new HeaderCompletedLeaderBoardItem(finishersCount,leaderBoardType).withLeaderBoardPersonCount(leaderboardCount));
                                }
                                finishersAdapter.add(finishersToBeAdded);
                            }

                            // Example: a first page with 3 winners and 7 finishers gives offset
                            // 10, so the next onLoadMore requests from 10; duplicates dropped
                            // above are not counted.
                            offset = winners.size() + finishers.size();
                            refreshLayout.setRefreshing(false);
                        }

                        @Override
                        public void onFailed(String message) {
                            if (requestGeneration != refreshGeneration) {
                                return;
                            }
                            Toast.makeText(ChallengeLeaderBoardActivity.this, "" + message, Toast.LENGTH_SHORT).show();
                            footerAdapter.clear();
                            // Resetting offsetTemp lets the next onLoadMore retry the same offset.
                            offsetTemp = -1;
                            refreshLayout.setRefreshing(false);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Bumping the generation makes any response or failure still in flight return without
        // effect.
        refreshGeneration++;
        offsetTemp = -1;
        offset = 0;
        winners.clear();
        finishers.clear();
        winnersAdapter.clear();
        finishersAdapter.clear();
        // No request is sent here; the next page comes from the scroll listener's onLoadMore,
        // which now sees offset 0 and offsetTemp -1.
        endlessRecyclerOnScrollListener.resetPageCount();
    }

    @Subscribe
    public void onFollowEvent(FollowEvent event) {
        // Only the first winner with the event's objectId is examined. For the three handled
        // statuses an unchanged status returns at once, and a changed one updates the person and
        // row and then returns, so finishers are not searched. Any other status leaves the winner
        // untouched and breaks out of this loop, so the finishers are still searched.
        for (Person person : winners) {
            if (person.objectId.equals(event.getPersonObjectId())) {
                switch (event.getFollowingStatus()) {
                    case FollowStatusAccepted:
                    case FollowStatusPending:
                    case FollowStatusUndefined:
                        if (person.followingStatus == event.getFollowingStatus()) {
                            return;
                        }
                        person.followingStatus = event.getFollowingStatus();
                        locatePersonAndUpdateItem(person, winnersAdapter);
                        return;
                    default: break;
                }
                break;
            }
        }

        for (Person person : finishers) {
            if (person.objectId.equals(event.getPersonObjectId())) {
                // Any matching finisher ends the method: for the three handled statuses it first
                // updates the person and row when the status changed, then falls through to the
                // default return.
                switch (event.getFollowingStatus()) {
                    case FollowStatusAccepted:
                    case FollowStatusPending:
                    case FollowStatusUndefined:
                        if (person.followingStatus == event.getFollowingStatus()) {
                            return;
                        }
                        person.followingStatus = event.getFollowingStatus();
                        locatePersonAndUpdateItem(person, finishersAdapter);
                    default: return;
                }
            }
        }
    }

    /**
     * Finds the first row whose person equals the given one, sets that person on it and redraws it
     * at its position in the combined list. The global position is taken from winnersAdapter for
     * WinnerItem rows and from finishersAdapter for FollowingItem rows, whichever adapter is
     * passed in.
     */
    private void locatePersonAndUpdateItem(Person person, AbstractAdapter<AbstractItem> adapter) {
        for (AbstractItem item : adapter.getAdapterItems()) {
            if (item instanceof WinnerItem) {
                WinnerItem winnerItem = ((WinnerItem) item);
                if (winnerItem.getPerson().equals(person)) {
                    winnerItem.setPerson(person);
                    fastAdapter.notifyAdapterItemChanged(winnersAdapter.getGlobalPosition(winnersAdapter.getAdapterPosition(item)));
                    return;
                }
            } else if (item instanceof FollowingItem) {
                FollowingItem followItem = ((FollowingItem) item);
                if (followItem.getPerson().equals(person)) {
                    followItem.setPerson(person);
                    fastAdapter.notifyAdapterItemChanged(finishersAdapter.getGlobalPosition(finishersAdapter.getAdapterPosition(item)));
                    return;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
