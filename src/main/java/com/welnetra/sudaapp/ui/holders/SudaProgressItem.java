/*
 * Reuses the library's progress item but reports its own type id, so the adapter treats it as a
 * separate view type.
 */
package com.welnetra.sudaapp.ui.holders;

import com.mikepenz.fastadapter_extensions.items.ProgressItem;
import com.welnetra.sudaapp.R;

public class SudaProgressItem extends ProgressItem {

    @Override
    public int getType() {
        return R.id.finder_showroom_progress_item;
    }
}
