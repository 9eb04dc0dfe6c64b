/*
 * Shows a person's or brand's products in a three-column grid that loads further pages as the user
 * scrolls and starts over on pull-to-refresh. postCreate joins a product adapter and a footer
 * adapter in one FastAdapter and sets up the grid, click tracking and an endless-scroll listener.
 * It then calls onRefresh to reset the paging state. The listener's onLoadMore asks DataManager
 * for products at the current offset. The fields offset, offsetTemp and requestGeneration are
 * shared by these callbacks, so each offset is requested once and replies to requests sent before
 * a refresh are dropped.
 */
package com.welnetra.sudaapp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.mikepenz.fastadapter_extensions.items.ProgressItem;
import com.mikepenz.fastadapter_extensions.scroll.EndlessRecyclerOnScrollListener;
import com.welnetra.sudaapp.BuildConfig;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.db.DataManager;
import com.welnetra.sudaapp.db.MixpanelManager;
import com.welnetra.sudaapp.db.SUDUserManager;
import com.welnetra.sudaapp.models.Person;
import com.welnetra.sudaapp.models.Product;
import com.welnetra.sudaapp.ui.holders.LeadProductListItem;
import com.welnetra.sudaapp.utils.DefaultReadyListenerWithFallback;
import com.welnetra.sudaapp.utils.MediaSpaceDecoration;

