/*
 * Binds TermsActivity's WebView, progress bar and title fields, and routes close-button clicks to
 * onBackPressed. unbind() nulls those fields, detaches the click listener, and throws if it is
 * called a second time.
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

public class TermsActivity_ViewBinding implements Unbinder {
  private TermsActivity target;

  /**
   * Kept so unbind() can remove the click listener it attached.
   */
  private View termsCloseView;

  public TermsActivity_ViewBinding(TermsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TermsActivity_ViewBinding(final TermsActivity target, View source) {
    this.target = target;

    View view;
    target.webView = Utils.findRequiredViewAsType(source, R.id.terms_web_view, "field 'webView'", WebView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.loadProgressBar, "field 'progressBar'", ProgressBar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvProvider, "field 'tvTitle'", TextView.class);
    // findRequiredView throws if the layout has no close button, and the "method" text names the
    // handler in that error.
    view = Utils.findRequiredView(source, R.id.terms_close, "method 'onBackPressed'");
    termsCloseView = view;
    // DebouncingOnClickListener ignores quick repeat taps, so fast double taps go back only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
  }

  @Override
  public void unbind() {
    TermsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.progressBar = null;
    target.tvTitle = null;

    // Removing the listener drops its reference to the activity, so the button no longer keeps the
    // activity reachable.
    termsCloseView.setOnClickListener(null);
    termsCloseView = null;
  }
}
