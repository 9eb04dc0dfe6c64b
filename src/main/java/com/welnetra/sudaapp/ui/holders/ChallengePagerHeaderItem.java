/*
 * Shows a group of challenges as swipeable header pages inside a FastAdapter list. The constructor
 * creates one ChallengeHeaderFragment per challenge, in list order, and stores them in an inner
 * FragmentStatePagerAdapter. bindView attaches that adapter and the page indicator to the holder's
 * pager. updateChallenge replaces a challenge by position, so the fragment index and the challenge
 * index must stay aligned.
 */
package com.welnetra.sudaapp.ui.holders;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.models.challenges.SudaChallenge;
import com.welnetra.sudaapp.ui.fragments.ChallengeHeaderFragment;

import java.util.ArrayList;
import java.util.List;

import java8.util.stream.StreamSupport;

public class ChallengePagerHeaderItem extends ChallengeHeaderBaseItem {

    private ChallengeFragmentAdapter adapter;

    public ChallengePagerHeaderItem(List<SudaChallenge> challenges, FragmentManager fragmentManager) {
        super(challenges);

        // Created once per item and reused on every bind.
        adapter = new ChallengeFragmentAdapter(fragmentManager);

        StreamSupport.stream(challenges)
                .map(ChallengeHeaderFragment::newInstance)
                .forEach(adapter::addFragment);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.cell_challenge_pager_header;
    }

    @Override
    public int getType() {
        return R.id.challenge_pager_header_item_id;
    }

    @Override
    public void bindView(@NonNull ChallengeHeaderViewHolder holder, @NonNull List<Object> payloads) {
        super.bindView(holder, payloads);

        // The off-screen limit equals the number of challenges; for example, 4 challenges keep up
        // to 4 pages on each side of the current one, so every page stays loaded.
        holder.viewPager.setOffscreenPageLimit(getChallenges().size());
        holder.viewPager.setAdapter(adapter);
        holder.pagerIndicator.setViewPager(holder.viewPager);
    }

    @Override
    public void updateChallenge(SudaChallenge challenge) {

        // The challenge must already be in the list, matched by equals. Its index selects both the
        // list slot and the fragment to update.
        int index = getChallenges().indexOf(challenge);

        getChallenges().set(index, challenge);
        ((ChallengeHeaderFragment) adapter.getItem(index)).setChallenge(challenge);
        adapter.notifyDataSetChanged();
    }

    class ChallengeFragmentAdapter extends FragmentStatePagerAdapter {

        private List<ChallengeHeaderFragment> pages;

        public ChallengeFragmentAdapter(@NonNull FragmentManager fm) {
            super(fm);

            pages = new ArrayList<>();
        }

        public void addFragment(ChallengeHeaderFragment page) {
            pages.add(page);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the fragment built in the item's constructor for this position rather than
            // creating a new one.
            return pages.get(position);
        }

        @Override
        public int getCount() {
            return pages.size();
        }
    }
}
