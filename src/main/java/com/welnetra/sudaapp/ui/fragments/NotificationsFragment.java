/*
 * Lists the user's notifications in a pull-to-refresh RecyclerView that loads pages from
 * DataManager as the user scrolls. The item list sits between a header adapter and a footer
 * adapter that holds a progress row while a scroll load is pending. offset, offsetTemp and
 * requestGeneration together decide when a page is requested and whether its result is still
 * wanted: a refresh clears the list and bumps the generation so late pages are dropped. Tapping a
 * row opens the screen for its notification type, tapping the avatar opens the sender's profile,
 * and hiding the fragment resets the tab badge and marks notifications as read.
 */
package com.welnetra.sudaapp.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.mikepenz.fastadapter.listeners.ClickEventHook;
import com.mikepenz.fastadapter_extensions.items.ProgressItem;
import com.mikepenz.fastadapter_extensions.scroll.EndlessRecyclerOnScrollListener;
import com.welnetra.sudaapp.AppController;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.activities.FollowersActivity;
import com.welnetra.sudaapp.callbacks.BaseCallback;
import com.welnetra.sudaapp.callbacks.NotificationCallback;
import com.welnetra.sudaapp.db.DataManager;
import com.welnetra.sudaapp.db.SUDConfiguration;
import com.welnetra.sudaapp.db.SUDUserManager;
import com.welnetra.sudaapp.models.Notification;
import com.welnetra.sudaapp.models.events.TopScrollEvent;
import com.welnetra.sudaapp.notifications.NotificationType;
import com.welnetra.sudaapp.ui.holders.NotificationItem;
import com.welnetra.sudaapp.ui.view_holders.NotificationViewHolder;
import com.welnetra.sudaapp.utils.AdsUtils;
import com.welnetra.sudaapp.utils.BroadcastReceiverUtils;
import com.welnetra.sudaapp.utils.contracts.PermissionManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NotificationsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Number of notification items loaded so far, used as the offset of the next page request; it
     * is set from the list size after each page arrives.
     */
    private int offset;
    /**
     * Offset of the last page requested. A new request is made only when it differs from offset,
     * so repeated scroll callbacks at the same position send one request; -1 lets the first
     * request at offset 0 through.
     */
    private int offsetTemp = -1;
    /**
     * Incremented on each refresh; a page callback whose captured value no longer matches is
     * discarded.
     */
    private int requestGeneration;
    /**
     * Kept so onRefresh can reset its page count; it stays null until completeRecycler runs.
     */
    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;

    @BindView(R.id.recycler_notification)
    RecyclerView recyclerView;

    @BindView(R.id.notifications_swipe_refresh)
    SwipeRefreshLayout refreshLayout;

    @BindView(R.id.adViewLayout)
    LinearLayoutCompat adViewLayout;

    @BindView(R.id.adViewContainer)
    LinearLayout adViewContainer;

    private AdsUtils adsUtils;

    /**
     * The three adapters are combined into one FastAdapter in this order, so header items come
     * before the notifications and the progress row comes after them.
     */
    private ItemAdapter<AbstractItem> headerAdapter;
    private ItemAdapter<AbstractItem> fastItemAdapter;
    private ItemAdapter<ProgressItem> footerAdapter;

    public NotificationsFragment() {
        adsUtils = new AdsUtils();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i("NotiFragment", "onCreateView");
        View view = inflater.inflate(R.layout.fragment_notification, null);
        ButterKnife.bind(this, view);

        headerAdapter = ItemAdapter.items();
        fastItemAdapter = ItemAdapter.items();
        footerAdapter = ItemAdapter.items();

        FastAdapter<AbstractItem> fastAdapter = FastAdapter.with(Arrays.asList(headerAdapter,
            fastItemAdapter, footerAdapter));

        fastAdapter.withOnClickListener((itemView, adapter, item, position) -> {
            if (item instanceof NotificationItem) {
                NotificationItem notificationItem = (NotificationItem)item;

                final Notification notification = notificationItem.getNotification();
                // Marking the notification as shown, together with the item change notified below,
                // makes the row rebind with its new state.
                notification.shownToUser = true;

                // Challenge notifications open the challenge, a follow request opens the followers
                // screen for the current user, and any other type opens the linked activity or,
                // when there is none, the sender's profile.
                switch (notification.actionType) {
                    case USER_CHALLENGE_COMPLETED:
                    case USER_CHALLENGE_TASK_COMPLETED:
                    case USER_JOINED_CHALLENGE:
                        Utils.visitChallengeDetailActivity(getActivity(), notification.challengeObjectId);
                        break;
                    case CHALLENGE_INVITE_WITH_ACTIVITY:
                        Utils.visitChallengeDetailActivityWithInvitation(getActivity(), notification.challengeObjectId,
                            notification.activityName, notification.activityObjectId);
                        break;
                    case CHALLENGE_JOINED_FROM_ACTIVITY:
                        Utils.visitChallengeDetailActivity(getActivity(), notification.challengeObjectId);
                        break;
                    case USER_FOLLOW_REQUEST:
                        Intent intentFollow = new Intent(getContext(), FollowersActivity.class);
                        intentFollow.putExtra("person", (Serializable) SUDUserManager.getInstance().getCurrentUser().person);
                        startActivity(intentFollow);
                        break;

                    default:
                        if (notification.sudaActivity != null) {

                            // Comment notifications open the activity detail with the extra flag
                            // set to true.
                            if(notification.actionType == NotificationType.USER_COMMENTED_ACTIVITY){
                                Utils.visitDetailSudactivity(getActivity(), notification.sudaActivity, true);
                            }else{
                                Utils.visitDetailSudactivity(getActivity(), notification.sudaActivity);
                            }
                        } else {
                            Utils.visitForeignProfile(getActivity(), notification.fromPerson.objectId);
                        }
                        break;
                }
                fastAdapter.notifyAdapterItemChanged(position);
            }
            // Returning false leaves the click unconsumed.
            return false;
        });

        fastAdapter.withEventHook(new ClickEventHook<AbstractItem>() {
            @Nullable
            @Override
            public View onBind(@NonNull RecyclerView.ViewHolder viewHolder) {
                // Only notification holders expose their profile picture as a click target;
                // returning null attaches no hook to other holders.
                if (viewHolder instanceof NotificationViewHolder) {
                    return ((NotificationViewHolder)viewHolder).ivProfilePicture;
                }
                return null;
            }

            @Override
            public void onClick(@NonNull View view, int position, @NonNull FastAdapter<AbstractItem> fastAdapter,
                                @NonNull AbstractItem abstractItem) {
                if (abstractItem instanceof NotificationItem) {
                    NotificationItem notificationItem = (NotificationItem)abstractItem;
                    // The avatar opens the sender's profile whatever the notification type.
                    Utils.visitForeignProfile(getActivity(), notificationItem.getNotification().fromPerson.objectId);
                }
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(fastAdapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
            recyclerView.getContext(), linearLayoutManager.getOrientation());
        dividerItemDecoration.setDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.item_separator, null));

        recyclerView.addItemDecoration(dividerItemDecoration);

        // completeRecycler must run before onRefresh, because onRefresh calls resetPageCount on
        // the scroll listener that completeRecycler creates; in the other order that field would
        // still be null.
        completeRecycler();
        onRefresh();
        // The spinner is shown for the first load; onLoadMore reads it to skip the footer progress
        // row, and the page callback turns it off.
        refreshLayout.setRefreshing(true);

        // A notifications-count broadcast is sent each time the view is created, without the
        // updateNow extra that is used when the fragment is hidden.
        Intent intent = new Intent("notifications-count");
        BroadcastReceiverUtils.sendBroadcastCompat(getActivity(), intent);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The ad banner is set up only while the fragment has a context, using the configuration
        // flag for the notifications banner and its ad unit string.
        if(getContext() != null) {
            adsUtils.setAdsView(
                adViewLayout,
                adViewContainer,
                SUDConfiguration.getInstance().areAdsMobileNotificationsBannerSpaceEnabled(),
                getString(R.string.ad_mob_app_unit_id_notifications));
        }

        PermissionManager permissionManager = new PermissionManager(getContext());

        // When posting notifications is not yet allowed, the request with its rationale is posted
        // to run after 700 ms; its completion callback does nothing.
        if (!permissionManager.isPostNotificationPermissionGranted()){
            new Handler().postDelayed(() -> new PermissionManager.RunWith(this)
                .requestPostNotificationPermission()
                .withExplainText(R.string.permission_rationale_notifications)
                .withSettingText(R.string.permission_from_settings)
                .showPreviousRationale(true)
                .run(() -> {}), 700);
        }
    }

    private void checkNotificationPermission() {
        PermissionManager permissionManager = new PermissionManager(getContext());
        if(permissionManager.isPostNotificationPermissionGranted()) {
            if (headerAdapter.getAdapterItemCount() > 0) {
                headerAdapter.clear();
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Log.i("NotiFragment", "onActivityCreated");
    }

    private void completeRecycler() {
        // This fragment becomes the refresh listener, and the endless scroll listener installed
        // below performs every page load.
        refreshLayout.setOnRefreshListener(this);

        recyclerView.addOnScrollListener(endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener() {

            @Override
            public void onLoadMore(int currentPage) {
                // The footer spinner appears only for scroll loads, not during a swipe refresh,
                // and only if the list already has items and a new request is made.
                if (!refreshLayout.isRefreshing() && offsetTemp != offset) {
                    footerAdapter.clear();
                    if (fastItemAdapter.getAdapterItemCount() > 0) {
                        footerAdapter.add(new ProgressItem().withEnabled(false));
                    }
                }

                // Example: after a refresh, offset is 0 and offsetTemp is -1, so a page at offset
                // 0 is requested and offsetTemp becomes 0. Further scroll callbacks are skipped
                // until, say, 20 items arrive and offset becomes 20. A page with no items leaves
                // offset equal to offsetTemp, so no more requests are made until the next refresh.
                if (offsetTemp != offset) {
                    offsetTemp = offset;
                    // Captures the generation so the callback can tell whether a refresh happened
                    // while the request was in flight.
                    final int generation = requestGeneration;

                    DataManager.getInstance().getUserNotifications(getActivity(), offset, new NotificationCallback() {
                        @Override
                        public void onNotificationsLoaded(List<Notification> notifications) {
                            // A refresh after this request cleared the list, so appending these
                            // items would mix an old page into the new list.
                            if (generation != requestGeneration) {
                                return;
                            }
                            // The progress row is removed before the items are appended at the end
                            // of the list.
                            footerAdapter.clear();
                            List<AbstractItem> notificationItems = new ArrayList<>();
                            notificationItems.addAll(StreamSupport.stream(notifications).map(NotificationItem::new)
                                    .collect(Collectors.toList()));

                            fastItemAdapter.add(fastItemAdapter.getAdapterItemCount(), notificationItems);
                            // The next offset is the total item count, not the page size, so pages
                            // of any size continue where the list ends.
                            offset = fastItemAdapter.getAdapterItemCount();
                            refreshLayout.setRefreshing(false);
                        }
                    });
                }
            }
        });
    }

    /**
     * Resets paging to the start: offsetTemp goes back to -1 so offset 0 can be requested again, a
     * new generation makes pages still loading be ignored, the items are cleared and the scroll
     * listener's page count is reset.
     */
    @Override
    public void onRefresh() {
        offsetTemp = -1;
        offset = 0;
        requestGeneration++;
        fastItemAdapter.clear();
        endlessRecyclerOnScrollListener.resetPageCount();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.i("NotiFragment", "is Hidden "+hidden);

        // Hiding first sends an ordered broadcast with updateNow, then asks DataManager to mark
        // notifications read. On success a plain notifications-count broadcast follows, and a
        // failure sends nothing more.
        if (hidden) {
            // se resetea la cuenta del tab Notificaciones
            Intent intent = new Intent("notifications-count");
            intent.putExtra("updateNow", true);
            BroadcastReceiverUtils.sendOrderedBroadcastCompat(AppController.getInstance(), intent, null, null);

            // se marcan las notificaciones como leidas
            DataManager.getInstance().markUserNotificationsAsRead(new BaseCallback() {
                @Override
                public void success() {
                    Intent intent = new Intent("notifications-count");
                    BroadcastReceiverUtils.sendBroadcastCompat(AppController.getInstance(), intent);
                }

                @Override
                public void failure() {
                }
            });
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.i("NotiFragment", "is onDetached");
    }

    // EventBus registration

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop so the TopScrollEvent subscription follows
        // the started state; EventBus throws if a subscriber that is still registered is
        // registered again.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    // Subscribed Events
    @Subscribe
    public void onTopScrollEvent(TopScrollEvent event) {
        // Only the notifications tab scrolls the list back to the top; events for other tabs are
        // ignored.
        if (event.getTabSelected().equals("tab-notifications")) {
            recyclerView.smoothScrollToPosition(0);
        }
    }
}
