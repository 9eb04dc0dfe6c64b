/*
 * Builds a list row that shows one product's related products as a horizontal strip. Each related
 * product becomes a LeadProductListItem in its related aspect and goes into a nested
 * FastItemAdapter that this row owns and reattaches on every bind. A tap on a strip entry records
 * a tracking event that names both this row's product and the tapped one, then opens the tapped
 * product's detail screen.
 */
package com.welnetra.sudaapp.ui.holders;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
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

import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class LeadProductDetailRelatedProductsItem extends AbstractItem<LeadProductDetailRelatedProductsItem, LeadProductDetailRelatedProductsItem.LeadProductRelatedProductsViewHolder> {

    /**
     * Belongs to the item, not the holder, so when a recycled holder binds another item,
     * setAdapter swaps in that item's adapter and list.
     */
    private FastItemAdapter<LeadProductListItem> fastItemAdapter;
    private Product product;

    public LeadProductDetailRelatedProductsItem(Product product) {
        this.product = product;
        fastItemAdapter = new FastItemAdapter<>();
    }

    public Product getProduct() {
        return product;
    }

    @Override
    public void bindView(LeadProductRelatedProductsViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);

        Context context = holder.itemView.getContext();

        // The header with the more-from link is always hidden by this row.
        holder.rlMoreFrom.setVisibility(View.GONE);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(holder.recyclerView.getContext(), linearLayoutManager.getOrientation());
        dividerItemDecoration.setDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.item_separator_lead, null));
        // Holders are recycled and bind runs again on each reuse; adding the divider only when no
        // decoration exists keeps separators from stacking.
        if (holder.recyclerView.getItemDecorationCount() == 0) {
            holder.recyclerView.addItemDecoration(dividerItemDecoration);
        }
        holder.recyclerView.setLayoutManager(linearLayoutManager);
        holder.recyclerView.setHasFixedSize(true);
        holder.recyclerView.setAdapter(fastItemAdapter);

        fastItemAdapter.withOnClickListener(new OnClickListener<LeadProductListItem>() {
            @Override
            public boolean onClick(View view, IAdapter<LeadProductListItem> adapter, LeadProductListItem item, int position) {

                // The tapped related product; getProduct() below still returns this row's own
                // product, so the event carries both.
                Product product = item.getProduct();

                new MixpanelManager.TrackWith("Producto-Otros-Productos: usuario aprieta ver producto")
                        .addProductProperties(getProduct())
                        .addReferredProductProperties(product)
                        .flush();

                LeadProductDetailActivity.openProductDetail(context, product, false);
                // Returning false reports the click as not consumed.
                return false;
            }
        });

        // Each related product is wrapped with the related aspect, which picks the related cell
        // layout and shows the name without brand; setNewList replaces whatever the strip held
        // before, and an empty related list leaves an empty strip.
        fastItemAdapter.setNewList(StreamSupport.stream(product.getRelatedProducts())
            .map(product -> new LeadProductListItem(product).withRelatedAspect(true))
            .collect(Collectors.toList()));
    }

    @Override
    public LeadProductRelatedProductsViewHolder getViewHolder(View view) {
        return new LeadProductRelatedProductsViewHolder(view);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.cell_lead_product_related;
    }

    public static class LeadProductRelatedProductsViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvMoreFrom)
        AppCompatTextView tvMoreFrom;

        @BindView(R.id.right_arrow)
        TextView chevron;

        @BindView(R.id.rvRelatedProducts)
        RecyclerView recyclerView;

        @BindView(R.id.rlMoreFrom)
        public RelativeLayout rlMoreFrom;

        public LeadProductRelatedProductsViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public int getType() {
        // A resource id serves as this row's view type, which keeps its holders apart from other
        // item types in the same adapter.
        return R.id.lead_product_related_item_id;
    }
}
