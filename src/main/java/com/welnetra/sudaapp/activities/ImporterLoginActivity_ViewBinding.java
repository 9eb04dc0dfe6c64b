/*
 * Binds ImporterLoginActivity's web view, progress bar and title text, and wires the close button
 * to onBackPressed. The close view is kept so that unbind can detach its listener, and unbind also
 * nulls every bound field.
 */
package com.welnetra.sudaapp.activities;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class ImporterLoginActivity_ViewBinding implements Unbinder {
    private ImporterLoginActivity target;

    /**
     * Stored only so unbind can remove the click listener it received in the constructor.
     */
    private View termsCloseView;

    public ImporterLoginActivity_ViewBinding(ImporterLoginActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ImporterLoginActivity_ViewBinding(final ImporterLoginActivity target, View source) {
        this.target = target;

        target.webView = Utils.findRequiredViewAsType(source, R.id.terms_web_view, "field 'webView'", WebView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.loadProgressBar, "field 'progressBar'", ProgressBar.class);
        target.tvTitleProvider = Utils.findRequiredViewAsType(source, R.id.tvProvider, "field 'tvTitleProvider'", TextView.class);
        termsCloseView = Utils.findRequiredView(source, R.id.terms_close, "method 'onBackPressed'");
        // The debouncing listener ignores a tap that arrives immediately after another, so one
        // quick double tap does not call onBackPressed twice.
        termsCloseView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onBackPressed();
            }
        });
    }

    @Override
    public void unbind() {
        final ImporterLoginActivity target = this.target;
        // Calling unbind twice throws, since the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.webView = null;
        target.progressBar = null;
        target.tvTitleProvider = null;

        termsCloseView.setOnClickListener(null);
        termsCloseView = null;
    }
}
