/*
 * Shows the people the user has blocked as a paged list with pull-to-refresh, where each row's
 * button blocks or unblocks that person. The endless scroll listener's onLoadMore fetches pages
 * from DataManager and appends them to itemAdapter, while footerAdapter holds a progress row
 * during a load. onRefresh clears the list and resets offset, offsetTemp, loadGeneration and the
 * page count, so the next onLoadMore starts again from zero. Unblocking leaves the row in place
 * with its flag cleared, and getUnblockedPersonCount subtracts such rows from the offset of each
 * later request.
 */
package com.welnetra.sudaapp.activities;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.github.razir.progressbutton.DrawableButton;
import com.github.razir.progressbutton.DrawableButtonExtensionsKt;
import com.github.razir.progressbutton.ProgressParams;
import com.google.android.material.button.MaterialButton;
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
import com.welnetra.sudaapp.models.BlockedPerson;
import com.welnetra.sudaapp.ui.holders.BlockedPersonItem;
import com.welnetra.sudaapp.utils.DefaultReadyListenerWithFallback;

import java.util.Arrays;
import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Also acts as the SwipeRefreshLayout listener, so a pull gesture calls onRefresh.
 */
public class BlackListUsersActivity extends BaseToolbarActivity
        implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Filled by BlackListUsersActivity_ViewBinding; the layout from getLayoutRes must contain all
     * three of these ids.
     */
    @BindView(R.id.rvChallenges)
    RecyclerView recyclerView;

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout refreshLayout;

    @BindView(R.id.tvEmptyResults)
    TextView tvEmptyResults;

    private ItemAdapter<BlockedPersonItem> itemAdapter;

    private ItemAdapter<ProgressItem> footerAdapter;

    /**
     * Chains itemAdapter before footerAdapter, so positions run through the person rows first and
     * the progress footer always comes last. It is typed to AbstractItem, so every listener has to
     * check the item type.
     */
    private FastAdapter<AbstractItem> fastAdapter;

    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;

    /**
     * Number of rows in itemAdapter after the last successful page, blocked and unblocked rows
     * alike.
     */
    private int offset;
    /**
     * Offset of the request in flight or last sent; -1 means none, so any offset, zero included,
     * may be requested. Example: once a page leaves offset at 20, the next onLoadMore sets this to
     * 20 and skips further calls at 20 until a response moves offset on.
     */
    private int offsetTemp = -1;

    private int unblockedPerson = 0;

    /**
     * Increases on each refresh, so responses to page requests sent before it are ignored.
     */
    private int loadGeneration = 0;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_challenges;
    }

    @Override
    public void postCreate(@Nullable Bundle savedInstanceState) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        itemAdapter = ItemAdapter.items();
        footerAdapter = ItemAdapter.items();
        // The array of raw ItemAdapter lets both differently typed adapters go into the one
        // FastAdapter.
        fastAdapter = FastAdapter.with(Arrays.asList(new ItemAdapter[]{itemAdapter, footerAdapter}));
        fastAdapter.withEventHook(new ClickEventHook<AbstractItem>() {
            @Nullable
            @Override
            public List<View> onBindMany(@NonNull RecyclerView.ViewHolder holder) {
                // Only person rows expose hook views; returning null for the progress footer
                // attaches no click hook to it.
                if (holder instanceof BlockedPersonItem.PersonBlockedViewHolder) {
                    return ((BlockedPersonItem.PersonBlockedViewHolder) holder).eventHookViews();
                }
                return null;
            }

            @Override
            public void onClick(View v, int position, FastAdapter<AbstractItem> fastAdapter, AbstractItem item) {
                // Clicks on hook views that are not a MaterialButton are ignored here.
                if (item instanceof BlockedPersonItem && v instanceof MaterialButton) {
                    MaterialButton btnPersonBlock = (MaterialButton) v;
                    BlockedPerson blockedPerson = ((BlockedPersonItem) item).getBlockedPerson();
                    // The action follows the current flag: a blocked person is unblocked and any
                    // other person is blocked. A spinner shows inside the button while the call
                    // runs.
                    if (blockedPerson.isBlocked()) {
                        DrawableButtonExtensionsKt.showProgress(btnPersonBlock, new Function1<ProgressParams, Unit>() {
                            @Override
                            public Unit invoke(ProgressParams progressParams) {
                                progressParams.setGravity(DrawableButton.GRAVITY_CENTER);
                                // White spinner on the blocked button's red tint; the other branch
                                // uses red on the blue tint that refreshBlockButtonWithAnimation
                                // sets.
                                progressParams.setProgressColor(Color.WHITE);
                                return Unit.INSTANCE;
                            }
                        });
                        DataManager.getInstance().unblockPerson(blockedPerson.getObjectId(), new DefaultReadyListenerWithFallback<Boolean, Throwable>() {
                            @Override
                            public void onReadyObject(Boolean unblocked) {
                                // The local flag changes only on a true result. The button is
                                // refreshed either way.
                                if (unblocked) {
                                    blockedPerson.setBlocked(false);
                                }
                                refreshBlockButtonWithAnimation(btnPersonBlock, blockedPerson.isBlocked());
                            }

                            @Override
                            public void onFailed(Throwable t) {
                                // On failure the flag is untouched, so this only removes the
                                // spinner and restores the current look.
                                refreshBlockButtonWithAnimation(btnPersonBlock, blockedPerson.isBlocked());
                            }
                        });
                    } else {
                        DrawableButtonExtensionsKt.showProgress(btnPersonBlock, new Function1<ProgressParams, Unit>() {
                            @Override
                            public Unit invoke(ProgressParams progressParams) {
                                progressParams.setGravity(DrawableButton.GRAVITY_CENTER);
                                progressParams.setProgressColor(ResourcesCompat.getColor(getResources(), R.color.suda_red, null));
                                return Unit.INSTANCE;
                            }
                        });
                        // Blocking again someone unblocked in this session sets the flag back, so
                        // that row stops counting in getUnblockedPersonCount.
                        DataManager.getInstance().blockPerson(blockedPerson.getObjectId(), new DefaultReadyListenerWithFallback<Boolean, Throwable>() {
                            @Override
                            public void onReadyObject(Boolean blocked) {
                                if (blocked) {
                                    blockedPerson.setBlocked(true);
                                }
                                refreshBlockButtonWithAnimation(btnPersonBlock, blockedPerson.isBlocked());
                            }

                            @Override
                            public void onFailed(Throwable t) {
                                refreshBlockButtonWithAnimation(btnPersonBlock, blockedPerson.isBlocked());
                            }
                        });
                    }
                }
            }
        });


        fastAdapter.withOnClickListener(new OnClickListener<AbstractItem>() {
            @Override
            public boolean onClick(@Nullable View v, @NonNull IAdapter<AbstractItem> adapter, @NonNull AbstractItem item, int position) {
                if (item instanceof BlockedPersonItem) {
                    BlockedPersonItem blockedPersonItem = (BlockedPersonItem) item;
                    // The profile opens only for people no longer blocked; a blocked row shakes
                    // instead when a view is given.
                    if (!blockedPersonItem.getBlockedPerson().isBlocked()) {
                        Utils.visitForeignProfile(BlackListUsersActivity.this, blockedPersonItem.getBlockedPerson().getObjectId());
                    } else if (v != null) {
                        v.startAnimation(AnimationUtils.loadAnimation(BlackListUsersActivity.this, R.anim.shake));
                    }
                    // Returning true marks person-row clicks as handled; other items fall through
                    // with false.
                    return true;
                }
                return false;
            }
        });
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The divider follows the layout manager's orientation and is drawn with the
        // item_separator drawable.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), llm.getOrientation());
        dividerItemDecoration.setDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.item_separator, null));
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(fastAdapter);
        // Kept in a field so onRefresh can reset its page count.
        recyclerView.addOnScrollListener(endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore(int currentPage) {

                // No footer is added while the swipe spinner shows, and none is added to an empty
                // list, so the progress row appears only under existing rows.
                if (!refreshLayout.isRefreshing()) {
                    footerAdapter.clear();
                    if (itemAdapter.getAdapterItemCount() > 0) {
                        // withEnabled(false) keeps the progress row from reacting to clicks.
                        footerAdapter.add(new ProgressItem().withEnabled(false));
                    }
                }

                // Skips the request when this offset has already been requested. Example: two
                // scroll callbacks at offset 20 send only one request.
                if (offsetTemp != offset) {
                    offsetTemp = offset;
                    // Captured now and compared with loadGeneration in both callbacks, so a
                    // response from before a refresh changes nothing, the spinner included.
                    final int generation = loadGeneration;

                    // Example: with 20 rows loaded and 3 of them unblocked in this session, the
                    // request starts at 17.
                    DataManager.getInstance().getBlockedPersons(offset - getUnblockedPersonCount(),
                            new DefaultReadyListenerWithFallback<List<BlockedPerson>, Throwable>() {
                                @Override
                                public void onReadyObject(List<BlockedPerson> blockedPersons) {
                                    if (generation != loadGeneration) {
                                        return;
                                    }
                                    footerAdapter.clear();
                                    // Each BlockedPerson is wrapped in a row item and appended
                                    // after the existing rows.
                                    itemAdapter.add(StreamSupport.stream(blockedPersons).map(blockedPerson -> new BlockedPersonItem(blockedPerson, BlackListUsersActivity.this)).collect(Collectors.toList()));
                                    // Offset is the full row count, unblocked rows included; the
                                    // subtraction happens only when the next request is built.
                                    offset = itemAdapter.getAdapterItemCount();
                                    // The empty label shows only when no rows are loaded at all;
                                    // INVISIBLE keeps its space in the layout.
                                    tvEmptyResults.setVisibility(offset == 0 ? View.VISIBLE : View.INVISIBLE);
                                    refreshLayout.setRefreshing(false);
                                }

                                @Override
                                public void onFailed(Throwable t) {
                                    if (generation != loadGeneration) {
                                        return;
                                    }
                                    footerAdapter.clear();
                                    refreshLayout.setRefreshing(false);
                                    // Resetting allows the same offset to be requested again on
                                    // the next onLoadMore.
                                    offsetTemp = -1;
                                }
                            });
                }
            }
        });
        refreshLayout.setOnRefreshListener(this);
        onRefresh();
    }

    /**
     * Counts the rows whose flag is false, which are people unblocked while this list is open. It
     * walks the whole list on every request.
     */
    private int getUnblockedPersonCount() {
        int count = 0;
        for (BlockedPersonItem personItem : itemAdapter.getAdapterItems()) {
            if (!personItem.getBlockedPerson().isBlocked()) {
                //unblock person number
                count++;
            }
        }
        return count;
    }

    @Override
    public void onRefresh() {
        // Sends no request by itself: with offsetTemp at -1 and offset at 0, the next onLoadMore
        // requests from the start.
        offsetTemp = -1;
        offset = 0;
        // Invalidates responses still pending from requests sent before this refresh.
        loadGeneration++;
        // Clearing also brings getUnblockedPersonCount to zero, so the first request offset is 0.
        itemAdapter.clear();
        endlessRecyclerOnScrollListener.resetPageCount();
    }

    /**
     * Removes the button's spinner, restores its label and styles it by state. Blocked gives white
     * text on a red tint with the blocked label; otherwise the button gets red text on a blue tint
     * with the block label.
     */
    void refreshBlockButtonWithAnimation(MaterialButton btnPersonBlock, boolean blocked) {
        Resources res = btnPersonBlock.getResources();
        if (blocked) {
            DrawableButtonExtensionsKt.hideProgress(btnPersonBlock, R.string.blocked_user_button_blocked);
            btnPersonBlock.setTextColor(ResourcesCompat.getColor(res, R.color.white, null));
            btnPersonBlock.setBackgroundTintList(ResourcesCompat.getColorStateList(res, R.color.suda_red, null));
        } else {
            btnPersonBlock.setTextColor(ResourcesCompat.getColor(res, R.color.suda_red, null));
            btnPersonBlock.setBackgroundTintList(ResourcesCompat.getColorStateList(res, R.color.suda_blue_medium, null));
            DrawableButtonExtensionsKt.hideProgress(btnPersonBlock, R.string.blocked_user_button_block);
        }
    }
}
