/*
 * Presents one ImporterProvider as a row labelled with an import-from string. The label is built
 * from the provider's capitalized name through the application-wide context. Each bind writes the
 * label and sets the visibility of the soon label and the icon, using the holder's three
 * ButterKnife-bound text views.
 */
package com.welnetra.sudaapp.ui.holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mikepenz.fastadapter.items.AbstractItem;
import com.welnetra.sudaapp.AppController;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.models.importer.ImporterProvider;

import java.util.List;

public class ImporterProviderItem extends AbstractItem<ImporterProviderItem,
        ImporterProviderItem.ImporterProviderViewHolder> {
    private ImporterProvider provider;

    public ImporterProviderItem(ImporterProvider provider) {
        this.provider = provider;
    }

    private String getName() {
        // This uses the resources of the AppController singleton instead of the holder's context,
        // so it can run without a view. The provider's capitalized name fills the string's format
        // argument.
        return AppController.getInstance().getString(R.string.importer_import_from, provider.getCapitalizedProviderName());
    }

    public ImporterProvider getProvider() {
        return provider;
    }

    @Override
    public int getType() {
        return R.id.importer_provider_item_id;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.cell_external_provider;
    }

    @Override
    public void bindView(ImporterProviderViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);
        holder.tvProviderName.setText(this.getName());
        // Both visibilities are set on every bind, so a recycled holder never keeps an earlier
        // state. The soon label is always hidden and the icon is always shown.
        holder.tvSoon.setVisibility(View.GONE);
        holder.tvIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public ImporterProviderViewHolder getViewHolder(View v) {
        return new ImporterProviderViewHolder(v);
    }

    public static class ImporterProviderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvProviderName)
        TextView tvProviderName;

        @BindView(R.id.tvSoon)
        TextView tvSoon;

        @BindView(R.id.tvIcon)
        TextView tvIcon;

        public ImporterProviderViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }
}
