/*
 * Renders one ShareProvider as a row showing its icon and title, both taken from the provider at
 * bind time. It sets no click listeners. A caller reacting to a tap reads the chosen provider back
 * through getShareProvider.
 */
package com.welnetra.sudaapp.ui.holders;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mikepenz.fastadapter.items.AbstractItem;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.models.sharer.ShareProvider;

import java.util.List;

public class SharerProviderItem extends AbstractItem<SharerProviderItem, SharerProviderItem.SharerProviderViewHolder> {
    private ShareProvider shareProvider;

    public SharerProviderItem(ShareProvider shareProvider) {
        this.shareProvider = shareProvider;
    }

    public ShareProvider getShareProvider() {
        return shareProvider;
    }

    @Override
    public void bindView(SharerProviderViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);

        // getDrawableIcon supplies a drawable resource id, which setImageResource loads into the
        // icon view.
        holder.ivSharerProviderIcon.setImageResource(shareProvider.getDrawableIcon());
        holder.ivSharerProviderName.setText(shareProvider.getStringTitle());
    }

    @Override
    public SharerProviderViewHolder getViewHolder(View v) {
        return new SharerProviderViewHolder(v);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.cell_share_provider;
    }

    @Override
    public int getType() {
        return R.id.sharer_provider_item_id;
    }

    /**
     * ButterKnife.bind in the constructor fills both view fields, so they are ready before the
     * first bindView.
     */
    static class SharerProviderViewHolder extends RecyclerView.ViewHolder {
        // VIEWS
        @BindView(R.id.ivSharerProviderIcon)
        AppCompatImageView ivSharerProviderIcon;
        @BindView(R.id.tvSharerProviderName)
        AppCompatTextView ivSharerProviderName;

        public SharerProviderViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
