/*
 * Shows a product category as a list row with its name and icon. ButterKnife fills the holder's
 * annotated fields when the holder is created, and bindView then copies the category's name and
 * detail icon into them on each bind.
 */
package com.welnetra.sudaapp.ui.holders;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mikepenz.fastadapter.items.AbstractItem;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.models.ProductCategory;

import java.util.List;

public class ProductCategoryItem extends AbstractItem<ProductCategoryItem, ProductCategoryItem.ProductCategoryViewholder> {

    private ProductCategory productCategory;

    public ProductCategoryItem(ProductCategory productCategory) {
        this.productCategory = productCategory;
    }

    @Override
    public void bindView(ProductCategoryViewholder viewholder, List<Object> payloads) {
        super.bindView(viewholder, payloads);

        viewholder.tvCategoryName.setText(this.productCategory.getName());
        // getDetailIcon is passed as a drawable resource id, so it must name an existing drawable.
        viewholder.ivCategoryImage
                .setImageResource(this.productCategory.getDetailIcon());
    }

    /**
     * Returns the wrapped model so callers can act on the chosen category.
     */
    public ProductCategory getProductCategory(){
        return this.productCategory;
    }

    @NonNull
    @Override
    public ProductCategoryViewholder getViewHolder(@NonNull View v) {
        return new ProductCategoryViewholder(v);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.cell_product_category_item;
    }

    @Override
    public int getType() {
        // This view type id separates category rows from other item kinds in the same adapter.
        return R.id.lead_product_category_item_id;
    }

    /**
     * The fields are package-private so the binding class in this package can assign them.
     */
    static class ProductCategoryViewholder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvCategoryName)
        AppCompatTextView tvCategoryName;
        @BindView(R.id.ivCategoryImage)
        AppCompatImageView ivCategoryImage;

        public ProductCategoryViewholder(View itemView) {
            super(itemView);

            // Must run before any bindView, because it assigns tvCategoryName and ivCategoryImage,
            // which stay null otherwise.
            ButterKnife.bind(this, itemView);
        }
    }

}