import java.util.Arrays;
import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class LeadProductListActivity extends BaseToolbarActivity implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.rv_products)
    RecyclerView recyclerView;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout refreshLayout;

    /**
     * Holds the loaded products; its item count is also the offset of the next page.
     */
    protected ItemAdapter<LeadProductListItem> productAdapter;
    /**
     * Holds the loading footer; onLoadMore clears it before adding, so it has at most one disabled
     * ProgressItem.
     */
    protected ItemAdapter<ProgressItem> footerAdapter;

    /**
     * Products come first and the footer second, so the footer always shows after the last
     * product.
     */
    protected FastAdapter fastAdapter;
    protected EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;

    /**
     * Offset of the last page request sent. -1 means none is outstanding, so the next onLoadMore
     * requests offset. Example: after 20 products load, offset is 20 and offsetTemp is 0, so the
     * next scroll requests 20.
     */
    protected int offsetTemp = -1;
    /**
     * Number of products loaded so far, used as the start of the next request.
     */
    protected int offset;
    /**
     * Incremented on each refresh; each request captures it so that late replies can be recognised
     * and ignored.
     */
    protected int requestGeneration;

    /**
     * Puts the person's isBrand, name and objectId into extras. This activity reads them back for
     * the title, the analytics events and the product query.
     */
    public static void openProductList(Context context, Person person) {
        Intent intent = new Intent(context, LeadProductListActivity.class);
        intent.putExtra("isBrand", person.isBrand);
        intent.putExtra("name", person.name);
        intent.putExtra("personObjectId", person.objectId);
        context.startActivity(intent);
    }

    @Override
    public void postCreate(Bundle savedInstanceState) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The product adapter is created inline inside the list, which makes the order products
        // then footer.
        footerAdapter = ItemAdapter.items();
        fastAdapter = FastAdapter.with(Arrays.asList(productAdapter = ItemAdapter.items(), footerAdapter));

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions of -1 or below get span 0. The footer fills all 3 columns and each
                // product fills 1 column, so a ProgressItem sits alone on its row.
                if (position > -1) {
                    // The loading footer takes the whole row
                    if (fastAdapter.getItemViewType(position) != R.id.progress_item_id) {
                        return 1;
                    } else {
                        return 3;
                    }
                }
                return 0;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new MediaSpaceDecoration(this.getResources().getDimensionPixelSize(R.dimen.lead_product_separation)));
        recyclerView.setAdapter(fastAdapter);

        refreshLayout.setOnRefreshListener(this);

        // Tracks the tap and then opens the product detail. Returning false leaves the click
        // unconsumed.
        fastAdapter.withOnClickListener(new OnClickListener<AbstractItem>() {
            @Override
            public boolean onClick(View v, IAdapter<AbstractItem> adapter, AbstractItem item, int position) {
                if (item instanceof LeadProductListItem) {
                    Product product = ((LeadProductListItem) item).getProduct();
                    boolean isBrand = getIntent().getBooleanExtra("isBrand", false);
                    // The event name depends on whether the extras describe a brand or a person.
                    new MixpanelManager.TrackWith(isBrand ? "Productos-Marca: usuario aprieta ver producto" :
                            "Productos-Persona: usuario aprieta ver producto").addProductProperties(product)
                            .addProperty("visited_user_name", getIntent().getStringExtra("name"))
                            .addProperty("visited_user_object_id", getIntent().getStringExtra("personObjectId"))
                            .flush();
                    LeadProductDetailActivity.openProductDetail(getContext(), product, isBrand);
                }

                return false;
            }
        });

        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore(int currentPage) {
                // While the pull-to-refresh spinner shows, the footer is left untouched. Otherwise
                // the footer is reset and re-added only if products already exist, so an empty
                // list shows no footer.
                if (!refreshLayout.isRefreshing()) {
                    footerAdapter.clear();
                    if (productAdapter.getAdapterItemCount() > 0)
                        footerAdapter.add(new ProgressItem().withEnabled(false));
                }
                // Only request a page once per offset
                if (offsetTemp != offset) {
                    // This is set before the request goes out, so scroll callbacks that fire while
                    // it is pending don't request the same offset again. If the request fails,
                    // offsetTemp is reset so that page can be requested again.
                    offsetTemp = offset;
                    // Captured so the callbacks can tell whether a refresh happened after this
                    // request was sent.
                    final int generation = requestGeneration;
                    DataManager.getInstance().getProductsForPerson(getIntent().getStringExtra("personObjectId"), offset,
                            new DefaultReadyListenerWithFallback<List<Product>, Throwable>() {
                                @Override
                                public void onReadyObject(List<Product> output) {
                                    // A refresh happened meanwhile; this page belongs to the
                                    // cleared list and is discarded.
                                    if (generation != requestGeneration) return;
                                    footerAdapter.clear();
                                    productAdapter.add(StreamSupport.stream(output)
                                            .map(product -> new LeadProductListItem(product)
                                                    .withBrandName(getIntent().getBooleanExtra("isBrand", false)))
                                            .collect(Collectors.toList()));
                                    // offset becomes the total count, so it differs from
                                    // offsetTemp again and the next scroll can load more. Example:
                                    // 20 loaded plus 20 new gives 40. An empty page leaves offset
                                    // equal to offsetTemp, so nothing more is requested until a
                                    // refresh.
                                    offset = productAdapter.getAdapterItemCount();
                                    refreshLayout.setRefreshing(false);
                                }

                                @Override
                                public void onFailed(Throwable error) {
                                    // Errors are logged even for stale requests, before the
                                    // generation check.
                                    Log.e("getProductsForPerson", String.valueOf(error.getMessage()));
                                    if (generation != requestGeneration) return;
                                    footerAdapter.clear();
                                    offsetTemp = -1;
                                    refreshLayout.setRefreshing(false);
                                }
                            });
                }
            }
        };
        recyclerView.addOnScrollListener(endlessRecyclerOnScrollListener);

        setupTitle();

        onRefresh();
    }

    /**
     * A brand shows its name as the title. A person shows a fixed title with their name in the
     * subtitle.
     */
    private void setupTitle() {
        String name = getIntent().getStringExtra("name");
        if (getIntent().getBooleanExtra("isBrand", false)) {
            getSupportActionBar().setTitle(name);
        } else {
            getSupportActionBar().setTitle(R.string.lead_product_list_title);
            getSupportActionBar().setSubtitle(getString(R.string.lead_product_list_by, name));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_lead_product_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The send-feedback item opens an email chooser whose subject carries the current user's
        // name and the app version. Every item, including this one, still goes to super.
        if (item.getItemId() == R.id.send_feedback) {
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setType("message/rfc822");
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@outfitter.example"});
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Suda Product Feedback - User: " +
                    SUDUserManager.getInstance().getCurrentUser().name + " Version: " + BuildConfig.VERSION_NAME);
            startActivity(Intent.createChooser(emailIntent, getString(R.string.lead_product_list_send_feedback)));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        // The generation is bumped before the list is cleared, so a reply still pending from the
        // old list is ignored and doesn't append to the new one.
        offsetTemp = -1;
        offset = 0;
        requestGeneration++;
        productAdapter.clear();
        // Restarts the listener's page count for the emptied list. The footer adapter isn't
        // cleared here.
        endlessRecyclerOnScrollListener.resetPageCount();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_lead_product_list;
    }
}
