/*
 * Runs a provider's login page in a WebView and returns the result to the activity that started it
 * with PROVIDER_LOGIN_REQUEST. startProviderLogin packs the auth URL, the success and failure
 * regexes and tracking ids into extras. onCreate clears cookies, compiles both regexes and loads
 * the URL. Each page start checks the URL against the success pattern first and then the failure
 * pattern. A success match returns RESULT_OK with a "code" extra; a failure match returns
 * RESULT_CANCELED with an "error" extra. The close button and back both log a cancel event and
 * leave.
 */
package com.welnetra.sudaapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.db.MixpanelManager;
import com.welnetra.sudaapp.models.magicbutton.MagicButton;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class MagicButtonLoginActivity extends BaseFragmentActivity {
    /**
     * Intent extra keys shared by startProviderLogin and the reads in this activity.
     */
    private static final String AUTH_URL = "auth-url";
    private static final String SUCCESS_REGEX = "success-regex";
    private static final String FAILURE_REGEX = "failure-regex";
    private static final String MB_OBJ_ID = "mb-obj-id";
    private static final String MB_FROM_MODEL_ID = "mb-from-id";
    private static final String MB_FROM_MODEL_TYPE = "mb-from-type";
    private static final String MB_NAME = "mb-name";
    /**
     * Request code the caller receives in onActivityResult.
     */
    public static final int PROVIDER_LOGIN_REQUEST = 3215;

    @BindView(R.id.terms_web_view)
    public WebView webView;

    @BindView(R.id.loadProgressBar)
    public ProgressBar progressBar;

    @BindView(R.id.tvProvider)
    TextView tvTitleProvider;

    /**
     * Compiled in onCreate from the extras and checked on every page start.
     */
    private Pattern successPattern;
    private Pattern failurePattern;

    public static void startProviderLogin(Activity context, MagicButton button) {
        Intent intent = new Intent(context, MagicButtonLoginActivity.class);
        intent.putExtra(AUTH_URL, button.getAuthConfig().getAuthURLString());
        intent.putExtra(SUCCESS_REGEX, button.getAuthConfig().getSuccessRegexString());
        intent.putExtra(FAILURE_REGEX, button.getAuthConfig().getFailureRegexString());
        intent.putExtra(MB_OBJ_ID, button.getObjectId());
        intent.putExtra(MB_FROM_MODEL_ID, button.getFromModelId());
        intent.putExtra(MB_FROM_MODEL_TYPE, button.getFromModelType());
        intent.putExtra(MB_NAME, button.getTitle());
        context.startActivityForResult(intent, PROVIDER_LOGIN_REQUEST);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        ButterKnife.bind(this);

        // Stored cookies are removed before the page loads, so the provider page starts without
        // earlier session cookies. The removal itself is asynchronous.
        clearCookies();

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view,
                                       String url) {
                super.onPageFinished(view,
                        url);
                progressBar.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onPageStarted(WebView view,
                                      String url,
                                      Bitmap favicon) {
                super.onPageStarted(view,
                        url,
                        favicon);
                // matches() needs the whole URL to fit the pattern. A second matcher is then used
                // with find() to read the capture groups. Example: with pattern .*code=([^&]+).*
                // and URL cb?code=abc&x=1, group 1 is abc.
                progressBar.setVisibility(View.VISIBLE);
                // Redirect URLs are matched against the provider's success and failure patterns
                if (successPattern.matcher(url).matches()) {
                    Log.e("MBLogin", "success matches");
                    Matcher matcher = successPattern.matcher(url);
                    if (matcher.find()) {
                        Log.e("MBLogin", "success find");
                        new MixpanelManager.TrackWith("MagicButton: auth terminado")
                                .addProperty("magicbutton_object_id", getIntent().getStringExtra(MB_OBJ_ID))
                                .addProperty("magicbutton_from_model_type", getIntent().getStringExtra(MB_FROM_MODEL_TYPE))
                                .addProperty("magicbutton_from_model_id", getIntent().getStringExtra(MB_FROM_MODEL_ID))
                                .addProperty("magicbutton_auth_dismissal_trigger", "success")
                                .flush();
                        Intent resultData = new Intent();
                        // The success pattern must define at least one capturing group; its
                        // trimmed text is returned as the code.
                        resultData.putExtra("code", matcher.group(1).trim());
                        setResult(Activity.RESULT_OK, resultData);
                        finish();
                    }
                } else if (failurePattern.matcher(url).matches()) {
                    Matcher matcher = failurePattern.matcher(url);
                    if (matcher.find()) {
                        new MixpanelManager.TrackWith("MagicButton: auth terminado")
                                .addProperty("magicbutton_object_id", getIntent().getStringExtra(MB_OBJ_ID))
                                .addProperty("magicbutton_from_model_type", getIntent().getStringExtra(MB_FROM_MODEL_TYPE))
                                .addProperty("magicbutton_from_model_id", getIntent().getStringExtra(MB_FROM_MODEL_ID))
                                .addProperty("magicbutton_auth_dismissal_trigger", "failure")
                                .flush();
                        Intent resultData = new Intent();
                        String errorText;
                        try {
                            // If the failure pattern has no group, or group 1 took no part in the
                            // match, a generic login error naming the button is used instead.
                            errorText = Objects.requireNonNull(matcher.group(1)).trim();
                        } catch (NullPointerException | IndexOutOfBoundsException ex) {
                            errorText = getString(R.string.login_error, getIntent().getStringExtra(MB_NAME));
                        }
                        Log.e("MBLogin", errorText);
                        resultData.putExtra("error", errorText);
                        setResult(Activity.RESULT_CANCELED, resultData);
                        finish();
                    }
                } else {
                    // URLs that match neither pattern simply keep loading.
                    Log.e("MBLogin", "Nada is matching");
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view,
                                          int newProgress) {
                progressBar.setProgress(newProgress);
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);

        // Patterns are compiled and the page is loaded only when the auth URL extra is present.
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
     * Static, so it can be called without an instance; the callback only logs whether removal
     * succeeded.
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
     * Handles both the system back key and the close button. It logs "cancel" and then finishes.
     * Unless a result was already set, the caller gets the default RESULT_CANCELED with no data.
     */
    @Override
    @OnClick(R.id.terms_close)
    public void onBackPressed() {
        new MixpanelManager.TrackWith("MagicButton: auth terminado")
                .addProperty("magicbutton_object_id", getIntent().getStringExtra(MB_OBJ_ID))
                .addProperty("magicbutton_from_model_type", getIntent().getStringExtra(MB_FROM_MODEL_TYPE))
                .addProperty("magicbutton_from_model_id", getIntent().getStringExtra(MB_FROM_MODEL_ID))
                .addProperty("magicbutton_auth_dismissal_trigger", "cancel")
                .flush();
        super.onBackPressed();
    }
}
