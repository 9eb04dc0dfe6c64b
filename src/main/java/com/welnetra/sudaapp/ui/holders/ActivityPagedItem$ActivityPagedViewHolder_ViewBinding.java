/*
 * Finds each view of ActivityPagedViewHolder by id in the row's root view and assigns it to the
 * matching field, using Butterknife's findRequiredView helpers, which raise an error if an id is
 * missing or has the wrong type. unbind nulls the same fields and may run only once: it clears
 * target, so a second call throws IllegalStateException.
 */
package com.welnetra.sudaapp.ui.holders;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class ActivityPagedItem$ActivityPagedViewHolder_ViewBinding implements Unbinder {
  private ActivityPagedItem.ActivityPagedViewHolder target;

  public ActivityPagedItem$ActivityPagedViewHolder_ViewBinding(
      ActivityPagedItem.ActivityPagedViewHolder target, View source) {
    this.target = target;

    // The quoted field text names the field in the error raised when the view is missing or of
    // another type.
    target.tvActivityName = Utils.findRequiredViewAsType(source, R.id.tvActivityName, "field 'tvActivityName'", AppCompatTextView.class);
    target.tvSportName = Utils.findRequiredViewAsType(source, R.id.tvSportName, "field 'tvSportName'", AppCompatTextView.class);
    target.ivMainPicture = Utils.findRequiredViewAsType(source, R.id.ivMainPicture, "field 'ivMainPicture'", AppCompatImageView.class);
    // routeWrapper is looked up as a plain View, so no type check applies to it.
    target.routeWrapper = Utils.findRequiredView(source, R.id.sudactivity_detail_route_wrapper, "field 'routeWrapper'");
    target.tvDetailDifficulty = Utils.findRequiredViewAsType(source, R.id.sudactivity_detail_difficulty, "field 'tvDetailDifficulty'", TextView.class);
    target.tvDetailDistance = Utils.findRequiredViewAsType(source, R.id.sudactivity_detail_distance, "field 'tvDetailDistance'", TextView.class);
    target.tvDetailDuration = Utils.findRequiredViewAsType(source, R.id.sudactivity_detail_duration, "field 'tvDetailDuration'", TextView.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.cardActivity, "field 'cardView'", CardView.class);
    target.btnCenterOnMap = Utils.findRequiredViewAsType(source, R.id.centerOnMap, "field 'btnCenterOnMap'", AppCompatImageButton.class);
  }

  @Override
  public void unbind() {
    ActivityPagedItem.ActivityPagedViewHolder target = this.target;
    // A cleared target means unbind already ran, so a repeated call fails here instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding no longer holds the holder even though the local
    // copy is still in use below.
    this.target = null;

    target.tvActivityName = null;
    target.tvSportName = null;
    target.ivMainPicture = null;
    target.routeWrapper = null;
    target.tvDetailDifficulty = null;
    target.tvDetailDistance = null;
    target.tvDetailDuration = null;
    target.cardView = null;
    target.btnCenterOnMap = null;
  }
}
