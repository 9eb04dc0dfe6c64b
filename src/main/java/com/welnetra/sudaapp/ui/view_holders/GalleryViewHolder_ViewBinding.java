/*
 * Binds GalleryViewHolder's only image field to a root view and clears it on unbind.
 */
package com.welnetra.sudaapp.ui.view_holders;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class GalleryViewHolder_ViewBinding implements Unbinder {
  private GalleryViewHolder target;

  public GalleryViewHolder_ViewBinding(GalleryViewHolder target, View source) {
    this.target = target;

    // Throws IllegalStateException if the cell layout has no such id, or if the view found there
    // is not an ImageView.
    target.ivGallery = Utils.findRequiredViewAsType(source, R.id.cell_gallery_image, "field 'ivGallery'", ImageView.class);
  }

  @Override
  public void unbind() {
    GalleryViewHolder target = this.target;
    // A second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivGallery = null;
  }
}
