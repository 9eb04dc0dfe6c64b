/*
 * Shows a list of import sources: a draft-counter header row followed by one row per importer
 * provider that the configuration does not disable. Two item adapters are joined in a single
 * FastAdapter, so the header always sits at combined position 0 and the providers follow it. Taps
 * on the header's draft view open the drafts screen, and taps on provider rows open either the
 * draft test screen or the external importer for that provider. A separate manual button opens
 * manual creation, and each resume refreshes the header so its count stays current.
 */
package com.welnetra.sudaapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.mikepenz.fastadapter.listeners.ClickEventHook;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.db.MixpanelManager;
import com.welnetra.sudaapp.db.SUDConfiguration;
import com.welnetra.sudaapp.models.importer.ImporterProvider;
import com.welnetra.sudaapp.ui.holders.DraftCounterItem;
import com.welnetra.sudaapp.ui.holders.ImporterProviderItem;

import java.util.Arrays;
import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class ImporterListActivity extends BaseToolbarActivity {

    /**
     * Combined adapter over headerAdapter and fastItemAdapter, in that order; click hooks and the
     * onResume refresh go through it.
     */
    private FastAdapter fastAdapter;
    /**
     * Provider rows, filled once in postCreate from the filtered ImporterProvider values.
     */
    private ItemAdapter<AbstractItem> fastItemAdapter;
    /**
     * Holds only the single DraftCounterItem, which makes it position 0 of the combined adapter.
     */
    private ItemAdapter<DraftCounterItem> headerAdapter;

    @BindView(R.id.rvImporter)
    RecyclerView recyclerView;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_list_importer;
    }

    @Override
    public void postCreate(Bundle savedInstanceState) {

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        headerAdapter = ItemAdapter.items();
        fastItemAdapter = ItemAdapter.items();

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The list order matters: headerAdapter first keeps the draft counter at position 0, which
        // onResume depends on.
        fastAdapter = FastAdapter.with(Arrays.asList(headerAdapter, fastItemAdapter));
        recyclerView.setAdapter(fastAdapter);

        headerAdapter.add(new DraftCounterItem());
        findViewById(R.id.importer_manual).setOnClickListener(v -> openManualActivity());
        // A provider is dropped when its activity-provider key appears in this configured list;
        // with an empty list every ImporterProvider value gets a row.
        final List<String> disabledActivityProviderKeysArray = SUDConfiguration.getInstance().getDisabledActivityProviderKeysArray();
        final List<ImporterProvider> importersAvailable = StreamSupport.stream(Arrays.asList(ImporterProvider.values()))
                .filter(provider -> !disabledActivityProviderKeysArray.contains(provider.getActivityProvider()))
                .collect(Collectors.toList());
        fastItemAdapter.add(StreamSupport.stream(importersAvailable).map(ImporterProviderItem::new).collect(Collectors.toList()));

        // The hook binds only to the views the DraftCounterViewHolder exposes; other holders fall
        // back to the default binding, and onClick acts only when the tapped view is
        // importer_draft.
        fastAdapter.withEventHook(new ClickEventHook<AbstractItem>() {

            @Override
            public List<View> onBindMany(RecyclerView.ViewHolder viewHolder) {
                if (viewHolder instanceof DraftCounterItem.DraftCounterViewHolder) {
                    return ((DraftCounterItem.DraftCounterViewHolder) viewHolder).getEventHookViews();
                }
                return super.onBindMany(viewHolder);
            }

            @Override
            public void onClick(View v, int position, FastAdapter<AbstractItem> fastAdapter, AbstractItem item) {
                if (v.getId() == R.id.importer_draft) {
                    openDraft();
                }
            }

        });
        // Handles whole-row taps; header items are ignored by the instanceof check, and returning
        // false leaves the event unconsumed.
        fastAdapter.withOnClickListener(new OnClickListener<AbstractItem>() {
            @Override
            public boolean onClick(View v, IAdapter<AbstractItem> adapter, AbstractItem item, int position) {
                if (item instanceof ImporterProviderItem) {
                    ImporterProviderItem providerItem = (ImporterProviderItem) item;
                    if (providerItem.getProvider() == ImporterProvider.DRAFT_TEST) {
                        Intent openDraftTest = new Intent(ImporterListActivity.this, TestDraftActivity.class);
                        startActivity(openDraftTest);
                    } else {
                        openExternalImporter(providerItem.getProvider());
                    }
                }
                return false;
            }
        });

    }

    @Override
    protected void onResume() {
        // Position 0 of the combined adapter is the draft counter, so this rebinds just the header
        // after returning from, for example, the drafts screen.
        super.onResume();
        // update count
        fastAdapter.notifyAdapterItemChanged(0);
    }

    public void openDraft() {
        // Sends the tracking event before starting DraftsActivity.
        new MixpanelManager.TrackWith("Perfil: usuario aprieta borradores")
                .flush();
        final Intent intent = new Intent(this, DraftsActivity.class);
        startActivity(intent);
    }

    public void openManualActivity() {
        ManualCreateActivity.startActivity(this);
    }

    private void openExternalImporter(final ImporterProvider provider) {

        // The provider's activity-provider key is attached to the event so taps can be told apart
        // per provider.
        new MixpanelManager.TrackWith("Perfil: usuario aprieta ver actividades para importar de un proveedor")
                .addProperty("externalactivity_providerkey", provider.getActivityProvider())
                .flush();

        ImporterExternalActivity.startImporterExternalActivity(this, provider);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
