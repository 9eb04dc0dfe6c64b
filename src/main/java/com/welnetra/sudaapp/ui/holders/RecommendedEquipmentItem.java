/*
 * Shows a horizontal strip of product categories inside one row of an outer list, with each
 * ProductCategory wrapped as a ProductCategoryItem in a nested FastItemAdapter. Tapping a category
 * logs an analytics event and opens the product list for that category key and the held
 * sudaActivity's objectId. The nested adapter belongs to this item, not to the holder. It is
 * attached to whichever holder currently shows the item and is refilled from productCategories on
 * every bind.
 */
package com.welnetra.sudaapp.ui.holders;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.activities.LeadProductCategoryListActivity;
import com.welnetra.sudaapp.db.MixpanelManager;
import com.welnetra.sudaapp.models.ProductCategory;
import com.welnetra.sudaapp.models.SudaActivity;

import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class RecommendedEquipmentItem extends AbstractItem<RecommendedEquipmentItem, RecommendedEquipmentItem.BrandRecommendedProductViewholder> {
    private List<ProductCategory> productCategories;
    /**
     * Created once in the constructor and reused by every bind. Each bind replaces its list and
     * its click listener instead of adding to them.
     */
    private FastItemAdapter<ProductCategoryItem> fastItemAdapter;
    private SudaActivity sudaActivity;

    public RecommendedEquipmentItem(List<ProductCategory> productCategories, SudaActivity sudaActivity) {
        this.productCategories = productCategories;
        this.fastItemAdapter = new FastItemAdapter<>();
        // usado para saber la actividad a la cual buscar las categoría
        this.sudaActivity = sudaActivity;
    }

    @Override
    public void bindView(BrandRecommendedProductViewholder viewholder, List<Object> payloads) {
        super.bindView(viewholder, payloads);
        Context context = viewholder.itemView.getContext();
        // A fresh layout manager is created for each bind because a LayoutManager can belong to
        // only one RecyclerView at a time.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        viewholder.recyclerView.setLayoutManager(layoutManager);
        // Declares that the strip's own size does not depend on how many categories the adapter
        // holds.
        viewholder.recyclerView.setHasFixedSize(true);

        viewholder.recyclerView.setAdapter(fastItemAdapter);
        // Replaces the adapter's click listener on each bind. The context it captures is that of
        // the holder being bound at that moment.
        fastItemAdapter.withOnClickListener(new OnClickListener<ProductCategoryItem>() {
            @Override
            public boolean onClick(View v, IAdapter<ProductCategoryItem> adapter, ProductCategoryItem item, int position) {
                new MixpanelManager.TrackWith("Actividad: usuario aprieta ver categoría de productos")
                        .addActivityProperties(sudaActivity)
                        .addProperty("product_category", item.getProductCategory().getCategoryKey())
                        .flush();
                LeadProductCategoryListActivity.openProductList(context,
                        sudaActivity.objectId, item.getProductCategory().getCategoryKey());
                // Returning true marks the click as handled, so FastAdapter does no further
                // processing of it.
                return true;
            }
        });

        // Each ProductCategory becomes a ProductCategoryItem through its constructor. setNewList
        // discards the previous items, so rebinding the same item does not duplicate the strip,
        // and an empty list leaves the strip empty.
        fastItemAdapter.setNewList(StreamSupport.stream(productCategories).map(ProductCategoryItem::new).collect(Collectors.toList()));

    }

    @Override
    public BrandRecommendedProductViewholder getViewHolder(View v) {
        return new BrandRecommendedProductViewholder(v);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.cell_recommended_equipment;
    }

    @Override
    public int getType() {
        return R.id.detail_recommended_product_item_id;
    }

    static class BrandRecommendedProductViewholder extends RecyclerView.ViewHolder {
        // VIEWS
        @BindView(R.id.rvRelatedProducts)
        RecyclerView recyclerView;

        public BrandRecommendedProductViewholder(View view) {
            super(view);
            // Fills recyclerView from the rvRelatedProducts view via ButterKnife before bindView
            // can use it.
            ButterKnife.bind(this, view);
        }
    }
}
