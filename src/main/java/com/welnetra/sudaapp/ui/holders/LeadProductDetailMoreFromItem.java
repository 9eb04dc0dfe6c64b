/*
 * Shows a more-from row for a product's brand, with a chevron and a nested product list. The item
 * keeps the product and a fromBrand flag given to its constructor. Each bind fills the heading
 * with the brand name, shows or hides the chevron according to the flag, and hides the nested
 * list.
 */
package com.welnetra.sudaapp.ui.holders;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mikepenz.fastadapter.items.AbstractItem;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.models.Product;

import java.util.List;

public class LeadProductDetailMoreFromItem
        extends AbstractItem<LeadProductDetailMoreFromItem, LeadProductDetailMoreFromItem.LeadProductRelatedProductsViewHolder> {
    private Product product;
    private boolean fromBrand;

    public LeadProductDetailMoreFromItem(final Product product, final boolean fromBrand) {
        super();
        this.fromBrand = fromBrand;
        this.product = product;
    }

    @Override
    public int getType() {
        return R.id.lead_product_list_item_id;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.cell_lead_product_related;
    }

    @Override
    public void bindView(final LeadProductRelatedProductsViewHolder holder, List payloads) {
        super.bindView(holder, payloads);
        final Context context = holder.itemView.getContext();

        holder.tvMoreFrom.setText(context.getString(R.string.lead_product_detail_related_products_brand, product.getBrand()));
        // INVISIBLE rather than GONE keeps the chevron's space in the layout when fromBrand is
        // true. When the flag is false the chevron is shown.
        if (fromBrand)
            holder.chevron.setVisibility(View.INVISIBLE);
        else
            holder.chevron.setVisibility(View.VISIBLE);
        // The nested list is hidden on every bind whatever fromBrand is, so this row never shows
        // related products itself.
        holder.recyclerView.setVisibility(View.GONE);
    }

    @Override
    public LeadProductRelatedProductsViewHolder getViewHolder(View v) {
        return new LeadProductRelatedProductsViewHolder(v);
    }

    public static class LeadProductRelatedProductsViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rvRelatedProducts)
        RecyclerView recyclerView;

        /**
         * Unlike the other fields this one is public, so code outside this package can reach the
         * container.
         */
        @BindView(R.id.rlMoreFrom)
        public RelativeLayout rlMoreFrom;

        @BindView(R.id.tvMoreFrom)
        AppCompatTextView tvMoreFrom;

        @BindView(R.id.right_arrow)
        TextView chevron;

        public LeadProductRelatedProductsViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }
}
