/*
 * A WebView subclass that adds only constructors; the AttributeSet one lets layout XML inflate it.
 */
package com.welnetra.sudaapp.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class StatsWebView extends WebView {

    public StatsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatsWebView(Context context) {
        super(context);
    }
}
