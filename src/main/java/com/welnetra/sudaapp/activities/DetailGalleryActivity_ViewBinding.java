/*
 * Connects DetailGalleryActivity's views through ButterKnife. After the
 * BaseToolbarActivity_ViewBinding constructor runs, each view field is looked up by id in the
 * source view and cast, and the gallery_all view gets a debounced click listener that calls
 * onClickGallery. unbind clears those fields and the listener before the superclass unbind runs,
 * and a second unbind throws.
 */
package com.welnetra.sudaapp.activities;

import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class DetailGalleryActivity_ViewBinding extends BaseToolbarActivity_ViewBinding {
  private DetailGalleryActivity target;

  private View view2131362340;

  public DetailGalleryActivity_ViewBinding(DetailGalleryActivity target) {
    // With no explicit root, the views are looked up under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public DetailGalleryActivity_ViewBinding(final DetailGalleryActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType fails with the quoted field name in its message if the id is missing
    // or the view has another type.
    target.gridView = Utils.findRequiredViewAsType(source, R.id.gallery_gridview, "field 'gridView'", GridView.class);
    target.galleryBottom = Utils.findRequiredViewAsType(source, R.id.gallery_bottom, "field 'galleryBottom'", RelativeLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
    target.fullScreen = Utils.findRequiredViewAsType(source, R.id.fullScreen, "field 'fullScreen'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.gallery_all, "method 'onClickGallery'");
    view2131362340 = view;
    // DebouncingOnClickListener drops clicks that arrive right after one it has just handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickGallery();
      }
    });
  }

  @Override
  public void unbind() {
    DetailGalleryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridView = null;
    target.galleryBottom = null;
    target.viewPager = null;
    target.fullScreen = null;

    view2131362340.setOnClickListener(null);
    view2131362340 = null;

    super.unbind();
  }
}
