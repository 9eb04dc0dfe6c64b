/*
 * Shows an empty screen with back navigation and the product-list title, using the product-list
 * layout but binding and loading nothing.
 */
package com.welnetra.sudaapp.activities;

import android.os.Bundle;

import com.welnetra.sudaapp.R;

public class LeadProductRecommendedActivity extends BaseToolbarActivity {
    @Override
    public void postCreate(Bundle savedInstanceState) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.lead_product_list_title);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_lead_product_list;
    }
}
