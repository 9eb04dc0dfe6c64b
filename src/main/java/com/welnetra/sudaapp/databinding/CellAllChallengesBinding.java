/*
 * Typed binding for the cell_all_challenges layout, exposing its see-all MaterialButton and a
 * bindable titleUpperCase flag. The concrete subclass's setter stores the flag in mTitleUpperCase,
 * and getTitleUpperCase reads it back. The static inflate and bind overloads follow the same
 * pattern as the other bindings: the short forms forward to the deprecated component-taking forms
 * with the default component.
 */
package com.welnetra.sudaapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.welnetra.sudaapp.R;

public abstract class CellAllChallengesBinding extends ViewDataBinding {
    public final MaterialButton btnSeeAll;

    /**
     * Defaults to false until setTitleUpperCase runs; the Impl reads it in executeBindings to
     * choose the caps setting and the text colour.
     */
    @Bindable
    protected boolean mTitleUpperCase;

    protected CellAllChallengesBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                       MaterialButton btnSeeAll) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnSeeAll = btnSeeAll;
    }

    /**
     * The subclass stores the value, marks it dirty, notifies listeners and requests a rebind.
     */
    public abstract void setTitleUpperCase(boolean titleUpperCase);

    public boolean getTitleUpperCase() {
        return mTitleUpperCase;
    }

    /**
     * Inflates cell_all_challenges under root, attaching the tree only when attachToRoot is true.
     */
    public static CellAllChallengesBinding inflate(LayoutInflater inflater,
                                                   ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static CellAllChallengesBinding inflate(LayoutInflater inflater,
                                                   ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        return ViewDataBinding.<CellAllChallengesBinding>inflateInternal(inflater, R.layout.cell_all_challenges, root, attachToRoot, bindingComponent);
    }

    /**
     * Inflates with a null parent and attachToRoot false, as the deprecated two-argument form
     * does.
     */
    public static CellAllChallengesBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static CellAllChallengesBinding inflate(LayoutInflater inflater,
                                                   Object bindingComponent) {
        return ViewDataBinding.<CellAllChallengesBinding>inflateInternal(inflater, R.layout.cell_all_challenges, null, false, bindingComponent);
    }

    /**
     * Wraps an already inflated cell_all_challenges view, using the default binding component.
     */
    public static CellAllChallengesBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static CellAllChallengesBinding bind(View view,
                                                Object bindingComponent) {
        return (CellAllChallengesBinding)bind(bindingComponent, view, R.layout.cell_all_challenges);
    }
}
