/*
 * Shows a person's statistics summary as one flat scrolling list. onViewCreated sets up the
 * RecyclerView with a divider and an adapter of mixed row types. If a summary was given, it then
 * adds a title row for each section, followed by one value row per item. After all sections come a
 * title row and a chart row for each chart. The person id is passed only to the chart rows.
 */
package com.welnetra.sudaapp.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.models.stats.ChartStat;
import com.welnetra.sudaapp.models.stats.ItemStat;
import com.welnetra.sudaapp.models.stats.SectionStat;
import com.welnetra.sudaapp.models.stats.SummaryStat;
import com.welnetra.sudaapp.ui.holders.ChartStatItem;
import com.welnetra.sudaapp.ui.holders.TitleStatItem;
import com.welnetra.sudaapp.ui.holders.ValueStatItem;

public class SummaryStatFragment extends Fragment {
    @BindView(R.id.rvStats)
    RecyclerView rvStats;

    /**
     * Holds three kinds of row, so it is typed with their common base item.
     */
    private FastItemAdapter<AbstractItem> summaryItemAdapter;

    private SummaryStat summaryStat;
    private String personObjectId;

    /**
     * The values go into fields, not arguments. summaryStat must be set before the view is
     * created, or onViewCreated builds no rows.
     */
    public static SummaryStatFragment newInstance(SummaryStat summaryStat, String personObjectId) {
        SummaryStatFragment summaryStatFragment = new SummaryStatFragment();
        summaryStatFragment.setSummaryStat(summaryStat);
        summaryStatFragment.setPersonObjectId(personObjectId);
        return summaryStatFragment;
    }

    public void setSummaryStat(SummaryStat summaryStat) {
        this.summaryStat = summaryStat;
    }

    public SummaryStat getSummaryStat() {
        return this.summaryStat;
    }

    public void setPersonObjectId(String personObjectId) {
        this.personObjectId = personObjectId;
    }

    public String getPersonObjectId() {
        return this.personObjectId;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_summary_stat, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        summaryItemAdapter = new FastItemAdapter<>();
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        rvStats.setLayoutManager(llm);
        rvStats.setItemAnimator(new DefaultItemAnimator());

        // The divider follows the layout manager's orientation, which is vertical by default, and
        // is drawn with the item_separator drawable.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(rvStats.getContext(), llm.getOrientation());
        itemDecoration.setDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.item_separator, null));
        rvStats.addItemDecoration(itemDecoration);

        rvStats.setAdapter(summaryItemAdapter);
        // Declares that changes to the content do not resize the RecyclerView itself.
        rvStats.setHasFixedSize(true);

        // With no summary, the list is set up but left empty.
        if (summaryStat == null) {
            return;
        }

        // Example order: section A with 2 items, section B with none, and chart C give the rows A
        // title, A value, A value, B title, C title, C chart.
        for (SectionStat sectionStat : summaryStat.getSections()) {

            summaryItemAdapter.add(new TitleStatItem(sectionStat.getTitle()));

            for (ItemStat itemStat : sectionStat.getItems()) {
                summaryItemAdapter.add(new ValueStatItem(itemStat.getTitle(), itemStat.getValue()));
            }
        }

        // Charts always come after every section, each with its own title row first.
        for (ChartStat chartStat : summaryStat.getCharts()) {
            summaryItemAdapter.add(new TitleStatItem(chartStat.getTitle()));
            summaryItemAdapter.add(new ChartStatItem(chartStat, getPersonObjectId()));
        }
    }
}
