/*
 * Renders a 640 by 840 card for a completed challenge, showing its name and a sponsored-by line.
 * The base constructor inflates ig_challenge_completed_layout and binds both text views before the
 * fields are set here, and makeIcon draws the card at these sizes.
 */
package com.welnetra.sudaapp.models.sharer.ig;

import android.content.Context;
import android.text.Spanned;
import android.text.SpannableString;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;

import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.models.Mention;
import com.welnetra.sudaapp.models.challenges.SudaChallenge;
import com.welnetra.sudaapp.utils.SUDASpan;

public class ChallengeCompletedStoryGenerator extends StoryGenerator
{
    @BindView(R.id.tvChallengeName)
    AppCompatTextView tvChallengeName;

    @BindView(R.id.tvChallengeSponsor)
    AppCompatTextView tvChallengeSponsor;

    private SudaChallenge sudaChallenge;

    public ChallengeCompletedStoryGenerator(Context context, SudaChallenge sudaChallenge)
    {
        super(context);
        this.sudaChallenge = sudaChallenge;

        tvChallengeName.setText(sudaChallenge.getName());
        // Sets the plain formatted text, while getSponsoredPerson builds the same text with a span
        // over the sponsor name.
        tvChallengeSponsor.setText(context.getString(R.string.challenge_featured_sponsored_by,
                sudaChallenge.getAuthorPersonName()));
    }


    private SpannableString getSponsoredPerson(Context context)
    {
        String sponsorText = context.getString(R.string.challenge_featured_sponsored_by,
                sudaChallenge.getAuthorPersonName());

        // indexOf finds where the name landed in the formatted text: in 'Sponsored by XY' it
        // returns 13, and the span covers 13 to 15. A result of -1 would make setSpan throw.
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
        return 840;
    }

    @Override
    public int getStoryLayout()
    {
        return R.layout.ig_challenge_completed_layout;
    }

    @Override
    public int getWidth()
    {
        return 640;
    }
}
