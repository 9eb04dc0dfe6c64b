/*
 * Lists challenges in one RecyclerView made of four stacked item adapters (the user's current
 * challenges, other current challenges, finished challenges, and a footer for a loading spinner),
 * joined by a FastAdapter and wrapped by a sticky-header adapter. Data is fetched only in the
 * endless scroll listener's onLoadMore. onRefresh clears the sections and resets the listener's
 * page count, and the next request starts at offset 0. The first page fills all three sections,
 * while later pages only append finished challenges. The offset and offsetTemp fields are shared
 * by refresh, the network callback and the offline branch, so repeated and stale requests are
 * dropped. Joining from a row's accept button, a ChallengeModifiedEvent, or a result from the
 * detail screen either moves a row from the not-mine section to the mine section or reloads the
 * list.
 */
package com.welnetra.sudaapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.mikepenz.fastadapter.listeners.ClickEventHook;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.mikepenz.fastadapter_extensions.items.ProgressItem;
import com.mikepenz.fastadapter_extensions.scroll.EndlessRecyclerOnScrollListener;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.db.DataManager;
import com.welnetra.sudaapp.db.SUDChallengeManager;
import com.welnetra.sudaapp.db.SUDChallengeStore;
import com.welnetra.sudaapp.models.challenges.ChallengeJoinListener;
import com.welnetra.sudaapp.models.challenges.ChallengeLoginContract;
import com.welnetra.sudaapp.models.challenges.ChallengesBucket;
import com.welnetra.sudaapp.models.challenges.SudaChallenge;
import com.welnetra.sudaapp.models.events.ChallengeModifiedEvent;
import com.welnetra.sudaapp.ui.adapters.StickyChallengeHeaderAdapter;
import com.welnetra.sudaapp.ui.fragments.ShareProviderDialog;
import com.welnetra.sudaapp.ui.holders.ChallengeItem;
import com.welnetra.sudaapp.ui.view_holders.ChallengeViewHolder;
import com.welnetra.sudaapp.utils.DataHolder;
import com.welnetra.sudaapp.utils.DefaultReadyListenerWithFallback;
import com.welnetra.sudaapp.utils.NetworkUtils;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Activity listing the user's current challenges, the other current challenges and the finished ones.
 */
