/*
 * Sends each list call on this RecyclerView.Adapter to a wrapped FastAdapter, which keeps the
 * items and view holders. Subclasses only add header ids and header views for the sticky headers
 * library. wrap must be called before the adapter is used, because the delegate methods use the
 * wrapped adapter without a null check.
 */
package com.welnetra.sudaapp.ui.adapters;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IItem;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.List;

/**
* Wraps the {@link FastAdapter} with a {@link RecyclerView.Adapter} that implements
* {@link StickyRecyclerHeadersAdapter}.
*
* Data observers registered on this adapter are also registered on the wrapped
* {@link FastAdapter}.
*/
public abstract class StickyAdapter<Item extends IItem> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    /**
     * Null until wrap; every method except the observer ones would throw NullPointerException
     * before then.
     */
    private FastAdapter<Item> mFastAdapter;

    /**
     * Takes a raw FastAdapter and returns this, so it can be chained right after construction.
     */
    public StickyAdapter<Item> wrap(FastAdapter fastAdapter) {
        this.mFastAdapter = fastAdapter;
        return this;
    }

    @Override
    public void registerAdapterDataObserver(@NonNull RecyclerView.AdapterDataObserver observer) {
        // Observers go on both adapters, so change notifications sent by the FastAdapter reach the
        // RecyclerView. An observer registered before wrap is on this adapter only.
        super.registerAdapterDataObserver(observer);
        if (mFastAdapter != null) {
            mFastAdapter.registerAdapterDataObserver(observer);
        }
    }

    @Override
    public void unregisterAdapterDataObserver(@NonNull RecyclerView.AdapterDataObserver observer) {
        // Removes from both adapters, mirroring registration, so no observer stays on the
        // FastAdapter once the RecyclerView lets go.
        super.unregisterAdapterDataObserver(observer);
        if (mFastAdapter != null) {
            mFastAdapter.unregisterAdapterDataObserver(observer);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // View types come from the FastAdapter, so the onCreateViewHolder delegate below receives
        // types it knows.
        return mFastAdapter.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return mFastAdapter.getItemId(position);
    }

    public FastAdapter<Item> getFastAdapter() {
        return mFastAdapter;
    }

    public Item getItem(int position) {
        // Header code in subclasses reads items through this, using the same positions as the
        // RecyclerView.
        return mFastAdapter.getItem(position);
    }

    //region delegate methods
    @Override
    public int getItemCount() {
        return mFastAdapter.getItemCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return mFastAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        mFastAdapter.onBindViewHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        mFastAdapter.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        // Only the wrapped adapter's flag is set; super is not called.
        mFastAdapter.setHasStableIds(hasStableIds);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        mFastAdapter.onViewRecycled(holder);
    }

    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        return mFastAdapter.onFailedToRecycleView(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        mFastAdapter.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        mFastAdapter.onViewAttachedToWindow(holder);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        mFastAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        mFastAdapter.onDetachedFromRecyclerView(recyclerView);
    }
    //endregion

    public int getNumColumns() {
        // This is only used for grid layout managers.
        return 1;
    }
}
