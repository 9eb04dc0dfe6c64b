/*
 * Builds a header cell that shows challenges in a horizontal scrolling list. Each bind creates a
 * fresh inner adapter with the click listener, puts it on a horizontal LinearLayoutManager, and
 * fills it with one ChallengeHorizontalItem per challenge; an event hook is added when one was
 * given. updateChallenge replaces a matching challenge in the backing list and, if a bind has
 * happened, in the matching inner item, then notifies that position. The fastItemAdapter field is
 * the state shared by the two paths, and it stays null until the first bind.
 */
package com.welnetra.sudaapp.ui.holders;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.mikepenz.fastadapter.listeners.EventHook;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.models.challenges.SudaChallenge;

import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class ChallengeHorizontalHeaderItem extends ChallengeHeaderBaseItem {

    private OnClickListener<AbstractItem> listener;
    private FastItemAdapter<AbstractItem> fastItemAdapter;
    /**
     * Stays null when the two-argument constructor is used; bindView then adds no hook.
     */
    private EventHook<AbstractItem> eventHook;

    public ChallengeHorizontalHeaderItem(List<SudaChallenge> challenges, OnClickListener<AbstractItem> listener) {
        super(challenges);
        this.listener = listener;
    }

    public ChallengeHorizontalHeaderItem(List<SudaChallenge> challenges, OnClickListener<AbstractItem> listener, EventHook<AbstractItem> eventHook) {
        super(challenges);
        this.listener = listener;
        this.eventHook = eventHook;
    }

    @Override
    public void bindView(@NonNull ChallengeHeaderViewHolder holder, @NonNull List<Object> payloads) {
        super.bindView(holder, payloads);
        Context nextContext = holder.itemView.getContext();
        // A new adapter on every bind replaces the field, so updateChallenge only ever reaches the
        // adapter from the latest bind.
        fastItemAdapter = new FastItemAdapter<>();
        fastItemAdapter.withOnClickListener(listener);
        LinearLayoutManager nextLayoutManager = new LinearLayoutManager(nextContext, LinearLayoutManager.HORIZONTAL, false);
        holder.recyclerView.setAdapter(fastItemAdapter);
        holder.recyclerView.setLayoutManager(nextLayoutManager);
        holder.recyclerView.setHasFixedSize(true);
        // The limit is the list size capped at 3: five challenges give 3, two give 2. Each item
        // receives the same value.
        int limit = getChallenges().size() < 3 ? getChallenges().size() : 3;
        fastItemAdapter.setNewList(StreamSupport.stream(getChallenges()).map(nextSudaChallenge -> new ChallengeHorizontalItem(nextSudaChallenge, limit)).collect(Collectors.toList()));
        if (eventHook != null) {
            fastItemAdapter.withEventHook(eventHook);
        }
    }

    @Override
    public void updateChallenge(SudaChallenge challenge) {
        // Matching relies on SudaChallenge.equals; with no match, indexOf returns -1 and nothing
        // changes. The set call needs a list that allows modification.
        int indexOfChallenge = getChallenges().indexOf(challenge);
        Log.i("UpdateChallenge", challenge.getName() + " index: " + indexOfChallenge);
        if (indexOfChallenge > -1) {
            getChallenges().set(indexOfChallenge, challenge);
            // Before the first bind there is no adapter, so only the backing list is updated and
            // the next bind picks the change up.
            if (fastItemAdapter != null) {
                for (AbstractItem item : fastItemAdapter.getAdapterItems()) {
                    // The cast holds because bindView fills this adapter only with
                    // ChallengeHorizontalItem.
                    ChallengeHorizontalItem nextItem = (ChallengeHorizontalItem) item;
                    SudaChallenge nextSudaChallenge = nextItem.getChallenge();
                    if (nextSudaChallenge.equals(challenge)) {
                        int adapterPos = fastItemAdapter.getAdapterPosition(item);
                        Log.i("UpdateChallenge", "onList " + challenge.getName() + " position: " + adapterPos);
                        nextItem.setChallenge(challenge);
                        fastItemAdapter.notifyAdapterItemChanged(adapterPos);
                        // Stops at the first matching item, so at most one row is refreshed.
                        break;
                    } else {
                        // This log line is written once for each non-matching item that comes
                        // before a match, not once per call.
                        Log.i("UpdateChallenge", "onList " + challenge.getName() + " not found");
                    }
                }
            }
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.cell_challenge_horizontal_list;
    }

    @Override
    public int getType() {
        return R.id.challenge_horizontal_header_item_id;
    }
}
