package com.welnetra.sudaapp.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.welnetra.sudaapp.R;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * Base of the app's screens with a toolbar. The window holds a main container
 * ({@link #getMainContainerLayout()}: a CoordinatorLayout with an AppBarLayout holding the
 * Toolbar, and a content frame below it); the screen's own layout ({@link #getLayoutRes()}) is
 * inflated into the content frame. Then the views are bound with ButterKnife (each screen's
 * binding extends BaseToolbarActivity_ViewBinding, which binds the container's views), the toolbar
 * becomes the support action bar and {@link #postCreate(Bundle)} runs. The toolbar's up button
 * goes back like the back key.
 */
public abstract class BaseToolbarActivity extends BaseFragmentActivity {

    @BindView(R.id.coordinator)
    public CoordinatorLayout coordinatorLayout;
    @BindView(R.id.appbar)
    public AppBarLayout appBarLayout;
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.content)
    public View content;

    /**
     * The screen's layout, inflated into the content frame of the main container.
     */
    @LayoutRes
    public abstract int getLayoutRes();

    /**
     * Runs at the end of onCreate, after the views are bound and the action bar is set.
     */
    public abstract void postCreate(@Nullable Bundle savedInstanceState);

    /**
     * The window layout around the screen's own layout. It must hold the views bound by
     * BaseToolbarActivity_ViewBinding: coordinator, appbar, toolbar and the content frame.
     */
    @LayoutRes
    public int getMainContainerLayout() {
        return R.layout.layout_toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getMainContainerLayout());
        ViewGroup contentFrame = findViewById(R.id.content);
        getLayoutInflater().inflate(getLayoutRes(), contentFrame, true);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        postCreate(savedInstanceState);
    }

    /**
     * The up arrow shown by setDisplayHomeAsUpEnabled behaves as the back key, so a screen's
     * onBackPressed (saving, confirming) runs for both.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
