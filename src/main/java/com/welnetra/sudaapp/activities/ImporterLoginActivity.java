/*
 * Runs a provider's login page in a WebView and returns the outcome to the calling activity
 * through the activity result. startProviderLogin passes the login URL plus a success and a
 * failure regex as extras. Before each page loads, its URL is checked against both patterns: a
 * success match returns RESULT_OK with the first captured group as "code", and a failure match
 * returns RESULT_CANCELED with it as "error". Closing or going back returns RESULT_FIRST_USER.
 * Cookies and cache are wiped first so the login starts without an earlier session.
 */
package com.welnetra.sudaapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welnetra.sudaapp.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class ImporterLoginActivity extends BaseFragmentActivity {

    /**
     * Request code the caller should check in onActivityResult to recognise this screen's result.
     */
    public static final int PROVIDER_LOGIN_REQUEST = 3214;
    private static final String AUTH_URL = "auth-url";
    private static final String SUCCESS_REGEX = "success-regex";
    private static final String FAILURE_REGEX = "failure-regex";
    @BindView(R.id.terms_web_view)
    public WebView webView;
    @BindView(R.id.loadProgressBar)
    public ProgressBar progressBar;
    @BindView(R.id.tvProvider)
    TextView tvTitleProvider;
    private Pattern successPattern;
    private Pattern failurePattern;

    /**
     * Both regexes must contain at least one capturing group, because the matched URL's group(1)
     * is read and trimmed.
     */
    public static void startProviderLogin(final Activity activity, final String pathLogin, final String successRegex, final String failureRegex) {
        final Intent intent = new Intent(activity, ImporterLoginActivity.class);
        intent.putExtra(AUTH_URL, pathLogin);
        intent.putExtra(SUCCESS_REGEX, successRegex);
        intent.putExtra(FAILURE_REGEX, failureRegex);
        activity.startActivityForResult(intent, PROVIDER_LOGIN_REQUEST);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        ButterKnife.bind(this);

        // Removing cookies and the cache forces the provider to show its login form instead of
        // reusing a stored session.
        clearCookies();
        webView.clearCache(true);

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
                // only the host is logged, the full url may carry the auth code
                Log.e("LoginAuth", "url: " + Uri.parse(url).getHost());
                // verificamos si el login fue satisfactorio o si hubo un error
                if (successPattern.matcher(url).matches()) {

                    Matcher matcher = successPattern.matcher(url);
                    if (matcher.find()) {
                        Log.e("LoginAuth", "success-regex matched");
                        Intent intent = new Intent();
                        intent.putExtra("code", matcher.group(1).trim());
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } else if (failurePattern.matcher(url).matches()) {

                    Matcher matcher = failurePattern.matcher(url);
                    if (matcher.find()) {
                        Log.e("LoginAuth", "failure-regex: " + matcher.group(1).trim());
                        Intent intent = new Intent();
                        intent.putExtra("error", matcher.group(1).trim());
                        setResult(RESULT_CANCELED, intent);
                        finish();
                    }
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                progressBar.setProgress(progress);
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // The patterns are compiled before loadUrl because onPageStarted reads them as soon as the
        // first page starts.
        if (getIntent().hasExtra(AUTH_URL)) {
            try {
                successPattern = Pattern.compile(getIntent().getStringExtra(SUCCESS_REGEX));
                failurePattern = Pattern.compile(getIntent().getStringExtra(FAILURE_REGEX));
                webView.loadUrl(getIntent().getStringExtra(AUTH_URL));
            } catch (PatternSyntaxException e) {
                e.printStackTrace();
                onBackPressed();
            }
        }
    }

    /**
     * Cookie removal is asynchronous; the callback only logs whether anything was removed.
     */
    public static void clearCookies() {
        CookieManager.getInstance().removeAllCookies(new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean value) {
                Log.d("TAG", "Cookie removed: " + value);
            }
        });
    }

    /**
     * The close button and the system back action share this path, so both report
     * RESULT_FIRST_USER.
     */
    @OnClick(R.id.terms_close)
    @Override
    public void onBackPressed() {
        setResult(RESULT_FIRST_USER);
        super.onBackPressed();
    }
}
