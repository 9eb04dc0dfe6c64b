/*
 * Shows one product as a vertical list: a header, a description button, a "more from" row and,
 * once loaded, a related-products row. The product and the fromBrand flag arrive in the intent.
 * headerAdapter holds the header and fastItemAdapter everything after it, and both are chained in
 * one FastAdapter. A tap on the button item opens the description screen. A click hook on two
 * child views handles the "more from" row and the header's external-web button. Related products
 * are fetched after the fixed rows are added and are appended only when the list is non-empty.
 */
package com.welnetra.sudaapp.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.mikepenz.fastadapter.listeners.ClickEventHook;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.db.DataManager;
import com.welnetra.sudaapp.db.MixpanelManager;
import com.welnetra.sudaapp.models.Product;
import com.welnetra.sudaapp.ui.holders.LeadProductDetailButtonItem;
import com.welnetra.sudaapp.ui.holders.LeadProductDetailHeaderItem;
import com.welnetra.sudaapp.ui.holders.LeadProductDetailMoreFromItem;
import com.welnetra.sudaapp.ui.holders.LeadProductDetailRelatedProductsItem;
import com.welnetra.sudaapp.utils.DefaultReadyListenerWithFallback;

import java.util.Arrays;
import java.util.List;

import org.parceler.Parcels;

public class LeadProductDetailActivity extends BaseToolbarActivity {

  /**
   * The product is parcelled with Parceler. fromBrand marks that the caller is the brand's product
   * list, in which case the "more from" row goes back instead of opening another list.
   */
  public static void openProductDetail(Context context, Product product, boolean fromBrand) {
    Intent intent = new Intent(context, LeadProductDetailActivity.class);
    intent.putExtra("product", Parcels.wrap(product));
    intent.putExtra("fromBrand", fromBrand);
    context.startActivity(intent);
  }

  @BindView(R.id.rv_products) RecyclerView recyclerView;
  FastAdapter fastAdapter;
  ItemAdapter<LeadProductDetailHeaderItem> headerAdapter;
  /**
   * Holds every row below the header. The related-products row, when it is added, comes last.
   */
  ItemAdapter<AbstractItem> fastItemAdapter;

  private Product product;
  private boolean fromBrand;

  @Override public void postCreate(Bundle savedInstanceState) {
    // Unwrapped first because the title, the rows and the click handlers all read product.
    product = Parcels.unwrap(getIntent().getParcelableExtra("product"));
    fromBrand = getIntent().getBooleanExtra("fromBrand", false);

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setTitle(product.getBrand());

    fastItemAdapter = ItemAdapter.items();
    // The header adapter is chained first so the header stays at position 0. It is created and
    // assigned inline.
    fastAdapter = FastAdapter.with(Arrays.asList(headerAdapter = ItemAdapter.items(), fastItemAdapter));
    fastAdapter.withOnClickListener(new OnClickListener<AbstractItem>() {
      @Override public boolean onClick(View view, IAdapter<AbstractItem> adapter, AbstractItem item, int position) {
        // Only the description button is handled here. Other rows return false, and their clicks
        // come from the event hook below.
        if (item instanceof LeadProductDetailButtonItem) {
          LeadProductDescriptionActivity.openDescription(getContext(), product.getDetail());
          return true;
        }
        return false;
      }
    });
    fastAdapter.withEventHook(new ClickEventHook<AbstractItem>() {
      // Attaches the click hook to rlMoreFrom in the "more from" holder and btnExternalWeb in the
      // header holder. Any other holder falls back to the superclass binding.
      @Override public List<View> onBindMany(RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof LeadProductDetailMoreFromItem.LeadProductRelatedProductsViewHolder) {
          return Arrays.asList(((LeadProductDetailMoreFromItem.LeadProductRelatedProductsViewHolder) viewHolder).rlMoreFrom);
        } else if (viewHolder instanceof LeadProductDetailHeaderItem.LeadProductDetailHeaderViewHolder) {
          return Arrays.asList(((LeadProductDetailHeaderItem.LeadProductDetailHeaderViewHolder) viewHolder).btnExternalWeb);
        }
        return super.onBindMany(viewHolder);
      }

      @Override public void onClick(View view, int position, FastAdapter<AbstractItem> fastAdapter, AbstractItem item) {
      // One hook serves both views, so the action is chosen by view id.
      switch (view.getId()) {

        case R.id.rlMoreFrom:
            // Coming from the brand list, going back returns to that list rather than stacking a
            // new one.
            if (fromBrand) {
              onBackPressed();
            } else {
              // Opens the product list for the product's brand person.
              LeadProductListActivity.openProductList(getContext(), product.getBrandPerson());
            }
          break;
        case R.id.btnExternalWeb:
          new MixpanelManager.TrackWith("Producto: usuario aprieta ver sitio web")
              .addProductProperties(product)
              .flush();

          // The Custom Tab uses a white toolbar and the app's dark blue as its secondary toolbar
          // colour, and loads the product's external URL.
          CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
          builder.setToolbarColor(Color.WHITE);
          builder.setSecondaryToolbarColor(ResourcesCompat.getColor(getResources(), R.color.suda_blue_dark, null));
          CustomTabsIntent customTabsIntent = builder.build();
          customTabsIntent.launchUrl(getContext(), Uri.parse(product.getExternalDetailURL()));
          break;
      }

      }
    });

    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
    // The divider orientation is taken from the linear layout manager, which is vertical by
    // default.
    DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), linearLayoutManager.getOrientation());
    dividerItemDecoration.setDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.item_separator_lead, null));
    recyclerView.addItemDecoration(dividerItemDecoration);
    recyclerView.setLayoutManager(linearLayoutManager);
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    recyclerView.setAdapter(fastAdapter);

    // The fixed rows are added synchronously, so they show before the detail fetch returns.
    headerAdapter.add(new LeadProductDetailHeaderItem(product, getSupportFragmentManager()));
    fastItemAdapter.add(new LeadProductDetailButtonItem());
    fastItemAdapter.add(new LeadProductDetailMoreFromItem(product, fromBrand));

    // Fetches the product details by object id. On success the related-products row is appended
    // only if at least one related product came back.
    DataManager.getInstance().getProductDetail(product.getProductObjectId(), 10, new DefaultReadyListenerWithFallback<Product, Throwable>() {
      @Override public void onReadyObject(Product result) {
        if (result.getRelatedProducts().size() > 0) {
          fastItemAdapter.add(new LeadProductDetailRelatedProductsItem(result));
        }
      }

      // A failure is ignored, and the screen keeps its fixed rows without any message.
      @Override public void onFailed(Throwable exception) {
      }
    });
  }

  @Override public int getLayoutRes() {
    return R.layout.activity_lead_product_detail;
  }

  @Override public int getMainContainerLayout() {
    return R.layout.layout_toolbar_lead_white;
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_lead_product_detail, menu);
    return true;
  }

  /**
   * Share is consumed here; every other item goes to the superclass.
   */
  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.share) {
      product.shareProductUrlString(getContext());
      return true;
    }

    return super.onOptionsItemSelected(item);
  }
}
