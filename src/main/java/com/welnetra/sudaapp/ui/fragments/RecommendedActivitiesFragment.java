/*
 * Shows a swipe-to-refresh list of activities loaded from a given list of object ids, and tags
 * each activity with a challenge id. It also handles liking, unliking and opening an activity's
 * detail screen. newInstance puts the ids and the challenge into the arguments, and onCreateView
 * reads them, builds the adapter with a click hook and starts the first load. Like state reaches
 * the rows in three ways: optimistically in the click handler, through the repository's map
 * observed in onViewCreated, and through EventBus OnLikeUnlikeEvent while the fragment is started.
 * Each path finds rows by the activity objectId and calls notifyAdapterItemChanged to rebind them.
 */
package com.welnetra.sudaapp.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.mikepenz.fastadapter.listeners.ClickEventHook;
import com.welnetra.sudaapp.AppController;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.activities.DetailSudaActivity;
import com.welnetra.sudaapp.callbacks.LikeCallback;
import com.welnetra.sudaapp.db.DataManager;
import com.welnetra.sudaapp.db.MixpanelManager;
import com.welnetra.sudaapp.models.FeedItem;
import com.welnetra.sudaapp.models.PrivacyLevel;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.models.User;
import com.welnetra.sudaapp.models.events.OnLikeUnlikeEvent;
import com.welnetra.sudaapp.ui.holders.ActivityItem;
import com.welnetra.sudaapp.ui.view_holders.ActivityViewHolder;
import com.welnetra.sudaapp.utils.DataHolder;
import com.welnetra.sudaapp.utils.DefaultReadyListenerWithFallback;
import com.welnetra.sudaapp.utils.UIHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RecommendedActivitiesFragment extends Fragment implements
    SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.recycler_list)
    RecyclerView recyclerView;
    /**
     * Created in onCreateView. The observer set in onViewCreated, onRefresh and the event handler
     * all use it, so onCreateView must run first.
     */
    private FastItemAdapter<AbstractItem> fastItemAdapter;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout refreshLayout;
    /**
     * Taken from the hosting activity in onCreateView. Its person is passed to the like and unlike
     * calls.
     */
    private User currentUser;
    private List<String> objectIds;
    /**
     * Copied onto every loaded activity's sudaChallengeObjectId in onRefresh.
     */
    private String sudaChallenge;

    /**
     * The fragment must be built here, because onCreateView reads both argument keys from
     * getArguments() without a null check.
     */
    public static RecommendedActivitiesFragment newInstance(ArrayList<String> objectIds, String sudaChallenge) {
        RecommendedActivitiesFragment fragment = new RecommendedActivitiesFragment();
        Bundle args = new Bundle();
        args.putStringArrayList("activities-object-id", objectIds);
        args.putString("challenge", sudaChallenge);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Observed with the view's lifecycle owner, so the observer is removed when the view is
        // destroyed and the adapter it touches still exists.
        AppController.getInstance().getRepository().getActivityData().observe(getViewLifecycleOwner(), new Observer<Map<String, OnLikeUnlikeEvent>>() {
            @Override public void onChanged(Map<String, OnLikeUnlikeEvent> stringOnLikeUnlikeEventMap) {
                for (AbstractItem abstractItem : fastItemAdapter.getAdapterItems()) {
                    if (abstractItem instanceof ActivityItem) {
                        ActivityItem activityItem = (ActivityItem) abstractItem;
                        // The map is keyed by activity objectId. Rows with no entry keep their
                        // current state.
                        OnLikeUnlikeEvent event = stringOnLikeUnlikeEventMap.get(activityItem.getSudaActivity().objectId);
                        if (event == null) {
                            continue;
                        }
                        // The model is updated before notifying, so the rebind at that position
                        // shows the new like state.
                        activityItem.getSudaActivity().copyFromLikeUnlikeEvent(event);
                        int position = fastItemAdapter.getPosition(activityItem);
                        fastItemAdapter.notifyAdapterItemChanged(position);
                    }
                }
            }
        });
    }

    public RecommendedActivitiesFragment() {
        // Required empty public constructor
    }

    @Nullable @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        objectIds = getArguments().getStringArrayList("activities-object-id");
        sudaChallenge = getArguments().getString("challenge");
        currentUser = Utils.getCurrentUserFromActivity(getActivity());
        View view = inflater.inflate(R.layout.fragment_followers_fast, container, false);
        ButterKnife.bind(this, view);
        fastItemAdapter = new FastItemAdapter<>();
        // One click hook serves both the like button and the whole row. onClick tells them apart
        // by view id.
        fastItemAdapter.withEventHook(new ClickEventHook<AbstractItem>() {
            @Override
            public List<View> onBindMany(RecyclerView.ViewHolder viewHolder) {
                // Only ActivityViewHolder rows bind the button and the row view. Other holder
                // types get the hook's default binding.
                if (viewHolder instanceof ActivityViewHolder) {
                    ActivityViewHolder holder = (ActivityViewHolder) viewHolder;
                    return Arrays.asList(
                        holder.buttonLike,
                        holder.itemView
                    );
                }
                return super.onBindMany(viewHolder);
            }

            @Override
            public void onClick(View v, int position, FastAdapter<AbstractItem> fastAdapter, AbstractItem item) {
                // onRefresh adds only ActivityItem rows, so this cast holds for every row in the
                // list.
                ActivityItem activityItem = (ActivityItem) item;
                SudaActivity sudaActivity = activityItem.getSudaActivity();
                if (v.getId() == R.id.sudactivity_like) {
                    ImageButton buttonLike = ((ImageButton) v);
                    // The total-likes text is found through the button's parent, so it must sit
                    // beside the button in the same parent layout.
                    TextView totalLikes = (TextView) ((View) buttonLike.getParent()).findViewById(R.id.sudactivity_total_likes);
                    // Unlike path: the UI and the repository get the new state at once, and the
                    // server's count replaces it in the callback. For example, a liked activity
                    // with totalLikes 5 shows 4, unliked, right away, and then shows whatever
                    // newTotalLikes returns.
                    if (sudaActivity != null && sudaActivity.isLikedByCurrentUser()) {
                        UIHelper.setupLikesUI(buttonLike, false, totalLikes, sudaActivity.totalLikes - 1);
                        AppController.getInstance().getRepository().updateActivity(
                            new OnLikeUnlikeEvent(sudaActivity.toBundle())
                                .withTotalLike(sudaActivity.totalLikes - 1)
                                .withIsLiked(false)
                        );
                        DataManager.getInstance().unlikeActivity(currentUser.person, sudaActivity, new LikeCallback() {
                            @Override
                            public void onLike(int newTotalLikes) {
                                new MixpanelManager.TrackWith("Actividad: usuario hace unlike").addActivityProperties(sudaActivity).flush();
                                // sudaActivity itself changes only here in the callback. Until
                                // then the optimistic values exist only in the views and in the
                                // repository event.
                                sudaActivity.isLiked = false;
                                sudaActivity.totalLikes = newTotalLikes;
                                UIHelper.setupLikesUI(buttonLike, sudaActivity.isLikedByCurrentUser(), totalLikes, sudaActivity.totalLikes);
                                AppController.getInstance().getRepository().updateActivity(new OnLikeUnlikeEvent(sudaActivity.toBundle()));

                            }
                        });
                    } else {
                        // Like path, the mirror of the unlike path. With totalLikes 5 the row
                        // shows 6, liked, plays the scale animation, and is corrected by
                        // newTotalLikes in the callback.
                        UIHelper.setupLikesUI(buttonLike, true, totalLikes, sudaActivity.totalLikes + 1);
                        AppController.getInstance().getRepository().updateActivity(
                            new OnLikeUnlikeEvent(sudaActivity.toBundle())
                                .withTotalLike(sudaActivity.totalLikes + 1)
                                .withIsLiked(true)
                        );
                        buttonLike.startAnimation(AnimationUtils.loadAnimation(buttonLike.getContext(), R.anim.like_scale));
                        DataManager.getInstance().likeActivity(currentUser.person, sudaActivity, new LikeCallback() {
                            @Override
                            public void onLike(int newTotalLikes) {
                                new MixpanelManager.TrackWith("Actividad: usuario hace like").addActivityProperties(sudaActivity).flush();
                                sudaActivity.isLiked = true;
                                sudaActivity.totalLikes = newTotalLikes;
                                UIHelper.setupLikesUI(buttonLike, sudaActivity.isLikedByCurrentUser(), totalLikes, sudaActivity.totalLikes);
                                AppController.getInstance().getRepository().updateActivity(new OnLikeUnlikeEvent(sudaActivity.toBundle()));
                            }
                        });
                    }
                } else {
                    // A click anywhere else on the row opens the detail screen. The activity
                    // object goes through DataHolder, while the id and position go as extras under
                    // request code 893.
                    Intent intent = new Intent(RecommendedActivitiesFragment.this.getContext(), DetailSudaActivity.class);
                    DataHolder.save("extra-activity", sudaActivity);
                    intent.putExtra("currentUser", Utils.getCurrentUserFromActivity());
                    intent.putExtra("activityObjectID", sudaActivity.objectId);
                    intent.putExtra("position", position);
                    startActivityForResult(intent, 893);
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(fastItemAdapter);
        refreshLayout.setOnRefreshListener(this);
        // Runs the first load directly, because the refresh listener only fires on a user swipe.
        onRefresh();
        //Forzar a que se pinte el loader en cargar a la primera la lista.
        refreshLayout.setRefreshing(true);
        return view;

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onRefresh() {
        // The list is emptied before the fetch, so it stays empty until the callback rebuilds it
        // in full.
        fastItemAdapter.clear();
        DataManager.getInstance().getActivitiesForActivityObjectIds(objectIds, new DefaultReadyListenerWithFallback<List<FeedItem>, String>() {
            @Override
            public void onReadyObject(List<FeedItem> feedItems) {
                Log.d("TAG", "person followers. " + feedItems.size());
                List<AbstractItem> items = new ArrayList<>();
                // Feed items that are not SudaActivity are dropped. An empty or fully filtered
                // result leaves an empty list with the spinner stopped.
                for (FeedItem feedItem : feedItems) {
                    if (feedItem instanceof SudaActivity) {
                        SudaActivity sudaActivity = (SudaActivity) feedItem;
                        sudaActivity.sudaChallengeObjectId = sudaChallenge;
                        items.add(new ActivityItem(sudaActivity, getActivity()));
                    }
                }
                // Inserts at the current end. Since the adapter was cleared, the batch becomes the
                // whole list.
                fastItemAdapter.add(fastItemAdapter.getAdapterItemCount(), items);
                refreshLayout.setRefreshing(false);
            }

            // The spinner stops on failure too. The toast is shown only while the fragment still
            // has a context.
            @Override public void onFailed(String error) {
                refreshLayout.setRefreshing(false);
                if (getContext() != null) {
                    Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with onStop, so like events are received only between start and
        // stop.
        EventBus.getDefault().register(this);
    }

    @Override public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe
    public void onLikeUnlikeEvent(OnLikeUnlikeEvent event) {
        // Skips the scan when there are no rows yet, for example while a refresh is loading.
        if (fastItemAdapter.getAdapterItemCount() <= 0) {
            return;
        }
        for (AbstractItem abstractItem : fastItemAdapter.getAdapterItems()) {
            if (abstractItem instanceof ActivityItem) {
                ActivityItem activityItem = (ActivityItem) abstractItem;
                // Only the first row with a matching objectId is updated, because the loop breaks
                // after it. Privacy is also refreshed from the event's numeric level.
                if (activityItem.getSudaActivity().objectId.equals(event.getObjectId())) {
                    int adapterPosition = fastItemAdapter.getAdapterPosition(activityItem);
                    activityItem.getSudaActivity().isLiked = event.isLiked();
                    activityItem.getSudaActivity().totalLikes = event.getTotalLikes();
                    activityItem.getSudaActivity().setPrivacyLevel(PrivacyLevel.getPrivacyFromNumber(event.getPrivacyLevel()));
                    fastItemAdapter.notifyAdapterItemChanged(adapterPosition);
                    break;
                }
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches request code 893, which is passed to startActivityForResult on a row click,
        // together with DetailSudaActivity.DETAIL_MODIFIED.
        if (requestCode == 893 && resultCode == DetailSudaActivity.DETAIL_MODIFIED) {
            data.getStringExtra("objectId");
            data.getBooleanExtra("isLiked", false);
            data.getIntExtra("totalLikes", 0);
            data.getIntExtra("privacyLevel", 0);
        }
    }

}
