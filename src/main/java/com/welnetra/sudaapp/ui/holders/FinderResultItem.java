/*
 * Abstract base for finder result rows: it fixes the shared row_finder_result layout and holder,
 * and leaves getType and bindView to subclasses such as the person and content-view results. Every
 * subclass shares FinderResultViewHolder, so its fields must suit all of them.
 */
package com.welnetra.sudaapp.ui.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mikepenz.fastadapter.items.AbstractItem;
import com.welnetra.sudaapp.R;

public abstract class FinderResultItem extends AbstractItem<FinderResultItem, FinderResultItem.FinderResultViewHolder> {

    //The layout to be used for this type of item
    @Override
    public int getLayoutRes() {
        return R.layout.row_finder_result;
    }

    //Return our ViewHolder
    @Override
    public FinderResultViewHolder getViewHolder(View view) {
        return new FinderResultViewHolder(view);
    }

    static class FinderResultViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.picture) ImageView picture;
        /**
         * This field and kms are looked up as optional by the generated binding, so either can be
         * null.
         */
        @BindView(R.id.place_holder) AppCompatImageView placeholder;
        @BindView(R.id.title) TextView title;
        @BindView(R.id.subtitle) TextView subtitle;
        @BindView(R.id.tv_kms) TextView kms;
        
        public FinderResultViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
