/*
 * Shows a terms document in a WebView with a title and a load progress bar. If the intent carries
 * a "terms-url" extra, that URL is loaded and the "title" extra becomes the heading; otherwise the
 * bundled raw HTML resource is shown under the default terms title. The WebView clients show the
 * progress bar while a page loads, update its value as loading advances, and hide it when loading
 * finishes. A "transparent" extra set to true gives the WebView a dark blue background, and the
 * close button acts like the back key.
 */
package com.welnetra.sudaapp.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welnetra.sudaapp.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class TermsActivity extends BaseFragmentActivity {
    /**
     * Filled in by ButterKnife.bind in onCreate; it is null before that call and after the binding
     * is unbound.
     */
    @BindView(R.id.terms_web_view)
    public WebView webView;
    @BindView(R.id.loadProgressBar)
    public ProgressBar progressBar;
    @BindView(R.id.tvProvider)
    TextView tvTitle;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_terms);
        ButterKnife.bind(this);

        // onPageStarted shows the bar and onPageFinished hides it, so the bar is visible only
        // while a page loads.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }


        });

        // WebView reports progress from 0 to 100, and that value is passed straight to the bar.
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        // Both the URL and the title come from extras; with a URL but no "title" extra, the
        // heading is set to null.
        if (getIntent() != null && getIntent().hasExtra("terms-url")) {
            String pdf_url = getIntent().getStringExtra("terms-url");
            Log.d("URL", getIntent().getStringExtra("terms-url"));
            webView.loadUrl(pdf_url);
            tvTitle.setText(getIntent().getStringExtra("title"));
        } else {
            tvTitle.setText(getString(R.string.terms_and_conditions));
            // With a null base URL the HTML is loaded with no origin, so relative links in the
            // resource have nothing to resolve against.
            webView.loadDataWithBaseURL(null, readTextFromResource(R.raw.terms), "text/html", "UTF-8", null);
        }

        if (getIntent().getBooleanExtra("transparent", false))
            webView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.suda_blue_dark, null));
    }

    // Opens the PDF in an external viewer, falling back to the Google Docs viewer in the WebView.
    private boolean openPDF(Uri fileUri) {
        try {
            // ACTION_VIEW with the PDF MIME type lets any installed PDF viewer offer to handle the
            // URI.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(fileUri, "application/pdf");
            if (isActivityForIntentAvailable(this, intent)) {
                Intent chooser = Intent.createChooser(intent, "Open with");
                // NEW_TASK makes the chosen viewer start in a task of its own.
                chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(chooser);
            } else
                throw new Exception("No APP PDF");
        } catch (Exception e) {
            e.printStackTrace();
            // Reached when no app handles the intent or when starting it throws; the PDF is then
            // shown through the web viewer inside this screen.
            webView.loadUrl("https://docs.google.com/viewerng/viewer?embedded=true&url="+fileUri.toString());
        }

        return true;
    }

    /**
     * Returns true when at least one activity accepts the intent under MATCH_DEFAULT_ONLY, the
     * same matching a plain startActivity uses.
     */
    public static boolean isActivityForIntentAvailable(Context context, Intent intent) {
        final PackageManager mgr = context.getPackageManager();
        List<ResolveInfo> list =
                mgr.queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }


    /**
     * ButterKnife also routes the close button here, so tapping it behaves like the system back
     * key.
     */
    @OnClick(R.id.terms_close)
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Copies the resource byte by byte into memory and decodes it with the platform default
     * charset. If reading throws, the bytes read so far are returned, which can be an empty
     * string.
     */
    private String readTextFromResource(int resourceID) {
        InputStream raw = getResources().openRawResource(resourceID);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        int i;
        try {
            i = raw.read();
            while (i != -1) {
                stream.write(i);
                i = raw.read();
            }
            raw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stream.toString();
    }
}
