/*
 * Binds and unbinds GalleryBodyViewHolder's two view fields against a root view.
 */
package com.welnetra.sudaapp.ui.view_holders;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class GalleryBodyViewHolder_ViewBinding implements Unbinder {
  private GalleryBodyViewHolder target;

  public GalleryBodyViewHolder_ViewBinding(GalleryBodyViewHolder target, View source) {
    this.target = target;

    target.rvHorizontalGallery = Utils.findRequiredViewAsType(source, R.id.horizontal_gallery, "field 'rvHorizontalGallery'", RecyclerView.class);
    // This lookup is optional: when the layout lacks tvPicturesCount the field becomes null. By
    // contrast, a missing horizontal_gallery makes the line above throw.
    target.tvPicturesCount = Utils.findOptionalViewAsType(source, R.id.tvPicturesCount, "field 'tvPicturesCount'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    GalleryBodyViewHolder target = this.target;
    // Throws if unbind is called after the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvHorizontalGallery = null;
    target.tvPicturesCount = null;
  }
}
