/*
 * Renders a featured cooperative challenge as one row. It shows the title, the banner text and
 * image, and a sponsor line with a tappable mention of the author. It also shows community
 * progress as a circular bar plus two distances, and the end date. Every value is read from the
 * SudaChallenge and its cooperative campaign on each bind, so a changed model shows on the next
 * rebind. The banner image is loaded by Picasso into the holder's image view.
 */
package com.welnetra.sudaapp.ui.holders;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mikepenz.fastadapter.items.AbstractItem;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.squareup.picasso.Picasso;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.models.Mention;
import com.welnetra.sudaapp.models.challenges.SudaChallenge;
import com.welnetra.sudaapp.utils.DistanceUtils;
import com.welnetra.sudaapp.utils.SUDASpan;

import java.util.List;

public class ChallengeCooperativeFeaturedItem extends AbstractItem<ChallengeCooperativeFeaturedItem, ChallengeCooperativeFeaturedItem.ChallengeCooperativeFeaturedViewHolder> {

    private SudaChallenge sudaChallenge;

    public ChallengeCooperativeFeaturedItem(SudaChallenge sudaChallenge) {
        this.sudaChallenge = sudaChallenge;
    }

    public SudaChallenge getChallenge() {
        return this.sudaChallenge;
    }

    /**
     * Fills the format string with the author's name, then finds where the name landed and puts a
     * SUDASpan over exactly that range. For "Sponsored by Trail Crew", the name starts at index 13
     * with length 10, so the span covers 13 to 23. indexOf returns the first match, so the span
     * goes wherever the name first appears in the sentence.
     */
    private SpannableString getSponsoredPerson(Context context) {
        String sponsorText = context.getString(R.string.challenge_featured_sponsored_by, this.sudaChallenge.getAuthorPersonName());

        int mentionLocation = sponsorText.indexOf(this.sudaChallenge.getAuthorPersonName());
        Mention mention = new Mention(this.sudaChallenge.getAuthorPersonObjectId(), this.sudaChallenge.getAuthorPersonName().length(), mentionLocation, this.sudaChallenge.getAuthorPersonName());

        SpannableString spannable = new SpannableString(sponsorText);
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span.
        spannable.setSpan(new SUDASpan(context, mention), mention.getLocation(), mention.getLocation() + mention.getLength(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannable;
    }

    private float getCommunityProgress() {
        // Passed to the bar as-is, with no scaling.
        return this.sudaChallenge.getCooperativeCampaign().getCurrentProgress().floatValue();
    }

    @Override
    public void bindView(ChallengeCooperativeFeaturedViewHolder viewHolder, List<Object> payloads) {
        super.bindView(viewHolder, payloads);

        Context context = viewHolder.itemView.getContext();

        viewHolder.tvTitleChallenge.setText(this.sudaChallenge.getName());
        viewHolder.tvSponsoredBy.setText(getSponsoredPerson(context));
        // Lets the text view route taps to the span inside the sponsor line.
        viewHolder.tvSponsoredBy.setMovementMethod(LinkMovementMethod.getInstance());
        viewHolder.tvBannerText.setText(this.sudaChallenge.getBannerText());
        viewHolder.cpbCommunityProgress.setProgressWithAnimation(getCommunityProgress());
        // The community's accumulated quantity and the campaign's limit go through two different
        // DistanceUtils formatters.
        double kmCommunity = this.sudaChallenge.getCooperativeCampaign().getCooperativeAccumulatedQuantity().doubleValue();
        viewHolder.tvCommunityProgress.setText(DistanceUtils.formatDistance2Decimal(context, kmCommunity));
        viewHolder.tvCommunityFinish.setText(
                DistanceUtils.formatDistanceFloorInteger(context, this.sudaChallenge.getCooperativeCampaign().getCooperativeAccumulationLimit().doubleValue())
        );
        viewHolder.tvEndAt.setText(this.sudaChallenge.localizedEndDateString(context));

        // Picasso loads asynchronously into the view, so the image may appear after bindView
        // returns.
        Picasso.get().load(this.sudaChallenge.getBannerPictureURLString()).into(viewHolder.ivBannerImage);
    }

    @Override
    public ChallengeCooperativeFeaturedViewHolder getViewHolder(View v) {
        return new ChallengeCooperativeFeaturedViewHolder(v);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.row_featured_cooperative_challenge;
    }

    @Override
    public int getType() {
        // View-type id that keeps this row's holders apart from other row kinds.
        return R.id.challenge_cooperative_featured_item_id;
    }

    static class ChallengeCooperativeFeaturedViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvTitleChallenge)     AppCompatTextView        tvTitleChallenge;
        @BindView(R.id.tvSponsoredBy)        AppCompatTextView        tvSponsoredBy;
        @BindView(R.id.ivBannerImage)        AppCompatImageView       ivBannerImage;
        @BindView(R.id.cpbCommunityProgress) CircularProgressBar      cpbCommunityProgress;
        @BindView(R.id.tvCommunityProgress)  AppCompatTextView        tvCommunityProgress;
        @BindView(R.id.tvCommunityFinish)    AppCompatTextView        tvCommunityFinish;
        @BindView(R.id.tvBannerText)         AppCompatTextView        tvBannerText;
        @BindView(R.id.tvEndsAt)             AppCompatTextView        tvEndAt;

        public ChallengeCooperativeFeaturedViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
