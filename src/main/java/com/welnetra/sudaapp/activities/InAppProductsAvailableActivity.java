package com.welnetra.sudaapp.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.welnetra.sudaapp.R;

import java.util.Arrays;
import java.util.List;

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
    }

    /**
     * The layout must hold all five ids bound on this class, or binding fails when the screen
     * opens.
     */
    @Override
    public int getLayoutRes() {
        return R.layout.activity_in_app_products_available;
    }
}
