/*
 * Result row for a content view in the shared finder-result layout: it shows a fixed placeholder
 * icon, the content view's name as title and its context name as subtitle.
 */
package com.welnetra.sudaapp.ui.holders;

import android.content.Context;

import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.models.searcher.ContentView;

import java.util.List;

public class FinderContentViewResultItem extends FinderResultItem {

    private ContentView contentView;

    public FinderContentViewResultItem(ContentView contentView) {
        this.contentView = contentView;
    }

    public ContentView getContentView() {
        return contentView;
    }

    // The unique ID for this type of item
    @Override
    public int getType() {
        return R.id.finder_contentview_item_id;
    }

    @Override
    public void bindView(FinderResultItem.FinderResultViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);

        Context ctx = holder.itemView.getContext();

        // placeholder is bound as optional and is null if the layout has no place_holder view, and
        // this line needs it to be present.
        holder.placeholder.setImageResource(R.drawable.ic_finder_contentview_placeholder);
        holder.title.setText(getContentView().getName());

        holder.subtitle.setText(getContentView().getContextName());
    }
}
