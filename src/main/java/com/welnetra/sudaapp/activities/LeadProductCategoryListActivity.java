/*
 * Shows the products of one activity as a three-column grid grouped by category, with a sticky
 * header for each category. postCreate looks up the SUDCategoryProductManager for the
 * activityObjectId extra, gives it the requested category and asks it for one ItemAdapter per
 * category. When those arrive, the callback builds fastAdapter over them, wraps it in the
 * sticky-header adapter and fills every category through populateList. Each category section holds
 * product tiles, then an optional counter tile for products not yet loaded, then empty filler
 * tiles that complete the last row. Tapping a counter loads the rest of that category and merges
 * it in through populateRemainingProducts, and tapping a product opens its detail screen.
 */
package com.welnetra.sudaapp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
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
import com.welnetra.sudaapp.BuildConfig;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.db.DataManager;
import com.welnetra.sudaapp.db.MixpanelManager;
import com.welnetra.sudaapp.db.SUDCategoryProductManager;
import com.welnetra.sudaapp.db.SUDUserManager;
import com.welnetra.sudaapp.models.CategoryWithProducts;
import com.welnetra.sudaapp.models.Product;
import com.welnetra.sudaapp.ui.adapters.StickyProductCategoryAdapter;
import com.welnetra.sudaapp.ui.holders.LeadProductListItem;
import com.welnetra.sudaapp.utils.DefaultReadyListener;
import com.welnetra.sudaapp.utils.DefaultReadyListenerWithFallback;
import com.welnetra.sudaapp.utils.MediaSpaceDecoration;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;
import java.util.Collection;

public class LeadProductCategoryListActivity extends BaseToolbarActivity {

  /**
   * Number of grid columns. Each category's item count is padded up to a multiple of this value,
   * and the sticky adapter is given the same count.
   */
  private static final int SPAN_SIZE = 3;
  @BindView(R.id.swipe_refresh) SwipeRefreshLayout refreshLayout;
  @BindView(R.id.rv_products) RecyclerView recyclerView;
  /**
   * Assigned only inside the fetch callback in postCreate, so it stays null until the category
   * adapters have been delivered.
   */
  FastAdapter fastAdapter;

  /**
   * Supplies the category headers and wraps fastAdapter before it is set on the RecyclerView.
   */
  StickyProductCategoryAdapter stickyProductCategoryAdapter;
  SUDCategoryProductManager manager;
  boolean loadingRemainingProducts;

  /**
   * postCreate reads both extras: activityObjectId selects the manager instance and categoryKey is
   * handed to it as the first category. The isBrand extra read on a product tap is not set here,
   * so it is false when the screen is opened through this method.
   */
  public static void openProductList(Context context, String activityObjectId, String categoryKey) {
    Intent intent = new Intent(context, LeadProductCategoryListActivity.class);
    intent.putExtra("activityObjectId", activityObjectId);
    intent.putExtra("categoryKey", categoryKey);
    context.startActivity(intent);
  }

