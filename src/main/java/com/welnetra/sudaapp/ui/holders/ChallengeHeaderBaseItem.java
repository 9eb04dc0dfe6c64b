/*
 * Abstract base for list header cells that carry a list of challenges. It provides one shared view
 * holder whose pager, indicator and recycler view are bound from the layout, and any of them may
 * be absent. Subclasses supply the layout, the type id, the binding logic and updateChallenge,
 * which applies a changed challenge to an already built header.
 */
package com.welnetra.sudaapp.ui.holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mikepenz.fastadapter.items.AbstractItem;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.models.challenges.SudaChallenge;

import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public abstract class ChallengeHeaderBaseItem extends AbstractItem<ChallengeHeaderBaseItem, ChallengeHeaderBaseItem.ChallengeHeaderViewHolder> {

    /**
     * The list is kept as passed in, not copied; subclasses read it through getChallenges and may
     * modify it in place.
     */
    private List<SudaChallenge> challenges;

    public ChallengeHeaderBaseItem(List<SudaChallenge> challenges) {
        this.challenges = challenges;
    }

    public List<SudaChallenge> getChallenges() {
        return challenges;
    }

    public void setChallenges(List<SudaChallenge> challenges) {
        this.challenges = challenges;
    }

    @Override
    public ChallengeHeaderViewHolder getViewHolder(View v) {
        return new ChallengeHeaderViewHolder(v);
    }

    /**
     * Lets the owner push one changed challenge into a header without rebuilding it; each subclass
     * decides how to match and refresh it.
     */
    public abstract void updateChallenge(SudaChallenge challenge);

    /**
     * The fields are package-private so that the binding class in this package can assign them.
     */
    public static class ChallengeHeaderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.viewpager)
        ViewPager viewPager;
        @BindView(R.id.pager_indicator)
        CircleIndicator pagerIndicator;
        @BindView(R.id.recycler_view)
        RecyclerView recyclerView;

        public ChallengeHeaderViewHolder(View v) {
            super(v);
            // Binding uses optional lookups, so fields for views missing from a subclass's layout
            // stay null, and subclasses must touch only the views their layout has.
            ButterKnife.bind(this, v);
        }
    }
}
