package com.welnetra.sudaapp.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.db.DataManager;
import com.welnetra.sudaapp.db.SUDUserManager;
import com.welnetra.sudaapp.models.PrivacyLevel;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.models.User;

import java.util.List;

@SuppressWarnings("WeakerAccess")
public class UIHelper {

    /**
     * Shows the like state of the current activity.
     *
     * @param activity       current activity.
     * @param buttonLike     button to display the like.
     * @param totalLikes     text view to show number of likes.
     * @param fetchFromParse come from Parse.
     */
    public static void setupLikeUI(final SudaActivity activity,
                                   final AppCompatImageButton buttonLike,
                                   final AppCompatTextView totalLikes,
                                   boolean fetchFromParse) {

        // currentUser is only dereferenced in the Parse branch, so it must be non-null there.
        // buttonLike's parent must be a RelativeLayout, or the cast fails.
        final User currentUser = SUDUserManager.getInstance().getCurrentUser();

        // Parent of the buttonLike
        RelativeLayout buttonLikeParent = (RelativeLayout) buttonLike.getParent();

        // Like controls are hidden entirely for activities visible only to their owner and for
        // offline ones.
        if (activity.getPrivacyLevel() == PrivacyLevel.ME) {
            buttonLikeParent.setVisibility(View.GONE);
        } else {
            if (activity.isOffline) {
                buttonLikeParent.setVisibility(View.GONE);
            } else if (fetchFromParse) {
                // Both views stay disabled while the query runs and show the cached state
                // meanwhile, so the like cannot be toggled before the real state arrives.
                buttonLike.setEnabled(false);
                totalLikes.setEnabled(false);
                setupLikesUI(buttonLike, activity.isLikedByCurrentUser(), totalLikes, activity.totalLikes);
                DataManager.getInstance().getLike(currentUser.person, activity, new FindCallback<ParseObject>() {
                    public void done(List<ParseObject> likeList, ParseException e) {
                        // Re-enabled on success and on error. On error the cached isLiked is kept.
                        buttonLike.setEnabled(true);
                        totalLikes.setEnabled(true);
                        if (e == null) {
                            // Liked when the query returns at least one like. totalLikes is not
                            // refreshed by this query.
                            activity.isLiked = !likeList.isEmpty();
                        }
                        // Update ui now.
                        setupLikesUI(buttonLike, activity.isLikedByCurrentUser(), totalLikes, activity.totalLikes);
                    }
                });
            } else {
                setupLikesUI(buttonLike, activity.isLikedByCurrentUser(), totalLikes, activity.totalLikes);
            }
        }
    }

    /**
     * Sets up Like gui.
     *
     * @param buttonLike  button we add like ui to.
     * @param userAlreadyLiked   if current user already liked activity or not.
     * @param totalLikes text view showing the number of likes.
     * @param likesNumber total number of likes to display.
     */
    public static void setupLikesUI(ImageButton buttonLike, boolean userAlreadyLiked, TextView totalLikes, int likesNumber) {
        // Set image accordingly.
        if (userAlreadyLiked) {
            buttonLike.setImageResource(R.drawable.ic_like_full);
        } else {
            buttonLike.setImageResource(R.drawable.ic_like_empty);
        }

        // Set likes text.
        if (likesNumber > 1) {
            // Only counts above 1 are plural: 0 gives "0 like", 1 gives "1 like", 2 gives "2
            // likes".
            totalLikes.setText(String.format("%d likes", likesNumber));
        } else {
            totalLikes.setText(String.format("%d like", likesNumber));
        }

    }

    /**
     * Converts dip to pixels.
     */
    public static int convertDip2Pixels(Context context, float dip) {
        // The cast truncates: 10.3 dip at density 2.0 is 20.6, giving 20 px.
        return (int) TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    /**
     * Converts sp to pixels.
     */
    public static int convertSp2Pixels(Context context, float sp) {
        // Unlike dip, sp also scales with the user's font size setting.
        return (int) TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }
}
