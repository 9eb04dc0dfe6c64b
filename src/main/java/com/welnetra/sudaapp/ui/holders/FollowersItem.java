/*
 * Renders one row of a followers list and lets the current user follow or unfollow the person
 * shown. bindView fills the name and photo, records on the holder which person it now shows, and
 * wires the button click. It then sets the pending or accepted views from followerStatus and
 * styles the button from followingStatus. A click starts the button's spinner and calls
 * followWithCallback or unfollowWithCallback. applyFollowResult stores the returned Person,
 * restyles the button with an animation if the holder still shows this item, and a FollowEvent is
 * posted in both cases (after the animation in the first).
 */
package com.welnetra.sudaapp.ui.holders;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import br.com.simplepass.loading_button_lib.customViews.CircularProgressImageButton;
import br.com.simplepass.loading_button_lib.interfaces.OnAnimationEndListener;

import com.mikepenz.fastadapter.items.AbstractItem;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.db.SUDUserManager;
import com.welnetra.sudaapp.models.FollowStatus;
import com.welnetra.sudaapp.models.Person;
import com.welnetra.sudaapp.models.User;
import com.welnetra.sudaapp.models.events.FollowEvent;
import com.welnetra.sudaapp.ui.view_holders.FollowerViewHolder;
import com.welnetra.sudaapp.utils.DefaultReadyListener;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FollowersItem extends AbstractItem<FollowersItem, FollowerViewHolder> {


    /**
     * The item's current model. Follow and unfollow results replace it, and applyFollowResult
     * compares it by reference with the holder's person.
     */
    private Person person;
    public FollowersItem(@NonNull Person person) {
        this.person = person;
    }


    public Person getPerson() {
        return person;
    }

    public void setPerson(Person person) {
        this.person = person;
    }

    @Override
    public void unbindView(FollowerViewHolder holder) {
        super.unbindView(holder);
        // Releases the progress button through dispose when the row is unbound, before the holder
        // is bound to another item.
        holder.btnPersonFollow.dispose();
    }


    @Override
    public void bindView(final FollowerViewHolder viewHolder, List<Object> payloadsList) {
        super.bindView(viewHolder, payloadsList);

        // The button's context is used only to load the profile photo.
        Context context = viewHolder.btnFollow.getContext();
        // Records which Person object the holder displays. applyFollowResult checks this reference
        // to tell whether the holder was rebound to another row before the follow callback
        // arrived.
        viewHolder.person = person;

        Log.d("TAG", "person. " + viewHolder.person.name + ", status. " + viewHolder.person.followingStatus);
        Log.d("TAG", "-- status. " + viewHolder.person.followingStatus );

        viewHolder.namePerson.setText(viewHolder.person.name);
        Utils.setProfilePhotoWithPicasso( context, viewHolder.person.profilePictureURL, viewHolder.profilePicture );

        // follow this person!
        User user = SUDUserManager.getInstance().getCurrentUser();
        viewHolder.btnPersonFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The cast assumes the clicked view is the CircularProgressImageButton. Its
                // spinner keeps running until revertAnimation is called.
                final CircularProgressImageButton button = (CircularProgressImageButton) view;
                button.startAnimation();

                // Accepted, Pending and Rejected all count as following, so a tap in any of them
                // unfollows; for example, a Pending request is withdrawn. Any other status makes
                // the tap follow.
                if (Arrays.asList(FollowStatus.FollowStatusAccepted, FollowStatus.FollowStatusPending, FollowStatus.FollowStatusRejected).contains(getPerson().followingStatus ) ) {
                    getPerson().unfollowWithCallback(user.person, new DefaultReadyListener<Person>() {
                        @Override
                        public void onReadyObject(Person person) {
                            applyFollowResult( viewHolder, person );
                        }
                    });
                } else {
                    getPerson().followWithCallback(user.person, new DefaultReadyListener<Person>() {
                        @Override
                        public void onReadyObject(Person person) {
                            applyFollowResult( viewHolder, person );
                        }
                    });
                }
            }
        });
        // refreshUI reads followerStatus (this person towards the current user), while
        // refreshFollowButton reads followingStatus (the current user towards this person).
        refreshUI(viewHolder);
        refreshFollowButton( viewHolder );
    }

    /**
     * Called from the follow or unfollow callback with the Person that the request returned.
     */
    private void applyFollowResult(FollowerViewHolder viewHolder, Person person) {
        // Restyle only while the holder still shows this item; a recycled holder belongs to another row.
        boolean stillBound = viewHolder.person == getPerson();
        // The reference check above must come before this call, because afterwards getPerson()
        // returns the new object and would never match the holder.
        setPerson(person);
        if (stillBound) {
            viewHolder.person = person;
            refreshFollowButtonWithAnimation( viewHolder );
        } else {
            // The holder now shows another row, so its views are left alone, but the event still
            // reports the new status.
            EventBus.getDefault().post(new FollowEvent( getPerson().objectId, getPerson().followingStatus ));
        }
    }

    @Override
    public FollowerViewHolder getViewHolder(View v) {
        return new FollowerViewHolder(v);
    }

    @Override
    public int getType() {
        return R.id.follower_item_id;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.row_follower;
    }


    /**
     * currentUser is used only to hide the button on the current user's own row.
     */
    void refreshUI(FollowerViewHolder holder) {
        User currentUser = Utils.getCurrentUserFromActivity( null );


        // For example, a person with a pending request to follow the current user gets the pending
        // layout and status text, and the follow button is made invisible.
        if ( holder.person.followerStatus == FollowStatus.FollowStatusPending ) {
            holder.btnPersonFollow.setVisibility( View.INVISIBLE );
            holder.llFollowerPending.setVisibility( View.VISIBLE );
            holder.tvFollowerStatus.setVisibility( View.VISIBLE );
        } else if ( holder.person.followerStatus == FollowStatus.FollowStatusAccepted ) {
            holder.llFollowerPending.setVisibility( View.INVISIBLE );
            holder.tvFollowerStatus.setVisibility( View.INVISIBLE );
            holder.btnPersonFollow.setVisibility( View.VISIBLE );
            // Compared by objectId, so a different Person instance for the same account still
            // matches.
            if ( holder.person.objectId.equals( currentUser.person.objectId )) {
                // hide Follow button - current user
                holder.btnPersonFollow.setVisibility( View.INVISIBLE );
            }
        } else if ( holder.person.followerStatus == FollowStatus.FollowStatusRejected ) {
            // A Rejected followerStatus only logs and changes no visibility.
            Log.d( "TAG", "ERROR" );
        }
    }

    /**
     * Sets the button style at once, without animation, as bindView needs for a fresh or recycled
     * holder.
     */
    void refreshFollowButton(FollowerViewHolder holder) {


        if (Arrays.asList(FollowStatus.FollowStatusAccepted, FollowStatus.FollowStatusPending, FollowStatus.FollowStatusRejected).contains(getPerson().followingStatus ) ) {

            holder.btnPersonFollow.setBackgroundResource( R.drawable.bg_button_following );
            holder.btnPersonFollow.setImageResource( R.drawable.suda_person_check);
            holder.btnPersonFollow.setSpinningBarColor( ResourcesCompat.getColor( holder.itemView.getResources(),  R.color.suda_blue_medium, null ) );
        } else {
            holder.btnPersonFollow.setBackgroundResource( R.drawable.bg_button_following_outline );
            holder.btnPersonFollow.setImageResource( R.drawable.suda_person_add );
            holder.btnPersonFollow.setSpinningBarColor( ResourcesCompat.getColor( holder.itemView.getResources(),  R.color.suda_cyan, null ) );
        }

    }

    /**
     * Stops the spinner, then restyles in the end callback, reading getPerson() at that moment,
     * and posts a FollowEvent with the item's id and status.
     */
    void refreshFollowButtonWithAnimation(FollowerViewHolder viewHolder) {

        viewHolder.btnPersonFollow.revertAnimation(new OnAnimationEndListener() {
            @Override
            public void onAnimationEnd() {

                if (Arrays.asList(FollowStatus.FollowStatusAccepted, FollowStatus.FollowStatusPending, FollowStatus.FollowStatusRejected).contains(getPerson().followingStatus ) ) {

                    viewHolder.btnPersonFollow.setBackgroundResource( R.drawable.bg_button_following );
                    viewHolder.btnPersonFollow.setImageResource(R.drawable.suda_person_check);
                    viewHolder.btnPersonFollow.setSpinningBarColor( ResourcesCompat.getColor( viewHolder.itemView.getResources(),  R.color.suda_blue_medium, null ) );
                } else {

                    viewHolder.btnPersonFollow.setBackgroundResource( R.drawable.bg_button_following_outline );
                    viewHolder.btnPersonFollow.setImageResource( R.drawable.suda_person_add );
                    viewHolder.btnPersonFollow.setSpinningBarColor( ResourcesCompat.getColor( viewHolder.itemView.getResources(),  R.color.suda_cyan, null ) );
                }

                EventBus.getDefault().post(new FollowEvent( getPerson().objectId, getPerson().followingStatus ));

            }
        });

    }
}
