/*
 * Concrete binding for cell_collection that copies a Collection's title, subtitle and two
 * visibility switches onto the views. setCollection, or setVariable with id 4, stores the object,
 * sets dirty bit 0x1, notifies property 4 and schedules a rebind; invalidateAll sets bit 0x2
 * instead. executeBindings takes and clears the flags under the lock. When either bit is set, it
 * reads the four values from the collection once, converts the two booleans into visibility
 * constants, and applies text and visibility to the button and the text views. The RecyclerView is
 * only handed to the base class and is not bound here.
 */
package com.welnetra.sudaapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.models.collections.Collection;

public class CellCollectionBindingImpl extends CellCollectionBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Only the RecyclerView is found by id, at slot 4; slots 0 to 3 hold the container, the
        // title, the subtitle and the button, whose binding tags are cleared in the constructor.
        sViewsWithIds.put(R.id.rvCollectionItems, 4);
    }

    public CellCollectionBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Five slots: the root LinearLayout at 0, plus four child views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private CellCollectionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (com.google.android.material.button.MaterialButton) bindings[3]
                , (android.widget.LinearLayout) bindings[0]
                , (androidx.recyclerview.widget.RecyclerView) bindings[4]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
        );
        this.btnSeeAll.setTag(null);
        this.llCollection.setTag(null);
        this.tvSubtitleCollection.setTag(null);
        this.tvTitleCollection.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 alone forces a full pass, because executeBindings checks the mask 0x3.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 4 is the generated id for collection; setVariable returns false for any other id and
        // changes nothing.
        if (4 == variableId) {
            setCollection((Collection) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCollection(Collection Collection) {
        this.mCollection = Collection;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        String collectionSubTitle = null;
        String collectionTitle = null;
        // Defaults used when collection is null: no title or subtitle text, and both flags false.
        boolean collectionShowSubtitle = false;
        boolean collectionShowCollectionViewMoreAction = false;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int collectionShowSubtitleViewVISIBLEViewGONE = 0;
        int CollectionShowCollectionViewMoreActionVisibleInvisibleGone = 0;
        Collection collection = mCollection;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null collection keeps those defaults, so the subtitle ends up GONE and the
                // button INVISIBLE.
                if (collection != null) {
                    // read Collection.showSubtitle
                    collectionShowSubtitle = collection.showSubtitle();
                    // read Collection.subTitle
                    collectionSubTitle = collection.getSubTitle();
                    // read Collection.title
                    collectionTitle = collection.getTitle();
                    // read Collection.showCollectionViewMoreAction
                    collectionShowCollectionViewMoreAction = collection.showCollectionViewMoreAction();
                }
            if((dirtyFlags & 0x3L) != 0) {
                // Bits 0x20, 0x10, 0x8 and 0x4 mirror the branches chosen; they are set only on
                // the local copy of the flags.
                if(collectionShowSubtitle) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(collectionShowCollectionViewMoreAction) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }

                collectionShowSubtitleViewVISIBLEViewGONE = collectionShowSubtitle ? View.VISIBLE : View.GONE;
                // The button is hidden with INVISIBLE, so it keeps its space in the layout, while
                // the subtitle uses GONE and gives its space up. Example: showSubtitle false and
                // showCollectionViewMoreAction true give a GONE subtitle and a VISIBLE button.
                CollectionShowCollectionViewMoreActionVisibleInvisibleGone = collectionShowCollectionViewMoreAction ? View.VISIBLE : View.INVISIBLE;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.btnSeeAll.setVisibility(CollectionShowCollectionViewMoreActionVisibleInvisibleGone);
            // The text goes through TextViewBindingAdapter.setText, which leaves the view alone
            // when the new text equals the current one.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSubtitleCollection, collectionSubTitle);
            this.tvSubtitleCollection.setVisibility(collectionShowSubtitleViewVISIBLEViewGONE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitleCollection, collectionTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): collection
        flag 1 (0x2L): null
        flag 2 (0x4L): collection.showCollectionViewMoreAction
        flag 3 (0x8L): collection.showCollectionViewMoreAction
        flag 4 (0x10L): collection.showSubtitle
        flag 5 (0x20L): collection.showSubtitle
    flag mapping end*/
}
