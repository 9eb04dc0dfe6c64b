/*
 * Reuses FollowingItem's person row to show someone who completed a challenge, overriding only
 * refreshUI. It enlarges the name and restyles the status line in 18pt translucent white. It fills
 * that line with text built from the person's completion time.
 */
package com.welnetra.sudaapp.ui.holders;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.models.Person;
import com.welnetra.sudaapp.ui.view_holders.PersonViewHolder;

public class ChallengeCompletedPersonItem extends FollowingItem {

    public ChallengeCompletedPersonItem(Person person) {
        super(person);
    }

    @Override
    public void refreshUI(PersonViewHolder viewHolder) {
        Resources resources = viewHolder.itemView.getResources();

        // getDimension already returns pixels, so a pixel unit keeps the text from being scaled a
        // second time.
        viewHolder.namePerson.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_24pt));

        viewHolder.tvFollowingStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_18pt));
        // The color comes from resources on every refresh, so a reused holder drops any status
        // color it had before.
        viewHolder.tvFollowingStatus.setTextColor(ResourcesCompat.getColor(resources, R.color.suda_white_70, null));
        viewHolder.tvFollowingStatus.setText(getCompletedString(resources, this.getPerson().completedAt));
        // Set to visible on every refresh, whatever visibility the holder had before.
        viewHolder.tvFollowingStatus.setVisibility(View.VISIBLE);
    }
}
