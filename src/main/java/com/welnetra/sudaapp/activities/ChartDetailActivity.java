/*
 * Loads the URL from the "terms-url" extra into a WebView with JavaScript enabled, and switches
 * between a progress bar, the page and an error text as the load goes on. The WebViewClient's
 * error callbacks set the error flag, and onPageFinished reads that flag to decide whether the
 * page or the error text is shown. The resource-request error overload reports failures of any
 * request made while loading, not only the main page, and any of these sets the flag.
 */
package com.welnetra.sudaapp.activities;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welnetra.sudaapp.R;

public class ChartDetailActivity extends BaseFragmentActivity {

    @BindView(R.id.wvChart)
    public WebView wbChart;

    @BindView(R.id.pbChart)
    ProgressBar pbChart;

    @BindView(R.id.tvChart)
    AppCompatTextView tvChart;

    /**
     * Set to true right after loadUrl is called, and to false when a page finishes while the error
     * flag is set.
     */
    private boolean loaded;
    /**
     * Set by the error callbacks; nothing in this class sets it back to false, so after one error
     * every later page finish takes the error branch.
     */
    private boolean error;

    public void setError(boolean error) {
        this.error = error;
    }

    public boolean hasError() {
        return error;
    }


    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart_detail);
        // Fields must be bound before the WebView is configured below.
        ButterKnife.bind(this);
        wbChart.setBackgroundColor(Color.TRANSPARENT);
        wbChart.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // A load start shows the spinner and hides the error text; the WebView's own
                // visibility is left unchanged.
                pbChart.setVisibility(View.VISIBLE);
                tvChart.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (ChartDetailActivity.this.hasError()) {
                    ChartDetailActivity.this.setLoaded(false);
                    pbChart.setVisibility(View.INVISIBLE);
                    wbChart.setVisibility(View.INVISIBLE);
                    tvChart.setVisibility(View.VISIBLE);
                } else {
                    pbChart.setVisibility(View.INVISIBLE);
                    tvChart.setVisibility(View.INVISIBLE);
                    wbChart.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                ChartDetailActivity.this.setError(true);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                ChartDetailActivity.this.setError(true);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The default WebViewClient implementation cancels the load on an SSL error, and
                // the error flag is recorded as well.
                super.onReceivedSslError(view, handler, error);
                ChartDetailActivity.this.setError(true);
            }

            // Older overload, used on platform versions that call it instead of the request-based
            // one; it has the same effect.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                ChartDetailActivity.this.setError(true);
            }
        });
        WebSettings webSettings = wbChart.getSettings();
        webSettings.setJavaScriptEnabled(true);

        String link = getIntent().getStringExtra("terms-url");
        wbChart.loadUrl(link);
        Log.i("ChartDetail", link);
        setLoaded(true);
    }

    /**
     * Also bound to the settings_cancel view, so that button behaves like back.
     */
    @OnClick(R.id.settings_cancel)
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
