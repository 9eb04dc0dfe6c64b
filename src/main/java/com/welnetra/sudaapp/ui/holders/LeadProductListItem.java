/*
 * Renders one product cell in a list or strip in one of three modes. An empty item hides its
 * content but keeps its space; an item with a positive remaining count shows that count on a
 * load-more button; any other item shows name, formatted price, sale decoration and first picture.
 * The chainable with* setters choose the mode, and the related flag also picks one of two layouts.
 */
package com.welnetra.sudaapp.ui.holders;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.models.Product;

import java.util.List;
import java.util.Locale;

public class LeadProductListItem extends AbstractItem<LeadProductListItem, LeadProductListItem.LeadProductListViewHolder> {

    private Product product;

    /**
     * Set by withRelatedAspect; picks the related cell layout and shows the bare product name.
     */
    private boolean related;

    /**
     * Any value above zero makes the cell a counter; zero, the default, or a negative value keeps
     * it a product cell.
     */
    private int remainingProducts;

    /**
     * Takes precedence over every other mode in bindView.
     */
    private boolean empty;

    /**
     * Outside the related aspect, drops the brand prefix from the name.
     */
    private boolean fromBrand;

    public LeadProductListItem(Product product) {
        this.product = product;
    }

    public Product getProduct() {
        return product;
    }

    @Override
    public LeadProductListViewHolder getViewHolder(View view) {
        return new LeadProductListViewHolder(view);
    }

    public LeadProductListItem withRelatedAspect(boolean related) {
        this.related = related;
        return this;
    }

    public int getRemainingProducts() {
        return remainingProducts;
    }

    public boolean isCounter() {
        // For example, 7 makes this true and the cell shows 7 on its button; 0 shows the product.
        return remainingProducts > 0;
    }

    public LeadProductListItem withRemainingProducts(int remainingProducts) {
        this.remainingProducts = remainingProducts;
        return this;
    }

    public LeadProductListItem withEmpty(boolean empty) {
        this.empty = empty;
        return this;
    }

    public boolean isEmpty() {
        return empty;
    }

    public LeadProductListItem withBrandName(boolean fromBrand) {
        this.fromBrand = fromBrand;
        return this;
    }

    @Override
    public int getLayoutRes() {
        // Read when the cell is created, so withRelatedAspect has to be set before that.
        return related ? R.layout.cell_product_related_item : R.layout.cell_product_list_item;
    }

    @Override
    public void bindView(LeadProductListViewHolder holder, List<Object> payloads) {

        super.bindView(holder, payloads);

        // INVISIBLE, not GONE, so an empty filler cell still takes up its slot.
        if(empty) {
            holder.relaEmpty.setVisibility(View.INVISIBLE);
        } else {
            holder.relaEmpty.setVisibility(View.VISIBLE);

            if(isCounter()) {
                // Counter mode needs relaProductInfo, relaCounter and btnLoadMore in the layout,
                // since their lookups are optional.
                holder.relaProductInfo.setVisibility(View.INVISIBLE);
                holder.relaCounter.setVisibility(View.VISIBLE);
                // Example: remainingProducts 12 sets the button text to "12".
                holder.btnLoadMore.setText(String.valueOf(remainingProducts));
            } else {
                holder.relaProductInfo.setVisibility(View.VISIBLE);
                holder.relaCounter.setVisibility(View.INVISIBLE);

                if(!related) {
                    // With brand "B" and name "N", a non-brand listing shows "B N" and a brand
                    // listing shows just "N".
                    holder.tvProductName.setText(fromBrand ? getProduct().getName() : String.format(Locale.getDefault(), "%s %s", getProduct().getBrand(), getProduct().getName()));
                } else {
                    holder.tvProductName.setText(getProduct().getName());
                }

                holder.tvProductPrice.setText(getProduct().getCurrentFormattedPrice());
                getProduct().configureSaleDecoration(holder.tvSalesDecoration);

                // Only the first picture is loaded. With a null or empty list, a pending load is
                // cancelled and the layout's placeholder is shown again.
                if(getProduct().getPictureURLs() != null && getProduct().getPictureURLs().size() > 0) {
                    // Glide ties the request to the view, so a load started for a recycled cell's
                    // previous product is replaced.
                    Glide.with(holder.itemView.getContext())
                            .load(getProduct().getPictureURLs().get(0))
                            .into(holder.ivProductPicture);
                } else {
                    Glide.with(holder.itemView.getContext()).clear(holder.ivProductPicture);
                    holder.ivProductPicture.setImageResource(R.drawable.activity_placeholder);
                }
            }
        }
    }

    /**
     * Fields are package-private or public so the binder in the same package can assign them.
     */
    public static class LeadProductListViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.relaEmpty)
        RelativeLayout relaEmpty;

        @BindView(R.id.relaProductInfo)
        RelativeLayout relaProductInfo;

        @BindView(R.id.relaCounter)
        RelativeLayout relaCounter;

        @BindView(R.id.btnLoadMore)
        AppCompatButton btnLoadMore;

        @BindView(R.id.pbLoadMore)
        public ProgressBar pbLoadMore;

        @BindView(R.id.ivChevron)
        public AppCompatImageView ivChevron;

        @BindView(R.id.llSaleDecoration)
        LinearLayout llSalesDecoration;

        @BindView(R.id.tvSaleDecoration)
        AppCompatTextView tvSalesDecoration;

        @BindView(R.id.tvProductName)
        AppCompatTextView tvProductName;

        @BindView(R.id.tvProductPrice)
        AppCompatTextView tvProductPrice;

        @BindView(R.id.ivProductPicture)
        AppCompatImageView ivProductPicture;

        public LeadProductListViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public int getType() {
        return R.id.lead_product_list_item_id;
    }
}
