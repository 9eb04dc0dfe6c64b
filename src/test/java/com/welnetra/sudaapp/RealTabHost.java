package com.welnetra.sudaapp;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow keeps the tabs in a list of its own and never puts their
 * indicators into the TabWidget, so HomeActivity's tab bar would stay empty. These two shadows
 * implement nothing, which lets the real TabHost and TabSpec code run. Use them with
 * {@code @Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})}.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** Lets the real TabSpec keep its indicator and content strategies. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
