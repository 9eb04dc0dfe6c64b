package com.welnetra.sudaapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.parse.ParseUser;
import com.welnetra.sudaapp.BuildConfig;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.db.SUDUserManager;

/**
 * "My data" page of the settings: the web page at BuildConfig.MY_DATA_URL (person id, session
 * token, language) where the user can see and delete the account data. When the page reports the
 * account as deleted (it loads a URL with the query parameter deleted=true) the screen closes with
 * RESULT_OK and "show-deleted", and EditSettingsActivity (request 3215) logs out.
 */
public class MyDataActivity extends BaseToolbarActivity {

    public static final int REQUEST_MY_DATA = 3215;

    private WebView webView;
    private ProgressBar progressBar;

    public static void startMyData(Activity activity) {
        activity.startActivityForResult(new Intent(activity, MyDataActivity.class), REQUEST_MY_DATA);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_my_data;
    }

    @Override
    public void postCreate(Bundle savedInstanceState) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.my_data_title);
        webView = findViewById(R.id.webview);
        progressBar = findViewById(R.id.loadProgressBar);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return onAccountDeleted(request.getUrl());
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
                onAccountDeleted(Uri.parse(url));
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.INVISIBLE);
            }
        });

        String personObjectId = SUDUserManager.getInstance().getCurrentUser().person.objectId;
        String token = ParseUser.getCurrentUser() != null ? ParseUser.getCurrentUser().getSessionToken() : null;
        String language = Utils.getCurrentLocale(this).getLanguage();
        webView.loadUrl(String.format(BuildConfig.MY_DATA_URL, personObjectId, token != null ? token : "", language));
    }

    /**
     * Returns true, after closing the screen, when the URL tells that the account was deleted.
     */
    private boolean onAccountDeleted(Uri uri) {
        if (uri == null || isFinishing() || !uri.isHierarchical() || !uri.getBooleanQueryParameter("deleted", false)) {
            return false;
        }
        Intent data = new Intent();
        data.putExtra("show-deleted", true);
        setResult(RESULT_OK, data);
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
