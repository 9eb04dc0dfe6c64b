/*
 * Binds the views of ImporterExternalActivity's layout into its fields and wires the login button,
 * then clears them again on unbind. The one-argument constructor binds against the window's decor
 * view, and both constructors run the base toolbar bindings first.
 */
package com.welnetra.sudaapp.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class ImporterExternalActivity_ViewBinding extends BaseToolbarActivity_ViewBinding {
  private ImporterExternalActivity target;

  private View btnImporterLoginView;

  @UiThread
  public ImporterExternalActivity_ViewBinding(ImporterExternalActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImporterExternalActivity_ViewBinding(final ImporterExternalActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each lookup throws an exception naming the field if the view is missing or of the wrong
    // type.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.drafts_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'progressBar'", ProgressBar.class);
    target.tvEmptyResults = Utils.findRequiredViewAsType(source, R.id.tvEmptyResults, "field 'tvEmptyResults'", TextView.class);
    target.contentList = Utils.findRequiredViewAsType(source, R.id.contentList, "field 'contentList'", FrameLayout.class);
    target.contentInstructions = Utils.findRequiredViewAsType(source, R.id.contentInstructions, "field 'contentInstructions'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btnImporterLogin, "field 'btnImporterLogin' and method 'openProviderLogin'");
    target.btnImporterLogin = Utils.castView(view, R.id.btnImporterLogin, "field 'btnImporterLogin'", AppCompatImageButton.class);
    // Kept so unbind can detach the listener.
    btnImporterLoginView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a burst of taps calls
    // openProviderLogin once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openProviderLogin();
      }
    });
    target.tvLinkInstructions = Utils.findRequiredViewAsType(source, R.id.tvLinkInstructions, "field 'tvLinkInstructions'", TextView.class);
  }

  @Override
  public void unbind() {
    ImporterExternalActivity target = this.target;
    // A second unbind throws, because target was cleared by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.recyclerView = null;
    target.progressBar = null;
    target.tvEmptyResults = null;
    target.contentList = null;
    target.contentInstructions = null;
    target.btnImporterLogin = null;
    target.tvLinkInstructions = null;

    // Removing the listener drops its captured reference to the activity.
    btnImporterLoginView.setOnClickListener(null);
    btnImporterLoginView = null;

    // The base class bindings are released last.
    super.unbind();
  }
}
