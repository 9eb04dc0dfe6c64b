/*
 * Result row for a person in the finder-result layout: the title is the name, the subtitle is the
 * person's total distance formatted by DistanceUtils, and the picture view gets the profile photo.
 * setPerson swaps the person, and the new values show only on the next bind.
 */
package com.welnetra.sudaapp.ui.holders;

import android.content.Context;

import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.models.Person;
import com.welnetra.sudaapp.utils.DistanceUtils;

import java.util.List;

public class FinderPersonResultItem extends FinderResultItem {

    private Person person;

    public FinderPersonResultItem(Person person) {
        this.person = person;
    }

    public Person getPerson() {
        return person;
    }

    public void setPerson(Person person) {
        this.person = person;
    }

    // The unique ID for this type of item
    @Override
    public int getType() {
        return R.id.finder_person_item_id;
    }

    @Override
    public void bindView(FinderResultViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);

        Context ctx = holder.itemView.getContext();
        holder.title.setText(getPerson().name);
        holder.subtitle.setText(DistanceUtils.formatDistanceFloorInteger(ctx, getPerson().totalDistance));
        Utils.setProfilePhotoWithPicasso(ctx, getPerson().profilePictureURL, holder.picture);
    }
}
