/*
 * Binds the record_pick_sports RecyclerView from the given view, or from the window's decor view,
 * into the activity's field, after the toolbar base binding. unbind clears the field and then the
 * base bindings.
 */
package com.welnetra.sudaapp.activities;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class SportSelectorActivity_ViewBinding extends BaseToolbarActivity_ViewBinding {
    private SportSelectorActivity target;

    public SportSelectorActivity_ViewBinding(SportSelectorActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SportSelectorActivity_ViewBinding(SportSelectorActivity target, View source) {
        super(target, source);

        this.target = target;

        target.rvPickSports = Utils.findRequiredViewAsType(source, R.id.record_pick_sports, "field 'rvPickSports'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        SportSelectorActivity target = this.target;
        // The first unbind nulls target, so a second call throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvPickSports = null;

        super.unbind();
    }
}
