/*
 * Shows one row of the blocked-people list as a FastAdapter item wrapping a BlockedPerson.
 * bindView hands the model to the row's data binding and then restyles the block button from the
 * model's blocked flag, so a rebind after the flag changes updates the button. Each holder is
 * built with the item's lifecycle owner, which it passes to the progress-button helper. The
 * holder's only event-hook view is that button, so the block action is handled by hooks attached
 * to the adapter.
 */
package com.welnetra.sudaapp.ui.holders;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.github.razir.progressbutton.ProgressButtonHolderKt;
import com.google.android.material.button.MaterialButton;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.databinding.RowPersonBlockedBinding;
import com.welnetra.sudaapp.models.BlockedPerson;

import java.util.Arrays;
import java.util.List;

public class BlockedPersonItem extends AbstractItem<BlockedPersonItem, BlockedPersonItem.PersonBlockedViewHolder>  {

    /**
     * The same model is returned by getBlockedPerson, so a change made through it shows on the
     * next bind.
     */
    private BlockedPerson person;

    /**
     * Kept only so getViewHolder can pass it to each new holder.
     */
    private                 LifecycleOwner lifecycleOwner;

    public BlockedPersonItem(BlockedPerson person, LifecycleOwner lifecycleOwner) {
        this.person = person;
        this.lifecycleOwner = lifecycleOwner;
    }

    public String getPersonObjectId() {
        return person.getObjectId();
    }

    public String getPersonName() { return person.getDisplayName(); }

    public BlockedPerson getBlockedPerson() {
        return this.person;
    }

    @Override
    public void bindView(PersonBlockedViewHolder viewHolder, List<Object> payloads) {
        super.bindView(viewHolder, payloads);

        viewHolder.binding.setBlockedPerson(person);

        // Runs on every bind, so a recycled row always matches the current blocked flag.
        refreshBlockButton(viewHolder.binding.btnBlocked);
    }

    /**
     * Blocked gives white text on a red tint with the "blocked" label. Not blocked gives red text
     * on a medium-blue tint with the "block" label. Each branch sets all three, so a reused button
     * never keeps the other state's look.
     */
    void refreshBlockButton(MaterialButton blockButton) {
        Resources resources = blockButton.getResources();

        if (this.person.isBlocked()) {
            blockButton.setTextColor(ResourcesCompat.getColor(resources, R.color.white, null));

            ColorStateList blockedColorList = ResourcesCompat.getColorStateList(resources, R.color.suda_red, null);
            blockButton.setBackgroundTintList(blockedColorList);

            blockButton.setText(R.string.blocked_user_button_blocked);
        } else {
            blockButton.setTextColor(ResourcesCompat.getColor(resources, R.color.suda_red, null));

            ColorStateList unblockedColorList = ResourcesCompat.getColorStateList(resources, R.color.suda_blue_medium, null);
            blockButton.setBackgroundTintList(unblockedColorList);

            blockButton.setText(R.string.blocked_user_button_block);
        }
    }

    @Override
    public void unbindView(PersonBlockedViewHolder holder) {
        super.unbindView(holder);
    }

    @Override
    public PersonBlockedViewHolder getViewHolder(View v) {
        return new PersonBlockedViewHolder(v, this.lifecycleOwner);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.row_person_blocked;
    }

    @Override
    public int getType() {
        // View-type id that makes the adapter reuse holders only among rows of this kind.
        return R.id.blacklist_person_blocked_id;
    }

    public static class PersonBlockedViewHolder extends RecyclerView.ViewHolder {
        RowPersonBlockedBinding binding;

        public PersonBlockedViewHolder(View view, LifecycleOwner lifecycleOwner) {
            super(view);

            binding = RowPersonBlockedBinding.bind(view);

            // Ties the progress-button helper to the lifecycle owner so the button can show a
            // progress state.
            ProgressButtonHolderKt.bindProgressButton(lifecycleOwner, binding.btnBlocked);
        }

        public List<View> eventHookViews() {
            return Arrays.asList(binding.btnBlocked);
        }
    }
}
