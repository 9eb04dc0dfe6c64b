/*
 * Fills the nine view fields of a MapViewHolder from a root view and nulls them again on unbind.
 * Every lookup is required, so construction fails at the first missing id.
 */
package com.welnetra.sudaapp.ui.view_holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.ui.component.ExpandableLayout;

public class MapViewHolder_ViewBinding implements Unbinder {
  private MapViewHolder target;

  public MapViewHolder_ViewBinding(MapViewHolder target, View source) {
    this.target = target;

    // Untyped required lookup: contentContainer, actionExpand and expandView accept any View class
    // and fail only when the id is absent.
    target.contentContainer = Utils.findRequiredView(source, R.id.contentContainer, "field 'contentContainer'");
    target.ivProfilePicture = Utils.findRequiredViewAsType(source, R.id.detail_profile_picture, "field 'ivProfilePicture'", ImageView.class);
    target.tvUsername = Utils.findRequiredViewAsType(source, R.id.sudactivity_detail_username, "field 'tvUsername'", TextView.class);
    // The found view must be an ExpandableLayout or a subclass of it, otherwise this throws with
    // the field name in the message.
    target.expandableLayout = Utils.findRequiredViewAsType(source, R.id.expLayout, "field 'expandableLayout'", ExpandableLayout.class);
    target.actionExpand = Utils.findRequiredView(source, R.id.action_expand, "field 'actionExpand'");
    target.rlUserInfoContainer = Utils.findRequiredViewAsType(source, R.id.suda_activity_user_info, "field 'rlUserInfoContainer'", RelativeLayout.class);
    target.expandView = Utils.findRequiredView(source, R.id.expand_view, "field 'expandView'");
    target.buttonLock = Utils.findRequiredViewAsType(source, R.id.sudactivity_lock, "field 'buttonLock'", AppCompatImageView.class);
    target.ibFullscreen = Utils.findRequiredViewAsType(source, R.id.ibFullscreen, "field 'ibFullscreen'", AppCompatImageButton.class);
  }

  @Override
  public void unbind() {
    // Reading target into a local lets the method clear this.target first and still null the
    // holder's fields.
    MapViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentContainer = null;
    target.ivProfilePicture = null;
    target.tvUsername = null;
    target.expandableLayout = null;
    target.actionExpand = null;
    target.rlUserInfoContainer = null;
    // The tag the holder set on expandView is left as it is; only the field is cleared.
    target.expandView = null;
    target.buttonLock = null;
    target.ibFullscreen = null;
  }
}
