/*
 * Shows one blocked person in a list row: the item keeps the Person, and the adapter creates a
 * PersonBlockedViewHolder from the row_person_blocked layout. bindView then fills that holder's
 * name text and loads the profile picture through Picasso. The holder binds its two views with
 * ButterKnife in its constructor, so they are set before any bindView call.
 */
package com.welnetra.sudaapp.ui.holders;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mikepenz.fastadapter.items.AbstractItem;
import com.squareup.picasso.Picasso;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.models.Person;

import java.util.List;

public class PersonBlockedItem extends AbstractItem<PersonBlockedItem, PersonBlockedItem.PersonBlockedViewHolder> {

    /**
     * Never null-checked, so bindView fails if the item is built with a null person.
     */
    private Person person;

    public PersonBlockedItem(Person person) {
        this.person = person;
    }

    public Person getPerson() {
        return person;
    }

    @Override
    public void bindView(PersonBlockedViewHolder holder, List<Object> payloads) {
        // The superclass call must come first so the item's shared row state is applied before
        // this row's own content.
        super.bindView(holder, payloads);
        holder.tvName.setText(person.name);
        // fit waits until the image view has been measured and then scales to its size; centerCrop
        // fills the whole view and trims the overflow.
        Picasso.get().load(person.profilePictureURL).fit().centerCrop().into(holder.ivPicture);
    }

    @Override
    public PersonBlockedViewHolder getViewHolder(View view) {
        return new PersonBlockedViewHolder(view);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.row_person_blocked;
    }

    @Override
    public int getType() {
        // Used as the view type, so rows of this item are kept separate from other item kinds in
        // the list.
        return R.id.blacklist_person_blocked_id;
    }

    static class PersonBlockedViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.person_profile_picture)
        ImageView ivPicture;

        @BindView(R.id.person_name_person)
        AppCompatTextView tvName;

        public PersonBlockedViewHolder(View view) {
            super(view);
            // Fills ivPicture and tvName right away, so bindView can use them.
            ButterKnife.bind(this, view);
        }
    }
}
