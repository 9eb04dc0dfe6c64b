/*
 * Shows a Gallery passed in the intent either as a full-screen ViewPager of images or as a grid of
 * thumbnails, and lets the user delete images or pick the main one before the gallery is returned
 * as the activity result. The grid adapter and ImagePagerAdapter both read gallery.images
 * directly, so any change to that list has to be followed by notifyDataSetChanged on both. In
 * full-screen mode the app bar and bottom bar auto-hide. delayedHide posts mHideRunnable on
 * mHideHandler, and toggleHideyBar flips both bars and the visible flag. Page scrolls and image
 * taps either restart the hide timer or bring the bars back.
 */
package com.welnetra.sudaapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.models.Gallery;
import com.welnetra.sudaapp.models.drafts.Image;
import com.welnetra.sudaapp.ui.fragments.ImageFragment;
import com.welnetra.sudaapp.utils.UIHelper;

public class DetailGalleryActivity extends BaseToolbarActivity implements ImageFragment.ClickImage {

  @BindView(R.id.gallery_gridview) public GridView gridView;
  @BindView(R.id.gallery_bottom) public RelativeLayout galleryBottom;
  @BindView(R.id.pager) ViewPager viewPager;
  @BindView(R.id.fullScreen) RelativeLayout fullScreen;

  private ImagePagerAdapter pagerAdapter;
  private Gallery gallery;
  private int currentImageIndex;
  /**
   * True while the app bar and bottom bar are shown. showGallery sets it false just before calling
   * toggleHideyBar, so that the bars end up shown.
   */
  private boolean visible = true;
  /**
   * Decides whether the confirm menu item is visible, whether the navigation icon is swapped
   * between close and back, and whether back asks for confirmation. postCreate sets it false.
   */
  boolean canEdit;

  @Override public int getLayoutRes() {
    return R.layout.activity_gallery_detail;
  }

