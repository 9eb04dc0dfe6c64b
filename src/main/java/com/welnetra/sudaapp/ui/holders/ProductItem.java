/*
 * Shows one product as a list row with its name, brand and a picture loaded by Picasso. The
 * getters read straight from the wrapped Product, and bindView uses them to fill the holder that
 * ButterKnife wired at creation. Each bind therefore shows the product's current values.
 */
package com.welnetra.sudaapp.ui.holders;

import android.net.Uri;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mikepenz.fastadapter.items.AbstractItem;
import com.squareup.picasso.Picasso;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.models.Product;

import java.util.List;

public class ProductItem extends AbstractItem<ProductItem, ProductItem.ProductViewHolder> {

    private Product product;

    public ProductItem(Product product) {
        this.product = product;
    }

    public String getProductName(){
        return this.product.getName();
    }

    public String getProductBrand(){
        return this.product.getBrand();
    }

    public Uri getProductPicture(){
        // A new Uri is parsed from the picture URL string on each call, once per bind.
        return Uri.parse(this.product.getPictureURLString());
    }

    public Product getProduct(){
        return this.product;
    }

    @Override
    public void bindView(ProductViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);

        holder.tvProductName.setText(getProductName());
        holder.tvProducBrand.setText(getProductBrand());

        // Picasso loads the picture in the background and sets it into the image view when ready,
        // after bindView has returned.
        Picasso.get().load(getProductPicture()).into(holder.ivProductPicture);
    }

    @NonNull
    @Override
    public ProductViewHolder getViewHolder(@NonNull View v) {
        return new ProductViewHolder(v);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_product;
    }

    @Override
    public int getType() {
        // This view type id separates product rows from other item kinds in the same adapter.
        return R.id.product_item_id;
    }

    /**
     * ButterKnife.bind in the constructor fills the annotated fields before the holder is first
     * bound.
     */
    static class ProductViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ivProductPicture)
        public AppCompatImageView ivProductPicture;
        @BindView(R.id.tvProductName)
        public AppCompatTextView tvProductName;
        @BindView(R.id.tvProductBrand)
        public AppCompatTextView tvProducBrand;

        public ProductViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }

    }
}
