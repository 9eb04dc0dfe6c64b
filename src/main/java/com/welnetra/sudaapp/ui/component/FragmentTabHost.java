package com.welnetra.sudaapp.ui.component;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * TabHost whose tabs are fragments. Each tab names a fragment class; the first time a tab is
 * selected its fragment is added to the container given to setup, tagged with the tab's tag.
 * Changing tabs hides the previous fragment and shows the new one, so tab fragments keep their
 * views and hear onHiddenChanged when the user leaves or returns to them. Fragment changes are
 * made only while the host is attached to its window; a tab chosen earlier is shown on attach.
 * <p>
 * The layout must hold the usual TabHost children: a TabWidget with id android:id/tabs and a
 * FrameLayout with id android:id/tabcontent.
 */
public class FragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {

    /**
     * One tab: its tag, the fragment class with its arguments, and the fragment once created.
     */
    private static final class TabInfo {
        final String tag;
        final Class<? extends Fragment> fragmentClass;
        final Bundle args;
        Fragment fragment;

        TabInfo(String tag, Class<? extends Fragment> fragmentClass, Bundle args) {
            this.tag = tag;
            this.fragmentClass = fragmentClass;
            this.args = args;
        }
    }

    private final List<TabInfo> tabs = new ArrayList<>();
    private Context context;
    private FragmentManager fragmentManager;
    private int containerId;
    private OnTabChangeListener onTabChangeListener;
    private TabInfo lastTab;
    private boolean attached;

    public FragmentTabHost(Context context) {
        super(context, null);
    }

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must be called before any tab is added. containerId is the view the fragments go into.
     */
    public void setup(Context context, FragmentManager manager, int containerId) {
        super.setup();
        this.context = context;
        this.fragmentManager = manager;
        this.containerId = containerId;
        super.setOnTabChangedListener(this);
    }

    /**
     * The listener hears each tab change after the fragments have been switched.
     */
    @Override
    public void setOnTabChangedListener(OnTabChangeListener listener) {
        this.onTabChangeListener = listener;
    }

    /**
     * Adds a tab showing a new instance of fragmentClass with args (may be null). A fragment
     * already in the FragmentManager under the tab's tag (after recreation) is reused.
     */
    public void addTab(TabSpec tabSpec, Class<? extends Fragment> fragmentClass, Bundle args) {
        checkSetup();
        // TabHost needs some content per tab; the real content is the fragment, so an empty view
        // stands in.
        tabSpec.setContent(new TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                View view = new View(context);
                view.setMinimumWidth(0);
                view.setMinimumHeight(0);
                return view;
            }
        });

        TabInfo info = new TabInfo(tabSpec.getTag(), fragmentClass, args);
        info.fragment = fragmentManager.findFragmentByTag(info.tag);
        if (attached && info.fragment != null && !info.fragment.isHidden()) {
            // A restored fragment of a tab that is not (yet) selected must not stay visible.
            fragmentManager.beginTransaction().hide(info.fragment).commit();
        }
        tabs.add(info);
        // The first tab added becomes the current one, which calls onTabChanged.
        addTab(tabSpec);
    }

    @Override
    public void onTabChanged(String tabId) {
        if (attached) {
            FragmentTransaction transaction = switchToTab(tabId, null);
            if (transaction != null) {
                transaction.commit();
            }
        }
        if (onTabChangeListener != null) {
            onTabChangeListener.onTabChanged(tabId);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (fragmentManager == null) {
            return;
        }
        String currentTag = getCurrentTabTag();
        FragmentTransaction transaction = null;
        // Fragments restored by the FragmentManager are matched to their tabs. Only the current
        // tab's fragment may stay visible.
        for (TabInfo tab : tabs) {
            Fragment restored = fragmentManager.findFragmentByTag(tab.tag);
            if (restored != null) {
                tab.fragment = restored;
            }
            if (tab.fragment != null && !tab.fragment.isHidden()) {
                if (tab.tag.equals(currentTag)) {
                    lastTab = tab;
                } else {
                    if (transaction == null) {
                        transaction = fragmentManager.beginTransaction();
                    }
                    transaction.hide(tab.fragment);
                }
            }
        }
        attached = true;
        if (currentTag != null) {
            transaction = switchToTab(currentTag, transaction);
        }
        if (transaction != null) {
            transaction.commit();
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    /**
     * Adds to transaction (or a new one) the steps that show tabId's fragment and hide the last
     * one. Returns the transaction unchanged (possibly null) when nothing needs to change.
     */
    private FragmentTransaction switchToTab(String tabId, FragmentTransaction transaction) {
        TabInfo newTab = null;
        for (TabInfo tab : tabs) {
            if (tab.tag.equals(tabId)) {
                newTab = tab;
                break;
            }
        }
        if (newTab == null) {
            throw new IllegalStateException("No tab known for tag " + tabId);
        }
        if (lastTab == newTab) {
            return transaction;
        }
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        if (lastTab != null && lastTab.fragment != null) {
            transaction.hide(lastTab.fragment);
        }
        if (newTab.fragment == null) {
            newTab.fragment = fragmentManager.getFragmentFactory()
                    .instantiate(context.getClassLoader(), newTab.fragmentClass.getName());
            newTab.fragment.setArguments(newTab.args);
            transaction.add(containerId, newTab.fragment, newTab.tag);
        } else {
            transaction.show(newTab.fragment);
        }
        lastTab = newTab;
        return transaction;
    }

    private void checkSetup() {
        if (fragmentManager == null) {
            throw new IllegalStateException("Call setup(Context, FragmentManager, int) before adding tabs.");
        }
    }
}
