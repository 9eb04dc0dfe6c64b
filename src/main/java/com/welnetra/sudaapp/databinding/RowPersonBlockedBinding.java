/*
 * Declares the views and the bindable blocked-person variable of the blocked-person row layout,
 * with static factories that inflate that layout or bind an existing view to it. The concrete
 * subclass fills the view fields in its constructor and implements the setter that schedules the
 * rebinding. Each factory without a component argument forwards to the one that takes one, passing
 * DataBindingUtil's default component.
 */
package com.welnetra.sudaapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * The five view fields are final and set once from the constructor arguments, so they are
 * available as soon as the binding exists.
 */
public abstract class RowPersonBlockedBinding extends ViewDataBinding {
    @NonNull
    public final com.google.android.material.button.MaterialButton btnBlocked;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView followerPending;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView personNamePerson;
    @NonNull
    public final com.welnetra.sudaapp.utils.CircleImageView personProfilePicture;
    @NonNull
    public final com.welnetra.sudaapp.utils.CircleImageView placeHolder;
    /**
     * Holds the person last given to the setter. The subclass's executeBindings reads it when it
     * refreshes the views.
     */
    @Bindable
    protected com.welnetra.sudaapp.models.BlockedPerson mBlockedPerson;

    protected RowPersonBlockedBinding(Object _bindingComponent, View _root, int _localFieldCount,
         com.google.android.material.button.MaterialButton btnBlocked,
         androidx.appcompat.widget.AppCompatTextView followerPending,
         androidx.appcompat.widget.AppCompatTextView personNamePerson,
         com.welnetra.sudaapp.utils.CircleImageView personProfilePicture,
         com.welnetra.sudaapp.utils.CircleImageView placeHolder) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnBlocked = btnBlocked;
        this.followerPending = followerPending;
        this.personNamePerson = personNamePerson;
        this.personProfilePicture = personProfilePicture;
        this.placeHolder = placeHolder;
    }

    /**
     * Implementations store the person and schedule a rebind, so the views update on the next
     * binding pass rather than at once.
     */
    public abstract void setBlockedPerson(@Nullable com.welnetra.sudaapp.models.BlockedPerson blockedPerson);

    @Nullable
    public com.welnetra.sudaapp.models.BlockedPerson getBlockedPerson() {
        return mBlockedPerson;
    }

    @NonNull
    public static RowPersonBlockedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static RowPersonBlockedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // inflateInternal inflates row_person_blocked and returns the binding produced for that
        // layout.
        return ViewDataBinding.<RowPersonBlockedBinding>inflateInternal(inflater, com.welnetra.sudaapp.R.layout.row_person_blocked, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static RowPersonBlockedBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static RowPersonBlockedBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates with no parent and without attaching, so the caller must add the root view
        // itself.
        return ViewDataBinding.<RowPersonBlockedBinding>inflateInternal(inflater, com.welnetra.sudaapp.R.layout.row_person_blocked, null, false, bindingComponent);
    }
    /**
     * Wraps a view that is already inflated from row_person_blocked, using the default binding
     * component.
     */
    public static RowPersonBlockedBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static RowPersonBlockedBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // The cast holds only when the view's layout is row_person_blocked.
        return (RowPersonBlockedBinding)bind(bindingComponent, view, com.welnetra.sudaapp.R.layout.row_person_blocked);
    }
}
