/*
 * Shows a product's description text on a white-toolbar screen with up navigation, taking the text
 * only from the "description" extra.
 */
package com.welnetra.sudaapp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;

import com.welnetra.sudaapp.R;

public class LeadProductDescriptionActivity extends BaseToolbarActivity {

  /**
   * The caller supplies the text directly; LeadProductDetailActivity passes the product's detail
   * string.
   */
  public static void openDescription(Context context, String description) {
    Intent intent = new Intent(context, LeadProductDescriptionActivity.class);
    intent.putExtra("description", description);
    context.startActivity(intent);
  }

  @BindView(R.id.tvProductDescription) AppCompatTextView tvProductDescription;

  @Override public int getLayoutRes() {
    return R.layout.activity_lead_product_description;
  }

  /**
   * Uses the white lead toolbar container, the same one as the product detail screen.
   */
  @Override public int getMainContainerLayout() {
    return R.layout.layout_toolbar_lead_white;
  }

  @Override public void postCreate(Bundle savedInstanceState) {
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    // A missing extra yields null, which the text view shows as empty.
    tvProductDescription.setText(getIntent().getStringExtra("description"));
  }

}
