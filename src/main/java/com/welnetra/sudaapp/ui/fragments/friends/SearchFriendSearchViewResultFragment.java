/*
 * Shows people-search results for a term read from a search box owned by the host activity, paging
 * through DataManager.getSearchedPersons as the list scrolls. Typing goes through searchTerm,
 * which waits for a pause using a Handler and a Runnable, while searchTermNow and stopSearch act
 * at once. Each of these paths sets the term, attaches or detaches the endless-scroll listener,
 * and calls onRefresh. onRefresh clears the three adapters and resets paging so the listener's
 * onLoadMore fetches from offset zero. A generation counter shared by onRefresh and the request
 * callbacks drops late responses from an older search, and follow-status updates from the app
 * repository are copied into rows already shown.
 */
package com.welnetra.sudaapp.ui.fragments.friends;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own swipe-refresh listener, so a pull gesture runs onRefresh, the same reset the
 * search entry points use.
 */
public class SearchFriendSearchViewResultFragment extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.recycler_list)
    RecyclerView recyclerView;

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout refreshLayout;

    /**
     * FastAdapter joins the three sub-adapters in this order, so the empty placeholder sits above
     * the results and the progress footer below them.
     */
    private ItemAdapter<EmptyPlaceHolderItem> emptyAdapter;
    private ItemAdapter<FollowingItem> itemAdapter;
    private ItemAdapter<ProgressItem> footerAdapter;

    private FastAdapter fastAdapter;
    /**
     * Created in onCreateView only when the host implements ICurrentSearchTerm; it is attached to
     * and detached from the recycler by the search methods.
     */
    private @Nullable
    EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;

    /**
     * -1 never equals a real offset, so after a reset the first onLoadMore always sees offsetTemp
     * != offset and sends a request. After that it holds the offset already requested, so repeated
     * scroll callbacks do not fetch the same page twice.
     */
    private int offsetTemp = -1;
    /**
     * Number of result rows in itemAdapter, set after each successful page and used as the start
     * index of the next request.
     */
    private int offset;
    /**
     * Bumped by every onRefresh. A request remembers the value it started with, and its callbacks
     * return early if the value has changed. For example, a request started at 2 whose answer
     * arrives after the user typed again (now 3) is dropped.
     */
    private int searchGeneration;

    private ICurrentSearchTerm iCurrentSearchTerm;

    protected String textToSearch = "";
    protected String currentTerm;

    /**
     * Debounce timing in milliseconds: the check runs delay ms after an edit and accepts it once
     * more than delay - 500 ms have passed since last_text_edit.
     */
    long delay  = 1000;
    long last_text_edit = 0;
    Handler handler = new Handler();
    /**
     * Runs on the main thread through handler and starts a search only when typing has paused and
     * the text has more than 3 characters.
     */
    private Runnable input_finish_checker = new Runnable() {
        @Override
        public void run() {
            // Example: an edit at t=10000 posts this for about t=11000, which is past 10500, so it
            // proceeds; searchTerm refreshes last_text_edit on each edit.
            if (System.currentTimeMillis() > (last_text_edit + delay - 500)) {
                // Removes any other queued copy so one pause cannot start two searches.
                handler.removeCallbacks(input_finish_checker);

                // Only terms of 4 or more characters, counted untrimmed, are searched here, so
                // "ann" waits while "anna" searches.
                if(textToSearch.length() > 3) {
                    currentTerm = textToSearch;
                    // Removing before adding keeps exactly one registration of the listener,
                    // whether or not it was attached before.
                    recyclerView.removeOnScrollListener(endlessRecyclerOnScrollListener);
                    recyclerView.addOnScrollListener(endlessRecyclerOnScrollListener);
                    // Clears the list and resets paging; the request itself is made from the
                    // listener's onLoadMore.
                    onRefresh();
                }
            }
        }
    };

    public SearchFriendSearchViewResultFragment() {
    }

    /**
     * Factory with no arguments; the fragment reads nothing from an arguments bundle.
     */
    public static SearchFriendSearchViewResultFragment getInstance() {
        return new SearchFriendSearchViewResultFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             final ViewGroup container,
                             Bundle savedInstanceState) {

        // ButterKnife fills recyclerView and refreshLayout, which all the setup below uses.
        View view = inflater.inflate(R.layout.fragment_followers_fast, container, false);
        ButterKnife.bind(this, view);
        // All adapter, listener and observer setup depends on the host implementing
        // ICurrentSearchTerm; otherwise only the inflated view is returned.
        if(getActivity() instanceof ICurrentSearchTerm) {
            iCurrentSearchTerm = (ICurrentSearchTerm) getActivity();

            emptyAdapter = ItemAdapter.items();
            itemAdapter = ItemAdapter.items();
            footerAdapter = ItemAdapter.items();

            // FastAdapter shows the sub-adapters one after another and maps global positions
            // across them.
            fastAdapter = FastAdapter.with(Arrays.asList(new ItemAdapter[]{emptyAdapter, itemAdapter, footerAdapter}));

            // Tapping a result row opens that person's profile; returning false leaves the click
            // unconsumed.
            fastAdapter.withOnClickListener(new OnClickListener<AbstractItem>() {
                @Override
                public boolean onClick(View v, IAdapter<AbstractItem> adapter, AbstractItem item, int position) {
                    if (item instanceof FollowingItem) {
                        Utils.visitForeignProfileWithResult(getActivity(), ((FollowingItem) item).getPerson());
                    }
                    return false;
                }
            });
            // Binds click handling to the child views a PersonViewHolder reports in
            // eventHookViews; other holders get the hook's default binding.
            fastAdapter.withEventHook(new ClickEventHook() {
                @Override
                public List<View> onBindMany(final RecyclerView.ViewHolder viewHolder) {
                    if (viewHolder instanceof PersonViewHolder) {
                        return ((PersonViewHolder) viewHolder).eventHookViews();
                    }
                    return super.onBindMany(viewHolder);
                }

                @Override
                public void onClick(View v, int position, FastAdapter fastAdapter, IItem fItem) {
                    // Only the follow button is handled, and the cast assumes that button appears
                    // only in FollowingItem rows.
                    if (v.getId() == R.id.btn_person_follow) {
                        FollowingItem item = (FollowingItem) fItem;
                        // The analytics event is sent only when makeFollowAction returns false,
                        // tagged with list "searcher" and the row position.
                        if (!item.makeFollowAction(v)) {
                            new MixpanelManager.TrackWith("Sugerir Amigos: usuario aprieta seguir usuario")
                                    .addProperty("user_list", "searcher")
                                    .addProperty("user_list_index", position)
                                    .addProperty("followee_user_object_id", item.getPerson().objectId)
                                    .addProperty("user_is_linked_with_facebook", ParseFacebookUtils.isLinked(ParseUser.getCurrentUser()))
                                    .flush();
                        }
                    }
                }
            });
            //need linearlayou manager to which manage your view order in listview
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());

            DividerItemDecoration decoration = new DividerItemDecoration(recyclerView.getContext(), mLayoutManager.getOrientation());
            Drawable dividerDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.item_separator, null);
            decoration.setDrawable(dividerDrawable);

            recyclerView.addItemDecoration(decoration);
            recyclerView.setAdapter(fastAdapter);
            refreshLayout.setOnRefreshListener(this);

            // Observed with the view lifecycle owner, so updates stop when the view is destroyed.
            // The map is keyed by person objectId; each matching row gets the new followingStatus
            // and is redrawn on its own.
            AppController.getInstance().getRepository()
                    .getPersonFollowUpdate()
                    .observe(getViewLifecycleOwner(), new Observer<Map<String, Person>>() {
                        @Override
                        public void onChanged(Map<String, Person> personMap) {
                            for (FollowingItem item : itemAdapter.getAdapterItems()) {
                                Person person = personMap.get(item.getPerson().objectId);
                                if (person != null) {
                                    item.getPerson().followingStatus = person.followingStatus;
                                    itemAdapter.getFastAdapter().notifyAdapterItemChanged(itemAdapter.getFastAdapter().getPosition(item));
                                    Log.d("PersonUpdate", "notified: " + item.getPerson().name);
                                }
                            }
                        }
                    });

            endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener() {
                @Override
                public void onLoadMore(int currentPage) {
                    // While pull-to-refresh is showing, no footer is added. Otherwise a disabled
                    // progress row appears below existing results, but never in an empty list.
                    if (!refreshLayout.isRefreshing()) {
                        footerAdapter.clear();
                        if (itemAdapter.getAdapterItemCount() > 0) {
                            footerAdapter.add(new ProgressItem().withEnabled(false));
                        }
                    }
                    // Only a new offset triggers a request, and offsetTemp is set before the call,
                    // so duplicate scroll callbacks are ignored until the response moves offset.
                    if (offsetTemp != offset) {
                        offsetTemp = offset;

                        // A term of 3 characters or fewer, including the empty term set by
                        // stopSearch, makes no request.
                        if(currentTerm.length() > 3) {
                            // Captured so both callbacks can tell whether onRefresh ran while this
                            // request was pending.
                            final int generation = searchGeneration;
                            DataManager.getInstance().getSearchedPersons(offset, currentTerm, new DefaultReadyListenerWithFallback<List<Person>, Throwable>() {
                                @Override
                                public void onReadyObject(@NonNull List<Person> persons) {
                                    if (generation != searchGeneration) return;
                                    footerAdapter.clear();
                                    Log.d("TAG", "person followers. " + persons.size());
                                    List<FollowingItem> followingItems = new ArrayList<>();
                                    for (Person person : persons) {
                                        followingItems.add(new FollowingItem(person));
                                    }
                                    // New rows are appended after the existing ones.
                                    itemAdapter.add(followingItems);
                                    // offset becomes the total row count: for example, 20 shown
                                    // plus 15 received gives 35 for the next page. An empty page
                                    // leaves offset equal to offsetTemp, so no more requests are
                                    // made until a reset.
                                    offset = itemAdapter.getAdapterItemCount();

                                    // Zero only when the first page returned nothing, since offset
                                    // counts all rows; the placeholder text quotes the term.
                                    if (offset == 0) {
                                        EmptyPlaceHolder emptyPlaceHolder = new EmptyPlaceHolder.Builder()
                                                .withIcon(R.drawable.ic_search_friends_alert)
                                                .withDescription(getString(R.string.follow_search_result_empty, currentTerm))
                                                .build();
                                        emptyAdapter.add(new EmptyPlaceHolderItem(emptyPlaceHolder));
                                    }
                                    refreshLayout.setRefreshing(false);
                                }

                                @Override
                                public void onFailed(@Nullable Throwable throwable) {
                                    // Stale failures are dropped the same way as stale results.
                                    if (generation != searchGeneration) return;
                                    Log.e("PeopleResult", "search failed", throwable);
                                    footerAdapter.clear();
                                    refreshLayout.setRefreshing(false);
                                    // Resetting to -1 lets the next onLoadMore retry the same
                                    // offset.
                                    offsetTemp = -1;
                                }
                            });
                        }
                    }
                }
            };
            return view;
        }
        // Reached when the host does not implement ICurrentSearchTerm.
        Log.i("ICurrentSearchTerm","null");
        return view;
    }

    @Override
    public void onRefresh() {
        // Incremented first so callbacks of any request still in flight are invalidated before the
        // adapters are cleared.
        searchGeneration++;
        offsetTemp = -1;
        offset = 0;
        itemAdapter.clear();
        emptyAdapter.clear();
        footerAdapter.clear();
        // Restarts the listener's page counting so loading begins again from the top.
        endlessRecyclerOnScrollListener.resetPageCount();
    }

    public ICurrentSearchTerm getCurrentSearchTerm() {
        return iCurrentSearchTerm;
    }



    /**
     * Searches the current search-box text at once, without the pause or the 4-character rule
     * here. A blank box detaches the listener and just clears the list, and the length check in
     * onLoadMore still decides whether a request is sent.
     */
    public void searchTermNow(){
        String searched = getCurrentSearchTerm()
                .getSearchEditText()
                .getText()
                .toString();

        if(searched.trim().length() > 0) {
            currentTerm = searched;
            recyclerView.removeOnScrollListener(endlessRecyclerOnScrollListener);
            recyclerView.addOnScrollListener(endlessRecyclerOnScrollListener);
            onRefresh();
        }else{
            recyclerView.removeOnScrollListener(endlessRecyclerOnScrollListener);
            onRefresh();
        }
    }

    /**
     * Called on text changes; it returns quietly when there is no host or no search box.
     */
    public void searchTerm(){
        if(getCurrentSearchTerm() == null ||
                getCurrentSearchTerm()
                        .getSearchEditText() == null) return;

        textToSearch = getCurrentSearchTerm()
                    .getSearchEditText()
                    .getText()
                    .toString();

        // Non-blank text restarts the pause timer; blank text detaches the listener and clears the
        // results at once.
        if(textToSearch.trim().length() > 0) {
            // Cancels the pending check so only the timer for the latest edit stays queued.
            handler.removeCallbacks(input_finish_checker);
            last_text_edit = System.currentTimeMillis();
            handler.postDelayed(input_finish_checker, delay);
        } else {
            recyclerView.removeOnScrollListener(endlessRecyclerOnScrollListener);
            onRefresh();
        }
    }

    /**
     * Detaches the listener and empties the list. The empty currentTerm also makes any later
     * onLoadMore skip its request.
     */
    public void stopSearch(){
        recyclerView.removeOnScrollListener(endlessRecyclerOnScrollListener);
        currentTerm = "";
        onRefresh();
    } 

    /**
     * Contract the host activity implements: it supplies the EditText the terms are read from,
     * plus a way to hide the keyboard.
     */
    public interface ICurrentSearchTerm {
        EditText getSearchEditText();

        void hideKeyboard();
    }
}
