/*
 * Shows the details of a Promotion received in the intent: the main picture, a blurred background
 * picture, the author's photo and name, the title and description, an action button, and a
 * horizontal strip of extra pictures. Three actions each send an analytics event through
 * MixpanelManager.TrackWith: opening the screen, pressing the action button, and opening the
 * author profile. Each event carries the promotion's properties and, when DataHolder holds one
 * under the activity key, the related SudaActivity's properties too. The action button opens the
 * promotion's call-to-action URL, and the profile handler opens the author's profile.
 */
package com.welnetra.sudaapp.activities;

import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.OnClick;

import com.fivehundredpx.android.blur.BlurringView;
import com.google.android.material.button.MaterialButton;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.squareup.picasso.Callback;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.db.MixpanelManager;
import com.welnetra.sudaapp.models.Promotion;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.models.drafts.Image;
import com.welnetra.sudaapp.ui.holders.GalleryItem;
import com.welnetra.sudaapp.utils.DataHolder;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class DetailPromotionActivity extends BaseToolbarActivity {

  private Promotion promotion;
  private SudaActivity sudaActivity;
  BlurringView mBlurringView;


  /**
   * Only defers to the base class; the screen itself is built in postCreate.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public int getLayoutRes() {
    return R.layout.activity_promotion_detail;
  }

  @Override
  public void postCreate(Bundle savedInstanceState) {

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    // Gets the promotion from the intent
    promotion = (Promotion) getIntent().getExtras().getSerializable("promotion");
    // May be null when no activity was stored, so every tracking call checks it before adding its
    // properties.
    sudaActivity = (SudaActivity) DataHolder.retrieve("activity");

    MixpanelManager.TrackWith trackWith;
     // The event is built with the promotion's properties first; activity properties are added
     // only if an activity is present, and flush comes last.
     trackWith =
      new MixpanelManager.TrackWith("Promoci\u00f3n: usuario ingresa al detalle de la promoci\u00f3n").addPromotionProperties(promotion);
    if (sudaActivity != null){
      trackWith.addActivityProperties(sudaActivity);
    }
    trackWith.flush();

    LinearLayout promotionWrapperView = (LinearLayout) findViewById(R.id.promotion_wrapper);
    // Raises the wrapper above its siblings in drawing order, so the pictures in the same parent
    // do not cover it.
    promotionWrapperView.bringToFront();



    ImageView mainPictureView = (ImageView) findViewById(R.id.promotion_detail_main_picture);
    ImageView secondaryPictureView = (ImageView) findViewById(R.id.promotion_detail_secondary_picture);
    mBlurringView = (BlurringView) findViewById(R.id.blurring_view);
    // The blurring view draws a blurred copy of the secondary picture, so it has to be redrawn
    // once that picture has loaded.
    mBlurringView.setBlurredView(secondaryPictureView);
    ImageView profilePictureView = (ImageView) findViewById(R.id.promotion_detail_profile_picture);

    // If the promotion has a detail picture then put that as the main picture
    if (promotion.detailPictureURL != null) {
      Utils.setActivityPhotoWithPicasso(this, promotion.detailPictureURL, mainPictureView);
    } else { // if not, put the main one as the main picture
      Utils.setActivityPhotoWithPicasso(this, promotion.mainPictureURL, mainPictureView);
    }

    // Invalidating on both success and error makes the blur redraw from whatever the secondary
    // view ends up showing.
    Utils.setActivityPhotoWithPicasso(this, promotion.mainPictureURL, secondaryPictureView, new Callback(){
      @Override
      public void onSuccess() {
        mBlurringView.invalidate();
      }

      @Override
      public void onError(Exception e) {
        mBlurringView.invalidate();
      } });
    Utils.setProfilePhotoWithPicasso(this, promotion.authorPerson.profilePictureURL, profilePictureView);

    TextView usernameView = (TextView) findViewById(R.id.promotion_detail_username);
    TextView titleView = (TextView) findViewById(R.id.promotion_detail_title);
    TextView descriptionView = (TextView) findViewById(R.id.promotion_detail_description);

    usernameView.setText(promotion.authorPerson.name);

    titleView.setText(promotion.name);

    MaterialButton actionButtonView = (MaterialButton) findViewById(R.id.promotion_detail_action_button);
    // The button label depends on the promotion's type, through Utils.humanizeDetailPromotionType.
    actionButtonView.setText(Utils.humanizeDetailPromotionType(this, promotion));

    descriptionView.setText(promotion.detail);

    // Horizontal More Pictures
    RecyclerView recyclerView = (RecyclerView) findViewById(R.id.horizontal_gallery);
    final FastItemAdapter adapter = new FastItemAdapter();
    // The layout manager lays the strip out as a single horizontal row in list order, not
    // reversed.
    recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    recyclerView.setAdapter(adapter);

    // Each extra picture URL becomes an Image and then a GalleryItem. With no URLs the strip stays
    // empty.
    adapter.add(StreamSupport.stream(promotion.morePicturesURLs)
        .map(Image::new)
        .map(GalleryItem::new)
        .collect(Collectors.toList()));
  }

  @OnClick(R.id.promotion_detail_action_button)
  public void actionButtonOnClick(View view) {
    MixpanelManager.TrackWith trackWith =
        new MixpanelManager.TrackWith("Promoci\u00f3n: usuario aprieta ver URL desde el detalle").addPromotionProperties(promotion);
    if (sudaActivity != null){
      trackWith.addActivityProperties(sudaActivity);
    }
    trackWith.flush();
    // callToActionSiteURL is parsed as it is into a Uri and handed to Utils.visitUrl after the
    // event is sent.
    Utils.visitUrl(this, Uri.parse(promotion.callToActionSiteURL));
  }

  public void galleryOnClick(View view) {

  }

  public void profileLayoutOnClick(View view) {
    MixpanelManager.TrackWith trackWith =
        new MixpanelManager.TrackWith("Promoci\u00f3n: usuario aprieta ver autor desde el detalle").addPromotionProperties(promotion);
    if (sudaActivity != null){
      trackWith.addActivityProperties(sudaActivity);
    }
    trackWith.flush();
    // Opens the author's profile by objectId, after the event has been sent.
    Utils.visitForeignProfile(this, promotion.authorPerson.objectId);
  }

  private void makeMyScrollSmart(ScrollView scrollView) {
    scrollView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
          requestDisallowParentInterceptTouchEvent(v, true);
        }
        else if ((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_CANCEL)) {
          requestDisallowParentInterceptTouchEvent(v, false);
        }
        return false;
      }
    });
  }

  // Walks up the view hierarchy and tells every enclosing ScrollView whether to intercept touches
  private void requestDisallowParentInterceptTouchEvent(View v, Boolean disallowIntercept) {
    while (v.getParent() != null && v.getParent() instanceof View) {
      if ((v.getParent() instanceof ScrollView))
        v.getParent().requestDisallowInterceptTouchEvent(disallowIntercept);
      v = (View) v.getParent();
    }
  }

}
