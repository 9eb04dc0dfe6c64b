/*
 * Binds ImageFragment's imageView and pbLoading from an inflated view by id and type, failing if
 * either is missing; unbind clears both fields and throws if it is called a second time.
 */
package com.welnetra.sudaapp.ui.fragments;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.welnetra.sudaapp.R;

public class ImageFragment_ViewBinding implements Unbinder {
  private ImageFragment target;

  public ImageFragment_ViewBinding(ImageFragment target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageGallery, "field 'imageView'", SubsamplingScaleImageView.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'pbLoading'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ImageFragment target = this.target;
    // The first unbind sets target to null, which is how a repeat call is detected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.pbLoading = null;
  }
}
