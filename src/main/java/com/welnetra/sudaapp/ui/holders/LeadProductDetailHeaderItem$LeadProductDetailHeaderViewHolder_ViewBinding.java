/*
 * Connects a LeadProductDetailHeaderViewHolder to its gallery layout. The constructor finds the
 * pager, its dot indicator, the name, price and sale text views and the external web button, and
 * stores each one on the holder. unbind drops the link to the holder and then clears every field.
 */
package com.welnetra.sudaapp.ui.holders;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.ui.holders.LeadProductDetailHeaderItem.LeadProductDetailHeaderViewHolder;

import me.relex.circleindicator.CircleIndicator;

public class LeadProductDetailHeaderItem$LeadProductDetailHeaderViewHolder_ViewBinding implements Unbinder {
  private LeadProductDetailHeaderViewHolder target;

  @UiThread
  public LeadProductDetailHeaderItem$LeadProductDetailHeaderViewHolder_ViewBinding(LeadProductDetailHeaderViewHolder target,
      View source) {
    this.target = target;

    // Several field names differ from their ids, such as viewPager bound from pager and
    // tvSalesDecoration from tvSaleDecoration. The quoted field name is what appears in the error
    // if a view is missing or has the wrong type.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
    target.pagerIndicator = Utils.findRequiredViewAsType(source, R.id.pager_indicator, "field 'pagerIndicator'", CircleIndicator.class);
    target.tvProductName = Utils.findRequiredViewAsType(source, R.id.tvProductName, "field 'tvProductName'", AppCompatTextView.class);
    target.tvProductPrice = Utils.findRequiredViewAsType(source, R.id.tvProductPrice, "field 'tvProductPrice'", AppCompatTextView.class);
    target.tvSalesDecoration = Utils.findRequiredViewAsType(source, R.id.tvSaleDecoration, "field 'tvSalesDecoration'", AppCompatTextView.class);
    target.btnExternalWeb = Utils.findRequiredViewAsType(source, R.id.btnExternalWeb, "field 'btnExternalWeb'", AppCompatButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LeadProductDetailHeaderViewHolder target = this.target;
    // A second call throws here, because target is set to null right after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.pagerIndicator = null;
    target.tvProductName = null;
    target.tvProductPrice = null;
    target.tvSalesDecoration = null;
    target.btnExternalWeb = null;
  }
}
