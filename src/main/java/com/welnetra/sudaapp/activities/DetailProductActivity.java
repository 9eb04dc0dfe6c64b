package com.welnetra.sudaapp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.squareup.picasso.Picasso;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.models.Product;

import org.parceler.Parcels;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * Simple product page of an ambassador product: picture, name, brand and description. The Product
 * arrives Parcels-wrapped under "product"; the back view leaves like the back key.
 */
public class DetailProductActivity extends BaseFragmentActivity {

    @BindView(R.id.ivProductPicture)
    AppCompatImageView ivProductPicture;
    @BindView(R.id.tvProductName)
    AppCompatTextView tvProductName;
    @BindView(R.id.tvProductBrand)
    AppCompatTextView tvProducBrand;
    @BindView(R.id.tvProductDescription)
    AppCompatTextView tvProductDescription;

    public static void showProductDetail(Context context, Product product) {
        Intent intent = new Intent(context, DetailProductActivity.class);
        intent.putExtra("product", Parcels.wrap(product));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_product);
        ButterKnife.bind(this);

        Product product = Parcels.unwrap(getIntent().getParcelableExtra("product"));
        if (product == null) {
            finish();
            return;
        }
        tvProductName.setText(product.getName());
        tvProducBrand.setText(product.getBrand());
        tvProductDescription.setText(product.getDetail());
        // Picasso rejects an empty path, so a product without picture keeps the placeholder.
        if (!TextUtils.isEmpty(product.getPictureURLString())) {
            Picasso.get().load(product.getPictureURLString()).into(ivProductPicture);
        }
    }
}
