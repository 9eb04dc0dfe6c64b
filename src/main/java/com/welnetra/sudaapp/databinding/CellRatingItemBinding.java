/*
 * Declares the binding for the rating cell layout. It exposes the rating bar publicly and carries
 * two bound values, a rating model and a rating-bar change listener, whose setters a subclass
 * supplies. The static inflate and bind methods create or attach an instance for that layout.
 */
package com.welnetra.sudaapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welnetra.sudaapp.models.Rating;

public abstract class CellRatingItemBinding extends ViewDataBinding {

    @NonNull
    public final RatingBar ratingBar;

    /**
     * Both bindable fields start null and are written only by the subclass setters; the getters
     * return them as stored.
     */
    @Bindable
    protected RatingBar.OnRatingBarChangeListener mListener;
    @Bindable
    protected Rating mRating;

    protected CellRatingItemBinding(Object _bindingComponent, View _root,
        int _localFieldCount, RatingBar ratingBar) {
        super(_bindingComponent, _root, _localFieldCount);
        // Kept as a public final field so callers can reach the rating bar directly without
        // searching the view tree.
        this.ratingBar = ratingBar;
    }

    public abstract void setListener(@Nullable RatingBar.OnRatingBarChangeListener listener);

    @Nullable
    public RatingBar.OnRatingBarChangeListener getListener() {
        return mListener;
    }

    public abstract void setRating(@Nullable Rating rating);

    @Nullable
    public Rating getRating() {
        return mRating;
    }


    @NonNull
    public static CellRatingItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component; the view is added to root only when attachToRoot is
        // true.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static CellRatingItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<CellRatingItemBinding>inflateInternal(inflater, com.welnetra.sudaapp.R.layout.cell_rating_item, root, attachToRoot, component);
    }
    @NonNull
    public static CellRatingItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static CellRatingItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passes no parent and no attachment, so the caller must place the returned root itself.
        return ViewDataBinding.<CellRatingItemBinding>inflateInternal(inflater, com.welnetra.sudaapp.R.layout.cell_rating_item, null, false, component);
    }
    public static CellRatingItemBinding bind(@NonNull View view) {
        // Binds a view already inflated from cell_rating_item rather than inflating a new one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static CellRatingItemBinding bind(@NonNull View view, @Nullable Object component) {
        return (CellRatingItemBinding)bind(component, view, com.welnetra.sudaapp.R.layout.cell_rating_item);
    }

}
