/*
 * Lists the in-app products that DataManager reports as available, one row each, in the recycler
 * view. The fetch is asynchronous: rows appear only when the ready callback replaces the adapter's
 * list, and on failure the list stays empty and the error is logged. The other bound views and the
 * SKU list are not used by the code here.
 */
package com.welnetra.sudaapp.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.db.DataManager;
import com.welnetra.sudaapp.models.billing.InAppProduct;
import com.welnetra.sudaapp.ui.holders.InAppProductItem;
import com.welnetra.sudaapp.utils.DefaultReadyListenerWithFallback;

import java.util.Arrays;
import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class InAppProductsAvailableActivity extends BaseToolbarActivity {

    private static final List<String> SKUS = Arrays.asList(
            "suda.test.subs.premium1",
            "suda.test.subs.premium2",
            "suda.test.subs.premium3"
    );

    @BindView(R.id.buy)
    View mBuy;

    @BindView(R.id.available_skus)
    Spinner mAvailableSkus;

    @BindView(R.id.purchased_skus)
    RecyclerView mPurchasedSkus;

    @BindView(R.id.change)
    View mChange;

    @BindView(R.id.target_skus)
    Spinner mTargetSkus;

    @Override
    public void postCreate(Bundle savedInstanceState) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The products the backend offers, one row each.
        FastItemAdapter<InAppProductItem> productAdapter = new FastItemAdapter<>();
        mPurchasedSkus.setLayoutManager(new LinearLayoutManager(this));
        mPurchasedSkus.setAdapter(productAdapter);
        // The callback may arrive after the screen is built, so the adapter is attached first and
        // filled later.
        DataManager.getInstance().getAvailableInAppProducts(new DefaultReadyListenerWithFallback<List<InAppProduct>, Throwable>() {
            @Override
            public void onReadyObject(List<InAppProduct> products) {
                // setNewList replaces any existing rows, so a repeated callback never duplicates
                // products.
                productAdapter.setNewList(StreamSupport.stream(products).map(InAppProductItem::new).collect(Collectors.toList()));
            }

            @Override
            public void onFailed(Throwable error) {
                // Failure leaves the list empty; the only trace is the logged message.
                Log.e("getAvailableInAppProducts", error.getMessage());
            }
        });
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_in_app_products_available;
    }
}
