/*
 * Renders one comment row: the author's name, the body with each mention turned into a SUDASpan,
 * the profile photo and a relative time. Each mention is placed at its stored location and length.
 * If that range falls outside the body, the span is retried at the first place the mention text
 * occurs. Both failures are reported to Crashlytics instead of breaking the row.
 */
package com.welnetra.sudaapp.ui.holders;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.models.Comment;
import com.welnetra.sudaapp.models.Mention;
import com.welnetra.sudaapp.ui.view_holders.CommentViewHolder;
import com.welnetra.sudaapp.utils.SUDASpan;

import java.util.List;

public class CommentItem extends AbstractItem<com.welnetra.sudaapp.ui.holders.CommentItem, com.welnetra.sudaapp.ui.view_holders.CommentViewHolder> {
    private Comment comment;
    /**
     * Used to build the mention spans, load the photo and format the relative time.
     */
    private Activity context;

    public CommentItem(Activity context, Comment comment) {
        this.comment = comment;
        this.context = context;
    }

    public Comment getComment() {
        return comment;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }

    @Override
    public com.welnetra.sudaapp.ui.view_holders.CommentViewHolder getViewHolder(View v) {
        return new com.welnetra.sudaapp.ui.view_holders.CommentViewHolder(v);
    }

    @Override
    public void bindView(com.welnetra.sudaapp.ui.view_holders.CommentViewHolder holder, List payloads) {
        super.bindView(holder, payloads);

        holder.namePerson.setText(comment.person.name);

        SpannableString spannableBody;

            // A new SpannableString on each bind keeps spans from a previously shown comment out
            // of a recycled row.
            spannableBody = new SpannableString(comment.body);

            // Iterate over the mentions, adding them to the final body
            for (final Mention mention : comment.mentions) {

                try {
                    Log.d("Mention", "start: " + mention.getLocation() + " end: " + (mention.getLocation() + mention.getLength()));
                    // Example: for the body "Hi @Ana ok", a mention at location 3 with length 4
                    // spans offsets 3 to 7. A location or length that runs past the body's end
                    // makes setSpan throw IndexOutOfBoundsException.
                    spannableBody.setSpan(new SUDASpan(context, mention), mention.getLocation(), mention.getLocation() + mention.getLength(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (IndexOutOfBoundsException  e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    // Stored location is out of range: retry at the first occurrence of the mention text
                    try {
                        // The retry maps a repeated name to its first occurrence. If the text is
                        // absent, indexOf returns -1, setSpan throws again, and the mention is
                        // shown without a span.
                        int fixedStart = comment.body.indexOf(mention.getMentionText());
                        int fixedEnd = fixedStart + mention.getLength();
                        Log.d("Mention", "fixed start: " + fixedStart + " fixed end: " + fixedEnd);
                        spannableBody.setSpan(new SUDASpan(context, mention), fixedStart, fixedEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (IndexOutOfBoundsException e2) {
                        FirebaseCrashlytics.getInstance().recordException(e2);
                    }
                }
            }

        holder.commentBody.setText(spannableBody);

        // Without a link movement method, clickable spans in the body would not react to taps.
        holder.commentBody.setMovementMethod(LinkMovementMethod.getInstance());

        Log.d("TAG", "person. " + comment.person.name);
        // A failure while loading the photo is only printed, so the name, body and time still
        // appear.
        try {
            Utils.setProfilePhotoWithPicasso(context, comment.person.profilePictureURL, holder.commentProfilePicture);
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.timeAgo.setText(Utils.humanizeTimeDifference(context, comment.createdAt));

    }

    @Override
    public boolean equals(int id) {
        return super.equals(id);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.row_comment;
    }

    @Override
    public int getType() {
        return R.id.comment_item_id;
    }
}
