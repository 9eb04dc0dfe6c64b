/*
 * Connects five buttons in WelcomeActivity's view tree to its click handlers. The constructor
 * finds each button by id, keeps a reference to it and sets a debouncing listener that calls the
 * handler. Signup and login pass the clicked view, while the other three handlers take no
 * arguments. unbind must run once after the constructor: it drops the target, removes every
 * listener and clears each view reference. Both constructors expect the UI thread.
 */
package com.welnetra.sudaapp;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * ButterKnife binding of WelcomeActivity's click handlers, as butterknife-compiler writes it.
 */
public class WelcomeActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; null means the bindings are already gone.
     */
    private WelcomeActivity target;

    private View view_signup;
    private View view_login;
    private View view_google;
    private View view_terms;
    private View view_facebook;

    @UiThread
    public WelcomeActivity_ViewBinding(WelcomeActivity target) {
        // Searches from the window's decor view, so any view in the activity's window can be
        // found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WelcomeActivity_ViewBinding(final WelcomeActivity target, View source) {
        this.target = target;

        View view;
        // Throws if the id is missing from the tree; the description names the handler in the
        // error message.
        view = Utils.findRequiredView(source, R.id.btn_signup, "method 'onClickSignup'");
        view_signup = view;
        // The debouncing listener drops a click that follows too closely on one it has just
        // handled, so a quick double tap runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickSignup(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_login, "method 'onClickLogin'");
        view_login = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickLogin(p0);
            }
        });
        // From here on the handlers take no arguments, so the clicked view is not passed.
        view = Utils.findRequiredView(source, R.id.btn_login_with_google, "method 'loginWithGoogle'");
        view_google = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.loginWithGoogle();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_terms, "method 'openTerms'");
        view_terms = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openTerms();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_login_with_facebook, "method 'loginWithFacebook'");
        view_facebook = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.loginWithFacebook();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind throws instead of running on references that are already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Removing the listeners stops the views from calling into the activity; the fields are
        // then cleared so this binding keeps no views.
        view_signup.setOnClickListener(null);
        view_signup = null;
        view_login.setOnClickListener(null);
        view_login = null;
        view_google.setOnClickListener(null);
        view_google = null;
        view_terms.setOnClickListener(null);
        view_terms = null;
        view_facebook.setOnClickListener(null);
        view_facebook = null;
    }
}
