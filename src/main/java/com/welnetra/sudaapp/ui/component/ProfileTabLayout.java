/*
 * TabLayout in which each added tab gets a custom text view, inflated from suda_profile_tab and
 * filled with the tab's text before the tab is added.
 */
package com.welnetra.sudaapp.ui.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.tabs.TabLayout;
import com.welnetra.sudaapp.R;

public class ProfileTabLayout extends TabLayout {

    public ProfileTabLayout(Context context) {
        super(context);
    }

    public ProfileTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfileTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void addTab(@NonNull Tab tab, boolean setSelected) {
        @SuppressLint("InflateParams")
        AppCompatTextView tabTextView = (AppCompatTextView) View.inflate(getContext(), R.layout.suda_profile_tab, null);
        tabTextView.setText(tab.getText());
        tab.setCustomView(tabTextView);
        super.addTab(tab, setSelected);
    }
}