  @Override public void postCreate(Bundle savedInstanceState) {

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    ((CoordinatorLayout.LayoutParams) content.getLayoutParams()).setBehavior(null);

    gallery = (Gallery) getIntent().getSerializableExtra("extra-gallery");
    // Index of the image to open first. It defaults to 0 when the caller sends none.
    currentImageIndex = getIntent().getIntExtra("extra-gallery-index", 0);
    canEdit = false;
    updatePicturesCount();

    viewPager.setAdapter(pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager()));
    // Puts a 5 dp gap between pages, converted to pixels for this screen's density.
    viewPager.setPageMargin(UIHelper.convertDip2Pixels(this, 5.0F));
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // onPageScrolled fires repeatedly during a swipe. While the bars are shown, each call
        // restarts the 3 second hide countdown; if they were hidden, the swipe brings them back.
        if (isVisible()) {
          delayedHide(AUTO_HIDE_DELAY_MILLIS);
        } else {
          toggleHideyBar();
        }
      }

      @Override public void onPageSelected(int position) {
        updatePicturesCountFullScreen(position);
      }

      @Override public void onPageScrollStateChanged(int state) {

      }
    });

    gridView.setAdapter(adapter);
    showMainPicture();
  }

  /**
   * Builds the full-screen title with a one-based position. For example, index 0 in a gallery of 5
   * images gives 1, the gallery_of string, then 5.
   */
  private void updatePicturesCountFullScreen(int index) {
    getSupportActionBar()
        .setTitle(
            String.format("%d %s %d", index + 1, getString(R.string.gallery_of), this.gallery.images.size()));
  }

  private void updatePicturesCount() {
    // Only counts above 1 use the plural string, so a gallery of 0 or 1 images uses
    // gallery_picture.
    if (this.gallery.images.size() > 1) {
      getSupportActionBar().setTitle(String.format("%d %s",
          this.gallery.images.size(),
          getString(R.string.gallery_pictures)));
    } else {
      getSupportActionBar().setTitle(String.format("%d %s",
          this.gallery.images.size(),
          getString(R.string.gallery_picture)));
    }
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {

    getMenuInflater().inflate(R.menu.menu_gallery_toolbar, menu);
    return true;
  }

  @Override public boolean onPrepareOptionsMenu(Menu menu) {

    // This runs each time the menu is prepared, so the confirm item follows the current canEdit
    // value.
    menu.findItem(R.id.gallery_ok).setVisible(canEdit);

    return super.onPrepareOptionsMenu(menu);
  }

  private void showGallery() {

    Log.d("TAG", "-- gallery. show");
    if (canEdit) {
      toolbar.setNavigationIcon(R.drawable.ic_close);
    }
    gridView.setVisibility(View.VISIBLE);
    fullScreen.setVisibility(View.GONE);

    // Forcing visible to false makes the following toggleHideyBar show both bars. Removing the
    // pending hide keeps them on screen while the grid is up.
    visible = false;
    mHideHandler.removeCallbacks(mHideRunnable);
    toggleHideyBar();

    updatePicturesCount();
  }

  private void showMainPicture() {
    // INVISIBLE rather than GONE keeps the grid laid out while the full-screen pager is shown.
    gridView.setVisibility(View.INVISIBLE);

    // Jumps without animation so the pager opens directly on the chosen image.
    viewPager.setCurrentItem(currentImageIndex, false);
    fullScreen.setVisibility(View.VISIBLE);
    if (canEdit) {
      toolbar.setNavigationIcon(R.drawable.ic_back);
    }
    updatePicturesCountFullScreen(currentImageIndex);

    // Hides the bars almost at once. mHideRunnable only acts if they are still shown.
    delayedHide(100);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {

    if (item.getItemId() == R.id.gallery_ok) {
      onClickOk();
    }

    return super.onOptionsItemSelected(item);
  }

  @Override public void onBackPressed() {

    // Back first leaves full-screen mode for the grid. Otherwise, when canEdit is set, it asks for
    // confirmation and then finishes with RESULT_CANCELED and no gallery extra; if not, it
    // finishes normally.
    if (fullScreen.getVisibility() == View.VISIBLE) {
      showGallery();
    } else if (canEdit) {
      new MaterialDialog.Builder(this).iconRes(R.drawable.ic_warning)
          .theme(Theme.DARK)
          .title(R.string.gallery)
          .content(R.string.gallery_cancel)
          .positiveText(android.R.string.ok)
          .negativeText(android.R.string.cancel)
          .onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
              Intent intent = new Intent();
              setResult(RESULT_CANCELED, intent);
              finish();
            }
          })
          .show();
    } else {
      super.onBackPressed();
    }
  }

  /**
   * Returns the gallery under the same extra-gallery key it arrived with, carrying any changes to
   * images, deletedImages and mainImageIndex.
   */
  public void onClickOk() {

    Log.d("TAG", "-- gallery. ok. " + this.gallery.images.size());

    Intent intent = new Intent();
    intent.putExtra("extra-gallery", gallery);
    setResult(RESULT_OK, intent);
    finish();
  }

  @OnClick(R.id.gallery_all) public void onClickGallery() {

    showGallery();
  }

  /**
   * Grid adapter that reads gallery.images directly and keeps no copy of its own, so it must be
   * notified whenever the list changes.
   */
  BaseAdapter adapter = new BaseAdapter() {
    @Override public int getCount() {
      Log.d("TAG", "-- gallery. images: " + DetailGalleryActivity.this.gallery.images.size());
      return DetailGalleryActivity.this.gallery.images.size();
    }

    @Override public long getItemId(int position) {
      return 0;
    }

    @Override public Image getItem(final int position) {
      return DetailGalleryActivity.this.gallery.images.get(position);
    }

    @Override public View getView(final int position, View convertView, ViewGroup parent) {

      final Image image = getItem(position);
      convertView = LayoutInflater.from(DetailGalleryActivity.this)
          .inflate(R.layout.cell_record_gallery, parent, false);

      convertView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          // Tapping a thumbnail makes it the image the pager opens on, then switches to
          // full-screen mode.
          DetailGalleryActivity.this.currentImageIndex = position;
          showMainPicture();
        }
      });

      Log.d("TAG", "-- gallery. " + image.pathOriginal);
      final ImageView imageView = (ImageView) convertView.findViewById(R.id.gallery_image);

      // Cancels any Glide request already tied to this ImageView and clears its drawable before
      // starting the new centre-cropped, cross-fading load.
      Glide.with(DetailGalleryActivity.this.context).clear(imageView);
      imageView.setImageDrawable(null);

      Glide.with(DetailGalleryActivity.this.context)
          .load(image.pathOriginal)
          .centerCrop()
          .transition(DrawableTransitionOptions.withCrossFade())
          .placeholder(R.drawable.activity_placeholder)
          .into(imageView);

      return convertView;
    }
  };

  public void deleteImage() {

    Log.d("TAG", "-- gallery. delete. " + viewPager.getCurrentItem());

    // The main image is looked up before the removal so that its new position can be found
    // afterwards. This needs mainImageIndex to be a valid index into images.
    final Image mainImage = this.gallery.images.get(this.gallery.mainImageIndex);
    final Image image = this.gallery.images.get(viewPager.getCurrentItem());

    Log.d("TAG", "object-id. " + image.objectId);
    // Images carrying an objectId or an id are recorded in deletedImages, so the caller receives
    // them with the result. Images with neither are only dropped from the list.
    if (image.objectId != null || image.getId() != null) {
      this.gallery.deletedImages.add(image);
    }

    this.gallery.images.remove(image);
    // Example: images [A, B, C] with C as main (index 2). Deleting B leaves [A, C], and indexOf(C)
    // gives 1. Deleting the main image itself resets it to index 0, and a list left empty sets -1.
    if (mainImage.equals(image)) {
      this.gallery.mainImageIndex = 0;
    } else {
      this.gallery.mainImageIndex = this.gallery.images.indexOf(mainImage);
    }
    if (this.gallery.images.size() == 0) {
      this.gallery.mainImageIndex = -1;
    }

    // Both adapters read gallery.images, so both must be notified. Because ImagePagerAdapter
    // returns POSITION_NONE, every page fragment is rebuilt.
    adapter.notifyDataSetChanged();
    pagerAdapter.notifyDataSetChanged();
    // After deleting the last image the old page index would be past the end, so the pager goes
    // back to page 0 before the grid is shown.
    viewPager.setCurrentItem(0, false);

    updatePicturesCount();
    showGallery();
  }

  public void setMainPicture() {

    Log.d("TAG", String.format("-- gallery favorite. current: %d, new: %d",
        this.gallery.mainImageIndex, currentImageIndex));

    // The main image is the one on the current pager page. currentImageIndex is not used because
    // swiping does not update it.
    gallery.mainImageIndex = viewPager.getCurrentItem();
  }

  /**
   * Called by ImageFragment on a tap. Bars that are shown get a fresh 3 second countdown; hidden
   * bars are brought back.
   */
  @Override public void onClickImage() {
    if (isVisible()) {
      delayedHide(AUTO_HIDE_DELAY_MILLIS);
    } else {
      toggleHideyBar();
    }
  }

  private boolean isVisible() {
    return visible;
  }

  /**
   * Flips the bottom bar and app bar together and keeps visible in step with them. The bottom bar
   * goes INVISIBLE while the app bar goes GONE.
   */
  private void toggleHideyBar() {

    if (isVisible()) {
      galleryBottom.setVisibility(View.INVISIBLE);
      appBarLayout.setVisibility(View.GONE);
      visible = false;
    } else {
      galleryBottom.setVisibility(View.VISIBLE);
      appBarLayout.setVisibility(View.VISIBLE);
      visible = true;
    }
  }

  /**
   * Pager over gallery.images. Each page is an ImageFragment built from the image's pathOriginal,
   * with this activity as its tap listener.
   */
  private class ImagePagerAdapter extends FragmentStatePagerAdapter {

    public ImagePagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override public int getCount() {
      return DetailGalleryActivity.this.gallery.images.size();
    }

    @Override public int getItemPosition(Object object) {
      // POSITION_NONE marks every existing fragment as stale, so notifyDataSetChanged recreates
      // all pages instead of keeping fragments for positions whose image has changed.
      return POSITION_NONE;
    }

    @Override public Fragment getItem(int position) {
      return ImageFragment.getInstance(
          DetailGalleryActivity.this.gallery.images.get(position).pathOriginal,
          DetailGalleryActivity.this);
    }
  }

  private static final int AUTO_HIDE_DELAY_MILLIS = 3000;
  Handler mHideHandler = new Handler();
  /**
   * Only hides the bars. If they are already hidden it does nothing, so a late run never reveals
   * them.
   */
  Runnable mHideRunnable = new Runnable() {
    @Override public void run() {
      if (DetailGalleryActivity.this.isVisible()) {
        toggleHideyBar();
      }
    }
  };

  private void delayedHide(int delayMillis) {
    // Removing first leaves at most one pending hide, so each call restarts the countdown instead
    // of queuing another.
    mHideHandler.removeCallbacks(mHideRunnable);
    mHideHandler.postDelayed(mHideRunnable, delayMillis);
  }
}
