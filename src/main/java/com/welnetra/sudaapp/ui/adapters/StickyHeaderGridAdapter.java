package com.welnetra.sudaapp.ui.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView adapter for a list cut into sections, each a header followed by its items.
 * Subclasses give the section and item counts and create and bind the two kinds of holders; this
 * class lays them out as one flat list (header of section 0, its items, header of section 1, ...)
 * and maps each adapter position back to its section and item. Header holders extend
 * {@link HeaderViewHolder} and item holders {@link ItemViewHolder}.
 */
public abstract class StickyHeaderGridAdapter extends RecyclerView.Adapter<StickyHeaderGridAdapter.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    /**
     * Number of sections; each one has a header row.
     */
    public abstract int getSectionCount();

    /**
     * Number of items in the given section, not counting its header.
     */
    public abstract int getSectionItemCount(int section);

    public abstract HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType);

    public abstract ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType);

    /**
     * section is the index of the section whose header is bound.
     */
    public abstract void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int section);

    /**
     * position is the index of the item inside its section.
     */
    public abstract void onBindItemViewHolder(ItemViewHolder viewHolder, int section, int position);

    @Override
    public int getItemCount() {
        int count = 0;
        for (int section = 0, sections = getSectionCount(); section < sections; section++) {
            count += 1 + getSectionItemCount(section);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return findPosition(position)[1] < 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return onCreateHeaderViewHolder(parent, viewType);
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        int[] sectionAndItem = findPosition(position);
        if (sectionAndItem[1] < 0) {
            onBindHeaderViewHolder((HeaderViewHolder) holder, sectionAndItem[0]);
        } else {
            onBindItemViewHolder((ItemViewHolder) holder, sectionAndItem[0], sectionAndItem[1]);
        }
    }

    /**
     * Returns {section, item} for an adapter position; item is -1 for the section's header.
     * Example: sections of 2 and 3 items give position 0 = {0, -1}, 2 = {0, 1}, 3 = {1, -1}.
     */
    private int[] findPosition(int adapterPosition) {
        int start = 0;
        for (int section = 0, sections = getSectionCount(); section < sections; section++) {
            int size = 1 + getSectionItemCount(section);
            if (adapterPosition < start + size) {
                return new int[]{section, adapterPosition - start - 1};
            }
            start += size;
        }
        throw new IndexOutOfBoundsException("No section holds position " + adapterPosition);
    }

    /**
     * Common base of the header and item holders.
     */
    public abstract static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder of a section header row.
     */
    public static class HeaderViewHolder extends ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder of an item row of a section.
     */
    public static class ItemViewHolder extends ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}
