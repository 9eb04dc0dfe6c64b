/*
 * A row in an outer list that holds a horizontal gallery of map cards, one FinderContentViewItem
 * for each content view. Each bind builds a new FastItemAdapter with the click listener, gives the
 * holder's inner RecyclerView a horizontal LinearLayoutManager and an animator, and fills the
 * adapter from the content views. A recycler listener clears each card's map when the inner list
 * recycles it, so a reused card does not show its previous map before it is redrawn.
 */
package com.welnetra.sudaapp.ui.holders;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.models.searcher.ContentView;
import com.welnetra.sudaapp.ui.view_holders.GalleryBodyViewHolder;

import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class FinderShowroomContentViewsItem extends AbstractItem<FinderShowroomContentViewsItem, GalleryBodyViewHolder> {
    private List<ContentView> contentViews;

    private FastItemAdapter<FinderContentViewItem> fastItemAdapter;
    private Context context;
    private OnClickListener<FinderContentViewItem> clickListener;
    private boolean decorAdded = false;

    private RecyclerView.RecyclerListener mRecycleListener = new RecyclerView.RecyclerListener() {

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            // The cast relies on the inner RecyclerView holding only FinderContentViewItem
            // holders, which is the case because its adapter is filled only with those items.
            FinderContentViewItem.FinderContentViewViewHolder mapHolder = (FinderContentViewItem.FinderContentViewViewHolder) holder;
            if (null != mapHolder) {
                // map stays null until onMapReady has run for that holder, so recycling before
                // then has nothing to clear.
                if (null != mapHolder.map) {
                    // clear the map and free up resources by changing the map type to none.
                    // Also reset the map when it gets reattached to layout, so the previous map would
                    // not be displayed.
                    mapHolder.map.clear();
                    mapHolder.map.setMapType(GoogleMap.MAP_TYPE_NONE);
                }
            }
        }
    };

    public FinderShowroomContentViewsItem(List<ContentView> contentViews,
                                          OnClickListener<FinderContentViewItem> clickListener) {
        this.contentViews = contentViews;
        this.clickListener = clickListener;
    }

    public List<ContentView> getContentViews() {
        return contentViews;
    }

    //The unique ID for this type of item
    @Override
    public int getType() {
        return R.id.finder_showroom_contentviews_item;
    }

    //The layout to be used for this type of item
    @Override
    public int getLayoutRes() {
        return R.layout.row_showroom_contentviews;
    }

    //The logic to bind your data to the view
    @Override
    public void bindView(GalleryBodyViewHolder holder, List payloads) {
        super.bindView(holder, payloads);

        context = holder.view.getContext();

        // A new adapter on every bind drops the items of any row this holder showed before, so no
        // clear is needed here.
        fastItemAdapter = new FastItemAdapter<>();
        fastItemAdapter.withOnClickListener(clickListener);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        holder.rvHorizontalGallery.setLayoutManager(linearLayoutManager);
        holder.rvHorizontalGallery.setItemAnimator(new DefaultItemAnimator());
        holder.rvHorizontalGallery.setAdapter(fastItemAdapter);

        // Without this listener, recycled cards would keep their old markers until setMapLocation
        // redraws them.
        holder.rvHorizontalGallery.setRecyclerListener(mRecycleListener);

        // An empty list leaves the gallery empty.
        fastItemAdapter.add(
                StreamSupport.stream(getContentViews())
                        .map(FinderContentViewItem::new)
                        .collect(Collectors.toList()));
    }

    //Return our ViewHolder
    @Override
    public GalleryBodyViewHolder getViewHolder(View view) {
        return new GalleryBodyViewHolder(view);
    }


}
