/*
 * Fills RecordSaveActivity's view fields from a source view and wires its click handlers, then
 * undoes both on unbind. The constructors look each id up in the source, check its type where the
 * field has one, store it on the activity and, for clickable ids, attach a listener that calls the
 * matching no-argument method on the activity. The binding keeps the activity and every view that
 * got a listener so unbind can null the activity's fields, detach those listeners and hand over to
 * the base class. A binding can be unbound once; a second call throws.
 */
package com.welnetra.sudaapp.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.ui.component.ObservableScrollView;
import com.xw.repo.BubbleSeekBar;

/**
 * Binds RecordSaveActivity's views and click handlers, as butterknife-compiler writes it.
 * Required lookups throw if an id is missing or the view has another type.
 */
public class RecordSaveActivity_ViewBinding extends BaseToolbarActivity_ViewBinding {
  /**
   * The activity being bound; set to null by unbind, which is how a repeated unbind is detected.
   */
  private RecordSaveActivity target;

  /**
   * Each of these view fields holds one view that received a click listener in the constructor, so
   * unbind can remove that listener and drop the reference.
   */
  private View view7f0a02dd;

  private View view7f0a0231;

  private View view7f0a0234;

  private View view7f0a023b;

  private View view7f0a01ad;

  private View view7f0a00b7;

  private View view7f0a023c;

  private View view7f0a0238;

  private View view7f0a0129;

  private View view7f0a02dc;

  private View view7f0a024a;

