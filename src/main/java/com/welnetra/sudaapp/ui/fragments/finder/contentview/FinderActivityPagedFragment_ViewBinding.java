/*
 * Connects FinderActivityPagedFragment's annotated fields to views under the given root and routes
 * the centerOnMap button to target.centerOnMap. Every lookup is required, so a missing id or a
 * view of the wrong type throws when binding happens rather than later. unbind clears the fields
 * and removes the click listener, and it works once: a second call throws IllegalStateException.
 */
package com.welnetra.sudaapp.ui.fragments.finder.contentview;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class FinderActivityPagedFragment_ViewBinding implements Unbinder {
  private FinderActivityPagedFragment target;

  /**
   * Keeps the centre button so unbind can detach its click listener.
   */
  private View view7f0a00ec;

  @UiThread
  public FinderActivityPagedFragment_ViewBinding(final FinderActivityPagedFragment target,
      View source) {
    this.target = target;

    View view;
    // The quoted field name is used in the exception message if the view is missing or has the
    // wrong type.
    target.tvActivityName = Utils.findRequiredViewAsType(source, R.id.tvActivityName, "field 'tvActivityName'", AppCompatTextView.class);
    target.tvSportName = Utils.findRequiredViewAsType(source, R.id.tvSportName, "field 'tvSportName'", AppCompatTextView.class);
    target.ivMainPicture = Utils.findRequiredViewAsType(source, R.id.ivMainPicture, "field 'ivMainPicture'", AppCompatImageView.class);
    target.routeWrapper = Utils.findRequiredView(source, R.id.sudactivity_detail_route_wrapper, "field 'routeWrapper'");
    target.tvDetailDifficulty = Utils.findRequiredViewAsType(source, R.id.sudactivity_detail_difficulty, "field 'tvDetailDifficulty'", TextView.class);
    target.tvDetailDistance = Utils.findRequiredViewAsType(source, R.id.sudactivity_detail_distance, "field 'tvDetailDistance'", TextView.class);
    target.tvDetailDuration = Utils.findRequiredViewAsType(source, R.id.sudactivity_detail_duration, "field 'tvDetailDuration'", TextView.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.cardActivity, "field 'cardView'", CardView.class);
    view = Utils.findRequiredView(source, R.id.centerOnMap, "method 'centerOnMap'");
    view7f0a00ec = view;
    // DebouncingOnClickListener drops further clicks that arrive before the first one has been
    // handled, so one press triggers one centring.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.centerOnMap();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FinderActivityPagedFragment target = this.target;
    // A null target means unbind already ran, so repeated calls fail loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvActivityName = null;
    target.tvSportName = null;
    target.ivMainPicture = null;
    target.routeWrapper = null;
    target.tvDetailDifficulty = null;
    target.tvDetailDistance = null;
    target.tvDetailDuration = null;
    target.cardView = null;

    // Removing the listener drops its reference to the fragment held by the button.
    view7f0a00ec.setOnClickListener(null);
    view7f0a00ec = null;
  }
}
