/*
 * Holds typed references to the feedback dialog's views. inflate loads the layout resource and
 * passes its root to bind. bind looks up each required child by id and builds the holder, or
 * throws an exception naming the first id it cannot find. Callers then use the public final fields
 * for the buttons, text input and title, and getRoot for the ConstraintLayout at the top.
 */
package com.tellano.smartrate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tellano.smartrate.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Instances come only from bind, and bind returns one only after every lookup has succeeded, so no
 * field is ever null.
 */
public final class FragmentDialogFeedbackBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton cancelBtn;

  @NonNull
  public final TextInputEditText feedbackEt;

  @NonNull
  public final TextInputLayout feedbackTil;

  @NonNull
  public final MaterialButton submitBtn;

  @NonNull
  public final TextView titleTv;

  private FragmentDialogFeedbackBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton cancelBtn, @NonNull TextInputEditText feedbackEt,
      @NonNull TextInputLayout feedbackTil, @NonNull MaterialButton submitBtn,
      @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.feedbackEt = feedbackEt;
    this.feedbackTil = feedbackTil;
    this.submitBtn = submitBtn;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container; use the
    // three-argument form when the host container is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params that suit
    // parent, while the attach itself happens below; parent must be non-null whenever
    // attachToParent is true, or addView throws.
    View root = inflater.inflate(R.layout.fragment_dialog_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogFeedbackBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id left in "id".
    int id;
    // Lookups run in field order, so if feedbackEt and titleTv are both absent, the message names
    // feedbackEt and the later lookups never run.
    missingId: {
      id = R.id.cancelBtn;
      MaterialButton cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.feedbackEt;
      TextInputEditText feedbackEt = ViewBindings.findChildViewById(rootView, id);
      if (feedbackEt == null) {
        break missingId;
      }

      id = R.id.feedbackTil;
      TextInputLayout feedbackTil = ViewBindings.findChildViewById(rootView, id);
      if (feedbackTil == null) {
        break missingId;
      }

      id = R.id.submitBtn;
      MaterialButton submitBtn = ViewBindings.findChildViewById(rootView, id);
      if (submitBtn == null) {
        break missingId;
      }

      id = R.id.titleTv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the given root is not a ConstraintLayout, even if
      // every child was found.
      return new FragmentDialogFeedbackBinding((ConstraintLayout) rootView, cancelBtn, feedbackEt,
          feedbackTil, submitBtn, titleTv);
    }
    // This is reached only through a break, and getResourceName turns the numeric id into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
