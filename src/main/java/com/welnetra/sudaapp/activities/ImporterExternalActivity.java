/*
 * Shows a provider's external activities as a paged list the user can import, or, when the current
 * Parse user is not linked to that provider, a login panel instead. A caller starts the screen
 * through startImporterExternalActivity, which parks the ImporterProvider in the DataObjects
 * holder. postCreate takes it out, builds the list and asks checkLinkedProvider which panel to
 * show. The endless scroll listener fetches pages by offset into fastItemAdapter, while
 * footerAdapter carries only a loading row. Tapping a row loads the full activity and opens
 * RecordSaveActivity; its result and the results of both login routes come back through
 * onActivityResult, which marks rows imported or re-checks the link.
 */
package com.welnetra.sudaapp.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.mikepenz.fastadapter_extensions.items.ProgressItem;
import com.mikepenz.fastadapter_extensions.scroll.EndlessRecyclerOnScrollListener;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.db.DataManager;
import com.welnetra.sudaapp.db.MixpanelManager;
import com.welnetra.sudaapp.db.ParseErrorHandler;
import com.welnetra.sudaapp.models.AuthConfig;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.models.importer.ImporterProvider;
import com.welnetra.sudaapp.models.importer.model.ExternalActivity;
import com.welnetra.sudaapp.ui.holders.DraftItem;
import com.welnetra.sudaapp.utils.DefaultReadyListenerWithFallback;
import com.welnetra.sudaapp.utils.ProgressDialog;
import com.welnetra.sudaapp.utils.SUDASharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

/**
 * Implements OnRefreshListener so swipe-to-refresh calls onRefresh, which clears the list and
 * restarts paging.
 */
