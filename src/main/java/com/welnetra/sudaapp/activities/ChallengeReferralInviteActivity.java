/*
 * Lists the people referred to one challenge below a header item that offers the challenge's
 * referral share. The challenge comes from DataHolder and must be present before anything else
 * runs, since onRefresh and the click hook both read it. Pull-to-refresh and the first load both
 * go through onRefresh, which replaces the whole list with the server's answer. Opening the screen
 * also sends a tracking event carrying the challenge's referral counts.
 */
package com.welnetra.sudaapp.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.mikepenz.fastadapter.listeners.ClickEventHook;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.db.DataManager;
import com.welnetra.sudaapp.db.MixpanelManager;
import com.welnetra.sudaapp.models.Person;
import com.welnetra.sudaapp.models.challenges.SudaChallenge;
import com.welnetra.sudaapp.ui.holders.ChallengeCompletedPersonItem;
import com.welnetra.sudaapp.ui.holders.ChallengeInviteReferralsItem;
import com.welnetra.sudaapp.utils.DataHolder;
import com.welnetra.sudaapp.utils.DefaultReadyListenerWithFallback;

import java.util.Arrays;
import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class ChallengeReferralInviteActivity extends BaseToolbarActivity implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.rvReferrals)
    RecyclerView recyclerView;
    private FastAdapter<AbstractItem> fastAdapter;
    private ItemAdapter<ChallengeInviteReferralsItem> headerAdapter;
    private ItemAdapter<ChallengeCompletedPersonItem> itemAdapter;
    /**
     * Set once in postCreate; every later method assumes it is non-null.
     */
    private SudaChallenge challenge;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_challenge_referral_invite;
    }

    @Override
    public void postCreate(@Nullable Bundle savedInstanceState) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        challenge = (SudaChallenge) DataHolder.retrieve("challenge");
        // Finishing before any view setup means the adapters, click hook and refresh listener are
        // never wired when no challenge was stored.
        if (challenge == null) {
            Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        headerAdapter = ItemAdapter.items();
        itemAdapter = ItemAdapter.items();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The header adapter comes first, so the single invite item stays above the referred
        // people.
        fastAdapter = FastAdapter.with(Arrays.asList(headerAdapter, itemAdapter));
        recyclerView.setAdapter(fastAdapter);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation());
        itemDecoration.setDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.item_separator, null));
        recyclerView.addItemDecoration(itemDecoration);

        // Clearing first keeps exactly one header item.
        headerAdapter.clear().add(new ChallengeInviteReferralsItem(challenge));

        // Binds clicks only to the share button and invite link of the header's view holder; other
        // holders get the default from super.
        fastAdapter.withEventHook(new ClickEventHook<AbstractItem>() {
            @Nullable
            @Override
            public List<View> onBindMany(@NonNull RecyclerView.ViewHolder viewHolder) {
                if (viewHolder instanceof ChallengeInviteReferralsItem.ChallengeInviteReferralsViewHolder) {
                    ChallengeInviteReferralsItem.ChallengeInviteReferralsViewHolder holder = ((ChallengeInviteReferralsItem.ChallengeInviteReferralsViewHolder) viewHolder);
                    return Arrays.asList(holder.btnInviteShare, holder.tvInviteLink);
                }
                return super.onBindMany(viewHolder);
            }

            @Override
            public void onClick(@NonNull View v, int position, @NonNull FastAdapter<AbstractItem> fastAdapter, @NonNull AbstractItem item) {
                switch (v.getId()) {
                    case R.id.btnInviteShare:
                    case R.id.tvInviteLink:
                        // Both views open the same share dialog, with an empty string as the
                        // shared-challenge origin.
                        challenge.getShareReferralDialogWithMixPanelSharedChallengeOrigin(ChallengeReferralInviteActivity.this, "");
                        break;
                }
            }
        });

        refreshLayout.setOnRefreshListener(this);
        // Loads the list right away; the spinner is not turned on for this first load.
        onRefresh();
        // challenge_has_referrals is true when the stored referred count is above 0.
        new MixpanelManager.TrackWith("Desafío-Referral: usuario ingresa a referidos")
                .addProperty("challenge_object_id", challenge.getChallengeObjectId())
                .addProperty("challenge_has_referrals", challenge.getReferredPersonsCount() > 0)
                .addProperty("challenge_referred_persons_count", challenge.getReferredPersonsCount())
                .flush();
    }

    @Override
    public void onRefresh() {
        // Each call replaces the list rather than appending to it, so repeated refreshes never
        // duplicate rows.
        DataManager.getInstance().getReferredsForChallengeObjectId(challenge.getChallengeObjectId(), new DefaultReadyListenerWithFallback<List<Person>, String>() {
            @Override
            public void onReadyObject(List<Person> people) {
                refreshLayout.setRefreshing(false);

                // One ChallengeCompletedPersonItem per person, in the order returned.
                itemAdapter.clear().add(StreamSupport.stream(people)
                        .map(ChallengeCompletedPersonItem::new)
                        .collect(Collectors.toList()));
            }

            @Override
            public void onFailed(String message) {
                // On failure the current rows stay and the message is shown in a dialog with an OK
                // button.
                refreshLayout.setRefreshing(false);
                new MaterialDialog.Builder(context)
                        .title("Error")
                        .content(message)
                        .positiveText(android.R.string.ok)
                        .show();
            }
        });
    }
}
