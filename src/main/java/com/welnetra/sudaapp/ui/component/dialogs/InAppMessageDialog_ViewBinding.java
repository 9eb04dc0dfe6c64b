/*
 * Wires InAppMessageDialog's views and click handlers to a given root view and undoes that wiring
 * in unbind. The constructor looks up each required id, assigns the dialog's fields and installs
 * debounced click listeners. The clickable views are also kept here so that unbind can detach
 * their listeners.
 */
package com.welnetra.sudaapp.ui.component.dialogs;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.button.MaterialButton;
import com.welnetra.sudaapp.R;

public class InAppMessageDialog_ViewBinding implements Unbinder {
  private InAppMessageDialog target;

  private View view2131361967;

  private View view2131362387;

  @UiThread
  public InAppMessageDialog_ViewBinding(final InAppMessageDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type, so a layout change fails at bind time instead of leaving a null field.
    target.ivInAppImage = Utils.findRequiredViewAsType(source, R.id.ivInAppImage, "field 'ivInAppImage'", AppCompatImageView.class);
    target.tvInAppTitle = Utils.findRequiredViewAsType(source, R.id.tvInAppTitle, "field 'tvInAppTitle'", AppCompatTextView.class);
    target.tvInAppMessage = Utils.findRequiredViewAsType(source, R.id.tvInAppMessage, "field 'tvInAppMessage'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.btnInAppButton, "field 'btnInAppButton' and method 'openMagicButtonTarget'");
    target.btnInAppButton = Utils.castView(view, R.id.btnInAppButton, "field 'btnInAppButton'", MaterialButton.class);
    view2131361967 = view;
    // DebouncingOnClickListener drops repeated taps that arrive in quick succession, so a fast
    // double tap cannot run openMagicButtonTarget twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openMagicButtonTarget();
      }
    });
    view = Utils.findRequiredView(source, R.id.ibClose, "method 'closeDialog'");
    view2131362387 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeDialog();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InAppMessageDialog target = this.target;
    // A second unbind is rejected, and clearing target right after this check is what makes it
    // work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivInAppImage = null;
    target.tvInAppTitle = null;
    target.tvInAppMessage = null;
    target.btnInAppButton = null;

    view2131361967.setOnClickListener(null);
    view2131361967 = null;
    view2131362387.setOnClickListener(null);
    view2131362387 = null;
  }
}