@SuppressWarnings("NullableProblems")
public class ImporterExternalActivity extends BaseToolbarActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Provider whose activities are listed; set in postCreate and saved in onSaveInstanceState so
     * a recreated screen can restore it.
     */
    private ImporterProvider importerProvider;

    /**
     * The provider goes through DataObjects rather than the Intent, so it is set before
     * startActivity and consumed by the first postCreate that reads it.
     */
    public static void startImporterExternalActivity(final Context context, final ImporterProvider importerProvider) {
        Intent i = new Intent(context, ImporterExternalActivity.class);
        DataObjects.setData(importerProvider);
        context.startActivity(i);
    }

    @Override
    public void postCreate(final Bundle savedInstanceState) {
        // getData empties the holder, so each provider can be read only once. A recreated screen
        // (rotation, process restore) first puts back the provider it saved.
        if (savedInstanceState != null) {
            DataObjects.setData((ImporterProvider) savedInstanceState.getSerializable("importerProvider"));
        }
        final DataObjects.ProviderContainer data = DataObjects.getData();
        // A null container means the holder was already read and nothing was set since, so the
        // screen closes in the else branch.
        if (data != null) {
            importerProvider = data.getImporterProvider();
            if (importerProvider == null) {
                finish();
                return;
            }

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.importer_import_from, importerProvider.getCapitalizedProviderName()));

            tvLinkInstructions.setMovementMethod(LinkMovementMethod.getInstance());
            // The instructions are HTML, and LinkMovementMethod makes the links in them tappable.
            tvLinkInstructions.setText(Html.fromHtml(importerProvider.getLinkInstructions(context)));
            btnImporterLogin.setImageResource(importerProvider.getImageForButton());

            // Two item adapters feed one FastAdapter in list order, so footer rows (the loading
            // spinner) always follow the drafts, and global positions count across both.
            fastItemAdapter = ItemAdapter.items();
            footerAdapter = ItemAdapter.items();
            fastAdapter = FastAdapter.with(Arrays.asList(fastItemAdapter, footerAdapter));

            final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this.recyclerView.getContext(),
                    linearLayoutManager.getOrientation());
            final Drawable dividerDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.item_separator, null);
            dividerItemDecoration.setDrawable(dividerDrawable);
            this.recyclerView.addItemDecoration(dividerItemDecoration);
            this.recyclerView.setAdapter(fastAdapter);
            this.recyclerView.setLayoutManager(linearLayoutManager);
            this.recyclerView.setHasFixedSize(true);

            fastAdapter.withOnClickListener(new OnClickListener<DraftItem>() {
                @Override
                public boolean onClick(final View v, final IAdapter<DraftItem> adapter, final DraftItem draftItem, final int position) {
                    if (draftItem.getExternalActivity().isImported()) {
                        // If already imported dont open the activity
                        return false;
                    }
                    // The progress dialog stays up while the full activity is fetched; each
                    // callback closes it only if it is still showing.
                    final MaterialDialog progress = ProgressDialog.show(ImporterExternalActivity.this, null, R.string.loading);
                    DataManager.getInstance().getExternalActivity(draftItem.getExternalActivity(), new DefaultReadyListenerWithFallback<ExternalActivity, String>() {
                        @Override
                        public void onReadyObject(final ExternalActivity externalActivity) {
                            ProgressDialog.dismissDialog(new ProgressDialog.SecureDismiss() {
                                @Override
                                public void dismissAvoidingError() throws IllegalArgumentException {
                                    if (progress.isShowing()) {
                                        progress.dismiss();
                                    }
                                }
                            });
                            // Only activities that pass isValidForEdit become a SudaActivity for
                            // RecordSaveActivity; IMPORT_REQUEST_ID routes its result back to
                            // onActivityResult.
                            if (externalActivity.isValidForEdit()) {
                                final SudaActivity activity = SudaActivity.createFromExternalActivity(externalActivity);
                                RecordSaveActivity.startActivityForResult(ImporterExternalActivity.this, activity, true, IMPORT_REQUEST_ID);
                            } else {
                                Toast.makeText(context, "No puede ser importado", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailed(final String error) {
                            if (progress.isShowing()) {
                                progress.dismiss();
                            }
                            new MaterialDialog.Builder(context)
                                    .title("Error")
                                    .iconRes(R.drawable.ic_alert)
                                    .content(error)
                                    .theme(Theme.DARK)
                                    .positiveText(android.R.string.ok)
                                    .show();
                        }
                    });
                    // Returning true consumes the click, while the false above lets imported rows
                    // ignore it.
                    return true;
                }
            });

            // Pages are requested as the list nears its end; currentPage counts up from 0 after
            // resetPageCount.
            endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(footerAdapter) {
                @Override
                public void onLoadMore(final int currentPage) {
                    // A footer spinner is added only when no pull-to-refresh is running and rows
                    // already exist, so the first page shows no footer row.
                    if (!refreshLayout.isRefreshing()) {
                        footerAdapter.clear();
                        if (fastItemAdapter.getAdapterItemCount() > 0) {
                            footerAdapter.add(new ProgressItem().withEnabled(false));
                        }
                    }
                    // Offset is currentPage * 10: page 0 skips 0 rows and page 3 skips 30,
                    // matching pages of 10 rows.
                    DataManager.getInstance().getExternalActivities(importerProvider, (currentPage * 10), new DefaultReadyListenerWithFallback<List<ExternalActivity>, ParseErrorHandler>() {
                        @Override
                        public void onReadyObject(final List<ExternalActivity> externalActivities) {

                            // Success and failure both clear the footer row and stop both
                            // spinners.
                            footerAdapter.clear();
                            refreshLayout.setRefreshing(false);
                            progressBar.setVisibility(View.GONE);

                            // Each ExternalActivity is wrapped in a DraftItem and appended after
                            // the earlier pages, not in place of them.
                            final List<DraftItem> externalActivityItems = new ArrayList<>(StreamSupport.stream(externalActivities).map(DraftItem::new).collect(Collectors.toList()));

                            fastItemAdapter.add(externalActivityItems);

                            // The empty message appears only when the whole list is empty, not
                            // just this page; onRefresh hides it again.
                            if (fastItemAdapter.getAdapterItemCount() == 0) {
                                tvEmptyResults.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onFailed(final ParseErrorHandler errorHandler) {
                            footerAdapter.clear();
                            refreshLayout.setRefreshing(false);
                            progressBar.setVisibility(View.GONE);
                            new MaterialDialog.Builder(context)
                                    .title("Error")
                                    .iconRes(R.drawable.ic_alert)
                                    .content(errorHandler.getErrorMessage())
                                    .theme(Theme.DARK)
                                    .onPositive((dialog, which) -> {
                                        // An invalid linked session re-fetches the user once the
                                        // dialog is confirmed, which can switch the screen back to
                                        // the login panel.
                                        if (errorHandler.getErrorCode() == ParseException.INVALID_LINKED_SESSION) {
                                            refreshAuthData();
                                        }
                                    })
                                    .positiveText(android.R.string.ok)
                                    .show();
                        }
                    });
                }
            };

            this.recyclerView.addOnScrollListener(endlessRecyclerOnScrollListener);
            refreshLayout.setOnRefreshListener(this);

            // The first load goes through the same link check as every later re-check.
            showViewForCurrentState();
        } else {
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore at the top of postCreate, so the key must match there.
        outState.putSerializable("importerProvider", importerProvider);
    }

    private void showViewForCurrentState() {
        // Loading starts only when the user is linked; otherwise the instructions panel stays up
        // and nothing is fetched.
        if (checkLinkedProvider()) {
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // A swipe-started refresh shows its own spinner, so the separate progress bar is hidden.
        if (refreshLayout.isRefreshing()) {
            progressBar.setVisibility(View.GONE);
        }
        tvEmptyResults.setVisibility(View.GONE);
        // Both adapters are emptied and the page count reset, so paging starts again from offset 0
        // instead of appending to stale rows.
        footerAdapter.clear();
        fastItemAdapter.clear();
        endlessRecyclerOnScrollListener.resetPageCount();
    }

    private boolean checkLinkedProvider() {
        // isLinked checks the Parse user's auth data for the provider key; INVISIBLE keeps the
        // hidden panel's layout space.
        if (!ParseUser.getCurrentUser().isLinked(importerProvider.getActivityProvider())) {
            contentList.setVisibility(View.INVISIBLE);
            contentInstructions.setVisibility(View.VISIBLE);
            return false;
        } else {
            contentList.setVisibility(View.VISIBLE);
            contentInstructions.setVisibility(View.INVISIBLE);
            return true;
        }
    }

    @OnClick(R.id.btnImporterLogin)
    public void openProviderLogin() {
        final MaterialDialog progress = ProgressDialog.show(this, null, R.string.loading);
        // The auth config picks the login route: an external browser through a Custom Tab, or
        // ImporterLoginActivity, which gets the auth URL plus the success and failure regexes.
        DataManager.getInstance().getAuthConfigFromImporterProvider(importerProvider, new DefaultReadyListenerWithFallback<AuthConfig, String>() {
            @Override
            public void onReadyObject(final AuthConfig config) {
                progress.dismiss();
                if (config.isExternalBrowser()) {
                    startProviderLoginWithCustomTab(config.getAuthUrl());
                } else {
                    ImporterLoginActivity.startProviderLogin(ImporterExternalActivity.this, config.getAuthUrl(), config.getSuccessRegex(), config.getFailureRegex());
                }
            }

            @Override
            public void onFailed(final String error) {
                progress.dismiss();
                Toast.makeText(context, "" + error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void startProviderLoginWithCustomTab(final String authUrl) {
        final CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
        intentBuilder.setDefaultColorSchemeParams(new CustomTabColorSchemeParams.Builder()
                        .setToolbarColor(ResourcesCompat.getColor(getResources(), R.color.suda_blue_medium, null))
                        .setNavigationBarColor(ResourcesCompat.getColor(getResources(), R.color.suda_blue_medium, null))
                        .setNavigationBarDividerColor(ResourcesCompat.getColor(getResources(), R.color.suda_blue_dark, null))
                        .build()
        );
        final CustomTabsIntent customTabsIntent = intentBuilder.build();
        customTabsIntent.intent.setData(Uri.parse(authUrl));
        // Started for a result with CHROME_CUSTOM_TAB_REQUEST_CODE, so returning from the tab
        // leads to a re-check of the link in onActivityResult.
        startActivityForResult(customTabsIntent.intent, CHROME_CUSTOM_TAB_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 3214: result of the in-app provider login
        if (requestCode == ImporterLoginActivity.PROVIDER_LOGIN_REQUEST) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Toast.makeText(context, "Code: " + data.getStringExtra("code"), Toast.LENGTH_SHORT).show();
                    // The code extra from the login screen is passed to linkWithImporterProvider
                    // to link the provider to the Parse user.
                    DataManager.getInstance().linkWithImporterProvider(importerProvider, data.getStringExtra("code"), new DefaultReadyListenerWithFallback<Boolean, String>() {
                        @Override
                        public void onReadyObject(final Boolean linkedSuccessfully) {
                            if (linkedSuccessfully) {
                                Toast.makeText(context, "Linkeado con " + importerProvider.getActivityProvider(), Toast.LENGTH_SHORT).show();

                                new MixpanelManager.TrackWith("Perfil: usuario es vinculado con un proveedor")
                                        .addProperty("externalactivity_providerkey", importerProvider.getActivityProvider())
                                        .flush();

                                // The local user is re-fetched so isLinked sees the new link; the
                                // view is re-checked even if the fetch fails.
                                ParseUser.getCurrentUser().fetchInBackground(new GetCallback<ParseObject>() {
                                    @Override
                                    public void done(final ParseObject object, final com.parse.ParseException e) {
                                        showViewForCurrentState();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailed(final String error) {
                            Toast.makeText(context, "Error: " + error, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } else {
                if (data != null) {
                    // A failed login reports the error extra, and nothing is shown when no data
                    // came back.
                    Toast.makeText(context, "Error: " + data.getStringExtra("error"), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == CHROME_CUSTOM_TAB_REQUEST_CODE) {
            // The tab returns no code here, so re-fetching the user and re-checking the link is
            // the only follow-up.
            refreshAuthData();
        } else if (requestCode == IMPORT_REQUEST_ID) {
            if (resultCode == RESULT_OK) {
                // importId tells which listed activity was saved.
                final String importId = data.getExtras().getString("importId");
                if (importId != null) {
                    // Set the item as imported
                    for (final DraftItem draftItem : fastItemAdapter.getAdapterItems()) {
                        // Only the first row with a matching importId is flagged; its position
                        // within fastItemAdapter is converted to the global FastAdapter position
                        // before notifying.
                        if (draftItem.getExternalActivity().getImportId().equals(importId)) {
                            draftItem.getExternalActivity().setImported(true);
                            fastAdapter.notifyAdapterItemChanged(fastItemAdapter.getGlobalPosition(fastItemAdapter.getAdapterPosition(draftItem)));
                            break;
                        }
                    }
                    // Each successful import raises the stored counter before the rating prompt is
                    // considered.
                    SUDASharedPreferences.TrackAction.getInstance().increaseImportActionCount();
                    showAppRatingForImporter();
                }
            }
        }
    }

    /**
     * Unlike the link path, the view is re-checked only when the fetch succeeded.
     */
    private void refreshAuthData() {
        ParseUser.getCurrentUser().fetchInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(final ParseObject object, final com.parse.ParseException e) {
                if (e == null) {
                    showViewForCurrentState();
                }
            }
        });
    }

    private FastAdapter fastAdapter;
    private ItemAdapter<DraftItem> fastItemAdapter;
    private ItemAdapter<ProgressItem> footerAdapter;
    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;
    /**
     * This code, CHROME_CUSTOM_TAB_REQUEST_CODE and ImporterLoginActivity.PROVIDER_LOGIN_REQUEST
     * must stay distinct, or onActivityResult sends a result down the wrong branch.
     */
    public static final int IMPORT_REQUEST_ID = 4324;
    private final int CHROME_CUSTOM_TAB_REQUEST_CODE = 145;

    /**
     * These fields are filled by ImporterExternalActivity_ViewBinding, so they must stay
     * non-private.
     */
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.drafts_recycler_view)
    public RecyclerView recyclerView;
    @BindView(R.id.pbLoading)
    public ProgressBar progressBar;
    @BindView(R.id.tvEmptyResults)
    public TextView tvEmptyResults;
    @BindView(R.id.contentList)
    FrameLayout contentList;
    @BindView(R.id.contentInstructions)
    LinearLayout contentInstructions;
    @BindView(R.id.btnImporterLogin)
    AppCompatImageButton btnImporterLogin;
    @BindView(R.id.tvLinkInstructions)
    TextView tvLinkInstructions;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_importer_external;
    }

    /**
     * Enum singleton that holds the provider between startImporterExternalActivity and postCreate.
     * getData hands out the container and clears it, and setData rebuilds it when it is null, so
     * each set yields one read.
     */
    private enum DataObjects {
        INSTANCE;

        private ProviderContainer providerContainer = new ProviderContainer();

        private class ProviderContainer {
            private ImporterProvider importerProvider;

            public ImporterProvider getImporterProvider() {
                return importerProvider;
            }

            public void setImporterProvider(final ImporterProvider importerProvider) {
                this.importerProvider = importerProvider;
            }
        }

        public static void setData(final ImporterProvider importerProvider) {
            // The container is null right after a getData call.
            if (INSTANCE.providerContainer == null) {
                INSTANCE.providerContainer = DataObjects.INSTANCE.new ProviderContainer();
            }
            INSTANCE.providerContainer.setImporterProvider(importerProvider);
        }

        public static ProviderContainer getData() {
            final ProviderContainer providerContainer = INSTANCE.providerContainer;
            INSTANCE.providerContainer = null;
            return providerContainer;
        }
    }
}
