/*
 * Binds TermsAndConditionsActivity's WebView, progress bar and title fields, and connects the
 * accept and close buttons to acceptTyC and onBackPressed. unbind() nulls the fields, removes both
 * click listeners, and throws if it is called a second time.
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

public class TermsAndConditionsActivity_ViewBinding implements Unbinder {
  private TermsAndConditionsActivity target;

  /**
   * Held so unbind() can detach the accept listener.
   */
  private View btnAcceptView;

  /**
   * Held so unbind() can detach the close listener.
   */
  private View termsCloseView;

  public TermsAndConditionsActivity_ViewBinding(TermsAndConditionsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TermsAndConditionsActivity_ViewBinding(final TermsAndConditionsActivity target,
      View source) {
    this.target = target;

    View view;
    target.webView = Utils.findRequiredViewAsType(source, R.id.terms_web_view, "field 'webView'", WebView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.loadProgressBar, "field 'progressBar'", ProgressBar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvProvider, "field 'tvTitle'", TextView.class);
    // The layout must contain an accept button, or binding throws with this method name in its
    // message.
    view = Utils.findRequiredView(source, R.id.btnAccept, "method 'acceptTyC'");
    btnAcceptView = view;
    // The debouncing listener drops rapid repeat taps, so acceptTyC is not called twice in a row
    // by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.acceptTyC();
      }
    });
    // The same local variable is reused for the close button after the accept view has been saved
    // in its own field.
    view = Utils.findRequiredView(source, R.id.terms_close, "method 'onBackPressed'");
    termsCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
  }

  @Override
  public void unbind() {
    TermsAndConditionsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.progressBar = null;
    target.tvTitle = null;

    // Both listeners are removed before their views are dropped, so neither button keeps a
    // reference to the activity afterward.
    btnAcceptView.setOnClickListener(null);
    btnAcceptView = null;
    termsCloseView.setOnClickListener(null);
    termsCloseView = null;
  }
}
