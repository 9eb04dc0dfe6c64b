/*
 * An outer-list row holding a horizontal gallery of person cards, one FinderPersonItem for each
 * person. Each bind creates a new FastItemAdapter wired to the person click listener. It then
 * gives the holder's inner RecyclerView a horizontal layout manager, a default animator and that
 * adapter, and loads the people into it. The adapter and context fields are overwritten on every
 * bind and are not read elsewhere in this class.
 */
package com.welnetra.sudaapp.ui.holders;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.models.Person;
import com.welnetra.sudaapp.ui.view_holders.GalleryBodyViewHolder;

import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class FinderShowroomPeopleItem extends AbstractItem<FinderShowroomPeopleItem, GalleryBodyViewHolder> {
    private List<Person> people;

    private FastItemAdapter<FinderPersonItem> fastItemAdapter;
    private Context context;
    private OnClickListener<FinderPersonItem> finderPersonItemOnClickListener;

    public FinderShowroomPeopleItem(List<Person> people, OnClickListener<FinderPersonItem> finderPersonItemOnClickListener) {
        this.people = people;
        this.finderPersonItemOnClickListener = finderPersonItemOnClickListener;
    }

    public List<Person> getPeople() {
        return people;
    }

    //The unique ID for this type of item
    @Override
    public int getType() {
        return R.id.finder_showroom_people_item;
    }

    //The layout to be used for this type of item
    @Override
    public int getLayoutRes() {
        return R.layout.row_showroom_people;
    }

    //The logic to bind your data to the view
    @Override
    public void bindView(GalleryBodyViewHolder holder, List payloads) {
        super.bindView(holder, payloads);

        context = holder.view.getContext();

        fastItemAdapter = new FastItemAdapter<>();
        // The listener receives the clicked FinderPersonItem, and its getPerson returns the tapped
        // person.
        fastItemAdapter.withOnClickListener(finderPersonItemOnClickListener);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        holder.rvHorizontalGallery.setLayoutManager(linearLayoutManager);
        holder.rvHorizontalGallery.setItemAnimator(new DefaultItemAnimator());
        holder.rvHorizontalGallery.setAdapter(fastItemAdapter);

        // clear on a just-created adapter removes nothing; the gallery then holds one card per
        // person in list order, and an empty list shows no cards.
        fastItemAdapter
                .clear()
                .add(StreamSupport.stream(getPeople())
                        .map(FinderPersonItem::new)
                        .collect(Collectors.toList()));
    }

    //Return our ViewHolder
    @Override
    public GalleryBodyViewHolder getViewHolder(View view) {
        return new GalleryBodyViewHolder(view);
    }
}
