/*
 * Shows one chart statistic as a list row whose chart is a web page loaded into a WebView, with a
 * progress bar while it loads and a text view when it fails. bindView sets up the title and the
 * WebView's settings. It installs a WebViewClient whose error callbacks raise the item's error
 * flag and whose onPageFinished reads that flag to pick which view to show. It also adds a touch
 * listener that opens ChartDetailActivity with the detail URL. The error and loaded flags live on
 * the item rather than the holder, so they follow the statistic across recycled rows. The
 * WebView's tag records which item it last loaded.
 */
package com.welnetra.sudaapp.ui.holders;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mikepenz.fastadapter.items.AbstractItem;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.activities.ChartDetailActivity;
import com.welnetra.sudaapp.models.stats.ChartStat;

import java.util.List;

public class ChartStatItem extends AbstractItem<com.welnetra.sudaapp.ui.holders.ChartStatItem, com.welnetra.sudaapp.ui.holders.ChartStatItem.ChartStatViewHolder> {
    /**
     * Null when the one-argument constructor is used, which makes bindView show the title row.
     */
    private String personObjectId;
    private ChartStat chartStat;
    /**
     * Raised by any of the WebView error callbacks and cleared right after each new loadUrl.
     * onPageFinished reads it to choose between showing the chart and showing the failure text.
     */
    private boolean error;
    /**
     * True once a load has been started for this item. It is reset to false when a page finishes
     * with an error, so the next bind tries the load again.
     */
    private boolean loaded;

    public ChartStatItem(ChartStat chartStat, String personObjectId) {
        this.chartStat = chartStat;
        this.personObjectId = personObjectId;
    }

    public ChartStatItem(ChartStat chartStat) {
        this.chartStat = chartStat;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public boolean hasError() {
        return error;
    }

    public ChartStat getChartStat() {
        return chartStat;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    @Override
    public ChartStatViewHolder getViewHolder(View v) {
        return new ChartStatViewHolder(v);
    }

    @Override
    public void bindView(final ChartStatViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);

        // For example, ChartStatItem(stat) shows the title row with the statistic's title, while
        // ChartStatItem(stat, id) hides the whole row.
        if (personObjectId == null) {
            holder.llTitle.setVisibility(View.VISIBLE);
            holder.tvTitle.setText(chartStat.getTitle());
        } else
            holder.llTitle.setVisibility(View.GONE);

        holder.wbChart.setBackgroundColor(Color.TRANSPARENT);
        holder.wbChart.setScrollbarFadingEnabled(true);
        holder.wbChart.getSettings().setJavaScriptEnabled(true);
        holder.wbChart.getSettings().setUseWideViewPort(false);
        // The chart stays hidden until onPageFinished, or the reuse branch at the end of bindView,
        // reveals it, so a half-drawn page is never shown.
        holder.wbChart.setVisibility(View.INVISIBLE);

        holder.wbChart.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                holder.pbChart.setVisibility(View.VISIBLE);
                holder.tvChart.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // onReceivedHttpError also fires for sub-resources. A failing request for any
                // single resource therefore marks the whole chart as failed.
                if (hasError()) {
                    // Clearing loaded sends the next bindView down the loading branch, so the
                    // chart is fetched again.
                    setLoaded(false);
                    holder.pbChart.setVisibility(View.INVISIBLE);
                    holder.wbChart.setVisibility(View.INVISIBLE);
                    holder.tvChart.setVisibility(View.VISIBLE);
                } else {
                    holder.pbChart.setVisibility(View.INVISIBLE);
                    holder.tvChart.setVisibility(View.INVISIBLE);
                    holder.wbChart.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

                setError(true);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);

                setError(true);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);

                setError(true);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                setError(true);
            }
        });

        holder.wbChart.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Moves return false so the scroll gesture is not consumed here and can pass on to
                // the WebView and the list.
                if (event.getAction() == MotionEvent.ACTION_MOVE)
                    return false;

                // Lifting the finger opens the detail screen for this statistic and consumes the
                // event.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    String url = chartStat.getChartUrlDetail();

                    Intent intentTerms = new Intent(holder.itemView.getContext(), ChartDetailActivity.class);
                    // These extra keys are what the receiving activity looks up, so renaming one
                    // here needs the same change where it is read.
                    intentTerms.putExtra("terms-url", url);
                    intentTerms.putExtra("title", "");
                    intentTerms.putExtra("transparent", true);
                    holder.itemView.getContext().startActivity(intentTerms);
                    return true;
                }

                return false;
            }
        });

        // The first bind, the first after a failed load, or a bind to a WebView last loaded for
        // another item fetches the chart. Later binds to the same WebView just reveal it and
        // reuse the page it already holds. The error flag is cleared
        // right after loadUrl. The load runs asynchronously, so its error callbacks arrive later
        // and can still set the flag.
        if (!isLoaded() || holder.wbChart.getTag() != this) {
            holder.wbChart.loadUrl(chartStat.getChartUrl());
            // The tag marks this item as the WebView's current content. When a recycled WebView is
            // bound to a different item, the tag check fails and the chart for that item is
            // loaded.
            holder.wbChart.setTag(this);
            setLoaded(true);
            setError(false);
        } else
            holder.wbChart.setVisibility(View.VISIBLE);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.cell_stat_chart;
    }

    @Override
    public int getType() {
        // This id is the view type for FastAdapter, keeping chart rows apart from other item kinds
        // in the same adapter.
        return R.id.stats_chart_item_id;
    }

    /**
     * Holds the row's views. Its fields are filled by ButterKnife.bind through
     * ChartStatItem$ChartStatViewHolder_ViewBinding.
     */
    public static class ChartStatViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.wvChart)
        public WebView wbChart;
        @BindView(R.id.pbChart)
        ProgressBar pbChart;
        @BindView(R.id.tvChart)
        AppCompatTextView tvChart;
        @BindView(R.id.llTitle)
        LinearLayout llTitle;
        @BindView(R.id.tvTitleStat)
        TextView tvTitle;

        public ChartStatViewHolder(View itemView) {
            super(itemView);
            // Binding has to happen in the constructor; otherwise bindView would find every field
            // null.
            ButterKnife.bind(this, itemView);
        }
    }
}
