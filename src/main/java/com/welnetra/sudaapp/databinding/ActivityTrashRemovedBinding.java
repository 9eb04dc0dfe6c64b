/*
 * Typed view binding for the activity_trash_removed layout, exposing its extended floating action
 * button, RecyclerView and Toolbar as final fields. The static inflate overloads build that layout
 * through ViewDataBinding.inflateInternal, and the bind overloads attach to a view that is already
 * inflated. Each overload without a component argument forwards to its deprecated counterpart,
 * passing DataBindingUtil.getDefaultComponent(). A concrete subclass resolves the three views and
 * passes them to the protected constructor.
 */
package com.welnetra.sudaapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.welnetra.sudaapp.R;

public abstract class ActivityTrashRemovedBinding extends ViewDataBinding {
    public final ExtendedFloatingActionButton fabAddTrashItem;

    public final RecyclerView rvTrashRemoved;

    public final Toolbar toolbarToolbarLayout;

    protected ActivityTrashRemovedBinding(Object _bindingComponent, View _root,
                                          int _localFieldCount, ExtendedFloatingActionButton fabAddTrashItem, RecyclerView rvTrashRemoved,
                                          Toolbar toolbarToolbarLayout) {
        // The local field count is passed to ViewDataBinding unchanged; the Impl subclass passes 0
        // because it observes no fields.
        super(_bindingComponent, _root, _localFieldCount);
        this.fabAddTrashItem = fabAddTrashItem;
        this.rvTrashRemoved = rvTrashRemoved;
        this.toolbarToolbarLayout = toolbarToolbarLayout;
    }

    /**
     * Inflates under root; the tree is added to root only when attachToRoot is true.
     */
    public static ActivityTrashRemovedBinding inflate(LayoutInflater inflater,
                                                      ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot,
                DataBindingUtil.getDefaultComponent());
    }

    /**
     * Every inflate path ends here or in the two-argument variant, both of which pin the layout to
     * R.layout.activity_trash_removed.
     */
    @Deprecated
    public static ActivityTrashRemovedBinding inflate(LayoutInflater inflater,
                                                      ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        return ViewDataBinding.<ActivityTrashRemovedBinding>inflateInternal(inflater, R.layout.activity_trash_removed, root, attachToRoot, bindingComponent);
    }

    /**
     * Inflates without a parent, so the root is neither attached to a container nor given layout
     * params from one.
     */
    public static ActivityTrashRemovedBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityTrashRemovedBinding inflate(LayoutInflater inflater,
                                                      Object bindingComponent) {
        // A null root with attachToRoot false is the parentless case that the single-argument
        // inflate relies on.
        return ViewDataBinding.<ActivityTrashRemovedBinding>inflateInternal(inflater, R.layout.activity_trash_removed, null, false, bindingComponent);
    }

    /**
     * Binds to a view already inflated from activity_trash_removed, using the default binding
     * component.
     */
    public static ActivityTrashRemovedBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityTrashRemovedBinding bind(View view,
                                                   Object bindingComponent) {
        return (ActivityTrashRemovedBinding)bind(bindingComponent, view, R.layout.activity_trash_removed);
    }
}
