/*
 * Shows products grouped by category in a grid with sticky headers. Each CategoryWithProducts in
 * the list is a section: its category name is the header and its products are the items.
 * StickyHeaderGridAdapter asks for section and item counts, creates holders from two layouts and
 * binds them by section and by position within the section. ButterKnife fills each holder's views
 * when it is constructed. Tapping a product opens its detail screen.
 */
package com.welnetra.sudaapp.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.activities.LeadProductDetailActivity;
import com.welnetra.sudaapp.models.CategoryWithProducts;
import com.welnetra.sudaapp.models.Product;

import java.util.List;

public class ProductCategoryAdapter extends StickyHeaderGridAdapter {

    /**
     * Held by reference; the counts and binds always read the current list, and this class sends
     * no change notifications.
     */
    private List<CategoryWithProducts> categoryWithProducts;

    public ProductCategoryAdapter(List<CategoryWithProducts> categoryWithProducts) {
        this.categoryWithProducts = categoryWithProducts;
    }

    @Override
    public int getSectionCount() {
        return categoryWithProducts.size();
    }

    @Override
    public int getSectionItemCount(int section) {
        // Counts must match the lists that onBindItemViewHolder indexes, or a bind reads past the
        // end.
        return categoryWithProducts.get(section).getProducts().size();
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View headerView = inflater.inflate(R.layout.row_sport_header, parent, false);
        return new CategoryViewHolder(headerView);
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.cell_product_list_item, parent, false);
        return new ProductViewHolder(itemView);
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder viewholder, int section) {
        // The cast holds because onCreateHeaderViewHolder only returns CategoryViewHolder; the
        // same holds for ProductViewHolder below.
        CategoryViewHolder cvh = (CategoryViewHolder) viewholder;
        cvh.tvCategoryName.setText(categoryWithProducts.get(section).getProductCategory().getName());
    }

    @Override
    public void onBindItemViewHolder(ItemViewHolder viewholder, int section, int position) {
        final ProductViewHolder pvh = (ProductViewHolder) viewholder;
        final Product product = categoryWithProducts.get(section).getProducts().get(position);
        pvh.tvProductName.setText(product.getName());
        pvh.tvProductPrice.setText(product.getCurrentFormattedPrice());
        // The product sets the sale text on the text view itself; llSalesDecoration is bound but
        // not changed here.
        product.configureSaleDecoration(pvh.tvSalesDecoration);

        // Only the first picture is shown; with no pictures, a pending load is cancelled and the
        // layout's placeholder is shown again.
        if (product.getPictureURLs() != null && product.getPictureURLs().size() > 0) {
            // Loads the first URL into the holder's image view; Picasso ties the request to that
            // view, so a later load or cancel on a recycled row takes its place.
            Picasso.get().load(product.getPictureURLs().get(0)).into(pvh.ivProductPicture);
        } else {
            Picasso.get().cancelRequest(pvh.ivProductPicture);
            pvh.ivProductPicture.setImageResource(R.drawable.activity_placeholder);
        }

        // The listener is replaced on every bind and captures this position's product, so a
        // recycled row opens the product it shows now.
        pvh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LeadProductDetailActivity.openProductDetail(view.getContext(), product, false);
            }
        });
    }


    /**
     * Header holder; the binding class fills tvCategoryName, so the field must stay public and
     * non-final.
     */
    static class CategoryViewHolder extends HeaderViewHolder {

        @BindView(R.id.sport_header)
        public TextView tvCategoryName;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Item holder for one product cell; all five fields are filled at construction by
     * ButterKnife.bind.
     */
    static class ProductViewHolder extends ItemViewHolder {

        @BindView(R.id.llSaleDecoration)
        public LinearLayout llSalesDecoration;
        @BindView(R.id.tvSaleDecoration)
        public AppCompatTextView tvSalesDecoration;
        @BindView(R.id.tvProductName)
        public AppCompatTextView tvProductName;
        @BindView(R.id.tvProductPrice)
        public AppCompatTextView tvProductPrice;
        @BindView(R.id.ivProductPicture)
        public AppCompatImageView ivProductPicture;

        public ProductViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
