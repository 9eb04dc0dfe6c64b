/*
 * Lists the products an ambassador recommends. postCreate reads the person's object id from the
 * "personObjectId" extra and shows a progress bar. It then asks DataManager for that person's
 * products. On success the progress bar is hidden and the list goes into a ProductFragment placed
 * in R.id.container; on failure the error text is shown as a toast. Either callback does nothing
 * once the activity is destroyed.
 */
package com.welnetra.sudaapp.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.db.DataManager;
import com.welnetra.sudaapp.models.Product;
import com.welnetra.sudaapp.ui.fragments.products.ProductFragment;
import com.welnetra.sudaapp.utils.DefaultReadyListenerWithFallback;

import java.util.List;

/**
 * Products an ambassador recommends. The person's object id comes under "personObjectId"; the
 * products (AmbassadorProduct rows) are loaded and listed by ProductFragment, which reads the id
 * back through getPersonObjectId for its analytics.
 */
public class AmbassadorProductsActivity extends BaseToolbarActivity {

    /**
     * Null until postCreate runs, and also null when the intent has no "personObjectId" extra.
     */
    private String personObjectId;

    public String getPersonObjectId() {
        return personObjectId;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_ambassador_products;
    }

    @Override
    public void postCreate(Bundle savedInstanceState) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.ambassador_product_button);
        personObjectId = getIntent().getStringExtra("personObjectId");

        final ProgressBar progressBar = findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);
        DataManager.getInstance().getProductsForPersonObjectId(personObjectId, new DefaultReadyListenerWithFallback<List<Product>, String>() {
            @Override
            public void onReadyObject(List<Product> products) {
                // The load can finish after the activity is gone, and touching views or fragments
                // then would fail.
                if (isDestroyed()) return;
                progressBar.setVisibility(View.GONE);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, ProductFragment.getInstance(products))
                        .commitAllowingStateLoss();
            }

            @Override
            public void onFailed(String error) {
                if (isDestroyed()) return;
                progressBar.setVisibility(View.GONE);
                // The error string from the data layer is shown to the user as it is.
                Toast.makeText(AmbassadorProductsActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
