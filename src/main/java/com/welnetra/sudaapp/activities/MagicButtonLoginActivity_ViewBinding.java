/*
 * Binds the WebView, progress bar and provider title to the login activity's fields and routes
 * close-button clicks to onBackPressed. Unbinding nulls those fields and removes the click
 * listener.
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

public class MagicButtonLoginActivity_ViewBinding implements Unbinder {
    private MagicButtonLoginActivity target;

    /**
     * Kept so unbind can detach the click listener from the same view.
     */
    private View termsCloseView;

    /**
     * Uses the window's decor view as the root for every lookup.
     */
    public MagicButtonLoginActivity_ViewBinding(MagicButtonLoginActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public MagicButtonLoginActivity_ViewBinding(final MagicButtonLoginActivity target, View source) {
        this.target = target;

        target.webView = Utils.findRequiredViewAsType(source, R.id.terms_web_view, "field 'webView'", WebView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.loadProgressBar, "field 'progressBar'", ProgressBar.class);
        target.tvTitleProvider = Utils.findRequiredViewAsType(source, R.id.tvProvider, "field 'tvTitleProvider'", TextView.class);

        // Throws if the close view is missing; the description names the bound method for that
        // message.
        termsCloseView = Utils.findRequiredView(source, R.id.terms_close, "method 'onBackPressed'");
        // The debouncing listener ignores clicks that arrive in quick succession, so one tap
        // triggers onBackPressed once.
        termsCloseView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onBackPressed();
            }
        });
    }

    @Override
    public void unbind() {
        MagicButtonLoginActivity target = this.target;
        // A second unbind throws, because target was set to null by the first.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.webView = null;
        target.progressBar = null;
        target.tvTitleProvider = null;

        // Removing the listener stops the view from keeping a reference to the activity after
        // unbind.
        termsCloseView.setOnClickListener(null);
        termsCloseView = null;
    }
}