  @Override public void postCreate(Bundle savedInstanceState) {

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    stickyProductCategoryAdapter = new StickyProductCategoryAdapter();
    stickyProductCategoryAdapter.setNumColumns(SPAN_SIZE);

    // The manager holds both the category data and the per-category adapters. populateList and
    // populateRemainingProducts read and fill the adapters through it, keyed by category key.
    manager = SUDCategoryProductManager.getInstance(getIntent().getStringExtra("activityObjectId"));
    manager.setFirstCategory(getIntent().getStringExtra("categoryKey"));

    final GridLayoutManager layoutManager = new GridLayoutManager(this, SPAN_SIZE);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    // Spacing between tiles, taken in pixels from the dimension resource.
    recyclerView.addItemDecoration(new MediaSpaceDecoration(getResources().getDimensionPixelSize(R.dimen.lead_product_separation)));

    // Pull-to-refresh is switched off, so a swipe does nothing on this screen.
    refreshLayout.setEnabled(false);

    // Asynchronous. The adapter, click handling, header decoration and list contents are all set
    // up only when the manager delivers the per-category adapters.
    manager.fetchCategoriesWithProducts(new DefaultReadyListener<Collection<ItemAdapter<LeadProductListItem>>>() {
      @Override
      public void onReadyObject(Collection<ItemAdapter<LeadProductListItem>> result) {
      // One sub-adapter per category, chained in the collection's order, so global positions run
      // through the categories back to back.
      fastAdapter = FastAdapter.with(result);
      fastAdapter.withOnClickListener(new OnClickListener<AbstractItem>() {
        @Override
        public boolean onClick(View v, IAdapter<AbstractItem> adapter, AbstractItem item, int position) {
          // Only LeadProductListItem is handled. Returning false for anything else leaves the tap
          // unconsumed.
          if (item instanceof LeadProductListItem) {
            LeadProductListItem leadProductListItem = (LeadProductListItem) item;
            // Filler tiles ignore taps.
            if (leadProductListItem.isEmpty()) {
              return false;
            }
            if (leadProductListItem.isCounter()) {
              final AppCompatImageView ivChevron = v.findViewById(R.id.ivChevron);
              final ProgressBar pbLoadMore = v.findViewById(R.id.pbLoadMore);

              // The progress bar's visibility works as an in-flight flag. A second tap while it is
              // visible does nothing, so one counter tile never starts two requests at once.
              if (pbLoadMore.getVisibility() == View.INVISIBLE) {
                ivChevron.setVisibility(View.INVISIBLE);
                pbLoadMore.setVisibility(View.VISIBLE);

                // Requests the rest of this category for the activity, passing the remaining count
                // stored on the counter tile. Both outcomes restore the chevron and hide the
                // progress bar.
                DataManager.getInstance().getRemainingCategoryProductsForActivity(manager.getActivityObjectId(), leadProductListItem.getProduct().getProductCategory().getCategoryKey(), leadProductListItem.getRemainingProducts(), new DefaultReadyListenerWithFallback<CategoryWithProducts, Throwable>() {
                  @Override
                  public void onReadyObject(CategoryWithProducts result) {
                    ivChevron.setVisibility(View.VISIBLE);
                    pbLoadMore.setVisibility(View.INVISIBLE);
                    // Replaces the counter and fillers of this category with the new tiles.
                    populateRemainingProducts(result);
                  }
                  @Override
                  public void onFailed(Throwable exception) {
                    ivChevron.setVisibility(View.VISIBLE);
                    pbLoadMore.setVisibility(View.INVISIBLE);
                    // On failure the list is left as it was and only the error message is shown.
                    Toast.makeText(getContext(), exception.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                  }
                });
              }
            } else {
              final Product product = leadProductListItem.getProduct();
              // Defaults to false when the starting intent lacks the extra. It is passed on as
              // fromBrand, which decides what the detail screen's "more from" row does.
              final boolean fromBrand = getIntent().getBooleanExtra("isBrand", false);

              // Sends an analytics event with the product, its category key and the activity id
              // before the detail screen opens.
              new MixpanelManager.TrackWith("Productos-Actividad: usuario aprieta ver producto")
                .addProductProperties(product)
                .addProperty("product_category", product.getProductCategory().getCategoryKey())
                .addProperty("activity_object_id", getIntent().getStringExtra("activityObjectId"))
                .flush();
              LeadProductDetailActivity.openProductDetail(getContext(), product, fromBrand);
            }
            return true;
          }
          return false;
        }
      });

      // Headers are drawn from stickyProductCategoryAdapter. The decoration keeps header views
      // cached, so they are invalidated whenever fastAdapter reports a full data change, and stale
      // category titles are not drawn.
      final StickyRecyclerHeadersDecoration decor = new StickyRecyclerHeadersDecoration(stickyProductCategoryAdapter);
      fastAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
          decor.invalidateHeaders();
        }
      });
      recyclerView.addItemDecoration(decor);

      // The RecyclerView gets the sticky wrapper around fastAdapter, not fastAdapter itself.
      recyclerView.setAdapter(stickyProductCategoryAdapter.wrap(fastAdapter));

      // Runs after the adapter is attached, so filling the category adapters updates the visible
      // grid.
      populateList();
      }
    });

  }

  /**
   * Merges a loaded batch into a category already on screen. It drops the old counter and fillers,
   * appends the new product tiles, adds a counter again if products still remain, and pads the
   * section back to a full row. It then updates the manager's stored CategoryWithProducts so its
   * product list and remaining count match what is shown.
   */
  private void populateRemainingProducts(CategoryWithProducts categoryWithProducts) {
    ItemAdapter<LeadProductListItem> categoryAdapter = manager.getAdapterForCategory(categoryWithProducts.getProductCategory().getCategoryKey());

    // remove empty and counter items
      for (LeadProductListItem item : new ArrayList<>(categoryAdapter.getAdapterItems())) {
        if (item.isCounter() || item.isEmpty()) {
          // remove is given a position across all chained adapters. It is derived from the item's
          // position within this category's adapter.
          categoryAdapter.remove(categoryAdapter.getGlobalPosition(categoryAdapter.getAdapterPosition(item)));
        }
      }

    // add new products
    for (Product product : categoryWithProducts.getProducts()) {
      categoryAdapter.add(new LeadProductListItem(product));
    }

    // add more counter item if necessary
    if (categoryWithProducts.getRemainingProductsCount() > 0) {
      // The counter tile wraps a placeholder product that carries only the category key. The tap
      // handler reads that key to know which category to load, and the remaining count sits on the
      // item.
      Product counterItem = new Product();
      counterItem.setProductCategory(categoryWithProducts.getProductCategory().getCategoryKey());
      categoryAdapter.add(new LeadProductListItem(counterItem).withRemainingProducts(categoryWithProducts.getRemainingProductsCount()));
    }

    // add empty fillers
    int emptySpots = categoryAdapter.getAdapterItemCount() % SPAN_SIZE > 0 ? SPAN_SIZE - categoryAdapter.getAdapterItemCount() % SPAN_SIZE : 0;
    for (int i = 0 ; i < emptySpots ; i++) {
      Product emptyProduct = new Product();
      emptyProduct.setProductCategory(categoryWithProducts.getProductCategory().getCategoryKey());
      LeadProductListItem empty = new LeadProductListItem(emptyProduct).withEmpty(true);
      categoryAdapter.add(empty);
    }

    // Appends the new products to the manager's stored category and sets the new remaining count.
    // Data read back from the manager then reflects what is on screen.
    CategoryWithProducts categoryInList = manager.getCategoryForCategoryKey(categoryWithProducts.getProductCategory().getCategoryKey());
    categoryInList.getProducts().addAll(categoryWithProducts.getProducts());
    categoryInList.setRemainingProductsCount(categoryWithProducts.getRemainingProductsCount());
  }

  /**
   * Rebuilds every category's adapter from the manager's data: clear it, add product tiles, add a
   * counter when remaining > 0, then add fillers to complete the row. Clearing first keeps
   * repeated calls from duplicating tiles.
   */
  private void populateList() {
    Collection<CategoryWithProducts> categoriesWithProducts = manager.getCategoriesWithProducts();

    for (CategoryWithProducts categoryWithProducts : categoriesWithProducts) {
      ItemAdapter<LeadProductListItem> categoryAdapter = manager.getAdapterForCategory(categoryWithProducts.getProductCategory().getCategoryKey());
      categoryAdapter.clear();

      for (Product product : categoryWithProducts.getProducts()) {
        categoryAdapter.add(new LeadProductListItem(product));
      }

      if (categoryWithProducts.getRemainingProductsCount() > 0) {
        Product counterItem = new Product();
        counterItem.setProductCategory(categoryWithProducts.getProductCategory().getCategoryKey());
        categoryAdapter.add(new LeadProductListItem(counterItem).withRemainingProducts(categoryWithProducts.getRemainingProductsCount()));
      }

      // Same padding rule as in populateRemainingProducts. The count includes the counter tile
      // when there is one.
      int emptySpots = categoryAdapter.getAdapterItemCount() % SPAN_SIZE > 0 ? SPAN_SIZE - categoryAdapter.getAdapterItemCount() % SPAN_SIZE : 0;
      for (int i = 0 ; i < emptySpots ; i++) {
        Product emptyProduct = new Product();
        emptyProduct.setProductCategory(categoryWithProducts.getProductCategory().getCategoryKey());
        LeadProductListItem empty = new LeadProductListItem(emptyProduct).withEmpty(true);
        categoryAdapter.add(empty);
      }

    }
  }

  @Override public int getLayoutRes() {
    return R.layout.activity_lead_product_list;
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_lead_product_list, menu);
    return true;
  }

  /**
   * The feedback item opens an email chooser whose subject holds the current user's name and the
   * app version. That branch does not return, so super.onOptionsItemSelected still runs for it and
   * for every other item.
   */
  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.send_feedback) {
      Intent intent = new Intent(Intent.ACTION_SEND);
      intent.setType("message/rfc822");
      intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@trailhead.example" });
      intent.putExtra(Intent.EXTRA_SUBJECT, "Trailhead Product Feedback - User: " + SUDUserManager.getInstance().getCurrentUser().name + " Version: " + BuildConfig.VERSION_NAME);
      startActivity(Intent.createChooser(intent, getString(R.string.lead_product_list_send_feedback)));
    }

    return super.onOptionsItemSelected(item);
  }
}
