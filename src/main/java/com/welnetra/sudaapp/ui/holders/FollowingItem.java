/*
 * Renders one person row, used both for following lists and for challenge leaderboards, with a
 * follow button that works like the followers row. The leaderboard type chosen at construction
 * decides the subtitle: a completion date if completedAt is set, otherwise best time, accumulated
 * distance, elevation, time or route count, or for UNDEFINED the follow-status text. Follow
 * toggling lives in makeFollowAction, which bindView wires to the button unless externalClick is
 * set. When a request returns, the new Person replaces the stored one, the clicked button reverts
 * its spinner and is restyled, and a FollowEvent is posted at the end of the animation.
 */
package com.welnetra.sudaapp.ui.holders;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import br.com.simplepass.loading_button_lib.customViews.CircularProgressImageButton;
import br.com.simplepass.loading_button_lib.interfaces.OnAnimationEndListener;

import com.mikepenz.fastadapter.items.AbstractItem;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.models.FollowStatus;
import com.welnetra.sudaapp.models.Person;
import com.welnetra.sudaapp.models.User;
import com.welnetra.sudaapp.models.challenges.SudaChallenge;
import com.welnetra.sudaapp.models.events.FollowEvent;
import com.welnetra.sudaapp.ui.view_holders.PersonViewHolder;
import com.welnetra.sudaapp.utils.DefaultReadyListener;
import com.welnetra.sudaapp.utils.DistanceUtils;

