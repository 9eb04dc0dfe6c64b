/*
 * Base fragment for one finder results tab. It binds its views and builds a two-section list, with
 * results above and a progress footer below. It switches between a list of recent search terms and
 * paged search results for the text in a search box owned by its grandparent fragment. Typing goes
 * through searchTerm, which waits for a pause before searching, while searchTermNow and
 * recent-term taps search at once; both end in onRefresh, which resets the paging state.
 * Subclasses must build endlessRecyclerOnScrollListener, whose onLoadMore fetches each page,
 * before onRefresh or the search methods run, and the host drives the fragment through
 * onResumeFinder.
 */
package com.welnetra.sudaapp.ui.fragments.finder.tabs;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.mikepenz.fastadapter_extensions.items.ProgressItem;
import com.mikepenz.fastadapter_extensions.scroll.EndlessRecyclerOnScrollListener;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.activities.DetailContentViewActivity;
import com.welnetra.sudaapp.activities.DetailSudaActivity;
import com.welnetra.sudaapp.db.MixpanelManager;
import com.welnetra.sudaapp.db.SUDRecentSearchStore;
import com.welnetra.sudaapp.models.Person;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.models.events.DeleteRecentTermsEvent;
import com.welnetra.sudaapp.ui.holders.FinderActivityResultItem;
import com.welnetra.sudaapp.ui.holders.FinderContentViewResultItem;
import com.welnetra.sudaapp.ui.holders.FinderPersonResultItem;
import com.welnetra.sudaapp.ui.holders.FinderResultItem;
import com.welnetra.sudaapp.ui.holders.RecentSearchItem;
import com.welnetra.sudaapp.utils.DataHolder;

import java.util.Arrays;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.parceler.Parcels;

/**
 * Also serves as the swipe-to-refresh listener, so a pull gives the same reset as a new search.
 */
