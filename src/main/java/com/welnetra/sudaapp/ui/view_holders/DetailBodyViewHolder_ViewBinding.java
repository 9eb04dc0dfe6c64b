/*
 * Wires each view field of a DetailBodyViewHolder to a view found by resource id inside a given
 * root view, and can later clear those fields again. The constructor does every lookup at once, so
 * the holder's fields are filled before it returns. unbind reverses this by nulling the same
 * fields and dropping the link to the holder. Each instance is used once: after unbind the stored
 * holder is null, and a second unbind throws.
 */
package com.welnetra.sudaapp.ui.view_holders;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textview.MaterialTextView;
import com.welnetra.sudaapp.R;

/**
 * ButterKnife.bind creates instances by looking up a class named after the target with a
 * _ViewBinding suffix and calling its (target, View) constructor.
 */
public class DetailBodyViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled. It stays non-null from construction until unbind, so it also serves
   * as the already-cleared flag.
   */
  private DetailBodyViewHolder target;

  /**
   * Each required lookup throws IllegalStateException naming the quoted field when the id is
   * missing from source or the found view has a different class. A layout lacking any of these ids
   * therefore fails here, rather than later with a null field.
   */
  public DetailBodyViewHolder_ViewBinding(DetailBodyViewHolder target, View source) {
    this.target = target;

    target.tvDetailName = Utils.findRequiredViewAsType(source, R.id.sudactivity_detail_name, "field 'tvDetailName'", MaterialTextView.class);
    target.tvDetailDifficulty = Utils.findRequiredViewAsType(source, R.id.sudactivity_detail_difficulty, "field 'tvDetailDifficulty'", TextView.class);
    target.lyDetailDistance = Utils.findRequiredViewAsType(source, R.id.sudactivity_detail_ly_distance, "field 'lyDetailDistance'", LinearLayout.class);
    target.tvDetailDistance = Utils.findRequiredViewAsType(source, R.id.sudactivity_detail_distance, "field 'tvDetailDistance'", TextView.class);
    target.lyDetailDuration = Utils.findRequiredViewAsType(source, R.id.sudactivity_detail_ly_duration, "field 'lyDetailDuration'", LinearLayout.class);
    target.tvDetailDuration = Utils.findRequiredViewAsType(source, R.id.sudactivity_detail_duration, "field 'tvDetailDuration'", TextView.class);
    target.tvDetailDescription = Utils.findRequiredViewAsType(source, R.id.detail_description, "field 'tvDetailDescription'", TextView.class);
    target.btnStatistics = Utils.findRequiredViewAsType(source, R.id.btnStatistics, "field 'btnStatistics'", Button.class);
    target.btnDownload = Utils.findRequiredViewAsType(source, R.id.btnDownLoad, "field 'btnDownload'", AppCompatButton.class);
    target.llBasicStats = Utils.findRequiredViewAsType(source, R.id.llBasicStats, "field 'llBasicStats'", LinearLayout.class);
    target.btnFollowRoute = Utils.findRequiredViewAsType(source, R.id.btnFollowRoute, "field 'btnFollowRoute'", Button.class);
    // routeWrapper is taken as a plain View with no type check, so any view class in the layout
    // satisfies it.
    target.routeWrapper = Utils.findRequiredView(source, R.id.sudactivity_detail_route_wrapper, "field 'routeWrapper'");
    target.llDetailText = Utils.findRequiredViewAsType(source, R.id.llDetailText, "field 'llDetailText'", LinearLayout.class);
    target.tvMoreInfoSeason = Utils.findRequiredViewAsType(source, R.id.detail_more_info_season, "field 'tvMoreInfoSeason'", MaterialTextView.class);
    target.tvMoreInfoParking = Utils.findRequiredViewAsType(source, R.id.detail_more_info_parking, "field 'tvMoreInfoParking'", MaterialTextView.class);
    target.tvTrashInfo = Utils.findRequiredViewAsType(source, R.id.detail_more_info_trash, "field 'tvTrashInfo'", MaterialTextView.class);
    target.tvMoreInfoFamily = Utils.findRequiredViewAsType(source, R.id.detail_more_info_family, "field 'tvMoreInfoFamily'", MaterialTextView.class);
    target.tvMoreInfoPets = Utils.findRequiredViewAsType(source, R.id.detail_more_info_pet_friendly, "field 'tvMoreInfoPets'", MaterialTextView.class);
    target.tvMoreInfoDisabled = Utils.findRequiredViewAsType(source, R.id.detail_more_info_disabled, "field 'tvMoreInfoDisabled'", MaterialTextView.class);
    target.llDetailControls = Utils.findRequiredViewAsType(source, R.id.llDetailControls, "field 'llDetailControls'", LinearLayout.class);
    target.rlSocialHeader = Utils.findRequiredViewAsType(source, R.id.rlSocialHeader, "field 'rlSocialHeader'", RelativeLayout.class);
    target.ibLike = Utils.findRequiredViewAsType(source, R.id.ibLike, "field 'ibLike'", AppCompatImageButton.class);
    target.tvLike = Utils.findRequiredViewAsType(source, R.id.tvLike, "field 'tvLike'", AppCompatTextView.class);
    target.ibShare = Utils.findRequiredViewAsType(source, R.id.ibShare, "field 'ibShare'", AppCompatImageButton.class);
    target.ibBookmark = Utils.findRequiredViewAsType(source, R.id.ibBookmark, "field 'ibBookmark'", AppCompatImageButton.class);
    // This is the only optional lookup here. If the layout has no tvMapsOffline, the field is set
    // to null instead of throwing, so code reading it must check for null.
    target.tvMapsOffline = Utils.findOptionalViewAsType(source, R.id.tvMapsOffline, "field 'tvMapsOffline'", AppCompatTextView.class);
    target.llSponsorLayout = Utils.findRequiredViewAsType(source, R.id.llSponsorLayout, "field 'llSponsorLayout'", LinearLayoutCompat.class);
    target.tvSponsorName = Utils.findRequiredViewAsType(source, R.id.tvSponsorName, "field 'tvSponsorName'", MaterialTextView.class);
    target.ibTtsSpeak = Utils.findRequiredViewAsType(source, R.id.ibTtsSpeak, "field 'ibTtsSpeak'", AppCompatImageButton.class);
  }

  @Override
  public void unbind() {
    DetailBodyViewHolder target = this.target;
    // Checking the stored reference makes a second unbind fail loudly instead of silently nulling
    // the holder's fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so this binding no longer keeps the
    // holder reachable.
    this.target = null;

    // Nulls every field the constructor set, in the same order, so the views can be collected even
    // while the holder object is still alive. Any field added to the constructor needs a matching
    // line here.
    target.tvDetailName = null;
    target.tvDetailDifficulty = null;
    target.lyDetailDistance = null;
    target.tvDetailDistance = null;
    target.lyDetailDuration = null;
    target.tvDetailDuration = null;
    target.tvDetailDescription = null;
    target.btnStatistics = null;
    target.btnDownload = null;
    target.llBasicStats = null;
    target.btnFollowRoute = null;
    target.routeWrapper = null;
    target.llDetailText = null;
    target.tvMoreInfoSeason = null;
    target.tvMoreInfoParking = null;
    target.tvTrashInfo = null;
    target.tvMoreInfoFamily = null;
    target.tvMoreInfoPets = null;
    target.tvMoreInfoDisabled = null;
    target.llDetailControls = null;
    target.rlSocialHeader = null;
    target.ibLike = null;
    target.tvLike = null;
    target.ibShare = null;
    target.ibBookmark = null;
    // tvMapsOffline may already be null from the optional lookup, and setting it to null again is
    // harmless.
    target.tvMapsOffline = null;
    target.llSponsorLayout = null;
    target.tvSponsorName = null;
    target.ibTtsSpeak = null;
  }
}
