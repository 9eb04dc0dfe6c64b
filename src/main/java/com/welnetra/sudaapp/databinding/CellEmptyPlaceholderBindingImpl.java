/*
 * Binds an empty-placeholder model onto a six-view layout: an icon, a title, a description and two
 * action buttons, each shown only when the model supplies a value. setModel or invalidateAll sets
 * bits in a dirty mask under the object's lock and requests a rebind. executeBindings later takes
 * and clears the mask, reads the model once, derives visibility, title size and text, and writes
 * them all to the views. Bit 0x1 means the model changed and 0x2 means a full refresh; either
 * causes a full rewrite.
 */
package com.welnetra.sudaapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@SuppressWarnings("unchecked")
public class CellEmptyPlaceholderBindingImpl extends CellEmptyPlaceholderBinding  {

    /**
     * Both tables stay null: there are no included layouts and no ID-only views, so every view is
     * found by its tag.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final androidx.appcompat.widget.AppCompatImageView mboundView1;
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView2;
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView3;
    // Use an integer to capture all of the dirty bits into a single variable
    // We initialize it how all garbage is initially: a completely dirty mask
    private long mDirtyFlags = 0xffffffffffffffffL;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public CellEmptyPlaceholderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills six slots from the tagged views under root; slots 4 and 5 become the
        // public buttons and slots 0 to 3 the private fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private CellEmptyPlaceholderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0 means nothing observable is watched, so onFieldChange always returns
        // false.
        super(bindingComponent, root, 0
            , (com.google.android.material.button.MaterialButton) bindings[4]
            , (com.google.android.material.button.MaterialButton) bindings[5]
            );
        this.btnCallToActionPrimary.setTag(null);
        this.btnCallToActionSecondary.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.appcompat.widget.AppCompatImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (androidx.appcompat.widget.AppCompatTextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (androidx.appcompat.widget.AppCompatTextView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        // Schedules the first pass, so with no model set the views take the null-model state
        // described in executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns 0x2 instead of OR-ing it in, which is enough because any bit in 0x3
                // makes the next pass rewrite every view.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (11 == variableId) {
            setModel((com.welnetra.sudaapp.models.EmptyPlaceHolder) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.welnetra.sudaapp.models.EmptyPlaceHolder Model) {
        // The field is set before the dirty bit, so the pass scheduled by the rebind request reads
        // the new model.
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear happen in one locked step, so a setModel call during this pass sets a
        // new bit and schedules another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        float mboundView2TextSize = 0;
        java.lang.String modelPrimaryCallToAction = null;
        java.lang.String modelSecondaryCallToAction = null;
        java.lang.String modelDescription = null;
        java.lang.String modelTitle = null;
        int modelIcon = 0;
        boolean modelIconNegative1 = false;
        boolean modelIconNotNegative1 = false;
        boolean modelDescriptionNotNull = false;
        boolean modelPrimaryCallToActionNotNull = false;
        boolean modelTitleNotNull = false;
        boolean modelSecondaryCallToActionNotNull = false;
        int mboundView1Visibility = 0;
        int mboundView2Visibility = 0;
        int mboundView3Visibility = 0;
        int btnCallToActionPrimaryVisibility = 0;
        int btnCallToActionSecondaryVisibility = 0;
        com.welnetra.sudaapp.models.EmptyPlaceHolder model = mModel;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null model leaves every string null and the icon at 0, not -1. The icon view
                // then stays VISIBLE and receives 0 in bindSrcCompat, the title uses text_30pt,
                // and the title, description and both buttons are GONE.
                if (model != null) {
                    // read model.icon
                    modelIcon = model.getIcon();
                    // read model.description
                    modelDescription = model.getDescription();
                    // read model.primaryCallToAction
                    modelPrimaryCallToAction = model.getPrimaryCallToAction();
                    // read model.title
                    modelTitle = model.getTitle();
                    // read model.secondaryCallToAction
                    modelSecondaryCallToAction = model.getSecondaryCallToAction();
                }


                // read model.icon == -1
                modelIconNegative1 = (modelIcon) == (-1);
                // read model.icon != -1
                modelIconNotNegative1 = (modelIcon) != (-1);
                // read model.description != null
                modelDescriptionNotNull = (modelDescription) != (null);
                // read model.primaryCallToAction != null
                modelPrimaryCallToActionNotNull = (modelPrimaryCallToAction) != (null);
                // read model.title != null
                modelTitleNotNull = (modelTitle) != (null);
                // read model.secondaryCallToAction != null
                modelSecondaryCallToActionNotNull = (modelSecondaryCallToAction) != (null);

            // The ORs below change only the local copy, marking which side of each condition
            // applied; they do not feed the views.
            if((dirtyFlags & 0x3L) != 0) {
                if(modelIconNegative1) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(modelIconNotNegative1) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(modelDescriptionNotNull) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(modelPrimaryCallToActionNotNull) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(modelTitleNotNull) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(modelSecondaryCallToActionNotNull) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }


                // read model.icon == -1 ? View.GONE : View.VISIBLE
                mboundView1Visibility = ((modelIconNegative1) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read model.icon != -1 ? @dimen/text_30pt : @dimen/text_36pt
                mboundView2TextSize = ((modelIconNotNegative1) ? (this.mboundView2.getResources().getDimension(com.welnetra.sudaapp.R.dimen.text_30pt)) : (this.mboundView2.getResources().getDimension(com.welnetra.sudaapp.R.dimen.text_36pt)));
                // read model.description != null ? View.VISIBLE : View.GONE
                mboundView3Visibility = ((modelDescriptionNotNull) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read model.primaryCallToAction != null ? View.VISIBLE : View.GONE
                btnCallToActionPrimaryVisibility = ((modelPrimaryCallToActionNotNull) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read model.title != null ? View.VISIBLE : View.GONE
                mboundView2Visibility = ((modelTitleNotNull) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read model.secondaryCallToAction != null ? View.VISIBLE : View.GONE
                btnCallToActionSecondaryVisibility = ((modelSecondaryCallToActionNotNull) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Example: icon 5, title null, a description set and no actions gives a visible icon, a
        // title that is GONE though still sized text_30pt, the description VISIBLE and both
        // buttons GONE.
        if ((dirtyFlags & 0x3L) != 0) {

                // TextViewBindingAdapter.setText skips the update when the text is unchanged; null
                // text is passed through, and each view's visibility is set separately.
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.btnCallToActionPrimary, modelPrimaryCallToAction);
                this.btnCallToActionPrimary.setVisibility(btnCallToActionPrimaryVisibility);
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.btnCallToActionSecondary, modelSecondaryCallToAction);
                this.btnCallToActionSecondary.setVisibility(btnCallToActionSecondaryVisibility);
                // An icon of -1 hides this view and gives the title text_36pt instead of
                // text_30pt; any other value, 0 included, keeps it visible.
                this.mboundView1.setVisibility(mboundView1Visibility);
                com.welnetra.sudaapp.utils.CustomViewBindings.bindSrcCompat(this.mboundView1, modelIcon);
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, modelTitle);
                // The dimension came from getDimension and is already in pixels, and the adapter
                // applies it as a pixel size without scaling it again.
                androidx.databinding.adapters.TextViewBindingAdapter.setTextSize(this.mboundView2, mboundView2TextSize);
                this.mboundView2.setVisibility(mboundView2Visibility);
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, modelDescription);
                this.mboundView3.setVisibility(mboundView3Visibility);
        }
    }
}
