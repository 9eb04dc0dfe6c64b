/*
 * Looks up the six views of a promotion card from its item view into a PromotionViewHolder, and
 * clears them on unbind. Only these six fields are touched; nothing inherited from FeedViewHolder
 * is bound here. The constructor keeps the holder in target, and unbind releases it before nulling
 * the views.
 */
package com.welnetra.sudaapp.ui.view_holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class PromotionViewHolder_ViewBinding implements Unbinder {
  private PromotionViewHolder target;

  public PromotionViewHolder_ViewBinding(PromotionViewHolder target, View source) {
    this.target = target;

    // Every id is required: a missing view, or one of another class, throws an
    // IllegalStateException naming the quoted field.
    target.layoutProfile = Utils.findRequiredViewAsType(source, R.id.promotion_profile_layout, "field 'layoutProfile'", LinearLayout.class);
    target.profilePicture = Utils.findRequiredViewAsType(source, R.id.promotion_profile_picture, "field 'profilePicture'", ImageView.class);
    target.authorName = Utils.findRequiredViewAsType(source, R.id.promotion_author_name, "field 'authorName'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.promotion_name, "field 'name'", TextView.class);
    target.mainPicture = Utils.findRequiredViewAsType(source, R.id.promotion_main_picture, "field 'mainPicture'", ImageView.class);
    target.action = Utils.findRequiredViewAsType(source, R.id.promotion_action, "field 'action'", TextView.class);
  }

  @Override
  public void unbind() {
    PromotionViewHolder target = this.target;
    // Throws on a repeated unbind, since the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutProfile = null;
    target.profilePicture = null;
    target.authorName = null;
    target.name = null;
    target.mainPicture = null;
    target.action = null;
  }
}
