/*
 * Binds SignupDialog's four text fields and its back and create-account buttons, and undoes this
 * in unbind. The one-argument constructor searches the dialog window's decor view, which
 * ButterKnife.bind(this) in SignupDialog relies on after setContentView.
 */
package com.welnetra.sudaapp.ui.component.dialogs;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class SignupDialog_ViewBinding implements Unbinder {
  private SignupDialog target;

  private View view2131362579;

  private View view2131361959;

  @UiThread
  public SignupDialog_ViewBinding(SignupDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignupDialog_ViewBinding(final SignupDialog target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the layout lacks the id or holds another view type, so bind
    // fails at once instead of leaving a null field.
    target.editTextUsername = Utils.findRequiredViewAsType(source, R.id.signup_username, "field 'editTextUsername'", EditText.class);
    target.editTextEmail = Utils.findRequiredViewAsType(source, R.id.signup_email, "field 'editTextEmail'", EditText.class);
    target.editTextPassword = Utils.findRequiredViewAsType(source, R.id.signup_password, "field 'editTextPassword'", EditText.class);
    target.editTextPasswordConfirmation = Utils.findRequiredViewAsType(source, R.id.signup_password_confirmation, "field 'editTextPasswordConfirmation'", EditText.class);
    // The back button uses the login_back id, the same id that LoginDialog's back button binds to.
    view = Utils.findRequiredView(source, R.id.login_back, "method 'onClickBack'");
    view2131362579 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCreateAccount, "method 'onClickNext'");
    view2131361959 = view;
    // Debounced, so a fast double tap on create account runs onClickNext once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNext();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SignupDialog target = this.target;
    // A second unbind throws, and target is cleared right after so that this check holds.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editTextUsername = null;
    target.editTextEmail = null;
    target.editTextPassword = null;
    target.editTextPasswordConfirmation = null;

    view2131362579.setOnClickListener(null);
    view2131362579 = null;
    view2131361959.setOnClickListener(null);
    view2131361959 = null;
  }
}
