/*
 * Links GalleryEditViewHolder's seven view fields to views found by id inside an inflated row, and
 * releases them again. The constructor looks up each id under source and casts it to the field's
 * type. With ButterKnife's findRequiredViewAsType, a missing id or a wrong view type fails right
 * there, and the quoted field name shows up in that error. unbind nulls every field so the holder
 * no longer holds the views, and it may succeed only once per binding.
 */
package com.welnetra.sudaapp.ui.holders;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class GalleryEditItem$GalleryEditViewHolder_ViewBinding implements Unbinder {
  private GalleryEditItem.GalleryEditViewHolder target;

  public GalleryEditItem$GalleryEditViewHolder_ViewBinding(
      GalleryEditItem.GalleryEditViewHolder target, View source) {
    this.target = target;

    target.ivPicture = Utils.findRequiredViewAsType(source, R.id.ivPicture, "field 'ivPicture'", AppCompatImageView.class);
    target.rlAddContent = Utils.findRequiredViewAsType(source, R.id.rlAddContent, "field 'rlAddContent'", RelativeLayout.class);
    target.rlPicture = Utils.findRequiredViewAsType(source, R.id.rlPicture, "field 'rlPicture'", RelativeLayout.class);
    target.ibMainPicture = Utils.findRequiredViewAsType(source, R.id.ibMainPicture, "field 'ibMainPicture'", AppCompatImageButton.class);
    target.ibShowLocation = Utils.findRequiredViewAsType(source, R.id.ibShowLocation, "field 'ibShowLocation'", AppCompatImageButton.class);
    target.ibWaypointType = Utils.findRequiredViewAsType(source, R.id.ibWaypointType, "field 'ibWaypointType'", AppCompatImageButton.class);
    target.ibDeletePicture = Utils.findRequiredViewAsType(source, R.id.ibDeletePicture, "field 'ibDeletePicture'", AppCompatImageButton.class);
  }

  @Override
  public void unbind() {
    GalleryEditItem.GalleryEditViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPicture = null;
    target.rlAddContent = null;
    target.rlPicture = null;
    target.ibMainPicture = null;
    target.ibShowLocation = null;
    target.ibWaypointType = null;
    target.ibDeletePicture = null;
  }
}