public abstract class FinderResultFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.recycler_list)
    RecyclerView recyclerView;

    @BindView(R.id.rlRecentHeader)
    RelativeLayout rlRecentHeader;

    @BindView(R.id.llLoadingHeader)
    LinearLayout llLoadingHeader;

    @BindView(R.id.tvCurrentSearchTerm)
    TextView tvCurrentSearchTerm;

    @BindView(R.id.tvEmpty)
    TextView tvEmpty;

    /**
     * Grandparent fragment that owns the search box and keyboard; it is set in onCreateView only
     * when that fragment implements ICurrentSearchTerm, and is otherwise left null.
     */
    private ICurrentSearchTerm iCurrentSearchTerm;

    protected String currentTerm;

    /**
     * Number of result items loaded so far, used as the offset of the next page request; it goes
     * back to zero on each reset.
     */
    protected int offset;
    protected EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;

    /**
     * True while the list shows recent terms; while it is set, searchTerm does not schedule a
     * search and showRecentTerms does not rebuild the list.
     */
    protected boolean recentShow = false;

    /**
     * Results and recent terms share itemAdapter, while footerAdapter only holds the loading
     * spinner shown under them.
     */
    protected ItemAdapter<AbstractItem> itemAdapter;
    protected ItemAdapter<ProgressItem> footerAdapter;

    /**
     * Offset of the last page already requested; onLoadMore only sends a request when it differs
     * from offset, so repeated scroll callbacks do not fetch the same page twice. The value -1
     * lets the first page, at offset 0, through.
     */
    protected int offsetTemp = -1;

    /**
     * Bumped on every reset so that responses to requests sent before it are ignored.
     */
    protected int loadGeneration;

    /**
     * Set on each reset so that the first non-empty page of a search is reported to analytics
     * once.
     */
    protected boolean firstTime = true;

    /**
     * Latest text read by searchTerm; the debounce checker searches this value, not the box's text
     * at the moment it runs.
     */
    protected String textToSearch = "";

    long delay = 1000; // 1 seconds after user stops typing
    /**
     * Uptime of the latest keystroke; handler runs input_finish_checker on the thread that created
     * the fragment.
     */
    long last_text_edit = 0;
    android.os.Handler handler = new android.os.Handler();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered from onCreate to onDestroy so that onDeleteRecentTermsEvent receives
        // DeleteRecentTermsEvent posts on the default bus.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_finder_search_result, container, false);

        ButterKnife.bind(this, v);

        Log.i("ParentFragment", getClass().getName() + " " + getParentFragment());

        // The search box lives two fragment levels up; if that fragment does not implement
        // ICurrentSearchTerm, the view is returned without adapters, list setup or listeners.
        if (getParentFragment().getParentFragment() instanceof ICurrentSearchTerm) {
            this.iCurrentSearchTerm = (ICurrentSearchTerm) getParentFragment().getParentFragment();

            itemAdapter = ItemAdapter.items();
            footerAdapter = ItemAdapter.items();

            // Sections are concatenated in order, so footer items always appear after every
            // result.
            FastAdapter fastAdapter = FastAdapter.with(Arrays.asList(itemAdapter, footerAdapter));

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            DividerItemDecoration itemDecoration = new DividerItemDecoration(recyclerView.getContext(), linearLayoutManager.getOrientation());
            itemDecoration.setDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.item_separator, null));
            recyclerView.addItemDecoration(itemDecoration);
            recyclerView.setAdapter(fastAdapter);

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Hides the keyboard as soon as the user starts dragging the list.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        iCurrentSearchTerm.hideKeyboard();
                    }
                }
            });

            refreshLayout.setOnRefreshListener(this);

            fastAdapter.withOnClickListener(new OnClickListener<AbstractItem>() {
                @Override
                public boolean onClick(View view, IAdapter<AbstractItem> adapter, AbstractItem item, int position) {
                    if (item instanceof RecentSearchItem) {
                        // This local shadows the field; the field is only set later, by
                        // searchTermNow.
                        String currentTerm = ((RecentSearchItem) item).getTerm();
                        // Putting the term in the box and moving the cursor to its end makes
                        // searchTermNow read it back as the query.
                        getCurrentSearchTerm().getSearchEditText().setText(currentTerm);
                        getCurrentSearchTerm().getSearchEditText().setSelection(getCurrentSearchTerm().getSearchEditText().getText().length());

                        new MixpanelManager.TrackWith("Buscador: usuario aprieta término de búsqueda reciente")
                                .addProperty("search_string", currentTerm)
                                .flush();

                        searchTermNow();
                    } else if (item instanceof FinderResultItem) {
                        // Guardar como término de búsqueda reciente
                        SUDRecentSearchStore.getInstance().addRecentTerm(iCurrentSearchTerm.getSearchEditText().getText().toString());

                        String searchResultListType = "";

                        // Enviar a detalles
                        if (item instanceof FinderActivityResultItem) {
                            SudaActivity sudaActivity = ((FinderActivityResultItem) item).getSudaActivity();
                            Intent intent = new Intent(getContext(), DetailSudaActivity.class);
                            // The activity object is stored in DataHolder under this key,
                            // alongside the id and list position sent as extras.
                            DataHolder.save("extra-activity", sudaActivity);
                            intent.putExtra("currentUser", Utils.getCurrentUserFromActivity());
                            intent.putExtra("activityObjectID", sudaActivity.objectId);
                            intent.putExtra("position", position);
                            startActivity(intent);
                            searchResultListType = "activity";
                        } else if (item instanceof FinderPersonResultItem) {
                            Person found = ((FinderPersonResultItem) item).getPerson();
                            Utils.visitForeignProfile(getActivity(), found.objectId);
                            searchResultListType = "user";
                        } else if (item instanceof FinderContentViewResultItem) {
                            Intent intent = new Intent(getActivity(), DetailContentViewActivity.class);
                            intent.putExtra("ContentView", Parcels.wrap(((FinderContentViewResultItem) item).getContentView()));
                            startActivity(intent);
                            searchResultListType = "contentview";
                        }

                        // Here currentTerm is the field, the last term searched, rather than the
                        // box's current text; searchResultListType stays empty for any other
                        // FinderResultItem subtype.
                        new MixpanelManager.TrackWith("Buscador: usuario aprieta ver resultado")
                                .addProperty("search_string", currentTerm)
                                .addProperty("search_results_list", getResultList())
                                .addProperty("search_result_list_index", position)
                                .addProperty("search_result_type", searchResultListType)
                                .flush();
                    }

                    // Returning false leaves the click unconsumed for FastAdapter.
                    return false;
                }
            });

            // Starts on the recent terms list; onResumeFinder later decides between recent terms
            // and a search.
            showRecentTerms();

            return v;
        }
        // Reached when the grandparent lacks ICurrentSearchTerm, so itemAdapter, footerAdapter and
        // the host stay null.
        Log.i("ICurrentSearchTerm", "null");
        return v;
    }

    public ICurrentSearchTerm getCurrentSearchTerm() {
        return iCurrentSearchTerm;
    }

    /**
     * Searches the box's text at once. Non-blank text becomes currentTerm, shows the loading
     * header and attaches the paging listener; blank text hides the header and detaches it. Either
     * way, onRefresh clears the list and resets paging.
     */
    public void searchTermNow() {
        // Buscar el término en la base de datos
        String search = getCurrentSearchTerm().getSearchEditText().getText().toString();

        if (search.trim().length() > 0) {
            currentTerm = search;

            tvEmpty.setVisibility(View.INVISIBLE);
            tvCurrentSearchTerm.setText(getString(R.string.finder_search_loading_header, search));
            llLoadingHeader.setVisibility(View.VISIBLE);

            recyclerView.addOnScrollListener(endlessRecyclerOnScrollListener);

            onRefresh();
        } else {
            hideLoagingHeader();
            recyclerView.removeOnScrollListener(endlessRecyclerOnScrollListener);
            onRefresh();
        }
    }

    /**
     * Debounce check, run delay ms after each keystroke, that proceeds only when at least 500 ms
     * have passed since the latest keystroke. Typing at 0 and 800 ms posts runs at 1000 and 1800
     * ms. The first run sees 1000 < 800+1000-500 = 1300 and does nothing, while the second passes.
     * A passing run then drops any other pending runs and searches textToSearch only if it has
     * more than 3 characters, spaces included.
     */
    private Runnable input_finish_checker = new Runnable() {
        public void run() {
            if (SystemClock.uptimeMillis() > (last_text_edit + delay - 500)) {
                handler.removeCallbacks(input_finish_checker);
                if (textToSearch.length() > 3) {
                    currentTerm = textToSearch;
                    recyclerView.addOnScrollListener(endlessRecyclerOnScrollListener);
                    onRefresh();
                }
            }
        }
    };

    /**
     * Called as the text changes. Non-blank text, with no recent list showing, updates the loading
     * header and schedules input_finish_checker. Otherwise the header is hidden, the paging
     * listener is detached and onRefresh empties the list. Returns early when there is no host or
     * search box.
     */
    public void searchTerm() {
        if (getCurrentSearchTerm() == null || getCurrentSearchTerm().getSearchEditText() == null) {
            return;
        }

        String search = getCurrentSearchTerm().getSearchEditText().getText().toString();
        textToSearch = search;

        if (search.trim().length() > 0 && !recentShow) {
            tvCurrentSearchTerm.setText(getString(R.string.finder_search_loading_header, search));
            llLoadingHeader.setVisibility(View.VISIBLE);

            //wait 1 second after the user types to do the search
            last_text_edit = SystemClock.uptimeMillis();
            handler.postDelayed(input_finish_checker, delay);

        } else {
            hideLoagingHeader();
            recyclerView.removeOnScrollListener(endlessRecyclerOnScrollListener);
            onRefresh();
        }
    }

    /**
     * Name of the result list sent as search_results_list in click tracking, such as activity.
     */
    abstract protected String getResultList();

    /**
     * Only a header that is VISIBLE is changed, to GONE.
     */
    public void hideLoagingHeader() {
        if (llLoadingHeader.getVisibility() == View.VISIBLE) {
            llLoadingHeader.setVisibility(View.GONE);
        }
    }

    /**
     * Called by the host. If the fragment is not attached or its view is not created yet, the call
     * is deferred through pendingResume until the view is created.
     */
    public void onResumeFinder() {
        // With text in the box, the recent terms are dropped and the search reruns at once; with
        // an empty box, the recent terms are shown.
        if (isAdded() && getCurrentSearchTerm() != null) {
            pendingResume = false;
            if (getCurrentSearchTerm().getSearchEditText().getText().toString().trim().length() > 0) {
                hideRecentTerms();
                searchTermNow();
            } else {
                showRecentTerms();
            }
        } else {
            // Cuando el fragmento todavía no se ha adjuntado al activity isAdded da false,
            // por eso se reanuda al crear la vista
            pendingResume = true;
        }
    }

    /**
     * Set when onResumeFinder ran too early, and cleared once a resume goes through.
     */
    boolean pendingResume = false;

    public void onPauseFinder() {
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Runs after the subclass has built endlessRecyclerOnScrollListener in onActivityCreated.
        if (pendingResume) {
            onResumeFinder();
        }
    }

    /**
     * Shows stored recent terms only if there are any and the fragment is attached. recentShow
     * keeps a visible list from being rebuilt, but it is reset when the list is empty so that the
     * recent terms return after a cleared search. Showing them disables pull-to-refresh and
     * replaces all items.
     */
    public void showRecentTerms() {
        SUDRecentSearchStore recentSearchStore = SUDRecentSearchStore.getInstance();
        if (recentSearchStore.getRecentTerms().size() > 0 && isAdded()) {
            // Si el adaptador está vacío se vuelven a mostrar los términos recientes
            if (itemAdapter.getAdapterItemCount() == 0) {
                recentShow = false;
            }
            if (!recentShow) {
                recentShow = true;
                hideLoagingHeader();
                refreshLayout.setEnabled(false);
                if (rlRecentHeader.getVisibility() != View.VISIBLE) {
                    rlRecentHeader.setVisibility(View.VISIBLE);
                }
                tvEmpty.setVisibility(View.INVISIBLE);
                itemAdapter.clear().setNewList(
                        StreamSupport.stream(recentSearchStore.getRecentTerms())
                                .map(RecentSearchItem::new)
                                .collect(Collectors.toList()));
            }
        }
    }

    /**
     * Hides the recent list whenever a DeleteRecentTermsEvent reaches the default bus.
     */
    @Subscribe
    public void onDeleteRecentTermsEvent(DeleteRecentTermsEvent event) {
        hideRecentTerms();
    }

    /**
     * Asks for confirmation before clearing the store; the list itself is hidden through
     * onDeleteRecentTermsEvent when that event is posted.
     */
    @OnClick(R.id.ibDeleteRecents)
    public void deleteRecents() {
        new MaterialDialog.Builder(getContext())
                .title(R.string.finder_search_clear_recent_terms_title)
                .content(R.string.finder_search_clear_recent_terms_message)
                .positiveText(R.string.accept)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        SUDRecentSearchStore.getInstance().deleteRecentTerms();
                    }
                })
                .theme(Theme.DARK)
                .show();
    }

    /**
     * Clears the list, detaches the paging listener, hides the recent header and re-enables
     * pull-to-refresh. A NullPointerException, such as when this is called before the views or
     * adapters exist, is reported to Crashlytics instead of being thrown.
     */
    public void hideRecentTerms() {
        try {
            recentShow = false;
            itemAdapter.clear();

            // The local copy is null-checked because the bound view field may be unset.
            RecyclerView recyclerView = this.recyclerView;
            if (recyclerView != null) {
                recyclerView.removeOnScrollListener(endlessRecyclerOnScrollListener);
            }

            rlRecentHeader.setVisibility(View.GONE);
            refreshLayout.setEnabled(true);
        } catch (NullPointerException err) {
            FirebaseCrashlytics.getInstance().recordException(err);
        }
    }

    /**
     * Resets paging for a new search or a pull-to-refresh without sending a request; pages are
     * fetched by the subclass's onLoadMore.
     */
    @Override
    public void onRefresh() {
        tvEmpty.setVisibility(View.INVISIBLE);

        // -1 differs from the new offset 0, so the next onLoadMore requests the first page.
        offsetTemp = -1;
        offset = 0;
        loadGeneration++;
        itemAdapter.clear();
        // Needs the subclass to have built the listener; resetting keeps its page count in step
        // with the cleared list.
        endlessRecyclerOnScrollListener.resetPageCount();

        firstTime = true;

    }

    /**
     * Contract for the grandparent fragment that owns the search box and the keyboard.
     */
    public interface ICurrentSearchTerm {
        void hideKeyboard();
        EditText getSearchEditText();
    }
}
