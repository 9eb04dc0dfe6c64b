/*
 * Connects a LeadProductRelatedProductsViewHolder to its related-products layout. The constructor
 * finds the more-from text, the chevron, the nested list and the more-from container, and stores
 * each one on the holder. unbind clears the link to the holder before nulling each field.
 */
package com.welnetra.sudaapp.ui.holders;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.ui.holders.LeadProductDetailMoreFromItem.LeadProductRelatedProductsViewHolder;

public class LeadProductDetailMoreFromItem$LeadProductRelatedProductsViewHolder_ViewBinding implements Unbinder {
  private LeadProductRelatedProductsViewHolder target;

  @UiThread
  public LeadProductDetailMoreFromItem$LeadProductRelatedProductsViewHolder_ViewBinding(LeadProductRelatedProductsViewHolder target,
      View source) {
    this.target = target;

    target.tvMoreFrom = Utils.findRequiredViewAsType(source, R.id.tvMoreFrom, "field 'tvMoreFrom'", AppCompatTextView.class);
    // The chevron field is bound from the right_arrow id and the nested list from
    // rvRelatedProducts, so renaming either id in the layout must be matched here.
    target.chevron = Utils.findRequiredViewAsType(source, R.id.right_arrow, "field 'chevron'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rvRelatedProducts, "field 'recyclerView'", RecyclerView.class);
    target.rlMoreFrom = Utils.findRequiredViewAsType(source, R.id.rlMoreFrom, "field 'rlMoreFrom'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LeadProductRelatedProductsViewHolder target = this.target;
    // A null target at this check means unbind was already called once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMoreFrom = null;
    target.chevron = null;
    target.recyclerView = null;
    target.rlMoreFrom = null;
  }
}
