/*
 * A small card for one person inside a horizontal people gallery, with a profile picture and a
 * name. Binding loads the photo from the person's URL through the app's Picasso helper and sets
 * the name text. The holder looks the two views up only once, through ButterKnife at creation, so
 * each rebind just overwrites their content.
 */
package com.welnetra.sudaapp.ui.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mikepenz.fastadapter.items.AbstractItem;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.models.Person;

import java.util.List;

public class FinderPersonItem extends AbstractItem<FinderPersonItem, FinderPersonItem.FinderContentViewViewHolder> {

    private Person person;

    public FinderPersonItem(Person person) {
        this.person = person;
    }

    public Person getPerson() {
        return person;
    }

    //The unique ID for this type of item
    @Override
    public int getType() {
        return R.id.finder_showroom_person_item;
    }

    //The layout to be used for this type of item
    @Override
    public int getLayoutRes() {
        return R.layout.row_showroom_person;
    }

    //The logic to bind your data to the view
    @Override
    public void bindView(FinderContentViewViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);

        Utils.setProfilePhotoWithPicasso(holder.itemView.getContext(), getPerson().profilePictureURL, holder.ivPersonPicture);
        holder.tvPersonName.setText(getPerson().name);
    }

    //Return our ViewHolder
    @Override
    public FinderContentViewViewHolder getViewHolder(View view) {
        return new FinderContentViewViewHolder(view);
    }

    /**
     * Package-private, so only classes in this package can reference it, and ButterKnife.bind
     * finds its binding class through this nested name.
     */
    static class FinderContentViewViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.person_picture) ImageView ivPersonPicture;
        @BindView(R.id.person_name) TextView tvPersonName;

        public FinderContentViewViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
