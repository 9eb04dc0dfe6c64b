/*
 * Binds LoginDialog's two text fields and its back, login and forgot-password click targets, and
 * releases them in unbind. The one-argument constructor uses the dialog window's decor view as the
 * search root. That is how ButterKnife.bind(this) in LoginDialog reaches the layout set by
 * setContentView.
 */
package com.welnetra.sudaapp.ui.component.dialogs;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class LoginDialog_ViewBinding implements Unbinder {
  private LoginDialog target;

  private View view2131362579;

  private View view2131361976;

  private View view2131362581;

  @UiThread
  public LoginDialog_ViewBinding(LoginDialog target) {
    // The content view must already be set; before that the decor view holds none of these ids,
    // and the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginDialog_ViewBinding(final LoginDialog target, View source) {
    this.target = target;

    View view;
    target.editTextEmail = Utils.findRequiredViewAsType(source, R.id.login_email, "field 'editTextEmail'", AppCompatEditText.class);
    target.editTextPassword = Utils.findRequiredViewAsType(source, R.id.login_password, "field 'editTextPassword'", AppCompatEditText.class);
    view = Utils.findRequiredView(source, R.id.login_back, "method 'onClickBack'");
    view2131362579 = view;
    // Debounced listeners ignore rapid repeat taps, so a quick double tap on login starts only one
    // request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnLogin, "method 'onClickNext'");
    view2131361976 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNext();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_forgot, "method 'onClickForgot'");
    view2131362581 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickForgot();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginDialog target = this.target;
    // Calling unbind twice throws, so the fields and listeners are cleared exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editTextEmail = null;
    target.editTextPassword = null;

    // Listeners are removed so that the views stop holding references to this dialog.
    view2131362579.setOnClickListener(null);
    view2131362579 = null;
    view2131361976.setOnClickListener(null);
    view2131361976 = null;
    view2131362581.setOnClickListener(null);
    view2131362581 = null;
  }
}
