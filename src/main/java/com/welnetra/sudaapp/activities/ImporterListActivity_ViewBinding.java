/*
 * Binds ImporterListActivity's recycler view from the decor view or a given root, after the base
 * toolbar binding runs through super. unbind clears the field and then the base bindings.
 */
package com.welnetra.sudaapp.activities;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class ImporterListActivity_ViewBinding extends BaseToolbarActivity_ViewBinding {
    private ImporterListActivity target;

    public ImporterListActivity_ViewBinding(ImporterListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ImporterListActivity_ViewBinding(ImporterListActivity target, View source) {
        super(target, source);
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rvImporter, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ImporterListActivity target = this.target;
        // A second unbind call fails here, because the first call nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;

        super.unbind();
    }
}
