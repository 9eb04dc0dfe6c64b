/*
 * Displays a horizontal nested list of products as one row of an outer list. Each product becomes
 * a LeadProductListItem drawn in its related style. The item owns one inner FastItemAdapter, made
 * in the constructor. bindView attaches it to the holder's RecyclerView, sets its click listener
 * and replaces its contents with the product list. Tapping an inner product records an analytics
 * event with product and activity properties, then opens the product detail screen.
 */
package com.welnetra.sudaapp.ui.holders;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.activities.LeadProductDetailActivity;
import com.welnetra.sudaapp.db.MixpanelManager;
import com.welnetra.sudaapp.models.Product;
import com.welnetra.sudaapp.models.SudaActivity;

import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class BrandRecommendedProductItem extends AbstractItem<BrandRecommendedProductItem, BrandRecommendedProductItem.BrandRecommendedProductViewholder> {

    private List<Product> products;
    /**
     * Created once per item and reused across binds, so a fresh or recycled row gets the same
     * inner adapter.
     */
    private FastItemAdapter<LeadProductListItem>       fastItemAdapter;

    /**
     * Used only to add activity properties to the analytics event.
     */
    private SudaActivity sudaActivity;

    public BrandRecommendedProductItem(List<Product> products, SudaActivity sudaActivity) {
        this.products = products;
        this.fastItemAdapter = new FastItemAdapter<>();

        this.sudaActivity = sudaActivity;
    }

    @Override
    public void bindView(BrandRecommendedProductViewholder viewHolder, List<Object> payloads) {
        super.bindView(viewHolder, payloads);

        Context context = viewHolder.itemView.getContext();

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(viewHolder.recyclerView.getContext(), layoutManager.getOrientation());
        Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.item_separator_lead, null);
        itemDecoration.setDrawable(drawable);
        // A recycled holder keeps its decorations across rebinds. Adding only when none exist
        // stops a new separator from stacking on every bind.
        if (viewHolder.recyclerView.getItemDecorationCount() == 0) {
            viewHolder.recyclerView.addItemDecoration(itemDecoration);
        }
        viewHolder.recyclerView.setLayoutManager(layoutManager);
        // Tells RecyclerView that its own size does not change with adapter content, so content
        // updates skip re-measuring it.
        viewHolder.recyclerView.setHasFixedSize(true);
        viewHolder.recyclerView.setAdapter(this.fastItemAdapter);

        fastItemAdapter.withOnClickListener(new OnClickListener<LeadProductListItem>() {
            @Override
            public boolean onClick(View v, IAdapter<LeadProductListItem> adapter, LeadProductListItem item, int position) {
                Product product = item.getProduct();

                // Records the tap with both the product's and the activity's properties before
                // opening the detail screen.
                new MixpanelManager.TrackWith("Actividad: usuario aprieta ver producto")
                        .addProductProperties(product)
                        .addActivityProperties(sudaActivity)
                        .flush();

                LeadProductDetailActivity.openProductDetail(context, product, false);

                // Returning false reports the click as not consumed, so FastAdapter's other click
                // handling still runs.
                return false;
            }
        });

        // Every bind builds new wrapper items and replaces the whole inner list. An empty products
        // list gives an empty row.
        fastItemAdapter.setNewList(StreamSupport.stream(this.products).map(product -> new LeadProductListItem(product).withRelatedAspect(true)).collect(Collectors.toList()));
    }

    @Override
    public BrandRecommendedProductViewholder getViewHolder(View v) {
        return new BrandRecommendedProductViewholder(v);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.cell_brand_recommended_product;
    }

    @Override
    public int getType() {
        return R.id.detail_brand_recommended_product_item_id;
    }

    static class BrandRecommendedProductViewholder extends RecyclerView.ViewHolder {
        @BindView(R.id.rvRelatedProducts) RecyclerView recyclerView;
        public BrandRecommendedProductViewholder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