import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FollowingItem extends AbstractItem<FollowingItem, PersonViewHolder> {

    private Person person;
    /**
     * Selects the subtitle branch in refreshUI. The one-argument constructor sets UNDEFINED, which
     * falls to the switch's default case.
     */
    private SudaChallenge.LeaderBoardType type;

    /**
     * When true, bindView attaches no click listener to the follow button, leaving the click to be
     * wired elsewhere, for example by calling makeFollowAction with the button.
     */
    private boolean externalClick;

    /**
     * Builder-style setter that returns this, so it can be chained after the constructor.
     */
    public FollowingItem withExternalClick(boolean extClick ) {
        this.externalClick = extClick;
        return this;
    }

    public FollowingItem(@NonNull Person person, @NonNull SudaChallenge.LeaderBoardType type ) {
        this.person = person;
        this.type = type;
    }

    public FollowingItem(@NonNull Person person) {
        this.person = person;
        this.type = SudaChallenge.LeaderBoardType.UNDEFINED;
    }

    public Person getPerson() {
        return person;
    }

    public void setPerson(Person person) {
        this.person = person;
    }



    @Override
    public void bindView(PersonViewHolder holder, List<Object> payloads ) {
        super.bindView(holder, payloads);

        Log.d( "TAG", "person. " + getPerson().name + ", status. " + getPerson().followingStatus );
        Log.d( "TAG", "-- status. " + getPerson().followingStatus  );

        // Used only to hide the follow button when the row shows the current user, matched by
        // objectId.
        final User currentUser = Utils.getCurrentUserFromActivity( null );

        holder.namePerson.setText( getPerson().name );
        // Visibility is set in both branches, so a recycled holder never keeps a hidden button
        // from an earlier row.
        if ( getPerson().objectId.equals( currentUser.person.objectId )) {
            // hide Follow button - current user
            holder.btnPersonFollow.setVisibility( View.INVISIBLE );
        } else {
            holder.btnPersonFollow.setVisibility( View.VISIBLE );
        }

        Utils.setProfilePhotoWithPicasso( holder.profilePicture.getContext(), getPerson().profilePictureURL, holder.profilePicture );

        // When externalClick is set, no listener is attached here, so one set by an earlier
        // binding of this holder is not cleared.
        if ( !externalClick ) {
            holder.btnPersonFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    makeFollowAction( view );
                }
            });
        }
        // refreshUI sets the subtitle and refreshFollowButton styles the button without animation.
        // Both read the current person.
        refreshUI(holder);
        refreshFollowButton( holder );
    }

    /**
     * Starts the spinner on the given view, which must be a CircularProgressImageButton, then
     * sends the follow or unfollow request. Returns the state before the request: true means an
     * unfollow was started and false means a follow was started.
     */
    public boolean makeFollowAction(View view ) {

        final User currentUser = Utils.getCurrentUserFromActivity( null );
        final CircularProgressImageButton button = (CircularProgressImageButton) view;
        button.startAnimation();

        // Rejected counts as following, like Accepted and Pending, so tapping a Rejected row sends
        // an unfollow.
        boolean isFollowing = Arrays.asList(FollowStatus.FollowStatusAccepted, FollowStatus.FollowStatusPending, FollowStatus.FollowStatusRejected).contains(getPerson().followingStatus );

        if ( isFollowing ) {

            // currently is Following or Pending, now will Un Follow
            getPerson().unfollowWithCallback(currentUser.person, new DefaultReadyListener<Person>() {
                @Override
                public void onReadyObject(Person person) {

                    // The returned Person replaces the stored one before the restyle, because the
                    // button overload reads getPerson() to choose its style.
                    setPerson(person);
                    // Restyles the button that was actually clicked, captured above, not through a
                    // holder.
                    refreshFollowButtonWithAnimation( button );
                }
            });
        } else {
            // currently is NOT Following, now will follow
            getPerson().followWithCallback(currentUser.person, new DefaultReadyListener<Person>() {
                @Override
                public void onReadyObject(Person person) {

                    setPerson(person);
                    refreshFollowButtonWithAnimation( button );
                }
            });
        }

        // The value is computed before the asynchronous request, so it does not reflect the
        // result.
        return isFollowing;
    }

    /**
     * Builds the completion subtitle. A null endDate gives the not-completed string. Otherwise the
     * text depends on the whole days from endDate to now: 0 gives the today string, 1 to 6 give
     * the plural count form, and anything else gives the short locale date.
     */
    public String getCompletedString( Resources resources, Date endDate ) {
        String returnString = "";

        if ( endDate == null ) {
            // NOT FINISHED
            returnString = resources.getString( R.string.challengeEndDateNotCompletedString );
        } else {
            // COMPLETED
            DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT);
            // For example, an end date 3 days ago gives 3, which selects the plural form for 3 and
            // is formatted through getFormattedThousandStringNumber.
            int daysElapsed = Utils.getDaysBetween( endDate, new Date() );
            if ( daysElapsed == 0 ) {
                // Today
                returnString = resources.getString( R.string.challengeenddatecompletedtodaystring );
            } else if ( daysElapsed > 0 && daysElapsed < 7 ) {
                // Less than a week so use elapsed days
                returnString = resources.getQuantityString(R.plurals.challenges_end_date_completed_plural, daysElapsed, Utils.getFormattedThousandStringNumber(daysElapsed) );
            } else {
                // Reached for 7 or more days, and also for a negative count, since neither passes
                // the range check above.
                returnString = resources.getString( R.string.challengeenddatecompletedonstring, df.format( endDate ) );
            }
        }
        return returnString;
    }

    @Override
    public PersonViewHolder getViewHolder(View v) {
        return new PersonViewHolder(v);
    }

    @Override
    public int getType() {
        return R.id.following_item_id;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.row_person;
    }

    /**
     * A set completedAt takes precedence over the leaderboard type. Every leaderboard case uses
     * the same sizes from dimension resources in pixels, a 70% white subtitle and a visible status
     * line, and differs only in the text.
     */
    public void refreshUI(@NonNull PersonViewHolder holder ) {

        final Resources resources = holder.itemView.getResources();

        if (getPerson().completedAt != null) {
            holder.namePerson.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension( R.dimen.text_24pt ));
            holder.tvFollowingStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension( R.dimen.text_18pt ));
            holder.tvFollowingStatus.setTextColor( ResourcesCompat.getColor( resources, R.color.suda_white_70, null ) );
            // The completion text comes from getCompletedString, measured against the current
            // date.
            holder.tvFollowingStatus.setText( getCompletedString( resources, getPerson().completedAt ));
            holder.tvFollowingStatus.setVisibility( View.VISIBLE );
        }else {
            switch ( type ) {
                case TYPE_TIME_TRIAL:
                    holder.namePerson.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension( R.dimen.text_24pt ));
                    holder.tvFollowingStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension( R.dimen.text_18pt ));
                    holder.tvFollowingStatus.setTextColor( ResourcesCompat.getColor( resources, R.color.suda_white_70, null ) );
                    // Shows bestTimeInSeconds formatted as hours, minutes and seconds.
                    holder.tvFollowingStatus.setText( Utils.hmsTimeFromSeconds(getPerson().bestTimeInSeconds) );
                    holder.tvFollowingStatus.setVisibility( View.VISIBLE );
                    break;
                case TYPE_DISTANCE:
                    holder.namePerson.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension( R.dimen.text_24pt ));
                    holder.tvFollowingStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension( R.dimen.text_18pt ));
                    holder.tvFollowingStatus.setTextColor( ResourcesCompat.getColor( resources, R.color.suda_white_70, null ) );
                    // The plural form is chosen by accumulatedActivitiesCount. The arguments are
                    // the distance with two decimals and the formatted activity count.
                    holder.tvFollowingStatus.setText( resources.getQuantityString(R.plurals.challenge_leaderboard_cell_accumulation_subtext, person.accumulatedActivitiesCount, DistanceUtils.formatDistance2Decimal(holder.itemView.getContext(), person.accumulatedQuantity), Utils.getFormattedThousandStringNumber(person.accumulatedActivitiesCount)) );
                    holder.tvFollowingStatus.setVisibility( View.VISIBLE );
                    break;
                case TYPE_ELEVATION_GAIN:
                    holder.namePerson.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension( R.dimen.text_24pt ));
                    holder.tvFollowingStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension( R.dimen.text_18pt ));
                    holder.tvFollowingStatus.setTextColor( ResourcesCompat.getColor( resources, R.color.suda_white_70, null ) );
                    // accumulatedQuantity is multiplied by 1000 before formatAltitude; for
                    // example, 1.25 is passed as 1250.0.
                    holder.tvFollowingStatus.setText( resources.getQuantityString(R.plurals.challenge_leaderboard_cell_accumulation_subtext, person.accumulatedActivitiesCount, DistanceUtils.formatAltitude(holder.itemView.getContext(),  person.accumulatedQuantity*1000.0 ), Utils.getFormattedThousandStringNumber(person.accumulatedActivitiesCount)) );
                    holder.tvFollowingStatus.setVisibility( View.VISIBLE );
                    break;
                case TYPE_TIME:
                    holder.namePerson.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension( R.dimen.text_24pt ));
                    holder.tvFollowingStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension( R.dimen.text_18pt ));
                    holder.tvFollowingStatus.setTextColor( ResourcesCompat.getColor( resources, R.color.suda_white_70, null ) );
                    // accumulatedQuantity is treated as seconds here and formatted like the
                    // time-trial value.
                    holder.tvFollowingStatus.setText( resources.getQuantityString(R.plurals.challenge_leaderboard_cell_accumulation_subtext, person.accumulatedActivitiesCount, Utils.hmsTimeFromSeconds(getPerson().accumulatedQuantity), Utils.getFormattedThousandStringNumber(person.accumulatedActivitiesCount)) );
                    holder.tvFollowingStatus.setVisibility( View.VISIBLE );
                    break;
                case TYPE_ROUTE_COUNT:
                    holder.namePerson.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension( R.dimen.text_24pt ));
                    holder.tvFollowingStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension( R.dimen.text_18pt ));
                    holder.tvFollowingStatus.setTextColor( ResourcesCompat.getColor( resources, R.color.suda_white_70, null ) );
                    // The plural form needs an int, so the quantity is rounded; for example, 2.6
                    // selects the form for 3, while the number shown is formatted from the
                    // unrounded value.
                    holder.tvFollowingStatus.setText( resources.getQuantityString(R.plurals.challenge_accumulation_routes_plural, (int) Math.round(getPerson().accumulatedQuantity), Utils.getFormattedThousandStringNumber(getPerson().accumulatedQuantity)) );
                    holder.tvFollowingStatus.setVisibility( View.VISIBLE );
                    break;
                default:
                    // The default case, including UNDEFINED, uses scaled sizes of 14sp and 12sp
                    // with a cyan status colour instead of the leaderboard styling.
                    holder.namePerson.setTextSize( TypedValue.COMPLEX_UNIT_SP , 14);
                    holder.tvFollowingStatus.setTextSize( TypedValue.COMPLEX_UNIT_SP , 12);
                    holder.tvFollowingStatus.setTextColor( ResourcesCompat.getColor( resources, R.color.suda_cyan, null ) );
                    // Only Pending or Rejected show the status line. Accepted or not-following
                    // rows collapse it with GONE, so it takes no space.
                    if ( getPerson().followingStatus == FollowStatus.FollowStatusPending || getPerson().followingStatus == FollowStatus.FollowStatusRejected) {
                        holder.tvFollowingStatus.setVisibility( View.VISIBLE );
                    } else {
                        holder.tvFollowingStatus.setVisibility( View.GONE );
                    }
                    break;
            }
        }
    }

    /**
     * Loads the drawable through ResourcesCompat with no theme.
     */
    private Drawable getDrawableFromRes( Resources resources, int resourceId ) {
        return ResourcesCompat.getDrawable( resources, resourceId, null );
    }

    /**
     * Same style rule as the animated variants: check icon on the filled background with a medium
     * blue spinner when following, add icon on the outline background with a cyan spinner
     * otherwise.
     */
    void refreshFollowButton(@NonNull PersonViewHolder holder ) {

        final Resources resources = holder.itemView.getResources();

        if (Arrays.asList(FollowStatus.FollowStatusAccepted, FollowStatus.FollowStatusPending, FollowStatus.FollowStatusRejected).contains(getPerson().followingStatus ) ) {

            holder.btnPersonFollow.setBackgroundResource( R.drawable.bg_button_following );

            holder.btnPersonFollow.setImageDrawable( getDrawableFromRes(resources, R.drawable.suda_person_check) );
            holder.btnPersonFollow.setSpinningBarColor( ResourcesCompat.getColor( holder.itemView.getResources(),  R.color.suda_blue_medium, null ) );
        } else {
            holder.btnPersonFollow.setBackgroundResource( R.drawable.bg_button_following_outline );
            holder.btnPersonFollow.setImageDrawable( getDrawableFromRes(resources, R.drawable.suda_person_add) );
            holder.btnPersonFollow.setSpinningBarColor( ResourcesCompat.getColor( holder.itemView.getResources(),  R.color.suda_cyan, null ) );
        }


    }

    /**
     * Holder-based variant that reverts the spinner and decides the style from getPerson() when
     * the animation ends, then posts a FollowEvent.
     */
    void refreshFollowButtonWithAnimation(@NonNull final PersonViewHolder viewHolder ) {

        viewHolder.btnPersonFollow.revertAnimation(new OnAnimationEndListener() {
            @Override
            public void onAnimationEnd() {

                final Resources resources = viewHolder.itemView.getResources();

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

    /**
     * Button-based variant used by makeFollowAction. isFollowing is taken from the person already
     * replaced by the callback, before the animation starts, and is also returned.
     */
    boolean refreshFollowButtonWithAnimation( final CircularProgressImageButton btnPersonFollow ) {

        final boolean isFollowing = Arrays.asList(FollowStatus.FollowStatusAccepted, FollowStatus.FollowStatusPending, FollowStatus.FollowStatusRejected).contains(getPerson().followingStatus );

        btnPersonFollow.revertAnimation(new OnAnimationEndListener() {
            @Override
            public void onAnimationEnd() {

                final Resources resources = btnPersonFollow.getResources();

                if (isFollowing) {
                    btnPersonFollow.setBackgroundResource( R.drawable.bg_button_following );
                    btnPersonFollow.setImageResource(R.drawable.suda_person_check);
                    btnPersonFollow.setSpinningBarColor( ResourcesCompat.getColor( resources,  R.color.suda_blue_medium, null ) );
                } else {
                    btnPersonFollow.setBackgroundResource( R.drawable.bg_button_following_outline );
                    btnPersonFollow.setImageResource( R.drawable.suda_person_add );
                    btnPersonFollow.setSpinningBarColor( ResourcesCompat.getColor( resources,  R.color.suda_cyan, null ) );
                }
                // The event reads getPerson() when the animation ends, so it carries the status
                // stored at that moment.
                EventBus.getDefault().post(new FollowEvent( getPerson().objectId, getPerson().followingStatus ));

            }
        });

        return isFollowing;
    }

    @Override
    public void unbindView(PersonViewHolder holder) {
        super.unbindView(holder);

        // Releases the progress button through dispose when the row is unbound.
        holder.btnPersonFollow.dispose();

    }
}
