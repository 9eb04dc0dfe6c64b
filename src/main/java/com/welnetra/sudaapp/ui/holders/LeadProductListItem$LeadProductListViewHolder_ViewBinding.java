/*
 * Butter Knife binder for the product cell holder: the constructor fills eleven view fields from
 * the inflated cell, and unbind clears them. Six lookups are required and throw when the id is
 * absent or of another type; the five optional ones (info and counter containers, load-more button
 * and spinner, chevron) leave the field null instead, so a layout may omit them.
 */
package com.welnetra.sudaapp.ui.holders;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class LeadProductListItem$LeadProductListViewHolder_ViewBinding implements Unbinder {
  private LeadProductListItem.LeadProductListViewHolder target;

  public LeadProductListItem$LeadProductListViewHolder_ViewBinding(
      LeadProductListItem.LeadProductListViewHolder target, View source) {
    this.target = target;

    target.relaEmpty = Utils.findRequiredViewAsType(source, R.id.relaEmpty, "field 'relaEmpty'", RelativeLayout.class);
    // Optional lookup: a cell layout without relaProductInfo leaves this field null rather than
    // failing.
    target.relaProductInfo = Utils.findOptionalViewAsType(source, R.id.relaProductInfo, "field 'relaProductInfo'", RelativeLayout.class);
    target.relaCounter = Utils.findOptionalViewAsType(source, R.id.relaCounter, "field 'relaCounter'", RelativeLayout.class);
    target.btnLoadMore = Utils.findOptionalViewAsType(source, R.id.btnLoadMore, "field 'btnLoadMore'", AppCompatButton.class);
    target.pbLoadMore = Utils.findOptionalViewAsType(source, R.id.pbLoadMore, "field 'pbLoadMore'", ProgressBar.class);
    target.ivChevron = Utils.findOptionalViewAsType(source, R.id.ivChevron, "field 'ivChevron'", AppCompatImageView.class);
    // The field is named llSalesDecoration but is bound from llSaleDecoration; the same holds for
    // the text view below.
    target.llSalesDecoration = Utils.findRequiredViewAsType(source, R.id.llSaleDecoration, "field 'llSalesDecoration'", LinearLayout.class);
    target.tvSalesDecoration = Utils.findRequiredViewAsType(source, R.id.tvSaleDecoration, "field 'tvSalesDecoration'", AppCompatTextView.class);
    target.tvProductName = Utils.findRequiredViewAsType(source, R.id.tvProductName, "field 'tvProductName'", AppCompatTextView.class);
    target.tvProductPrice = Utils.findRequiredViewAsType(source, R.id.tvProductPrice, "field 'tvProductPrice'", AppCompatTextView.class);
    target.ivProductPicture = Utils.findRequiredViewAsType(source, R.id.ivProductPicture, "field 'ivProductPicture'", AppCompatImageView.class);
  }

  @Override
  public void unbind() {
    LeadProductListItem.LeadProductListViewHolder target = this.target;
    // Clearing happens once: the target is dropped first, and any later unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field releases the views, so the holder no longer references the cell's view
    // tree.
    target.relaEmpty = null;
    target.relaProductInfo = null;
    target.relaCounter = null;
    target.btnLoadMore = null;
    target.pbLoadMore = null;
    target.ivChevron = null;
    target.llSalesDecoration = null;
    target.tvSalesDecoration = null;
    target.tvProductName = null;
    target.tvProductPrice = null;
    target.ivProductPicture = null;
  }
}