  @UiThread
  public RecordSaveActivity_ViewBinding(RecordSaveActivity target) {
    // The window's decor view is the source, so every lookup searches the whole window, including
    // the toolbar area that the base class binds.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecordSaveActivity_ViewBinding(final RecordSaveActivity target, View source) {
    // The base class binds its own views from the same source before this class adds the screen's
    // fields.
    super(target, source);

    this.target = target;

    View view;
    // The description string only feeds the exception message, naming both the field and the
    // handler that needed this id.
    view = Utils.findRequiredView(source, R.id.sudactivity_detail_map_clicker, "field 'mapClicker' and method 'mapOnClick'");
    // The same view object serves as the typed field and as the click source; castView fails if
    // the layout gives this id a view that is not a RelativeLayout.
    target.mapClicker = Utils.castView(view, R.id.sudactivity_detail_map_clicker, "field 'mapClicker'", RelativeLayout.class);
    view7f0a02dd = view;
    // ButterKnife's debouncing listener drops a click that arrives while an earlier one is still
    // being handled, so a double tap calls the handler once. The clicked view is not passed on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.mapOnClick();
      }
    });
    // Field-only lookups get no listener and no view field here, so unbind only has to null the
    // activity's field.
    target.editTextName = Utils.findRequiredViewAsType(source, R.id.record_save_name, "field 'editTextName'", EditText.class);
    target.tvDifficulty = Utils.findRequiredViewAsType(source, R.id.record_save_difficulty_name_slider, "field 'tvDifficulty'", TextView.class);
    target.llDifficultySeek = Utils.findRequiredViewAsType(source, R.id.edit_row_difficulty_seekbar, "field 'llDifficultySeek'", LinearLayout.class);
    target.rlDifficultyNormal = Utils.findRequiredViewAsType(source, R.id.edit_row_difficulty, "field 'rlDifficultyNormal'", RelativeLayout.class);
    target.textViewIsPublic = Utils.findRequiredViewAsType(source, R.id.record_save_is_public, "field 'textViewIsPublic'", TextView.class);
    // mDetailsContainer and mapContainer are bound as plain View, so any view type in the layout
    // is accepted.
    target.mDetailsContainer = Utils.findRequiredView(source, R.id.details_container, "field 'mDetailsContainer'");
    target.rvGallery = Utils.findRequiredViewAsType(source, R.id.rvGallery, "field 'rvGallery'", RecyclerView.class);
    target.tvPicturesCount = Utils.findRequiredViewAsType(source, R.id.tvPicturesCount, "field 'tvPicturesCount'", AppCompatTextView.class);
    // The delete, save-as-draft and publish buttons follow the same pattern: a typed field plus a
    // debounced handler on the activity.
    view = Utils.findRequiredView(source, R.id.record_delete_draft, "field 'buttonDelete' and method 'onClickDeleteDraft'");
    target.buttonDelete = Utils.castView(view, R.id.record_delete_draft, "field 'buttonDelete'", Button.class);
    view7f0a0231 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDeleteDraft();
      }
    });
    view = Utils.findRequiredView(source, R.id.record_save_as_draft, "field 'buttonSaveAsDraft' and method 'onSaveAsDraftClick'");
    target.buttonSaveAsDraft = Utils.castView(view, R.id.record_save_as_draft, "field 'buttonSaveAsDraft'", Button.class);
    view7f0a0234 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveAsDraftClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.record_save_publish, "field 'buttonPublish' and method 'onPublishPressed'");
    target.buttonPublish = Utils.castView(view, R.id.record_save_publish, "field 'buttonPublish'", Button.class);
    view7f0a023b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPublishPressed();
      }
    });
    target.mapContainer = Utils.findRequiredView(source, R.id.session_photo_container, "field 'mapContainer'");
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.sudactivity_detail_scroll_view, "field 'scrollView'", ObservableScrollView.class);
    target.tvSport = Utils.findRequiredViewAsType(source, R.id.detail_sport, "field 'tvSport'", TextView.class);
    target.tvSportAction = Utils.findRequiredViewAsType(source, R.id.tvSportAction, "field 'tvSportAction'", TextView.class);
    target.tvSportName = Utils.findRequiredViewAsType(source, R.id.tvSportName, "field 'tvSportName'", TextView.class);
    target.scTrashRemoved = Utils.findRequiredViewAsType(source, R.id.scTrashRemoved, "field 'scTrashRemoved'", SwitchCompat.class);
    target.rlFastCheckContent = Utils.findRequiredViewAsType(source, R.id.rlFastCheckContent, "field 'rlFastCheckContent'", RelativeLayout.class);
    target.rlMap = Utils.findRequiredViewAsType(source, R.id.rlMap, "field 'rlMap'", RelativeLayout.class);
    // The id llExpandFastCheck feeds the field llExpandCheck; expandForm runs when it is tapped.
    view = Utils.findRequiredView(source, R.id.llExpandFastCheck, "field 'llExpandCheck' and method 'expandForm'");
    target.llExpandCheck = Utils.castView(view, R.id.llExpandFastCheck, "field 'llExpandCheck'", LinearLayout.class);
    view7f0a01ad = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.expandForm();
      }
    });
    target.scActivityApplyToChallenge = Utils.findRequiredViewAsType(source, R.id.sc_activity_apply_to_challenge, "field 'scActivityApplyToChallenge'", SwitchCompat.class);
    target.llForm = Utils.findRequiredViewAsType(source, R.id.llForm, "field 'llForm'", RelativeLayout.class);
    target.rlTrashRemoved = Utils.findRequiredViewAsType(source, R.id.rlTrashRemoved, "field 'rlTrashRemoved'", RelativeLayout.class);
    // The id btnTrashRemoved must resolve to a LinearLayoutCompat, because it is cast for the
    // llTrashRemoved field; its tap opens the trash detail.
    view = Utils.findRequiredView(source, R.id.btnTrashRemoved, "field 'llTrashRemoved' and method 'openTrashRemovedDetail'");
    target.llTrashRemoved = Utils.castView(view, R.id.btnTrashRemoved, "field 'llTrashRemoved'", LinearLayoutCompat.class);
    view7f0a00b7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openTrashRemovedDetail();
      }
    });
    target.sbDifficulty = Utils.findRequiredViewAsType(source, R.id.sbDifficulty, "field 'sbDifficulty'", BubbleSeekBar.class);
    target.tvTrashRemovedValue = Utils.findRequiredViewAsType(source, R.id.tvTrashRemovedValue, "field 'tvTrashRemovedValue'", AppCompatTextView.class);
    target.tvPrivacySelected = Utils.findRequiredViewAsType(source, R.id.record_save_privacy_selected, "field 'tvPrivacySelected'", AppCompatTextView.class);
    target.llRootview = Utils.findRequiredViewAsType(source, R.id.llRootView, "field 'llRootview'", ViewGroup.class);
    // From here on the ids carry only a handler: the activity keeps no field for them, and the
    // view is referenced only by this binding.
    view = Utils.findRequiredView(source, R.id.record_save_sport_selector, "method 'openSportSelector'");
    view7f0a023c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openSportSelector();
      }
    });
    view = Utils.findRequiredView(source, R.id.record_save_more_info_selector, "method 'openMoreInformation'");
    view7f0a0238 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openMoreInformation();
      }
    });
    view = Utils.findRequiredView(source, R.id.editDifficulty, "method 'editDifficulty'");
    view7f0a0129 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editDifficulty();
      }
    });
    view = Utils.findRequiredView(source, R.id.sudactivity_detail_map_change_type_button, "method 'changeMap'");
    view7f0a02dc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeMap();
      }
    });
    // Tapping the view with id records_divider opens the privacy selector dialog.
    view = Utils.findRequiredView(source, R.id.records_divider, "method 'showPrivacySelectorDialog'");
    view7f0a024a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showPrivacySelectorDialog();
      }
    });
  }

  @Override
  public void unbind() {
    RecordSaveActivity target = this.target;
    // Clearing target before anything else marks the binding as spent, so a later unbind fails
    // fast instead of touching views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields lets the views be released while the activity object lives on.
    target.mapClicker = null;
    target.editTextName = null;
    target.tvDifficulty = null;
    target.llDifficultySeek = null;
    target.rlDifficultyNormal = null;
    target.textViewIsPublic = null;
    target.mDetailsContainer = null;
    target.rvGallery = null;
    target.tvPicturesCount = null;
    target.buttonDelete = null;
    target.buttonSaveAsDraft = null;
    target.buttonPublish = null;
    target.mapContainer = null;
    target.scrollView = null;
    target.tvSport = null;
    target.tvSportAction = null;
    target.tvSportName = null;
    target.scTrashRemoved = null;
    target.rlFastCheckContent = null;
    target.rlMap = null;
    target.llExpandCheck = null;
    target.scActivityApplyToChallenge = null;
    target.llForm = null;
    target.rlTrashRemoved = null;
    target.llTrashRemoved = null;
    target.sbDifficulty = null;
    target.tvTrashRemovedValue = null;
    target.tvPrivacySelected = null;
    target.llRootview = null;

    // The anonymous listeners capture the activity, so removing them stops the views from keeping
    // it reachable.
    view7f0a02dd.setOnClickListener(null);
    view7f0a02dd = null;
    view7f0a0231.setOnClickListener(null);
    view7f0a0231 = null;
    view7f0a0234.setOnClickListener(null);
    view7f0a0234 = null;
    view7f0a023b.setOnClickListener(null);
    view7f0a023b = null;
    view7f0a01ad.setOnClickListener(null);
    view7f0a01ad = null;
    view7f0a00b7.setOnClickListener(null);
    view7f0a00b7 = null;
    view7f0a023c.setOnClickListener(null);
    view7f0a023c = null;
    view7f0a0238.setOnClickListener(null);
    view7f0a0238 = null;
    view7f0a0129.setOnClickListener(null);
    view7f0a0129 = null;
    view7f0a02dc.setOnClickListener(null);
    view7f0a02dc = null;
    view7f0a024a.setOnClickListener(null);
    view7f0a024a = null;

    // The base class clears its own bindings last, after this class has released everything it
    // set.
    super.unbind();
  }
}
