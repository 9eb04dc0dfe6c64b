/*
 * Connects a DraftCounterViewHolder to its layout views. The constructor looks up the count text
 * and the drafts row in the source view and assigns them to the holder's fields. unbind clears
 * those fields again.
 */
package com.welnetra.sudaapp.ui.holders;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class DraftCounterItem$DraftCounterViewHolder_ViewBinding implements Unbinder {
        private DraftCounterItem.DraftCounterViewHolder target;

        public DraftCounterItem$DraftCounterViewHolder_ViewBinding(DraftCounterItem.DraftCounterViewHolder target, View source) {
            this.target = target;

            // findRequiredViewAsType throws if the id is missing or the view has a different type.
            // Its message names the field.
            target.tvDraftCount = Utils.findRequiredViewAsType(source, R.id.tvDraftCount, "field 'tvDraftCount'", TextView.class);
            target.rlImporterDraft = Utils.findRequiredViewAsType(source, R.id.importer_draft, "field 'rlImporterDraft'", RelativeLayout.class);
        }

        @Override
        public void unbind() {
            DraftCounterItem.DraftCounterViewHolder target = this.target;
            // A second unbind throws, because the first one cleared target.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            this.target = null;

            target.tvDraftCount = null;
            target.rlImporterDraft = null;
        }
    }
