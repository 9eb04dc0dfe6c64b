/*
 * Holds typed references to the rating dialog's views: the icon, the title, the up and down
 * buttons inside a LinearLayout, and the later and never buttons. Both inflate overloads load the
 * layout and pass it to bind. bind resolves all seven children by id before it builds the holder.
 * Because the constructor is private, a holder exists only when bind has checked the whole view
 * tree, and callers reach the views through the public final fields.
 */
package com.tellano.smartrate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tellano.smartrate.R;
import com.google.android.material.button.MaterialButton;

/**
 * getRoot returns the layout's top ConstraintLayout, which is the view to hand to whatever shows
 * this content.
 */
public final class FragmentDialogRateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton downBtn;

  @NonNull
  public final AppCompatImageView iconIv;

  @NonNull
  public final MaterialButton laterBtn;

  @NonNull
  public final MaterialButton neverBtn;

  @NonNull
  public final LinearLayout ratingButtons;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final MaterialButton upBtn;

  private FragmentDialogRateBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton downBtn, @NonNull AppCompatImageView iconIv,
      @NonNull MaterialButton laterBtn, @NonNull MaterialButton neverBtn,
      @NonNull LinearLayout ratingButtons, @NonNull TextView titleTv,
      @NonNull MaterialButton upBtn) {
    this.rootView = rootView;
    this.downBtn = downBtn;
    this.iconIv = iconIv;
    this.laterBtn = laterBtn;
    this.neverBtn = neverBtn;
    this.ratingButtons = ratingButtons;
    this.titleTv = titleTv;
    this.upBtn = upBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogRateBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with a null parent and no attach, so the root has no
    // layout params from a parent until someone adds it to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogRateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens through addView, so a null
    // parent with attachToParent true ends in a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_dialog_rate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogRateBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id left in "id".
    int id;
    // Each step stores its id before searching, so when a later step fails, the exception reports
    // that step's id. If only upBtn is missing, all six earlier lookups succeed and then the
    // message names upBtn.
    missingId: {
      id = R.id.downBtn;
      MaterialButton downBtn = ViewBindings.findChildViewById(rootView, id);
      if (downBtn == null) {
        break missingId;
      }

      id = R.id.iconIv;
      AppCompatImageView iconIv = ViewBindings.findChildViewById(rootView, id);
      if (iconIv == null) {
        break missingId;
      }

      id = R.id.laterBtn;
      MaterialButton laterBtn = ViewBindings.findChildViewById(rootView, id);
      if (laterBtn == null) {
        break missingId;
      }

      id = R.id.neverBtn;
      MaterialButton neverBtn = ViewBindings.findChildViewById(rootView, id);
      if (neverBtn == null) {
        break missingId;
      }

      id = R.id.ratingButtons;
      // ratingButtons is bound as a view of its own, apart from the up and down buttons, so the
      // layout must contain both the container and each button id.
      LinearLayout ratingButtons = ViewBindings.findChildViewById(rootView, id);
      if (ratingButtons == null) {
        break missingId;
      }

      id = R.id.titleTv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      id = R.id.upBtn;
      MaterialButton upBtn = ViewBindings.findChildViewById(rootView, id);
      if (upBtn == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails here with ClassCastException, after all seven
      // lookups have passed.
      return new FragmentDialogRateBinding((ConstraintLayout) rootView, downBtn, iconIv, laterBtn,
          neverBtn, ratingButtons, titleTv, upBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is reported as a NullPointerException carrying the full resource name, not a
    // null return, so callers never get back a partly filled holder.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
