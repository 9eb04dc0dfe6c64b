/*
 * Wraps an InAppProduct as a list row whose contents come from data binding. Each bind hands the
 * current product to the holder's binding, so the layout's expressions decide what is shown.
 * setInAppProduct swaps the model, but the row shows the change only after it is bound again.
 */
package com.welnetra.sudaapp.ui.holders;

import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.items.AbstractItem;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.databinding.CellInAppProductItemBinding;
import com.welnetra.sudaapp.models.billing.InAppProduct;

import java.util.List;

public class InAppProductItem extends AbstractItem<InAppProductItem, InAppProductItem.InAppProductViewHolder> {
    private InAppProduct inAppProduct;

    public InAppProductItem(InAppProduct inAppProduct) {
        this.inAppProduct = inAppProduct;
    }

    public InAppProduct getInAppProduct() {
        return inAppProduct;
    }

    public void setInAppProduct(InAppProduct inAppProduct) {
        this.inAppProduct = inAppProduct;
    }

    @Override
    public int getType() {
        return R.id.in_app_product_item_id;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.cell_in_app_product_item;
    }

    @Override
    public void bindView(InAppProductViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);
        holder.binding.setProduct(this.getInAppProduct());
    }

    @Override
    public InAppProductViewHolder getViewHolder(View v) {
        return new InAppProductViewHolder(v);
    }

    /**
     * This holder is package-private, so only code in this package can name its type directly. Its
     * binding is taken from the inflated row view in the constructor.
     */
    static class InAppProductViewHolder extends RecyclerView.ViewHolder {
        CellInAppProductItemBinding binding;

        public InAppProductViewHolder(View v) {
            super(v);

            this.binding = DataBindingUtil.bind(v);
        }
    }
}
