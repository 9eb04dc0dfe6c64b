/*
 * Renders a full 1080 by 1920 story image for a challenge in progress: its name, a sponsored-by
 * line, a background drawable and a picture chosen by the user. The views are inflated from
 * ig_challenge_in_progress_layout and bound by the base constructor, so this constructor only
 * fills them.
 */
package com.welnetra.sudaapp.models.sharer.ig;

import android.content.Context;
import android.net.Uri;
import android.text.Spanned;
import android.text.SpannableString;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;

import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.models.Mention;
import com.welnetra.sudaapp.models.challenges.SudaChallenge;
import com.welnetra.sudaapp.utils.SUDASpan;

public class ChallengeInProgressStoryGenerator extends StoryGenerator
{
    @BindView(R.id.tvChallengeName)
    AppCompatTextView tvChallengeName;

    @BindView(R.id.tvChallengeSponsor)
    AppCompatTextView tvChallengeSponsor;

    @BindView(R.id.background)
    AppCompatImageView background;

    @BindView(R.id.userPicture)
    AppCompatImageView userPicture;

    private SudaChallenge sudaChallenge;

    /**
     * background is a drawable resource id, and setImageURI loads chosenImage into the user
     * picture view.
     */
    public ChallengeInProgressStoryGenerator(Context context, SudaChallenge sudaChallenge,
        int background, Uri chosenImage)
    {
        super(context);

        this.sudaChallenge = sudaChallenge;
        tvChallengeName.setText(sudaChallenge.getName());
        tvChallengeSponsor.setText(context.getString(R.string.challenge_featured_sponsored_by,
                sudaChallenge.getAuthorPersonName()));
        // The int parameter shadows the bound view of the same name, so this is needed to reach
        // the view.
        this.background.setImageResource(background);
        userPicture.setImageURI(chosenImage);
    }


    private SpannableString getSponsoredPerson(Context context)
    {
        String sponsorText = context.getString(R.string.challenge_featured_sponsored_by,
                sudaChallenge.getAuthorPersonName());

        // The span starts where the name appears in the formatted text and runs for the name's
        // length. If the name is not found, indexOf gives -1 and setSpan throws.
        int position = sponsorText.indexOf(sudaChallenge.getAuthorPersonName());
        Mention mention = new Mention(
                sudaChallenge.getAuthorPersonObjectId(),
                sudaChallenge.getAuthorPersonName().length(),
                position,
                sudaChallenge.getAuthorPersonName());

        SpannableString spannableString = new SpannableString(sponsorText);
        spannableString.setSpan(new SUDASpan(context, mention), mention.getLocation(),
                mention.getLocation() + mention.getLength(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    @Override
    public int getHeight()
    {
        return 1920;
    }

    @Override
    public int getStoryLayout()
    {
        return R.layout.ig_challenge_in_progress_layout;
    }

    @Override
    public int getWidth()
    {
        return 1080;
    }
}
