/*
 * Shows one person in a FastAdapter list row. bindView fills a PersonViewHolder with the name,
 * photo, a status line and a follow button, and unbindView disposes the button. A click on the
 * button starts its spinner, then follows or unfollows based on the person's followingStatus. The
 * callback swaps in the returned Person, reverts the spinner, restyles the button and posts a
 * FollowEvent on the default EventBus. The status line shows, in order of priority, a best time,
 * then a prize or completion label, then a pending or rejected marker.
 */
package com.welnetra.sudaapp.ui.holders;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import br.com.simplepass.loading_button_lib.customViews.CircularProgressImageButton;
import br.com.simplepass.loading_button_lib.interfaces.OnAnimationEndListener;

import com.mikepenz.fastadapter.items.AbstractItem;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.models.FollowStatus;
import com.welnetra.sudaapp.models.Person;
import com.welnetra.sudaapp.models.User;
import com.welnetra.sudaapp.models.events.FollowEvent;
import com.welnetra.sudaapp.ui.view_holders.PersonViewHolder;
import com.welnetra.sudaapp.utils.DefaultReadyListener;

import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WinnerItem extends AbstractItem<WinnerItem, PersonViewHolder> {

    /**
     * Model for this row. setPerson replaces it with the object returned by a follow or unfollow
     * call, so later restyling and the posted FollowEvent read the new status.
     */
    private Person person;

    public WinnerItem(Person person) {
        this.person = person;
    }

    public Person getPerson() {
        return this.person;
    }

    public void setPerson(Person person) {
        this.person = person;
    }

    @Override
    public void bindView(final PersonViewHolder viewHolder, List payloads) {
        super.bindView(viewHolder, payloads);

        Log.d("TAG", "person. "+getPerson().name+", status. "+ getPerson().followingStatus);
        Log.d("TAG", "-- status. "+ getPerson().followingStatus);
        // The current user is fetched with a null activity argument, and its person is
        // dereferenced below, so the result must be non-null here.
        final User user = Utils.getCurrentUserFromActivity(null);
        viewHolder.namePerson.setText(getPerson().name);

        // the current user cannot follow themselves
        if (getPerson().objectId.equals(user.person.objectId)) {
            // INVISIBLE rather than GONE keeps the button's space, so the row layout does not
            // shift between the user's own row and others.
            viewHolder.btnPersonFollow.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.btnPersonFollow.setVisibility(View.VISIBLE);
        }

        Utils.setProfilePhotoWithPicasso(viewHolder.profilePicture.getContext(), getPerson().profilePictureURL, viewHolder.profilePicture);


        // follow actions - touch listener
        viewHolder.btnPersonFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startAnimation turns the button into a spinner, which stays until
                // refreshFollowButtonWithAnimation reverts it in the callback.
                CircularProgressImageButton follow = (CircularProgressImageButton) v;
                follow.startAnimation();

                FollowStatus following = getPerson().followingStatus;

                // Accepted, pending and rejected all count as an existing follow, so any of them
                // leads to unfollow. Any other status, including null, which contains does not
                // match, leads to follow.
                if (Arrays.asList(FollowStatus.FollowStatusAccepted, FollowStatus.FollowStatusPending, FollowStatus.FollowStatusRejected).contains(following)) {
                    // its pending, rejected or following
                    getPerson().unfollowWithCallback(user.person, new DefaultReadyListener<Person>() {
                        @Override
                        public void onReadyObject(Person object) {
                            // The person is replaced before the refresh, so the restyle and the
                            // FollowEvent use the status returned by the call rather than the old
                            // one.
                            setPerson(object);
                            refreshFollowButtonWithAnimation(viewHolder);
                        }
                    });
                } else {
                    // its not pending or following
                    getPerson().followWithCallback(user.person, new DefaultReadyListener<Person>() {
                        @Override
                        public void onReadyObject(Person object) {
                            setPerson(object);
                            refreshFollowButtonWithAnimation(viewHolder);
                        }
                    });
                }
            }
        });

        // Sets the initial state for this bind: the status line, then the button style without
        // animation. The listener above only acts on later clicks.
        refreshUI(viewHolder);
        refreshFollowButton(viewHolder);
    }

    @Override
    public PersonViewHolder getViewHolder(View v) {
        return new PersonViewHolder(v);
    }

    /**
     * Picks a completion label from Utils.getDaysBetween(completedAt, now). A count of 0 gives the
     * today string, and 1 to 6 give the plural string, so 3 days selects the plural form for
     * quantity 3 with "3" as its argument. Any other count, including 7 or more or a negative one,
     * gives the completion date in the locale's short format.
     */
    private String getCompletedString(Resources resources, Date completedAt) {
        DateFormat fmt = DateFormat.getDateInstance(DateFormat.SHORT);

        int daysBetween = Utils.getDaysBetween(completedAt, new Date());

        if (daysBetween == 0) {
            return resources.getString(R.string.challengeenddatecompletedtodaystring);
        } else if (daysBetween > 0 && daysBetween < 7) {
            // The formatted string is the text argument, while the raw int daysBetween chooses the
            // plural form.
            String quantity = Utils.getFormattedThousandStringNumber(Integer.valueOf(daysBetween));
            return resources.getQuantityString(R.plurals.challenges_end_date_completed_plural, daysBetween, quantity);
        } else {
            return resources.getString(R.string.challengeenddatecompletedonstring, fmt.format(completedAt));
        }
    }

    /**
     * Sets the line under the name by priority: a non-null bestTimeInSeconds wins over
     * completedAt. With neither, the line is shown only for pending or rejected follows.
     */
    private void refreshUI(PersonViewHolder viewHolder) {

        Resources resources = viewHolder.itemView.getResources();

        if (getPerson().bestTimeInSeconds != null) {
            // getDimension returns pixels already scaled for the display, so the unit must be PX.
            // SP would scale the value a second time.
            viewHolder.namePerson.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_24pt));
            viewHolder.tvFollowingStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_18pt));
            viewHolder.tvFollowingStatus.setTextColor(ResourcesCompat.getColor(resources, R.color.suda_white_70, null));
            viewHolder.tvFollowingStatus.setText(Utils.hmsTimeFromSeconds(getPerson().bestTimeInSeconds.doubleValue()));
            viewHolder.tvFollowingStatus.setVisibility(View.VISIBLE);
        } else if (getPerson().completedAt != null) {
            viewHolder.namePerson.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_24pt));
            viewHolder.tvFollowingStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_18pt));
            viewHolder.tvFollowingStatus.setTextColor(ResourcesCompat.getColor(resources, R.color.suda_white_70, null));
            // A non-null winnerPrize is shown instead of the completion label.
            viewHolder.tvFollowingStatus.setText(getPerson().winnerPrize != null ? getPerson().winnerPrize : getCompletedString(resources, getPerson().completedAt));
            viewHolder.tvFollowingStatus.setVisibility(View.VISIBLE);
        } else {
            // The SP sizes and cyan colour reset the normal look, because a recycled holder may
            // still carry the larger sizes and white colour set by the branches above.
            viewHolder.namePerson.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            viewHolder.tvFollowingStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            viewHolder.tvFollowingStatus.setTextColor(ResourcesCompat.getColor(resources, R.color.suda_cyan, null));
            if (getPerson().followingStatus == FollowStatus.FollowStatusPending
                    || getPerson().followingStatus == FollowStatus.FollowStatusRejected)
                viewHolder.tvFollowingStatus.setVisibility(View.VISIBLE);
            else
                viewHolder.tvFollowingStatus.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the drawable with a null theme, so it is resolved without any theme.
     */
    private Drawable getDrawableFromRes(Resources resources, int id) {
        return ResourcesCompat.getDrawable(resources, id, null);
    }

    /**
     * Styles the button at once from followingStatus. Any of the three follow states gets the
     * filled background, check icon and blue spinner; every other status gets the outline, add
     * icon and cyan spinner.
     */
    void refreshFollowButton(PersonViewHolder viewHolder) {
        Resources resources = viewHolder.itemView.getResources();

        if (Arrays.asList(FollowStatus.FollowStatusAccepted, FollowStatus.FollowStatusPending, FollowStatus.FollowStatusRejected).contains(getPerson().followingStatus)) {
            viewHolder.btnPersonFollow.setBackgroundResource(R.drawable.bg_button_following);
            viewHolder.btnPersonFollow.setImageDrawable(getDrawableFromRes(resources, R.drawable.suda_person_check));
            viewHolder.btnPersonFollow.setSpinningBarColor(ResourcesCompat.getColor(viewHolder.itemView.getResources(), R.color.suda_blue_medium, null));
        } else {
            viewHolder.btnPersonFollow.setBackgroundResource(R.drawable.bg_button_following_outline);
            viewHolder.btnPersonFollow.setImageDrawable(getDrawableFromRes(resources, R.drawable.suda_person_add));
            viewHolder.btnPersonFollow.setSpinningBarColor(ResourcesCompat.getColor(viewHolder.itemView.getResources(), R.color.suda_cyan, null));
        }
    }

    /**
     * Applies the same styling as refreshFollowButton, but only after revertAnimation has turned
     * the spinner back into the button. It then posts a FollowEvent with the person's id and
     * status, read at that moment.
     */
    void refreshFollowButtonWithAnimation(final PersonViewHolder viewHolder) {
        viewHolder.btnPersonFollow.revertAnimation(new OnAnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                viewHolder.itemView.getResources();

                if (Arrays.asList(FollowStatus.FollowStatusAccepted, FollowStatus.FollowStatusPending, FollowStatus.FollowStatusRejected).contains(getPerson().followingStatus)) {
                    viewHolder.btnPersonFollow.setBackgroundResource(R.drawable.bg_button_following);
                    viewHolder.btnPersonFollow.setImageResource(R.drawable.suda_person_check);
                    viewHolder.btnPersonFollow.setSpinningBarColor(ResourcesCompat.getColor(viewHolder.itemView.getResources(), R.color.suda_blue_medium, null));
                } else {
                    viewHolder.btnPersonFollow.setBackgroundResource(R.drawable.bg_button_following_outline);
                    viewHolder.btnPersonFollow.setImageResource(R.drawable.suda_person_add);
                    viewHolder.btnPersonFollow.setSpinningBarColor(ResourcesCompat.getColor(viewHolder.itemView.getResources(), R.color.suda_cyan, null));
                }

                EventBus.getDefault().post(new FollowEvent(getPerson().objectId, getPerson().followingStatus));
            }

        });
    }

    @Override
    public void unbindView(PersonViewHolder holder) {
        super.unbindView(holder);
        // Disposes the loading button when the row is unbound. The next bindView sets a new click
        // listener and style on the holder.
        holder.btnPersonFollow.dispose();
    }

    @Override
    public int getLayoutRes() {
        // Layout inflated for this item, whose views PersonViewHolder holds.
        return R.layout.row_person;
    }

    @Override
    public int getType() {
        // A resource id serves as the view type, so the adapter can tell this item apart from
        // other item kinds in the same list.
        return R.id.winner_item_id;
    }

}
