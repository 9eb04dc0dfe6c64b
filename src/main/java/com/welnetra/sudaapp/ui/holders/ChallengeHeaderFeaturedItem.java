/*
 * Builds a header cell that pages through featured challenges with a ViewPager2 and a circle
 * indicator. The constructor builds the inner adapter once: cooperative challenges become
 * ChallengeCooperativeFeaturedItem and all others become ChallengeHorizontalItem, and the click
 * listener is attached to that adapter. Each bind attaches the same adapter and sizes the cell by
 * page count: more than one page gives 308 dp with the indicator shown, while one page or none
 * gives 260 dp with the indicator gone.
 */
package com.welnetra.sudaapp.ui.holders;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.models.challenges.SudaChallenge;
import com.welnetra.sudaapp.utils.UIHelper;

import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import me.relex.circleindicator.CircleIndicator3;

public class ChallengeHeaderFeaturedItem extends AbstractItem<ChallengeHeaderFeaturedItem, ChallengeHeaderFeaturedItem.ChallengeFeaturedViewHolder> {

    private List<SudaChallenge> featuredChallenges;
    private OnClickListener<AbstractItem> listener;
    private FastItemAdapter<AbstractItem> itemAdapter;

    public ChallengeHeaderFeaturedItem(List<SudaChallenge> featuredChallenges, OnClickListener<AbstractItem> listener) {
        this.featuredChallenges = featuredChallenges;
        this.itemAdapter = new FastItemAdapter<>();
        itemAdapter.withOnClickListener(listener);
        // The list is mapped once, here, so later changes to featuredChallenges do not reach the
        // pager.
        itemAdapter.add(StreamSupport.stream(featuredChallenges)
                        .map(nextChallenge -> nextChallenge.isCooperative() ? new ChallengeCooperativeFeaturedItem(nextChallenge) : new ChallengeHorizontalItem(nextChallenge, 1))
                        .collect(Collectors.toList()));
    }

    @Override
    public void bindView(@NonNull ChallengeFeaturedViewHolder holder, @NonNull List<Object> payloads) {
        super.bindView(holder, payloads);
        // The adapter instance outlives individual binds, so rebinding shows the same inner items
        // without recreating them.
        holder.vpFeatured.setAdapter(itemAdapter);
        // The indicator is linked after the adapter is set, so it can read the page count.
        holder.vpIndicator.setViewPager(holder.vpFeatured);
        // For example, two featured challenges give a 308 dp cell with dots; a single one gives a
        // 260 dp cell with no dots.
        if (itemAdapter.getAdapterItemCount() > 1) {
            holder.vpIndicator.setVisibility(View.VISIBLE);
            holder.itemView.getLayoutParams().height = UIHelper.convertDip2Pixels(holder.itemView.getContext(), 308);
        } else {
            holder.itemView.getLayoutParams().height = UIHelper.convertDip2Pixels(holder.itemView.getContext(), 260);
            holder.vpIndicator.setVisibility(View.GONE);
        }
    }

    @Override
    public void unbindView(@NonNull ChallengeFeaturedViewHolder holder) {
        super.unbindView(holder);
    }

    @Override
    public ChallengeFeaturedViewHolder getViewHolder(View v) {
        return new ChallengeFeaturedViewHolder(v);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.cell_featured_challenges;
    }

    @Override
    public int getType() {
        return R.id.challenge_pager_header_item_id;
    }

    static class ChallengeFeaturedViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.vpFeatured)
        public ViewPager2 vpFeatured;
        @BindView(R.id.ciFeatured)
        public CircleIndicator3 vpIndicator;

        public ChallengeFeaturedViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }
}