public class ChallengesActivity extends BaseToolbarActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Request code for ChallengeDetailActivity; onActivityResult matches it to tell that screen's
     * results apart from others.
     */
    private static int DETAIL_ACTIVITY_REQUEST_CODE = 452;
    @BindView(R.id.rvChallenges)
    RecyclerView recyclerView;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.tvEmptyResults)
    TextView tvEmptyResults;

    private SUDChallengeStore store;

    /**
     * Merges the four sub-adapters; the positions it reports are global across all of them, not
     * indexes within one section.
     */
    private FastAdapter<AbstractItem> fastAdapter;
    private ItemAdapter<ChallengeItem> mineAdapter;
    private ItemAdapter<ChallengeItem> notMineAdapter;
    private ItemAdapter<ChallengeItem> finishedAdapter;

    /**
     * Holds at most one disabled ProgressItem while a later page loads; the load callbacks and the
     * offline branch clear it again.
     */
    private ItemAdapter<ProgressItem> footerAdapter;

    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;

    /**
     * Count of finished rows shown, used as the paging offset of the next request; 0 means the
     * first page, which also fills the mine and not-mine sections.
     */
    private int offset;
    /**
     * Offset of the last request sent, so a scroll that fires again at the same offset sends
     * nothing. It is -1 after a refresh so that offset 0 differs from it, and -2 once the offline
     * local list has been added. Example: after refresh offset=0 and offsetTemp=-1, a scroll sends
     * offset 0 and sets offsetTemp=0, a second scroll before the reply sends nothing, and a reply
     * with 20 finished rows sets offset=20, so the next scroll asks for offset 20.
     */
    private int offsetTemp = -1;
    private ShareProviderDialog shareProviderDialog;
    /**
     * Launcher handed to the join flow through ChallengeJoinListener.getAuthTokenResult; its
     * result goes to SudaChallenge.getCallback().
     */
    ActivityResultLauncher<Bundle> tokenResult;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_challenges;
    }

    @Override
    public void postCreate(Bundle savedInstanceState) {
        // The Activity Result API only accepts registrations before the activity is started, so
        // this is done first.
        tokenResult = registerForActivityResult(new ChallengeLoginContract(), SudaChallenge.getCallback());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        store = SUDChallengeStore.getInstance();

        mineAdapter = ItemAdapter.items();
        notMineAdapter = ItemAdapter.items();
        finishedAdapter = ItemAdapter.items();
        footerAdapter = ItemAdapter.items();

        StickyChallengeHeaderAdapter headerAdapter = new StickyChallengeHeaderAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The decoration caches header views; the observer below invalidates them on every data
        // change so headers follow rows that move between sections.
        final StickyRecyclerHeadersDecoration decoration = new StickyRecyclerHeadersDecoration(headerAdapter);
        recyclerView.addItemDecoration(decoration);

        // The array order fixes the section order on screen: mine, not mine, finished, then the
        // footer last.
        fastAdapter = FastAdapter.with(Arrays.asList(new ItemAdapter[]{mineAdapter, notMineAdapter, finishedAdapter, footerAdapter}));
        fastAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                decoration.invalidateHeaders();
            }
        });

        recyclerView.setAdapter(headerAdapter.wrap(fastAdapter));

        // completeRecycler must run before onRefresh, because it creates the scroll listener that
        // onRefresh resets; the other order would dereference a null field.
        completeRecycler();
        onRefresh();
        refreshLayout.setRefreshing(true);

        // Opens the detail screen for challenge rows. The global position is sent along so a
        // result can redraw the row, and the challenge object itself is passed through DataHolder
        // under "challenge". Returning false leaves the click unconsumed.
        fastAdapter.withOnClickListener(new OnClickListener<AbstractItem>() {
            @Override
            public boolean onClick(View v, IAdapter<AbstractItem> adapter, AbstractItem item, int position) {
                if (item instanceof ChallengeItem) {
                    SudaChallenge challenge = ((ChallengeItem)item).getSudaChallenge();
                    Intent intent = new Intent(ChallengesActivity.this, ChallengeDetailActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("challenge", challenge.getChallengeObjectId());
                    DataHolder.save("challenge", challenge);
                    startActivityForResult(intent, DETAIL_ACTIVITY_REQUEST_CODE);
                }
                return false;
            }
        });
    }

    private void completeRecycler() {
        // Attaches the click hook to the accept button of ChallengeViewHolder rows; other holders
        // get the default binding from the superclass.
        fastAdapter.withEventHook(new ClickEventHook<AbstractItem>() {
            @Override
            public View onBind(RecyclerView.ViewHolder viewHolder) {
                if (viewHolder instanceof ChallengeViewHolder) {
                    return ((ChallengeViewHolder) viewHolder).getBtnAccept();
                }
                return super.onBind(viewHolder);
            }

            @Override
            public void onClick(View v, int position, FastAdapter<AbstractItem> fastAdapter, AbstractItem item) {
                // Starts the join flow. The listener below moves the row into the mine section
                // once the join succeeds, and keeps the share dialog so a later activity result
                // can reach it.
                final SudaChallenge challenge = ((ChallengeItem) item).getSudaChallenge();
                ChallengeJoinListener listener = new ChallengeJoinListener() {
                    @Override
                    public void onJoinChallenge(SudaChallenge challenge) {
                        // The joined challenge is monitored by geofence before its row is moved.
                        SUDChallengeManager.getInstance().addNewGeofenceToMonitor(challenge);
                        ChallengeItem challengeItem = new ChallengeItem(ChallengesActivity.this, challenge, ChallengeItem.ChallengeItemType.TYPE_MINE, mineAdapter);
                        // position is the global position delivered by the hook, which is what
                        // remove expects.
                        notMineAdapter.remove(position);
                        if (notMineAdapter.getAdapterItemCount() > 0) {
                            // After the removal, the item now first in the not-mine section is
                            // asked to redraw itself.
                            notMineAdapter.getAdapterItem(0).updateUI();
                        }
                        mineAdapter.add(challengeItem);
                    }

                    @Override
                    public void setSharerDialog(ShareProviderDialog shareProviderDialog) {
                        ChallengesActivity.this.shareProviderDialog = shareProviderDialog;
                    }

                    @Override
                    public String getOrigin() {
                        // Origin value reported to the join flow when a join starts from a list
                        // row.
                        return "challenge_cell";
                    }

                    @Override
                    public ActivityResultLauncher<Bundle> getAuthTokenResult() {
                        return tokenResult;
                    }

                    @Override
                    public Bundle getActivityData() {
                        return null;
                    }
                };

                challenge.joinChallengeFlow(ChallengesActivity.this, listener);
            }
        });

        refreshLayout.setOnRefreshListener(this);

        recyclerView.addOnScrollListener(endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore(int currentPage) {

                // The footer spinner is shown only when no pull-to-refresh indicator is active and
                // finished rows already exist, that is, when a later page is loading.
                if (!refreshLayout.isRefreshing()) {
                    footerAdapter.clear();
                    if (finishedAdapter.getAdapterItemCount() > 0) {
                        footerAdapter.add(new ProgressItem().withEnabled(false));
                    }
                }

                if (NetworkUtils.isNetworkAvailable(ChallengesActivity.this)) {
                    // A request is sent only when offset has moved since the last one, so repeated
                    // scroll callbacks at the same offset are ignored.
                    if (offsetTemp != offset) {
                        offsetTemp = offset;
                        // The offset is captured at send time so the reply can be compared against
                        // the latest request.
                        final int requestOffset = offset;
                        String homeKey = getIntent().getStringExtra("homeFeedKey");
                        DataManager.getInstance().getChallenges(homeKey, offset, new DefaultReadyListenerWithFallback<Pair<ChallengesBucket, Boolean>, String>() {
                            @Override
                            public void onReadyObject(Pair<ChallengesBucket, Boolean> bucketAndHasUnknown) {
                                // Drops a reply whose request is no longer the latest. For
                                // example, a refresh sets offsetTemp to -1, so a reply for offset
                                // 0 that arrives afterwards is ignored.
                                if (requestOffset != offsetTemp) {
                                    return;
                                }
                                footerAdapter.clear();
                                List<ChallengeItem> minesItems = new ArrayList<>();
                                List<ChallengeItem> notMineItems = new ArrayList<>();
                                List<ChallengeItem> finishedItems = new ArrayList<>();
                                // First page: the mine list is built from current-mine challenges
                                // plus finished time-trial challenges and saved to the store. The
                                // list read back from the store is what gets monitored and shown.
                                if (offset == 0) {
                                    final List<SudaChallenge> minesList = bucketAndHasUnknown.first.getCurrentMine();
                                    minesList.addAll(StreamSupport.stream(bucketAndHasUnknown.first.getFinished()).filter(SudaChallenge::isTimeTrial).collect(Collectors.toList()));
                                    store.setUserChallenges(minesList);
                                    List<SudaChallenge> localList = store.getUserChallenges(false);
                                    for (SudaChallenge challenge: localList) {
                                        SUDChallengeManager.getInstance().addNewGeofenceToMonitor(challenge);
                                    }
                                    minesItems.addAll(StreamSupport.stream(localList).map(s -> new ChallengeItem(ChallengesActivity.this, s,
                                            ChallengeItem.ChallengeItemType.TYPE_MINE, mineAdapter)).collect(Collectors.toList()));
                                    notMineItems.addAll(StreamSupport.stream(bucketAndHasUnknown.first.getCurrentNotMine()).map(s -> new ChallengeItem(ChallengesActivity.this, s,
                                            ChallengeItem.ChallengeItemType.TYPE_NOT_MINE, notMineAdapter)).collect(Collectors.toList()));
                                    finishedItems.addAll(StreamSupport.stream(bucketAndHasUnknown.first.getFinished()).map(s -> new ChallengeItem(ChallengesActivity.this, s,
                                            ChallengeItem.ChallengeItemType.TYPE_GENERAL, finishedAdapter)).collect(Collectors.toList()));
                                    mineAdapter.add(minesItems);
                                    notMineAdapter.add(notMineItems);
                                    finishedAdapter.add(finishedItems);
                                } else {
                                    // Later pages only append finished challenges; the mine and
                                    // not-mine sections keep their rows.
                                    finishedItems.addAll(StreamSupport.stream(bucketAndHasUnknown.first.getFinished()).map(s -> new ChallengeItem(ChallengesActivity.this, s,
                                            ChallengeItem.ChallengeItemType.TYPE_GENERAL, finishedAdapter)).collect(Collectors.toList()));
                                    finishedAdapter.add(finishedItems);
                                }
                                // The Boolean in the pair triggers the unknown-task dialog.
                                if (bucketAndHasUnknown.second) {
                                    Utils.showDialogForUnknownTask(ChallengesActivity.this);
                                }
                                // The next offset is the number of finished rows now shown.
                                // Example: a first page with 10 finished rows gives 10, and a
                                // second page with 10 more gives 20.
                                offset = finishedAdapter.getAdapterItemCount();
                                Log.d("Challenge offset", offset + "");
                                // The empty label shows only when all three sections are empty.
                                if (mineAdapter.getAdapterItemCount() + notMineAdapter.getAdapterItemCount() + finishedAdapter.getAdapterItemCount() > 0) {
                                    tvEmptyResults.setVisibility(View.INVISIBLE);
                                } else {
                                    tvEmptyResults.setVisibility(View.VISIBLE);
                                }
                                refreshLayout.setRefreshing(false);
                            }

                            @Override
                            public void onFailed(String s) {
                                footerAdapter.clear();
                                refreshLayout.setRefreshing(false);
                            }
                        });
                    }
                } else {
                    // Offline, the list is handled after a 250 ms delay on this thread's Handler,
                    // and only local data from the store is used.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // -2 ensures the local list is added once, and only when no rows are
                            // shown yet. Repeated offline scrolls
                            // only stop the spinner. Not-mine challenges are never shown offline.
                            if (offsetTemp != -2 && mineAdapter.getAdapterItemCount() + finishedAdapter.getAdapterItemCount() == 0) {
                                offsetTemp = -2;
                                final List<ChallengeItem> minesItems = new ArrayList<>();
                                final List<ChallengeItem> finishedItems = new ArrayList<>();
                                // The callback's pair supplies mine challenges first and finished
                                // challenges second.
                                SUDChallengeStore.getInstance().updateUserChallenges(challengeListPair -> {
                                    footerAdapter.clear();
                                    minesItems.addAll(StreamSupport.stream(challengeListPair.first).map(s -> new ChallengeItem(ChallengesActivity.this, s,
                                            ChallengeItem.ChallengeItemType.TYPE_MINE, mineAdapter)).collect(Collectors.toList()));
                                    finishedItems.addAll(StreamSupport.stream(challengeListPair.second).map(s -> new ChallengeItem(ChallengesActivity.this, s,
                                            ChallengeItem.ChallengeItemType.TYPE_GENERAL, finishedAdapter)).collect(Collectors.toList()));
                                    mineAdapter.add(minesItems);
                                    finishedAdapter.add(finishedItems);
                                    refreshLayout.setRefreshing(false);
                                });
                            } else {
                                // The local list is already shown or has been added once, so only
                                // the spinners are stopped.
                                footerAdapter.clear();
                                refreshLayout.setRefreshing(false);
                            }
                        }
                    }, 250);
                }
            }
        });
    }

    /**
     * Resets paging so the next request is for offset 0, and empties the three data sections; the
     * footer is cleared by the load callbacks. Loading itself goes on through the scroll listener
     * after its page count is reset.
     */
    @Override
    public void onRefresh() {
        offsetTemp = -1;
        offset = 0;
        mineAdapter.clear();
        notMineAdapter.clear();
        finishedAdapter.clear();
        endlessRecyclerOnScrollListener.resetPageCount();
    }

    /**
     * Handles ChallengeModifiedEvent from EventBus. A challenge that is now the user's current one
     * moves from the not-mine section to the mine section, a not-mine status changes nothing, and
     * every other status reloads the whole list without showing the refresh indicator.
     */
    @Subscribe
    public void onChallengeModifiedEvent(ChallengeModifiedEvent event) {
        SudaChallenge challenge = event.getChallenge();
        switch (challenge.getStatus()) {
            case STATUS_MINE_CURRENT:
                List<ChallengeItem> notMineItems = notMineAdapter.getAdapterItems();
                // Matches rows by equals on the challenge and stops at the first match; nothing
                // happens if no row matches.
                for (int index = 0; index < notMineItems.size(); index++) {
                    ChallengeItem challengeItem = notMineItems.get(index);
                    if (challengeItem.getSudaChallenge().equals(challenge)) {
                        // remove uses the global position, not an index within notMineAdapter.
                        // The rows share the default identifier, so getAdapterPosition would find
                        // the first row; the loop's index is turned into a global position instead.
                        int position = notMineAdapter.getGlobalPosition(index);
                        ChallengeItem newChallengeItem = new ChallengeItem(ChallengesActivity.this, challenge, ChallengeItem.ChallengeItemType.TYPE_MINE, mineAdapter);
                        notMineAdapter.remove(position);
                        if (notMineAdapter.getAdapterItemCount() > 0) {
                            notMineAdapter.getAdapterItem(0).updateUI();
                        }
                        mineAdapter.add(newChallengeItem);
                        break;
                    }
                }
                break;
            case STATUS_NOT_MINE:
                break;
            default:
                onRefresh();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK re-posts the challenge stored under "suda-challenge" as a
        // ChallengeModifiedEvent after 250 ms, which onChallengeModifiedEvent then handles.
        // RESULT_COMPLETED_TASK redraws the row at the position sent when the detail screen was
        // opened, or reloads the list with the indicator when no position came back.
        if (requestCode == DETAIL_ACTIVITY_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                final SudaChallenge challenge = (SudaChallenge) DataHolder.retrieve("suda-challenge");
                if (challenge != null) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new ChallengeModifiedEvent(challenge));
                        }
                    }, 250);
                }
            } else if (resultCode == ChallengeDetailActivity.RESULT_COMPLETED_TASK) {
                int position = data.getIntExtra("position", -1);
                if (position != -1) {
                    fastAdapter.notifyAdapterItemChanged(position);
                } else {
                    onRefresh();
                    refreshLayout.setRefreshing(true);
                }
            }
        } else if (requestCode == 60) {
            if (resultCode == RESULT_OK) {
                if (shareProviderDialog != null) {
                    shareProviderDialog.handleBeforeActions(data);
                }
            }
        }
    }

    /**
     * View click handler that acts like the back button.
     */
    public void cancelButtonOnClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
