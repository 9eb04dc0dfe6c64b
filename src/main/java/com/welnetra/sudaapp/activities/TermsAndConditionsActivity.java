/*
 * Shows the bundled terms HTML in a WebView and records which login step should follow once the
 * user accepts. Callers start it through showTermsAndConditions with a request code and a
 * LoginAction. Accept finishes with RESULT_OK and returns the same LoginAction, so the caller can
 * continue that login; close or back finishes without setting a result. Page-load progress drives
 * a progress bar, and a "transparent" extra darkens the WebView background.
 */
package com.welnetra.sudaapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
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

public class TermsAndConditionsActivity extends BaseFragmentActivity {
    @BindView(R.id.terms_web_view)
    public WebView webView;
    @BindView(R.id.loadProgressBar)
    public ProgressBar progressBar;
    @BindView(R.id.tvProvider)
    TextView tvTitle;
    /**
     * Callers compare this code in onActivityResult to tell this screen's result from others.
     */
    public static int TyC_REQ_CODE = 1553;
    /**
     * Read from the launching intent in onCreate and sent back unchanged on accept; it is null if
     * the activity was started without an "afterAction" extra.
     */
    LoginAction afterAction;
    /**
     * Enum values are Serializable, which is what lets one travel as an intent extra and come back
     * in the result.
     */
    public enum LoginAction {
        FB_LOGIN(0),
        GOOGLE_LOGIN(1),
        EMAIL_SIGN_IN(2),
        EMAIL_SIGN_UP(3);
        int action;
        LoginAction(int action) {
            this.action=action;
        }
    }

    /**
     * startActivityForResult makes the result arrive in the given activity's onActivityResult
     * under TyC_REQ_CODE.
     */
    public static void showTermsAndConditions(Activity activity, LoginAction action) {
        Intent intent = new Intent(activity, TermsAndConditionsActivity.class);
        intent.putExtra("afterAction", action);
        activity.startActivityForResult(intent, TyC_REQ_CODE);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_conditions);
        ButterKnife.bind(this);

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
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);

        tvTitle.setText(R.string.terms_and_conditions);
        // A null base URL loads the HTML with no origin, so relative links in the resource do not
        // resolve.
        webView.loadDataWithBaseURL(null, readTextFromResource(R.raw.terms), "text/html", "UTF-8", null);

        if(getIntent().getBooleanExtra("transparent", false))
            webView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.suda_blue_dark, null));

        // Read back with getSerializableExtra and cast, which matches how showTermsAndConditions
        // stored it.
        afterAction= (LoginAction) getIntent().getSerializableExtra("afterAction");
    }

    /**
     * Returns the stored action with RESULT_OK, so the caller resumes the login it paused, for
     * example EMAIL_SIGN_UP.
     */
    @OnClick(R.id.btnAccept)
    public void acceptTyC() {
        Intent intent = new Intent();
        intent.putExtra("afterAction", afterAction);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Goes back without calling setResult, so the caller receives RESULT_CANCELED and no action.
     */
    @OnClick(R.id.terms_close)
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Reads the raw resource one byte at a time and decodes it with the platform default charset;
     * if reading throws, only the bytes read so far are returned.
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
