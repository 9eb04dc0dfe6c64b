/*
 * Binds a Rating model and a RatingBar change listener onto a cell whose root RelativeLayout holds
 * one RatingBar. Each setter stores its value, sets a bit in mDirtyFlags under the object lock and
 * asks for a rebind. executeBindings later takes a snapshot of the flags, clears them and writes
 * only the parts whose bits are set. The rating bit 0x1 or the all bit 0x4 refreshes the bar's
 * score, tag and visibility, and the listener bit 0x2 or 0x4 re-attaches the listener. The
 * constructor ends with invalidateAll, so the first pass writes everything.
 */
package com.welnetra.sudaapp.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RatingBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.RatingBarBindingAdapter;

import com.welnetra.sudaapp.models.Rating;
import com.welnetra.sudaapp.utils.CustomViewBindings;

public class CellRatingItemBindingImpl extends CellRatingItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public CellRatingItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects two views: slot 0 is the root and slot 1 is the RatingBar. No id
        // table is passed, so both views are found through their binding tags, which the private
        // constructor then clears with setTag(null).
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private CellRatingItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (RatingBar) bindings[1]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.ratingBar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 matches both masks used in executeBindings (0x5 and 0x6), so the next pass
                // rewrites the rating and the listener together.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // This stays true from any setter or invalidateAll until executeBindings zeroes the
            // flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    // variable ids: 16 = rating, 9 = listener
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 16 selects the rating and 9 the listener; any other id changes nothing and returns
        // false. A value of the wrong type makes the cast throw ClassCastException.
        if (16 == variableId) {
            setRating((Rating) variable);
        }
        else if (9 == variableId) {
            setListener((RatingBar.OnRatingBarChangeListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setRating(@Nullable Rating Rating) {
        this.mRating = Rating;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }
    @Override
    public void setListener(@Nullable RatingBar.OnRatingBarChangeListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing under the same lock as the setters means a setter that runs during
        // this pass sets its bit on the fresh zero and gets its own pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Rating mRating = this.mRating;
        RatingBar.OnRatingBarChangeListener mListener = this.mListener;
        boolean ratingCurrentUserScoreNull = false;
        int ratingViewStatus = 0;
        float ratingCurrentUserScoreFloat = 0f;
        Rating.RatingType ratingRatingType = null;
        boolean ratingRatingTypeEnumFiveStar = false;
        Integer ratingCurrentUserScore = null;

        // 0x5 is the rating bit plus the all bit, so a listener-only change skips reading the
        // model.
        if ((dirtyFlags & 0x5L) != 0) {

                // A null rating leaves the type and the score null, so the bar ends up GONE with a
                // score of 0f.
                if (mRating != null) {
                    // read rating.ratingType
                    ratingRatingType = mRating.getRatingType();
                    // read rating.currentUserScore
                    ratingCurrentUserScore = mRating.getCurrentUserScore();
                }

                // read rating.ratingType == RatingType.FIVE_STAR_GENERAL
                ratingRatingTypeEnumFiveStar = (ratingRatingType) == (Rating.RatingType.FIVE_STAR_GENERAL);
                // read rating.currentUserScore == null
                ratingCurrentUserScoreNull = ratingCurrentUserScore == null;
            if((dirtyFlags & 0x5L) != 0) {
                if(ratingRatingTypeEnumFiveStar) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(ratingCurrentUserScoreNull) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }

                // read rating.ratingType == RatingType.FIVE_STAR_GENERAL ? View.VISIBLE : View.GONE
                ratingViewStatus = ((ratingRatingTypeEnumFiveStar) ? (View.VISIBLE) : (View.GONE));
                // Unboxing only a non-null score avoids a NullPointerException. For example, a
                // score of 4 becomes 4.0f, and a null score keeps 0f, which shows an empty bar.
                if(!ratingCurrentUserScoreNull) {
                    // read rating.currentUserScore.floatValue()
                    ratingCurrentUserScoreFloat = ratingCurrentUserScore.floatValue();
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // For example, FIVE_STAR_GENERAL with score 3 shows the bar at 3.0 stars and VISIBLE,
            // and any other type hides it with GONE. The model is stored as the bar's tag, so code
            // holding only the view can reach its Rating.
            RatingBarBindingAdapter.setRating(this.ratingBar, ratingCurrentUserScoreFloat);
            this.ratingBar.setTag(mRating);
            this.ratingBar.setVisibility(ratingViewStatus);
        }
        // 0x6 is the listener bit plus the all bit, so a rating-only change leaves the attached
        // listener untouched.
        if ((dirtyFlags & 0x6L) != 0) {
            CustomViewBindings.bindRatingListener(
                    this.ratingBar, mListener);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (local field count 0), so there is no change to
        // react to and it reports false.
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): rating
        flag 1 (0x2L): listener
        flag 2 (0x4L): null
        flag 3 (0x8L): rating.ratingType != RatingType.FIVE_STAR_GENERAL
        flag 4 (0x10L): rating.ratingType == RatingType.FIVE_STAR_GENERAL
        flag 5 (0x20L): rating.currentUserScore != null
        flag 6 (0x40L): rating.currentUserScore == null
	  flag mapping end*/
}
