/*
 * Fills the view fields of a DraftViewHolder from a root view and clears them later. It follows
 * the same one-shot bind and unbind pattern as the other bindings.
 */
package com.welnetra.sudaapp.ui.view_holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class DraftViewHolder_ViewBinding implements Unbinder {
  private DraftViewHolder target;

  public DraftViewHolder_ViewBinding(DraftViewHolder target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.draft_name, "field 'name'", TextView.class);
    target.difficulty = Utils.findRequiredViewAsType(source, R.id.draft_difficulty, "field 'difficulty'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.draft_sport, "field 'image'", ImageView.class);
    // These two lookups use findViewById directly, so a missing id leaves the field null instead
    // of throwing, unlike the three lookups above.
    target.itemContent = source.findViewById(R.id.item_content);
    target.swipeResultContent = source.findViewById(R.id.swipe_result_content);
  }

  @Override
  public void unbind() {
    DraftViewHolder target = this.target;
    // A second unbind throws, because the stored holder is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.difficulty = null;
    target.image = null;
    target.itemContent = null;
    target.swipeResultContent = null;
  }
}
