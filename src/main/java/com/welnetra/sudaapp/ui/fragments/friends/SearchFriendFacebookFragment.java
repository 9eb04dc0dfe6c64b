/*
 * Lists the current user's Facebook friends as people who can be followed, in a list that loads
 * more as it scrolls. One FastAdapter stacks three item adapters: a placeholder slot, the people,
 * and a progress footer. onCreateView builds the adapters, click hooks and scroll listener, then
 * calls onRefresh, which resets the paging state and bumps loadGeneration. Each onLoadMore first
 * checks the Facebook link and the user_friends permission. If either is missing, it shows a
 * placeholder whose button runs linkwithPermission; otherwise it fetches the next page. A
 * follow-update LiveData from the repository copies followingStatus onto the people already shown.
 */
package com.welnetra.sudaapp.ui.fragments.friends;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.facebook.AccessToken;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.IItem;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.mikepenz.fastadapter.listeners.ClickEventHook;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.mikepenz.fastadapter_extensions.items.ProgressItem;
import com.mikepenz.fastadapter_extensions.scroll.EndlessRecyclerOnScrollListener;
import com.parse.ParseUser;
import com.parse.facebook.ParseFacebookUtils;
import com.welnetra.sudaapp.AppController;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.db.DataManager;
import com.welnetra.sudaapp.db.MixpanelManager;
import com.welnetra.sudaapp.models.EmptyPlaceHolder;
import com.welnetra.sudaapp.models.Person;
import com.welnetra.sudaapp.ui.holders.EmptyPlaceHolderItem;
import com.welnetra.sudaapp.ui.holders.FollowingItem;
import com.welnetra.sudaapp.ui.view_holders.PersonViewHolder;
import com.welnetra.sudaapp.utils.DefaultReadyListenerWithFallback;
import com.welnetra.sudaapp.utils.ProgressDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class SearchFriendFacebookFragment extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.recycler_list) RecyclerView recyclerView;
    @BindView(R.id.swipe_refresh) SwipeRefreshLayout refreshLayout;

    /**
     * Holds the placeholder card (not linked, no permission or no friends). It sits first in the
     * combined list, above the people.
     */
    private ItemAdapter<EmptyPlaceHolderItem> emptyAdapter;
    private ItemAdapter<ProgressItem> footerAdapter;
    private FastAdapter fastAdapter;
    private ItemAdapter<FollowingItem> itemAdapter;
    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;

    /**
     * Number of people loaded so far, which is also the start of the next page request.
     */
    private int offset;
    /**
     * Offset of the last request sent. -1 means none has been sent since the last reset, so a load
     * at offset 0 is allowed.
     */
    private int offsetTemp = -1;
    /**
     * Bumped on every reset so that responses to requests sent before it are ignored.
     */
    private int loadGeneration;

    public static SearchFriendFacebookFragment getInstance(){
        return new SearchFriendFacebookFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_followers_fast, container, false);
        ButterKnife.bind(this, layout);

        emptyAdapter = ItemAdapter.items();
        itemAdapter = ItemAdapter.items();
        footerAdapter = ItemAdapter.items();

        // Adapter order sets display order: placeholder, then people, then footer. Positions
        // reported by FastAdapter count across all three.
        fastAdapter = FastAdapter.with(Arrays.asList(emptyAdapter, itemAdapter, footerAdapter));
        fastAdapter.withOnClickListener(new OnClickListener<AbstractItem>() {
            @Override
            public boolean onClick(View view, IAdapter<AbstractItem> adapter, AbstractItem item, int position) {
                if(item instanceof FollowingItem){
                    Utils.visitForeignProfileWithResult(getActivity(), ((FollowingItem)item).getPerson());
                }
                // Returning false reports the click as not consumed.
                return false;
            }
        });

        // The event hook receives clicks on inner buttons rather than on whole rows. onBindMany
        // returns the views to watch for placeholder and person rows; other view holders fall back
        // to the default.
        fastAdapter.withEventHook(new ClickEventHook() {
            @Override
            public List<View> onBindMany(@NonNull RecyclerView.ViewHolder viewHolder) {
                if (viewHolder instanceof EmptyPlaceHolderItem.EmptyPlaceHolderViewHolder) {
                    return ((EmptyPlaceHolderItem.EmptyPlaceHolderViewHolder) viewHolder).eventHookViews();
                } else if (viewHolder instanceof PersonViewHolder) {
                    return ((PersonViewHolder) viewHolder).eventHookViews();
                }
                return super.onBindMany(viewHolder);
            }

            @Override
            public void onClick(View v, int position, FastAdapter fastAdapter, IItem item) {
                // Dispatches by button id. The two call-to-action ids come only from placeholder
                // rows and the follow id only from person rows, which is why each cast matches the
                // row type.
                if(v.getId() == R.id.btnCallToActionPrimary){
                    ((EmptyPlaceHolderItem)item).getEmptyPlaceHolder().getPrimaryAction().run(getContext());
                }else if(v.getId() == R.id.btnCallToActionSecondary){
                    ((EmptyPlaceHolderItem)item).getEmptyPlaceHolder().getSecondaryAction().run(getContext());
                }else if(v.getId() == R.id.btn_person_follow){
                    FollowingItem followingItem = ((FollowingItem) item);

                    // The follow tap is tracked only when makeFollowAction returns false. position
                    // is the row's position in the combined list.
                    if(!followingItem.makeFollowAction(v)){
                        new MixpanelManager.TrackWith("Sugerir Amigos: usuario aprieta seguir usuario")
                                .addProperty("user_list", "facebook")
                                .addProperty("user_list_index", position)
                                .addProperty("followee_user_object_id", followingItem.getPerson().objectId)
                                .addProperty("user_is_linked_with_facebook", ParseFacebookUtils.isLinked(ParseUser.getCurrentUser()))
                                .flush();
                    }
                }
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Separators follow the list's orientation and use the item_separator drawable.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation());
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.item_separator, null);
        dividerItemDecoration.setDrawable(drawable);
        recyclerView.addItemDecoration(dividerItemDecoration);

        recyclerView.setAdapter(fastAdapter);

        refreshLayout.setOnRefreshListener(this);

        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore(int currentPage) {
                // Show the footer only for later pages, and never while the refresh spinner is
                // visible.
                // This guard skips repeat calls for the same offset. onRefresh sets offsetTemp to
                // -1, so the first load at offset 0 passes.
                if(offsetTemp == offset) return;
                offsetTemp = offset;

                // The footer is added only when people are already listed and no refresh spinner
                // is showing, so the first page never shows a footer.
                if(!refreshLayout.isRefreshing()){
                    footerAdapter.clear();
                    if(itemAdapter.getAdapterItemCount()>0) footerAdapter.add(new ProgressItem().withEnabled(false));
                }

                // Without a Facebook link, the friends request is not sent. A placeholder offers
                // linking instead, and the spinner is stopped here because no reply will stop it.
                if(!ParseFacebookUtils.isLinked(ParseUser.getCurrentUser())){
                    EmptyPlaceHolder emptyPlaceHolder = new EmptyPlaceHolder.Builder()
                            .withIcon(R.drawable.ic_facebook)
                            .withDescription(getString(R.string.follow_facebook_friends_link_message))
                            .withSecondaryButtonCallToAction(getString(R.string.follow_facebook_friends_link_button), new EmptyPlaceHolder.Action() {
                                @Override
                                public void run(Context context) {
                                    linkwithPermission();
                                }
                            })
                            .build();

                    emptyAdapter.add(new EmptyPlaceHolderItem(emptyPlaceHolder));

                    refreshLayout.setRefreshing(false);
                    return;
                }

                // Linked but without the user_friends permission: the same kind of placeholder
                // asks for the permission, and its button runs the same linkwithPermission flow.
                if(!AccessToken.getCurrentAccessToken().getPermissions().contains("user_friends")){

                    EmptyPlaceHolder emptyPlaceHolder = new EmptyPlaceHolder.Builder()
                            .withIcon(R.drawable.ic_facebook)
                            .withDescription(getString(R.string.follow_facebook_friends_permission_message))
                            .withSecondaryButtonCallToAction(getString(R.string.follow_facebook_friends_permission_button), new EmptyPlaceHolder.Action() {
                                @Override
                                public void run(Context context) {
                                    linkwithPermission();
                                }
                            })
                            .build();

                    emptyAdapter.add(new EmptyPlaceHolderItem(emptyPlaceHolder));

                    refreshLayout.setRefreshing(false);
                    return;
                }

                // Captured so a reply that arrives after onRefresh has bumped loadGeneration is
                // ignored rather than appended to the new list.
                final int requestGeneration = loadGeneration;
                DataManager.getInstance().getFacebookFriends(offset, new DefaultReadyListenerWithFallback<List<Person>, Throwable>() {
                    @Override
                    public void onReadyObject(List<Person> response) {
                        if (requestGeneration != loadGeneration) return;
                        footerAdapter.clear();
                        Log.d("TAG", "person followers. "+ response.size());

                        List<FollowingItem> items = new ArrayList<>();
                        for(Person person : response){
                            items.add(new FollowingItem(person).withExternalClick(true));
                        }

                        // Appends the page after the people already shown. offset then becomes the
                        // new total, e.g. 25 listed plus 25 returned gives 50 for the next
                        // request.
                        itemAdapter.add(itemAdapter.getAdapterItemCount(), items);
                        offset = itemAdapter.getAdapterItemCount();

                        // A zero total after a reply means the user has no friends to list, so the
                        // no-result placeholder is shown. An empty later page keeps offset equal
                        // to offsetTemp, which stops further requests until a refresh.
                        if(offset==0) {

                            EmptyPlaceHolder emptyPlaceHolder = new EmptyPlaceHolder.Builder()
                                    .withIcon(R.drawable.ic_facebook)
                                    .withDescription(getString(R.string.follow_facebook_friends_no_result))
                                    .build();

                            emptyAdapter.add(new EmptyPlaceHolderItem(emptyPlaceHolder));
                        }

                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onFailed(Throwable throwable) {
                        refreshLayout.setRefreshing(false);
                        footerAdapter.clear();

                        // A fragment that is no longer attached has no context for the dialog, so
                        // the error is not shown.
                        if(getContext() == null) return;
                        new MaterialDialog.Builder(getContext())
                                .title("Error")
                                .iconRes(R.drawable.ic_alert)
                                .content(throwable.getLocalizedMessage())
                                .theme(Theme.DARK)
                                .positiveText(android.R.string.ok)
                                .dismissListener(dialog -> {})
                                .show();
                    }
                });
            }
        };
        // The listener is attached only after it is created, because onRefresh below calls
        // resetPageCount on it.
        recyclerView.addOnScrollListener(endlessRecyclerOnScrollListener);

        // Observed with the view's lifecycle owner, so updates stop when the view is destroyed.
        AppController.getInstance()
                .getRepository()
                .getPersonFollowUpdate()
                .observe(getViewLifecycleOwner(), new Observer<Map<String, Person>>() {
                    @Override
                    public void onChanged(Map<String, Person> people) {
                        // Looks up each shown person by objectId in the update map. Only matching
                        // rows get the new followingStatus and a redraw at their combined-list
                        // position; rows absent from the map are left as they are.
                        for(FollowingItem fItem : itemAdapter.getAdapterItems()){
                            Person person = people.get(fItem.getPerson().objectId);
                            if(person!=null){
                                fItem.getPerson().followingStatus = person.followingStatus;
                                itemAdapter.getFastAdapter()
                                        .notifyAdapterItemChanged(itemAdapter.getFastAdapter().getPosition(fItem));
                                Log.d("PersonUpdate", "notified: "+fItem.getPerson().name);
                            }
                        }
                    }
                });

        // Runs only after the adapters and scroll listener exist, because onRefresh clears the
        // adapters and resets the listener.
        onRefresh();

        return layout;
    }

    /**
     * Shows a progress dialog and asks DataManager to link the current user with Facebook. The
     * result decides between refreshing the list and offering another attempt.
     */
    private void linkwithPermission(){
        MaterialDialog progress = ProgressDialog.show(getContext(), null, R.string.loading);

        DataManager.getInstance().linkCurrentUserWithFacebook(getActivity(), new DefaultReadyListenerWithFallback<Boolean, String>() {
            @Override
            public void onReadyObject(Boolean aBoolean) {
                // A detached fragment has no activity, and the rest of the callback would need
                // one, so it stops here.
                if(getActivity() == null) return;
                if(!getActivity().isDestroyed()){
                    if(progress!=null && progress.isShowing()) progress.dismiss();
                }

                // Success alone is not enough: the list is reloaded only when the active token
                // actually includes user_friends. The null check on the permission set keeps
                // contains from being called on null.
                if(AccessToken.isCurrentAccessTokenActive()
                        && AccessToken.getCurrentAccessToken().getPermissions()!=null
                        && AccessToken.getCurrentAccessToken().getPermissions().contains("user_friends")){

                    new MixpanelManager.TrackWith("Sugerir Amigos: usuario es vinculado con Facebook")
                            .flush();

                    onRefresh();
                }else{
                    // Permission still missing: the retry button calls linkwithPermission again,
                    // so the user can repeat the flow until they pick the cancel button.
                    new MaterialDialog.Builder(getContext())
                            .title(R.string.follow_facebook_friends_user_friends_permission_not_granted_title)
                            .iconRes(R.drawable.ic_alert)
                            .content(R.string.follow_facebook_friends_user_friends_permission_not_granted_message)
                            .theme(Theme.DARK)
                            .positiveText(R.string.follow_facebook_friends_user_friends_permission_not_granted_retry_button)
                            .negativeText(R.string.follow_facebook_friends_user_friends_permission_not_granted_cancel_button)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    linkwithPermission();
                                }
                            })
                            .show();
                }

            }

            @Override
            public void onFailed(String s) {
                if(getActivity() == null) return;
                if(!getActivity().isDestroyed()){
                    if(progress!=null && progress.isShowing()) progress.dismiss();
                }

                // Link failures show the message passed by DataManager in a dark error dialog.
                new MaterialDialog.Builder(getContext())
                        .title("Error")
                        .iconRes(R.drawable.ic_alert)
                        .content(s)
                        .theme(Theme.DARK)
                        .positiveText(android.R.string.ok)
                        .dismissListener(dialog -> {})
                        .show();
            }
        });

    }

    private void linkFacebook(){

        new MaterialDialog.Builder(getContext())
                .title(R.string.facebook_link_button_text)
                .content(R.string.facebook_link_dialog_text)
                .theme(Theme.DARK)
                .positiveText(R.string.facebook_link_positive_button)
                .negativeText(R.string.cancel)
                .onPositive((dialog, which) ->
                        {
                            MaterialDialog progress = ProgressDialog.show(getContext(), null, R.string.loading);

                            DataManager.getInstance()
                                    .linkCurrentUserWithFacebook(getActivity(), new DefaultReadyListenerWithFallback<Boolean, String>() {
                                        @Override
                                        public void onReadyObject(Boolean aBoolean) {
                                            if(!getActivity().isDestroyed()){
                                                if(progress!=null && progress.isShowing()) progress.dismiss();
                                            }
                                            onRefresh();
                                        }

                                        @Override
                                        public void onFailed(String s) {
                                            if(!getActivity().isDestroyed()){
                                                if(progress!=null && progress.isShowing()) progress.dismiss();
                                            }

                                            new MaterialDialog.Builder(getContext())
                                                    .title("Error")
                                                    .iconRes(R.drawable.ic_alert)
                                                    .content(s)
                                                    .theme(Theme.DARK)
                                                    .positiveText(android.R.string.ok)
                                                    .dismissListener(dialog -> onRefresh())
                                                    .show();
                                        }
                                    });

                        }
                )
                .show();
    }

    @Override
    public void onRefresh() {
        // -1 lets the first onLoadMore at offset 0 pass the repeat guard.
        offsetTemp = -1;
        offset = 0;
        // Any request still in flight carries the old generation, so its reply is dropped instead
        // of being mixed into the cleared list.
        loadGeneration++;
        emptyAdapter.clear();
        itemAdapter.clear();
        // Restarts the scroll listener's page count to match offset 0. Loading itself happens in
        // onLoadMore, not here.
        endlessRecyclerOnScrollListener.resetPageCount();
    }

}
