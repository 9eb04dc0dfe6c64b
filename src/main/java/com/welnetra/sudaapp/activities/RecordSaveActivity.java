/*
 * Shows a recorded, draft or imported activity for final editing: its route on a Google map above
 * a scrolling form with name, description, sport, difficulty, privacy, pictures and removed-trash
 * entries, and buttons to save as draft, discard or publish. The activity object arrives through
 * the static DataObjects hand-off, which postCreate reads once; map-dependent setup then waits for
 * onMapReady, which calls afterloadmap to fill the form and draw the route. Every handler edits
 * the same sudaActivity instance, and updateDraft copies the name and challenge switch into it
 * before any save. Publishing either calls the import service for external activities or queues a
 * WorkManager chain of background uploads, then closes the screen.
 */
package com.welnetra.sudaapp.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkContinuation;
import androidx.work.WorkManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.StackingBehavior;
import com.afollestad.materialdialogs.Theme;
import com.cocosw.bottomsheet.BottomSheet;
import com.facebook.CallbackManager;
import com.github.drjacky.imagepicker.ImagePicker;
import com.github.drjacky.imagepicker.util.FileUriUtils;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.data.geojson.GeoJsonLayer;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.mikepenz.fastadapter.listeners.ClickEventHook;
import com.mikepenz.fastadapter.select.SelectExtension;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.mixpanel.android.mpmetrics.Tweak;
import com.parse.ParseObject;
import com.parse.facebook.ParseFacebookUtils;
import com.welnetra.sudaapp.Config;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.db.DataManager;
import com.welnetra.sudaapp.db.MixpanelManager;
import com.welnetra.sudaapp.db.SUDChallengeStore;
import com.welnetra.sudaapp.db.SUDLocalActivityStore;
import com.welnetra.sudaapp.db.SUDUserManager;
import com.welnetra.sudaapp.location.LocationService;
import com.welnetra.sudaapp.models.Gallery;
import com.welnetra.sudaapp.models.Mention;
import com.welnetra.sudaapp.models.Person;
import com.welnetra.sudaapp.models.PrivacyLevel;
import com.welnetra.sudaapp.models.Sport;
import com.welnetra.sudaapp.models.SportDifficulty;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.models.challenges.SudaTask;
import com.welnetra.sudaapp.models.clustering.ImageClusterItem;
import com.welnetra.sudaapp.models.clustering.ImageRenderer;
import com.welnetra.sudaapp.models.drafts.Image;
import com.welnetra.sudaapp.models.drafts.SUDWaypointType;
import com.welnetra.sudaapp.models.events.OnDraftSaved;
import com.welnetra.sudaapp.models.trash.TrashItem;
import com.welnetra.sudaapp.ui.component.ObservableScrollView;
import com.welnetra.sudaapp.ui.component.dialogs.CommentDialog;
import com.welnetra.sudaapp.ui.component.dialogs.CommentDialogListener;
import com.welnetra.sudaapp.ui.helpers.WorkaroundMapFragment;
import com.welnetra.sudaapp.ui.holders.GalleryEditItem;
import com.welnetra.sudaapp.utils.DefaultReadyListener;
import com.welnetra.sudaapp.utils.DefaultReadyListenerWithFallback;
import com.welnetra.sudaapp.utils.ProgressDialog;
import com.welnetra.sudaapp.utils.SUDASharedPreferences;
import com.welnetra.sudaapp.utils.TextWatcherImpl;
import com.welnetra.sudaapp.utils.UIHelper;
import com.welnetra.sudaapp.utils.contracts.PermissionManager;
import com.welnetra.sudaapp.utils.contracts.TrashRemovedContract;
import com.welnetra.sudaapp.utils.maps.SUDGoogleMapMultiListener;
import com.welnetra.sudaapp.utils.marker.SUDClusterManager;
import com.welnetra.sudaapp.utils.marker.SUDMarkerSport;
import com.welnetra.sudaapp.utils.marker.SUDMarkerSportEnd;
import com.welnetra.sudaapp.workers.ActivityStandaloneUploadWorker;
import com.welnetra.sudaapp.workers.CancelNotificationWorker;
import com.welnetra.sudaapp.workers.ImageUploadWorker;
import com.tomergoldst.tooltips.ToolTip;
import com.tomergoldst.tooltips.ToolTipsManager;
import com.xw.repo.BubbleSeekBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import org.greenrobot.eventbus.EventBus;

public class RecordSaveActivity extends BaseToolbarActivity
        implements OnMapReadyCallback, WorkaroundMapFragment.OnTouchListener, ObservableScrollView.Callbacks, Utils.TileOverlayReference,
        ActivityForm {


    /**
     * Horizontal inset, in dp, added on each side of popup menu icons in showMenu; it is converted
     * to pixels per display density.
     */
    private static final int ICON_MARGIN = 8;

    /**
     * Remotely tweakable flag, false by default; when true postCreate shows the three-stop seek
     * bar for difficulty instead of the normal difficulty row.
     */
    private static Tweak<Boolean> useSeekbarForDifficulty = MixpanelAPI.booleanTweak("SeekbarForDifficulty", false);

    /**
     * True when the screen edits an existing draft; it picks which analytics event names are sent,
     * makes the discard button visible and hides the collapsed time-trial form.
     */
    boolean isDraft;

    /**
     * Area covering the start point, every track point and every located picture, built in
     * loadRouteFile; the delayed camera moves check it for null because they can run before the
     * map is ready.
     */
    LatLngBounds bounds;

    /**
     * Transparent layer over the map; while clickable it takes the tap that switches to
     * fullscreen, and it is made unclickable in fullscreen so touches reach the map.
     */
    @BindView(R.id.sudactivity_detail_map_clicker)
    public RelativeLayout mapClicker;

    /**
     * Null until onMapReady; onScrollChanged checks it before setting padding because scrolling
     * can start before the map exists.
     */
    GoogleMap map;

    @BindView(R.id.record_save_name)
    public EditText editTextName;

    @BindView(R.id.record_save_difficulty_name_slider)
    TextView tvDifficulty;

    @BindView(R.id.edit_row_difficulty_seekbar)
    LinearLayout llDifficultySeek;

    @BindView(R.id.edit_row_difficulty)
    RelativeLayout rlDifficultyNormal;

    /**
     * Shows and dismisses the title tooltip anchored on the name field.
     */
    ToolTipsManager mToolTipsManager;

    @BindView(R.id.record_save_is_public)
    public TextView textViewIsPublic;

    @BindView(R.id.details_container)
    View mDetailsContainer;


    @BindView(R.id.rvGallery)
    RecyclerView rvGallery;
    @BindView(R.id.tvPicturesCount)
    AppCompatTextView tvPicturesCount;

    @BindView(R.id.record_delete_draft)
    public Button buttonDelete;

    @BindView(R.id.record_save_as_draft)
    public Button buttonSaveAsDraft;

    @BindView(R.id.record_save_publish)
    public Button buttonPublish;

    @BindView(R.id.session_photo_container)
    View mapContainer;

    @BindView(R.id.sudactivity_detail_scroll_view)
    ObservableScrollView scrollView;

    @BindView(R.id.detail_sport)
    TextView tvSport;

    @BindView(R.id.tvSportAction)
    TextView tvSportAction;

    @BindView(R.id.tvSportName)
    TextView tvSportName;


    ViewGroup.LayoutParams paramsRegular;

    View mapView;
    /**
     * Switch reflecting whether any removed-trash items are stored; updateTrashSection sets its
     * state with the listener detached so the change does not open dialogs.
     */
    @BindView(R.id.scTrashRemoved)
    SwitchCompat scTrashRemoved;

    /**
     * Difficulty label of the normal (non seek bar) row, looked up in afterloadmap;
     * updateDifficulty must not run before that lookup.
     */
    private TextView textViewDifficulty;
    /**
     * Adapter pair for the horizontal gallery: the item adapter holds one GalleryEditItem per
     * picture plus a trailing image-less item that opens the add-picture sheet.
     */
    private FastAdapter<GalleryEditItem> fastAdapter;
    private ItemAdapter<GalleryEditItem> galleryItemItemAdapter;
    /**
     * Selection extension used to mark the item holding the main picture; deletePicture reads
     * isSelected from it to learn whether the main picture was removed.
     */
    private SelectExtension<GalleryEditItem> selectMainPicture;

    /**
     * Current start and end route markers, kept so redrawing after a sport change removes the old
     * ones instead of stacking new ones.
     */
    Marker markerStart;

    Marker markerEnd;
    /**
     * Scroll offset, 300 dp in pixels, at which the form rests over the map in regular mode;
     * onScrollChanged snaps any smaller offset back to it.
     */
    private int normalScreenH;
    @BindView(R.id.rlFastCheckContent)
    RelativeLayout rlFastCheckContent;
    @BindView(R.id.rlMap)
    public RelativeLayout rlMap;

    @BindView(R.id.llExpandFastCheck)
    LinearLayout llExpandCheck;
    /**
     * Facebook callback manager that receives successful activity results in onActivityResult.
     */
    private CallbackManager mCallbackManager;
    @BindView(R.id.sc_activity_apply_to_challenge)
    SwitchCompat scActivityApplyToChallenge;

    @BindView(R.id.llForm)
    public RelativeLayout llForm;

    @BindView(R.id.rlTrashRemoved)
    RelativeLayout rlTrashRemoved;
    @BindView(R.id.btnTrashRemoved)
    LinearLayoutCompat llTrashRemoved;

    @BindView(R.id.sbDifficulty)
    BubbleSeekBar sbDifficulty;
    @BindView(R.id.tvTrashRemovedValue)
    AppCompatTextView tvTrashRemovedValue;
    @BindView(R.id.record_save_privacy_selected)
    AppCompatTextView tvPrivacySelected;
    @BindView(R.id.llRootView)
    ViewGroup llRootview;
    /**
     * Groups picture markers on the map; null until the map is ready, so updatePicturesCount
     * checks it before refreshing.
     */
    private ClusterManager<ImageClusterItem> mClusterManager;

    /**
     * Only ever true here, so recomputePhotoAndScrollingMetrics sizes the map container to the
     * full scroll view height.
     */
    private boolean mHasPhoto = true;
    private SudaActivity sudaActivity;
    private int mPhotoHeightPixels;
    /**
     * Opens the removed-trash editor; its result replaces the stored items through
     * getTrashCallback.
     */
    ActivityResultLauncher<List<TrashItem>> trashRemovedLauncher;
    /**
     * True while the map fills the screen; it changes how back and scroll snapping behave.
     */
    private boolean isFullscreen = false;

    /**
     * Passes the activity and draft flag through the DataObjects singleton rather than intent
     * extras, so the data must be read by postCreate before another launch overwrites it.
     */
    public static void startActivity(Context context, SudaActivity sudaActivity, boolean isDraft) {
        Intent i = new Intent(context, RecordSaveActivity.class);
        DataObjects.setData(sudaActivity, isDraft);
        context.startActivity(i);
    }

    /**
     * Same hand-off as startActivity, but the caller receives a result: RESULT_OK after saving as
     * draft or publishing, 12371 after discarding, RESULT_CANCELED on back.
     */
    public static void startActivityForResult(Activity activity, SudaActivity sudaActivity, boolean isDraft, int code) {
        Intent i = new Intent(activity, RecordSaveActivity.class);
        DataObjects.setData(sudaActivity, isDraft);
        activity.startActivityForResult(i, code);
    }

    /**
     * GoogleMap keeps one listener per event type, so this object is installed in each slot and
     * forwards camera-idle, marker and info-window events to every listener added to it, such as
     * the cluster manager.
     */
    SUDGoogleMapMultiListener multiListener = new SUDGoogleMapMultiListener();

    @Override
    public void postCreate(Bundle savedInstanceState) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        this.trashRemovedLauncher = registerForActivityResult(new TrashRemovedContract(), getTrashCallback());
        mCallbackManager = CallbackManager.Factory.create();

        // 300 dp converted to pixels; for example, on a density 3 screen this is 900, which
        // becomes the resting scroll offset.
        normalScreenH = UIHelper.convertDip2Pixels(this, 300);

        mToolTipsManager = new ToolTipsManager();

        // getData empties the singleton, so a second read, such as after the screen is recreated,
        // returns null; the resulting NullPointerException is recorded and sudaActivity stays
        // null, which the check below handles.
        try {
            DataObjects.DataContainer container = DataObjects.getData();

            sudaActivity = container.getSudaActivity();
            isDraft = container.isDraft();
        } catch (NullPointerException ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }

        // The adapter is set up before the null check so the views are wired even on the
        // early-exit path.
        galleryItemItemAdapter = ItemAdapter.items();
        fastAdapter = FastAdapter.with(galleryItemItemAdapter);
        fastAdapter.withSelectable(true);
        selectMainPicture = fastAdapter.getExtension(SelectExtension.class);


        rvGallery.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        rvGallery.setItemAnimator(new DefaultItemAnimator());
        rvGallery.setAdapter(fastAdapter);

        // Tapping a picture opens the full gallery at its position; tapping the trailing
        // image-less item opens the add-picture sheet instead.
        fastAdapter.withOnClickListener((v, adapter, item, position) -> {
            if (item.hasImage()) {
                Log.d("Image", item.getImage().toString());
                openGallery(position);
            } else {
                addPictureDialogOpen();
            }
            return true;
        });

        // Handles the per-picture buttons; the returned views from onBindMany tell the adapter
        // which child views of each holder receive these clicks.
        fastAdapter.withEventHook(new ClickEventHook<GalleryEditItem>() {
            @Override
            public void onClick(View v, int position, FastAdapter<GalleryEditItem> fastAdapter, GalleryEditItem item) {
                switch (v.getId()) {
                    case R.id.ibWaypointType: {
                        // The item is stored on the button so the popup menu listener in showMenu
                        // can find which picture to change.
                        v.setTag(item);
                        showMenu(v, R.menu.menu_waypoint_type);
                        break;
                    }
                    case R.id.ibShowLocation: {
                        toggleShowLocation(item);
                        break;
                    }
                    case R.id.ibDeletePicture: {
                        deletePicture(item);
                        break;
                    }
                    case R.id.ibMainPicture: {
                        // Choosing a picture as main stores its original path and then moves the
                        // selection highlight to it.
                        Image image = item.getImage();
                        sudaActivity.mainPictureURL = image.getPathOriginal();
                        updateMainPicture(image);
                        break;
                    }
                }
            }

            @Override
            public List<View> onBindMany(@NonNull RecyclerView.ViewHolder viewHolder) {
                if (viewHolder instanceof GalleryEditItem.GalleryEditViewHolder) {
                    return ((GalleryEditItem.GalleryEditViewHolder) viewHolder).getEventHooksViews();
                }
                return super.onBindMany(viewHolder);
            }
        });

        // Without an activity there is nothing to edit, so the screen shows an error and closes
        // before touching the map or form.
        if (sudaActivity == null) {
            Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Starts an empty list of removed pictures; gallery results from onActivityResult append
        // to it.
        sudaActivity.setDeletedImages(new ArrayList<>());
        // Each mention only carries an entity id, so a Person stub is created from it and resolved
        // asynchronously, then attached to the mention when ready.
        if (sudaActivity.detailMentions != null && sudaActivity.detailMentions.size() > 0) {
            for (Mention mention : sudaActivity.detailMentions) {
                ParseObject person = ParseObject.createWithoutData("Person", mention.getEntityIdentifier());

                Person.createFromParseObject(person, new DefaultReadyListener<Person>() {
                    @Override
                    public void onReadyObject(Person object) {
                        mention.setPerson(object);
                    }
                });
            }
        }
        WorkaroundMapFragment mapFragment =
                (WorkaroundMapFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.sudactivity_detail_detail_map);

        mapView = mapFragment.getView();

        // The map view itself does not take clicks; the overlay mapClicker decides when a tap
        // switches to fullscreen.
        mapView.setClickable(false);

        mapFragment.setListener(this);
        mapFragment.getMapAsync(this);
        scrollView.addCallbacks(this);
        // The global layout listener recomputes map and form sizes on every layout, so the map
        // keeps matching the scroll view height.
        ViewTreeObserver vto = scrollView.getViewTreeObserver();
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(mGlobalLayoutListener);
        }
        // Runs after a short delay so layout has happened: scrolls the form to its resting offset
        // and, if the route is already loaded, fits the camera to it with 16 dp padding.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, normalScreenH);
                if (bounds != null) {
                    map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, UIHelper.convertDip2Pixels(RecordSaveActivity.this, 16)));
                }
            }
        }, 250);

        // The tweak picks one of the two difficulty controls and hides the other.
        if (useSeekbarForDifficulty.get()) {
            configureSeekbar();
            llDifficultySeek.setVisibility(View.VISIBLE);
            rlDifficultyNormal.setVisibility(View.GONE);
        } else {
            llDifficultySeek.setVisibility(View.GONE);
            rlDifficultyNormal.setVisibility(View.VISIBLE);
        }

        // Only while a recording is active, this screen watches the tracking state and leaves
        // through onBackPressed, which also saves the form, once recording resumes.
        if (SUDLocalActivityStore.getInstance().isActivityRecorderRunning()) {

            LocationService.tracking.observe(this, new Observer<SUDLocalActivityStore.SUDActivityRecordingState>() {
                @Override
                public void onChanged(SUDLocalActivityStore.SUDActivityRecordingState sudActivityRecordingState) {
                    if (sudActivityRecordingState == SUDLocalActivityStore.SUDActivityRecordingState.SUDActivityRecordingStateRecording) {
                        onBackPressed();
                    }
                }
            });
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_record_save;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_record_save, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.stats) {
            openStats();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Labels three seek bar sections and maps its progress values to difficulties; the initial
     * position is taken from the stored difficulty.
     */
    private void configureSeekbar() {
        sbDifficulty.setCustomSectionTextArray(new BubbleSeekBar.CustomSectionTextArray() {

            @NonNull
            @Override
            public SparseArray<String> onCustomize(int sectionCount, @NonNull SparseArray<String> array) {
                // The library's own labels are cleared so only the three named sections appear, at
                // keys 0, 1 and 2.
                array.clear();

                array.put(0, getString(R.string.beginner));
                array.put(1, getString(R.string.regular));
                array.put(2, getString(R.string.expert));

                return array;
            }
        });

        sbDifficulty.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListenerAdapter() {

            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                // Only the exact values 0, 50 and 100 change the difficulty; for example progress
                // 50 stores the regular value and shows its name, while any other value leaves the
                // difficulty and shows empty text.
                String difficultyText = "";
                switch (progress) {
                    case 0: {
                        difficultyText = SportDifficulty.SportDifficultyBeginner.humanize(context);
                        sudaActivity.difficulty = SportDifficulty.SportDifficultyBeginner.getValue();
                        break;
                    }
                    case 50: {
                        difficultyText = SportDifficulty.SportDifficultyRegular.humanize(context);
                        sudaActivity.difficulty = SportDifficulty.SportDifficultyRegular.getValue();
                        break;
                    }
                    case 100: {
                        difficultyText = SportDifficulty.SportDifficultyExpert.humanize(context);
                        sudaActivity.difficulty = SportDifficulty.SportDifficultyExpert.getValue();
                        break;
                    }
                }
                tvDifficulty.setText(difficultyText);
            }

            // Analytics are sent only when the finger lifts, not for every intermediate progress
            // change.
            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                new MixpanelManager.TrackWith(isDraft ? "Borradores: usuario modificó la dificultad" : "Creación-editar: usuario modificó la dificultad")
                        .addProperty("activity_sportkey", sudaActivity.getSport().key)
                        .addProperty("activity_difficulty", sudaActivity.difficulty)
                        .flush();
            }
        });

        // Sets the bar from the current difficulty, for example expert puts it at 100, which also
        // fires the progress listener and fills the label.
        switch (SportDifficulty.findFromValue(sudaActivity.difficulty)) {
            case SportDifficultyBeginner:
                sbDifficulty.setProgress(0);
                break;
            case SportDifficultyRegular:
                sbDifficulty.setProgress(50);
                break;
            case SportDifficultyExpert:
                sbDifficulty.setProgress(100);
                break;
        }
    }

    /**
     * Makes the map container as tall as the scroll view and pushes the details down by the same
     * amount, so the form starts below a full-height map; then reapplies the scroll rules through
     * onScrollChanged.
     */
    private void recomputePhotoAndScrollingMetrics() {
        mPhotoHeightPixels = 0;
        if (mHasPhoto) {
            mPhotoHeightPixels = scrollView.getHeight();
        }

        ViewGroup.LayoutParams lpParallax = mapContainer.getLayoutParams();
        // Layout params are set only when the value changes, because setting them requests a new
        // layout, which would call this listener again.
        if (lpParallax.height != mPhotoHeightPixels) {
            lpParallax.height = mPhotoHeightPixels;
            mapContainer.setLayoutParams(lpParallax);
        }

        ViewGroup.MarginLayoutParams lpDetails = (ViewGroup.MarginLayoutParams)
                mDetailsContainer.getLayoutParams();
        if (lpDetails.topMargin != mPhotoHeightPixels) {
            lpDetails.topMargin = mPhotoHeightPixels;
            mDetailsContainer.setLayoutParams(lpDetails);
        }

        onScrollChanged(0, 0);
    }

    private void updateButtonStatus() {
        editTextName.getText().toString().length();
    }

    /**
     * Offers picture sources in a bottom sheet: local activities get the full sheet, imported
     * activities get a reduced sheet only if they already have pictures, otherwise a toast
     * explains there are none.
     */
    public void addPictureDialogOpen() {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case R.id.picture_show:
                        Log.d("TAG", "picture-show");
                        break;
                    case R.id.picture_take:
                        Log.d("TAG", "picture-take");
                        // The camera is opened only after the camera permission has been granted
                        // through the permission manager.
                        new PermissionManager.RunWith(RecordSaveActivity.this).requestingCameraPermission().run(RecordSaveActivity.this::takePicture);
                        break;
                    case R.id.picture_choose:
                        Log.d("TAG", "picture-chooose");
                        chooseImage();
                        break;
                }
            }
        };

        int totalPictures = sudaActivity.getGalleryImages().size();
        if (!sudaActivity.isExternalActivity()) {
            new BottomSheet.Builder(this)
                    .title(R.string.picture_title)
                    .sheet(R.menu.menu_pictures_empty)
                    .listener(listener)
                    .show();
        } else if (totalPictures > 0) {
            new BottomSheet.Builder(this)
                    .title(R.string.picture_title)
                    .sheet(R.menu.menu_pictures_external)
                    .listener(listener)
                    .show();
        } else {
            Toast.makeText(context, R.string.record_save_extenal_no_pictures, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Registered as a field initializer so it exists before the activity is started, which result
     * launchers require.
     */
    ActivityResultLauncher<Intent> cameraPickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {

        if (result.getResultCode() == Activity.RESULT_OK) {

            // Both the result intent and its data Uri must be present; the Uri is resolved to a
            // file path and wrapped as a single new image.
            if (result.getData() != null && result.getData().getData() != null) {

                Uri imageUri = result.getData().getData();

                FileUriUtils.INSTANCE.getRealPath(this, imageUri);

                Log.d("ImagePicker", "" + FileUriUtils.INSTANCE.getRealPath(this, imageUri));

                onImageSelected(Collections.singletonList(new Image(FileUriUtils.INSTANCE.getRealPath(this, imageUri))));
            }
        }
    });


    @OnClick(R.id.record_save_sport_selector)
    public void openSportSelector() {
        startSportSelector();
    }

    @OnClick(R.id.record_save_more_info_selector)
    public void openMoreInformation() {
        Intent intent = new Intent(this, MoreInfoActivity.class);
        // The current option keys are passed in and the edited list comes back under the same key
        // with request code 528.
        intent.putStringArrayListExtra("more-info-keys", new ArrayList<>(this.sudaActivity.moreInformationOptions));

        startActivityForResult(intent, 528);
    }

    @OnClick(R.id.record_save_as_draft)
    public void onSaveAsDraftClick() {
        // Analytics are sent only for newly recorded activities, counting pictures with a location
        // and those whose location is hidden.
        if (!isDraft) {

            int imagesWithLocation = (int) StreamSupport.stream(sudaActivity.getGalleryImages()).filter(Image::hasLocation).count();
            int imagesWithLocationDisabled = (int) StreamSupport.stream(sudaActivity.getGalleryImages()).filter(image -> image.hasLocation() && !image.isShowLocation()).count();

            new MixpanelManager.TrackWith("Creación-editar: usuario aprieta guardar borrador")
                    .addProperty("activity_sportkey", sudaActivity.getSport().key)
                    .addProperty("total_pictures", sudaActivity.getGalleryImages().size())
                    .addProperty("current_subscribed_challenges_object_ids", SUDChallengeStore.getInstance().getCurrentMineNotCompletedAndCompletedChallengesObjectIds())
                    .addProperty("location_available_pictures", imagesWithLocation)
                    .addProperty("location_disabled_pictures", imagesWithLocationDisabled)
                    .flush();
        }

        // Form fields are copied into the activity before the store moves it into drafts, so the
        // saved draft holds the current name and switch.
        updateDraft();

        SUDLocalActivityStore.getInstance().finishAndMoveToDraftUnfinishedActivity(this.sudaActivity);

        setResult(Activity.RESULT_OK);

        finish();

        // The event carries the activity name, or the default draft name when the name is null or
        // empty; it is posted 700 ms after finish so the previous screen can receive it.
        final OnDraftSaved eventObject = new OnDraftSaved(sudaActivity.name != null && sudaActivity.name.length() > 0 ? sudaActivity.name : getString(R.string.draft_name));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(eventObject);
            }
        }, 700);
    }

    @OnClick(R.id.record_delete_draft)
    public void onClickDeleteDraft() {
        new MaterialDialog.Builder(this)
                .title(R.string.draft_discard_dialog_title)
                .content(R.string.draft_discard_dialog_content)
                .positiveText(R.string.draft_discard_dialog_positive_button)
                .negativeText(R.string.cancel)
                .stackingBehavior(StackingBehavior.ALWAYS)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (isDraft) {
                            new MixpanelManager.TrackWith("Borradores: usuario aprieta borrar")
                                    .addProperty("activity_sportkey", sudaActivity.getSport().key)
                                    .flush();
                        } else {
                            new MixpanelManager.TrackWith("Borradores: usuario aprieta borrar")
                                    .addProperty("activity_sportkey", sudaActivity.getSport().key)
                                    .flush();
                        }

                        Log.d("TAG", "-- delete draft");
                        // The stored activity is removed, and the custom result code 12371 tells
                        // the caller the draft was discarded rather than saved.
                        SUDLocalActivityStore.getInstance().deleteActivityWithSudaActivity(sudaActivity);

                        Intent i = new Intent();
                        setResult(12371, i);

                        finish();
                    }
                })
                .show();
    }

    @OnClick(R.id.editDifficulty)
    public void editDifficulty() {
        // updateDifficulty is passed as the callback so the label and analytics update once a
        // choice is made.
        showDifficultySheet(this::updateDifficulty);
    }

    /**
     * Picks the analytics event by imported, draft or new activity, then opens the editable
     * gallery at the given index; its result comes back under request code 12347.
     */
    protected void openGallery(int index) {
        if (sudaActivity.isExternalActivity()) {
            new MixpanelManager.TrackWith("Importar: usuario aprieta ver fotos")
                    .addProperty("activity_sportkey", sudaActivity.getSport().key)
                    .flush();
        } else if (isDraft) {
            new MixpanelManager.TrackWith("Borradores: usuario aprieta ver fotos")
                    .addProperty("activity_sportkey", sudaActivity.getSport().key)
                    .flush();
        } else {
            new MixpanelManager.TrackWith("Creación-editar: usuario aprieta ver fotos")
                    .addProperty("activity_sportkey", sudaActivity.getSport().key)
                    .flush();
        }

        Intent galleryIntent = new Intent(this, DetailGalleryActivity.class);
        Bundle args = new Bundle();
        Gallery gallery = new Gallery();
        gallery.images = sudaActivity.getGalleryImages();
        args.putSerializable("extra-gallery", gallery);
        args.putSerializable("extra-gallery-can-edit", true);
        args.putInt("extra-gallery-index", index);
        args.putBoolean("extra-gallery-external", sudaActivity.isExternalActivity());
        galleryIntent.putExtras(args);
        startActivityForResult(galleryIntent, 12347);
    }

    public void chooseImage() {
        if (isDraft) {
            new MixpanelManager.TrackWith("Borradores: usuario aprieta escoger foto desde la biblioteca")
                    .addProperty("activity_sportkey", sudaActivity.getSport().key)
                    .flush();
        } else {
            new MixpanelManager.TrackWith("Creación-editar: usuario aprieta escoger foto desde la biblioteca")
                    .addProperty("activity_sportkey", sudaActivity.getSport().key)
                    .flush();
        }
        // Gallery choices come back under request code 60, where the returned Uris are turned into
        // images.
        Intent intent = ImagePickerActivity.getImagePickerGalleryIntent(context, 8);
        ((Activity) context).startActivityForResult(intent, 60);
    }

    public void takePicture() {
        if (isDraft) {
            new MixpanelManager.TrackWith("Borradores: usuario aprieta tomar foto desde la cámara")
                    .addProperty("activity_sportkey", sudaActivity.getSport().key)
                    .flush();
        } else {
            new MixpanelManager.TrackWith("Creación-editar: usuario aprieta tomar foto desde la cámara")
                    .addProperty("activity_sportkey", sudaActivity.getSport().key)
                    .flush();
        }


        // Uses the image picker's camera-only mode with JPEG output; the result arrives in
        // cameraPickerLauncher.
        cameraPickerLauncher.launch(ImagePicker.Companion.with(this)
                .cameraOnly()
                .setOutputFormat(Bitmap.CompressFormat.JPEG)
                .createIntent());
    }

    private void updateDifficulty() {
        textViewDifficulty.setText(difficultyName());

        new MixpanelManager.TrackWith(isDraft ? "Borradores: usuario modificó la dificultad" : "Creación-editar: usuario modificó la dificultad")
                .addProperty("activity_sportkey", sudaActivity.getSport().key)
                .addProperty("activity_difficulty", sudaActivity.difficulty)
                .flush();
    }

    /**
     * Copies form state into the activity: author is the current user's person, name is the
     * trimmed text, and the challenge switch state. Every save, draft and publish path calls it
     * first.
     */
    private void updateDraft() {
        sudaActivity.authorPerson = SUDUserManager.getInstance().getCurrentUser().person;
        sudaActivity.name = editTextName.getText().toString().trim();
        sudaActivity.setApplyToNonJoinedChallenge(scActivityApplyToChallenge.isChecked());
    }

    /**
     * Imported activities go straight to the import upload; local ones are first saved to the
     * store, and the rest continues in the save callback.
     */
    public void publish() {
        if (sudaActivity.isExternalActivity()) {
            updateDraft();

            new MixpanelManager.TrackWith("Importar: usuario aprieta publicar")
                    .addProperty("activity_sportkey", sudaActivity.getSport().key)
                    .addProperty("externalactivity_providerkey", sudaActivity.activityProvider)
                    .addProperty("current_subscribed_challenges_object_ids", SUDChallengeStore.getInstance().getCurrentMineNotCompletedAndCompletedChallengesObjectIds())
                    .flush();

            this.progressDialog = ProgressDialog.show(this, null, R.string.loading);

            uploadActivity();

        } else {
            updateDraft();

            SUDLocalActivityStore.getInstance().saveActivity(sudaActivity, new DefaultReadyListener<SudaActivity>() {
                @Override
                public void onReadyObject(SudaActivity object) {
                    // Counts pictures with a location and, among them, those whose location is
                    // hidden, for example 4 located pictures with 1 hidden gives 4 and 1.
                    final int totalImagesWithLocation = (int) StreamSupport.stream(object.getGalleryImages())
                            .filter(Image::hasLocation)
                            .count();

                    final int totalImagesWhereLocationIsDisabled = (int) StreamSupport.stream(object.getGalleryImages())
                            .filter(image -> image.hasLocation() && !image.isShowLocation())
                            .count();

                    // When any located picture hides its location, the user must confirm before
                    // publishing; cancelling leaves the activity saved but not uploaded.
                    if (totalImagesWhereLocationIsDisabled > 0) {
                        new MaterialDialog.Builder(getContext())
                                .title(R.string.picture_title)
                                .content(R.string.gallery_picture_save_remove_location_warn)
                                .positiveText(R.string.gallery_picture_publish_anyway)
                                .negativeText(R.string.cancel)
                                .stackingBehavior(StackingBehavior.ALWAYS)
                                .onPositive((dialog, which) -> {

                                    progressDialog = ProgressDialog.show(getContext(), null, R.string.loading);

                                    if (!isDraft) {
                                        new MixpanelManager.TrackWith("Creación-editar: usuario aprieta publicar")
                                                .addProperty("current_subscribed_challenges_object_ids", SUDChallengeStore.getInstance().getCurrentMineNotCompletedAndCompletedChallengesObjectIds())
                                                .addProperty("activity_sportkey", object.getSport().key)
                                                .addProperty("total_pictures", object.getGalleryImages().size())
                                                .addProperty("location_available_pictures", totalImagesWithLocation)
                                                .addProperty("location_disabled_pictures", totalImagesWhereLocationIsDisabled)
                                                .flush();
                                    } else {
                                        new MixpanelManager.TrackWith("Borradores: usuario aprieta publicar")
                                                .addProperty("activity_sportkey", object.getSport().key)
                                                .addProperty("current_subscribed_challenges_object_ids", SUDChallengeStore.getInstance().getCurrentMineNotCompletedAndCompletedChallengesObjectIds())
                                                .addProperty("total_pictures", object.getGalleryImages().size())
                                                .addProperty("location_available_pictures", totalImagesWithLocation)
                                                .addProperty("location_disabled_pictures", totalImagesWhereLocationIsDisabled)
                                                .flush();
                                    }

                                    uploadActivity();
                                })
                                .show();
                    } else {

                        if (!isDraft) {
                            new MixpanelManager.TrackWith("Creación-editar: usuario aprieta publicar")
                                    .addProperty("activity_sportkey", object.getSport().key)
                                    .addProperty("current_subscribed_challenges_object_ids", SUDChallengeStore.getInstance().getCurrentMineNotCompletedAndCompletedChallengesObjectIds())
                                    .addProperty("total_pictures", object.getGalleryImages().size())
                                    .addProperty("location_available_pictures", totalImagesWithLocation)
                                    .addProperty("location_disabled_pictures", totalImagesWhereLocationIsDisabled)
                                    .flush();
                        } else {
                            new MixpanelManager.TrackWith("Borradores: usuario aprieta publicar")
                                    .addProperty("activity_sportkey", object.getSport().key)
                                    .addProperty("current_subscribed_challenges_object_ids", SUDChallengeStore.getInstance().getCurrentMineNotCompletedAndCompletedChallengesObjectIds())
                                    .addProperty("total_pictures", object.getGalleryImages().size())
                                    .addProperty("location_available_pictures", totalImagesWithLocation)
                                    .addProperty("location_disabled_pictures", totalImagesWhereLocationIsDisabled)
                                    .flush();
                        }

                        progressDialog = ProgressDialog.show(getContext(), null, R.string.loading);


                        uploadActivity();
                    }

                }
            });
        }

    }

    MaterialDialog progressDialog;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Imported activities are sent through the import service and the screen waits for the answer;
     * local activities are queued for background upload and the screen closes at once.
     */
    private void uploadActivity() {

        if (sudaActivity.isExternalActivity()) {
            DataManager.getInstance().importActivity(sudaActivity, new DefaultReadyListenerWithFallback<SudaActivity, String>() {
                @Override
                public void onReadyObject(SudaActivity object) {
                    Log.d("importId", object.toString());

                    // On success the progress dialog is closed and the import id is returned to
                    // the caller with RESULT_OK.
                    ProgressDialog.dismissDialog(new ProgressDialog.SecureDismiss() {
                        @Override
                        public void dismissAvoidingError() throws IllegalArgumentException {
                            progressDialog.dismiss();
                        }
                    });

                    Log.d("importId", object.getImportId());
                    Intent i = new Intent();
                    i.putExtra("importId", object.getImportId());
                    setResult(Activity.RESULT_OK, i);
                    finish();
                }

                @Override
                public void onFailed(String exception) {

                    // The error dialog is shown only while the screen still exists, since the
                    // failure can arrive after it is closed.
                    if (!RecordSaveActivity.this.isDestroyed()) {
                        ProgressDialog.dismissDialog(new ProgressDialog.SecureDismiss() {
                            @Override
                            public void dismissAvoidingError() throws IllegalArgumentException {
                                progressDialog.dismiss();
                            }
                        });

                        new MaterialDialog.Builder(context)
                                .title("Error")
                                .iconRes(R.drawable.ic_alert)
                                .content(exception)
                                .theme(Theme.DARK)
                                .positiveText(android.R.string.ok)
                                .show();
                    }
                }
            });
        } else {
            // For local activities the progress dialog is closed right away, because the upload
            // continues in background work.
            ProgressDialog.dismissDialog(new ProgressDialog.SecureDismiss() {
                @Override
                public void dismissAvoidingError() throws IllegalArgumentException {
                    progressDialog.dismiss();
                }
            });

            // Clears the store's unfinished activity file name so the activity is no longer
            // treated as the open recording.
            SUDLocalActivityStore.getInstance().setUnfinishedActivityFileName(null);

            // Chain: activity upload, then uploads of the non-main pictures, then cancel the notification
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Every upload waits for a network connection.
                    Constraints constraints = new Constraints.Builder()
                            .setRequiredNetworkType(NetworkType.CONNECTED)
                            .build();


                    Data activityData = new Data.Builder()
                            .putString("activity-file-name", sudaActivity.getActivityFileName())
                            .build();

                    // The activity upload is tagged both with a shared tag and with its file name,
                    // and retries with linear backoff starting at 10 s.
                    OneTimeWorkRequest activityUpload = new OneTimeWorkRequest.Builder(ActivityStandaloneUploadWorker.class)
                            .setInputData(activityData)
                            .setConstraints(constraints)
                            .addTag("tag-activities")
                            .addTag(sudaActivity.getActivityFileName())
                            .setBackoffCriteria(BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS)
                            .build();

                    List<OneTimeWorkRequest> imageWorkers = new ArrayList<>();
                    // One upload request is made for each picture whose original path differs from
                    // the main picture path; the main picture gets no separate request here.
                    for (Image image : sudaActivity.getGalleryImages()) {
                        if (!image.getPathOriginal().equals(sudaActivity.mainPictureURL)) {
                            OneTimeWorkRequest task = new OneTimeWorkRequest.Builder(ImageUploadWorker.class)
                                    .setInputData(image.getWorkerData(sudaActivity.mainPictureURL))
                                    .setConstraints(constraints)
                                    .addTag("tag-activities")
                                    .addTag(sudaActivity.getActivityFileName())
                                    .setBackoffCriteria(BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS)
                                    .build();
                            imageWorkers.add(task);
                        }
                    }

                    OneTimeWorkRequest removeNotification = new OneTimeWorkRequest.Builder(CancelNotificationWorker.class)
                            .setBackoffCriteria(BackoffPolicy.LINEAR, 3000, TimeUnit.MILLISECONDS)
                            .build();

                    // Unique work named by the file name with KEEP: if work with that name is
                    // still pending or running, this new chain is ignored, so publishing the same
                    // activity twice queues it once.
                    WorkContinuation workContinuation = WorkManager.getInstance()
                            .beginUniqueWork(sudaActivity.getActivityFileName(), ExistingWorkPolicy.KEEP, activityUpload);

                    // The picture uploads run after the activity upload and before the
                    // notification worker; with no pictures the notification worker follows the
                    // activity upload directly.
                    if (imageWorkers.size() > 0) {
                        workContinuation.then(imageWorkers).then(removeNotification).enqueue();
                    } else {
                        workContinuation.then(removeNotification).enqueue();
                    }

                    Toast.makeText(RecordSaveActivity.this, R.string.upload_status_msg, Toast.LENGTH_LONG).show();
                }
            }, 200);

            // The result is set and the screen closes without waiting for the delayed work setup
            // above.
            setResult(Activity.RESULT_OK);
            finish();
        }



    }

    /**
     * In fullscreen, back returns to the regular layout; otherwise the form is saved to the store
     * and the screen closes with RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        if (isFullscreen) {
            setupUIRegular();
        } else {
            updateDraft();
            SUDLocalActivityStore.getInstance().saveActivity(this.sudaActivity);
            setResult(Activity.RESULT_CANCELED, new Intent());
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (resultCode == Activity.RESULT_OK) {
            // Facebook login results are forwarded only on success, while the Parse helper below
            // receives every result.
            mCallbackManager.onActivityResult(requestCode, resultCode, intent);
        }

        ParseFacebookUtils.onActivityResult(requestCode, resultCode, intent);

        Log.d("TAG", "requestCode. " + requestCode + ", resultCode. " + resultCode);
        Log.i("TAG", "OnActivityResult");
        if (requestCode == 12347) {
            if (resultCode == Activity.RESULT_OK) {

                // The gallery screen returns the whole edited gallery: deleted pictures are added
                // to the removal list and the picture list is replaced.
                Gallery gallery = (Gallery) intent.getExtras().getSerializable("extra-gallery");
                sudaActivity.getDeletedImages().addAll(gallery.deletedImages);
                sudaActivity.setGalleryImages(gallery.images);

                // A main index of -1 means no main picture and stores an empty path; for example
                // index 2 stores the original path of the third picture.
                if (gallery.mainImageIndex > -1) {
                    sudaActivity.mainPictureURL = gallery.images.get(gallery.mainImageIndex).pathOriginal;
                } else {
                    sudaActivity.mainPictureURL = "";
                }
                updateGallery();
            }
        } else if (requestCode == REQUEST_SPORT) {
            if (resultCode == Activity.RESULT_OK) {
                // The chosen sport replaces the old one, its error is cleared, and the route is
                // redrawn because marker icons and line color depend on the sport.
                this.sudaActivity.setSport(Sport.findSportByKey(intent.getStringExtra("selectedSport")));

                tvSportAction.setText(R.string.sport_singular);
                tvSportName.setText(Utils.getNameFromSport(this,
                        this.sudaActivity.getSport()));
                tvSportAction.setError(null);
                loadRouteFile();
            }
        } else if (requestCode == 60) {
            if (resultCode == RESULT_OK) {
                // Multiple selected Uris arrive under the key paths and are turned into images by
                // their string form.
                ArrayList<Uri> multipleSelection = intent.getParcelableArrayListExtra("paths");
                if (multipleSelection != null) {
                    onImageSelected(StreamSupport.stream(multipleSelection)
                            .map((u) -> new Image(u.toString()))
                            .collect(Collectors.toList()));
                }
            }
        } else if (requestCode == 528) {
            if (resultCode == Activity.RESULT_OK) {
                final ArrayList<String> keys =
                        intent.getStringArrayListExtra("more-info-keys");

                sudaActivity.moreInformationOptions = keys;
            }
        }

    }

    /**
     * Adds each picked image not already in the gallery; the first image added to an empty gallery
     * becomes the main picture, and each new item is inserted before the trailing add item.
     */
    private void onImageSelected(List<Image> images) {
        if (images != null && images.size() > 0) {

            for (Image image : images) {
                Log.d("ImagePick", "Path: " + image.getPathOriginal());
                if (sudaActivity.getGalleryImages().isEmpty()) {
                    sudaActivity.mainPictureURL = image.getPathOriginal();
                }

                if (!sudaActivity.getGalleryImages().contains(image)) {
                    Image newImage = sudaActivity.addNewImageToGallery(image);

                    Log.d("ImagePick", "copiedImage: " + newImage);

                    // Inserting at count minus one keeps the add item last; for example with two
                    // pictures plus the add item, the new one goes to index 2 and the add item
                    // moves to 3. The copy from addNewImageToGallery is used when present, else
                    // the original.
                    galleryItemItemAdapter.add(galleryItemItemAdapter.getAdapterItemCount() - 1, new GalleryEditItem(newImage != null ? newImage : image));
                }
            }
            // The selection is matched by a new image built from the main path, relying on image
            // equality.
            updateMainPicture(new Image(sudaActivity.mainPictureURL));
            updatePicturesCount();
        } else {
            Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.sudactivity_detail_map_clicker)
    public void mapOnClick() {
        Log.d("TAG", "click on map");
        setupUIFullscreen();
    }

    /**
     * Publishing needs a non-empty name and a sport from the allowed list; otherwise the field
     * gets an error, the form scrolls to it and a toast explains.
     */
    @OnClick(R.id.record_save_publish)
    public void onPublishPressed() {

        // The check uses the raw text, while updateDraft later stores it trimmed.
        if (editTextName.getText().toString().length() > 0) {
            if (Sport.getAllowedSports().contains(sudaActivity.getSport())) {
                publish();
            } else {
                Toast.makeText(this, R.string.sport_must_select, Toast.LENGTH_SHORT).show();
                tvSportAction.setError(getString(R.string.sport_must_select));
                scrollView.smoothScrollTo(0, tvSportAction.getTop());

            }
        } else {
            editTextName.setError(getString(R.string.record_add_title));
            scrollView.smoothScrollTo(0, editTextName.getTop());
            Toast.makeText(this, R.string.record_set_title, Toast.LENGTH_SHORT).show();
        }

    }

    @OnClick(R.id.sudactivity_detail_map_change_type_button)
    public void changeMap() {
        // The activity itself is passed as the tile overlay reference, whose getters and setters
        // at the end of this class keep the overlay state between map type changes.
        Utils.changeMapTypeWithMultiOffline(map, this, this, null);
    }

    /**
     * Scrolls to the top so the map fills the view and stops resizing on layout; after 250 ms the
     * navigation icon becomes a close icon and the camera refits the route.
     */
    private void setupUIFullscreen() {
        isFullscreen = true;
        scrollView.smoothScrollTo(0, 0);
        mapClicker.setClickable(false);

        ViewTreeObserver vto = scrollView.getViewTreeObserver();
        if (vto.isAlive()) {
            vto.removeOnGlobalLayoutListener(mGlobalLayoutListener);
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                toolbar.setNavigationIcon(R.drawable.ic_close);
                if (bounds != null) {
                    map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, UIHelper.convertDip2Pixels(RecordSaveActivity.this, 16)));
                }
            }
        }, 250);


    }

    /**
     * Restores the resting scroll offset and layout listener; isFullscreen turns false only after
     * 250 ms, so the scroll snapping in onScrollChanged stays off during the smooth scroll.
     */
    private void setupUIRegular() {
        scrollView.smoothScrollTo(0, normalScreenH);
        recomputePhotoAndScrollingMetrics();

        ViewTreeObserver vto = scrollView.getViewTreeObserver();
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(mGlobalLayoutListener);
        }

        mDetailsContainer.setVisibility(View.VISIBLE);
        mapClicker.setClickable(true);


        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isFullscreen = false;
                toolbar.setNavigationIcon(R.drawable.ic_back);
                if (bounds != null) {
                    map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, UIHelper.convertDip2Pixels(RecordSaveActivity.this, 16)));
                }
            }
        }, 250);

    }

    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    recomputePhotoAndScrollingMetrics();
                }
            };

    @Override
    public void onMapReady(GoogleMap googleMap) {
        afterloadmap(googleMap);
    }

    /**
     * Stops the scroll view from stealing touch events so map gestures such as panning are not
     * turned into form scrolling.
     */
    @Override
    public void onTouch() {
        scrollView.requestDisallowInterceptTouchEvent(true);
    }

    /**
     * Runs once the map exists: sets up the map and picture clustering, then fills every form
     * field, loads the gallery and route, and closes the screen if the track has no points.
     */
    private void afterloadmap(GoogleMap googleMap) {
        this.map = googleMap;
        map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        map.getUiSettings().setMyLocationButtonEnabled(false);
        map.getUiSettings().setMapToolbarEnabled(false);

        mClusterManager = new SUDClusterManager<>(this, googleMap);
        mClusterManager.setRenderer(new ImageRenderer(
                map, mClusterManager, "RecordSaveActivity"));


        // Tapping a picture marker opens the gallery at that picture's position in the activity's
        // list.
        mClusterManager.setOnClusterItemClickListener(imageClusterItem -> {
            Image image = imageClusterItem.getImage();

            openGallery(sudaActivity.getGalleryImages().indexOf(image));

            return true;
        });

        googleMap.setOnCameraIdleListener(multiListener);
        googleMap.setOnMarkerClickListener(multiListener);
        googleMap.setOnInfoWindowClickListener(multiListener);
        multiListener.addOnCameraIdleListener(mClusterManager);
        multiListener.addOnMarkerClickListener(mClusterManager);
        multiListener.addOnInfoWindowClickListener(mClusterManager);

        tvSport.setText(Utils.getNameFromSport(this,
                sudaActivity.sport));
        tvSport.setTextColor(sudaActivity.sport.getColorForeground(this));

        // An unknown or disallowed sport shows a prompt to choose one instead of a name.
        boolean isExternal = sudaActivity.isExternalActivity();
        boolean isAllowedSport =
                Sport.getAllowedSports().contains(this.sudaActivity.getSport());
        if (isAllowedSport) {
            tvSportAction.setText(R.string.sport_singular);
            tvSportName.setText(Utils.getNameFromSport(this,
                    this.sudaActivity.getSport()));
        } else {
            tvSportName.setText("");
            tvSportAction.setText(R.string.choose_sport);
        }

        if (isDraft) {
            buttonDelete.setVisibility(View.VISIBLE);
        }

        Sport sport = sudaActivity.sport;

        // Imported activities cannot be kept as drafts, so both draft buttons are hidden.
        if (isExternal) {
            buttonSaveAsDraft.setVisibility(View.GONE);
            buttonDelete.setVisibility(View.GONE);
        } else {
            buttonSaveAsDraft.setEnabled(true);
        }

        scActivityApplyToChallenge.setChecked(sudaActivity.isApplyToNonJoinedChallenge());

        final EditText etDescription = findViewById(R.id.descriptionButton);
        editTextName.setHint(R.string.record_route_name);
        editTextName.setText(sudaActivity.name);
        editTextName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showTitleTooltip();
                }

            }
        });
        // The next action on the keyboard moves on by opening the description dialog.
        editTextName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    etDescription.performClick();
                    return true;
                }

                Log.d("TAG", "on done actionId: " + actionId + " event: " + event);
                return false;
            }
        });
        editTextName.addTextChangedListener(new TextWatcherImpl() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                editTextName.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateButtonStatus();
            }
        });
        updateButtonStatus();
        updateTrashSection();

        etDescription.setText(sudaActivity.detail != null ? sudaActivity.detail.trim() : "");
        etDescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommentDialog dialog = new CommentDialog(RecordSaveActivity.this,
                        sudaActivity,
                        R.string.activity_description_hint,
                        Config.MAX_CHARACTERS_DESCRIPTION,
                        new CommentDialogListener() {

                            // Saving the description stores text and mentions and writes the
                            // activity to the store immediately, so it survives without a later
                            // save.
                            @Override
                            public void onSave(CommentDialog dialog, CharSequence text, List<Mention> mentions) {
                                sudaActivity.detail = text.toString();
                                sudaActivity.detailMentions = mentions;
                                for (Mention mention : sudaActivity.detailMentions) {
                                    if (mention != null) {
                                        Person person = mention.getPerson();

                                    }
                                }
                                etDescription.setText(text.toString().trim());
                                SUDLocalActivityStore.getInstance().saveActivity(sudaActivity);

                                updateDescriptionStep();
                            }
                        });
                dialog.show();
            }
        });

        // The label must be found before updateDifficulty writes to it.
        textViewDifficulty = (TextView) findViewById(R.id.record_save_difficulty_name);
        updateDifficulty();

        updateGallery();
        // A track that is null or has no points cannot be drawn; the stored file is deleted, a
        // toast is shown and the screen closes.
        if (sudaActivity.getTrack() == null || sudaActivity.getTrack().getAllTrackPoints().size() == 0) {
            SUDLocalActivityStore.getInstance().deleteActivityWithFileName(sudaActivity.getActivityFileName());
            Toast.makeText(context, "Ruta corrupta", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            loadRouteFile();
        }

        updatePrivacyUI();

        // A new time-trial activity with a positive duration starts with the short form collapsed
        // behind an expand button; every other case shows it directly.
        if (!isDraft && sudaActivity.taskType == SudaTask.SudaTaskType.SUDTaskTypeTimeTrial && sudaActivity.timeTrialDuration != null && sudaActivity.timeTrialDuration > 0d) {
            llExpandCheck.setVisibility(View.VISIBLE);
            rlFastCheckContent.setVisibility(View.GONE);
        } else {
            llExpandCheck.setVisibility(View.GONE);
            rlFastCheckContent.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public SudaActivity formActivity() {
        return sudaActivity;
    }

    private void checkInternetConnection() {
    }

    private void updateDescriptionStep() {
    }

    private void updatePrivacyUI() {
        PrivacyLevel level = sudaActivity.getPrivacyLevel();
        tvPrivacySelected.setText(level.getPrivacyName());

    }

    @OnClick(R.id.records_divider)
    public void showPrivacySelectorDialog() {
        showPrivacySelector(this::updatePrivacyUI);
    }

    /**
     * The editor's result replaces the stored removed-trash items and the section is refreshed to
     * match.
     */
    private ActivityResultCallback<List<TrashItem>> getTrashCallback() {
        return (result -> {
            sudaActivity.setRemovedTrashItems(result);
            updateTrashSection();
        });
    }

    /**
     * Hidden when no trash configuration is stored; otherwise the switch state and detail row
     * follow whether any items exist.
     */
    private void updateTrashSection() {
        if (SUDASharedPreferences.getTrashConfig() == null) {
            llTrashRemoved.setVisibility(View.GONE);
        } else {
            llTrashRemoved.setVisibility(View.VISIBLE);
            final List<TrashItem> trashItems = sudaActivity.getRemovedTrashItems();
            if (trashItems.size() > 0) {
                // The listener is removed while setting the switch so this programmatic change
                // does not open the editor or the clear-all dialog.
                scTrashRemoved.setOnCheckedChangeListener(null);
                scTrashRemoved.setChecked(true);
                scTrashRemoved.setOnCheckedChangeListener(trashSwitchListener);
                rlTrashRemoved.setVisibility(View.VISIBLE);
                tvTrashRemovedValue.setText(Utils.getFormattedTrashRemovedDetail(trashItems));
                tvTrashRemovedValue.setSelected(true);
            } else {
                scTrashRemoved.setOnCheckedChangeListener(null);
                scTrashRemoved.setChecked(false);
                scTrashRemoved.setOnCheckedChangeListener(trashSwitchListener);
                rlTrashRemoved.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Turning the switch on opens the editor; turning it off with stored items asks before
     * clearing them, and turning it off with none does nothing.
     */
    public CompoundButton.OnCheckedChangeListener trashSwitchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                openTrashRemovedDetail();
            } else {
                if (sudaActivity.getRemovedTrashItems().size() > 0) {
                    new MaterialDialog.Builder(getContext())
                            .title(R.string.trash_section_delete_all_title)
                            .content(R.string.trash_section_delete_all_message)
                            .positiveText(R.string.waypoint_selector_button_continue)
                            .negativeText(R.string.cancel)
                            .onPositive(onDeleteAllPositiveListener)
                            .onNegative(onDeleteAllNegativeOptionsListener)
                            .show();
                }
            }
        }
    };

    @OnClick(R.id.btnTrashRemoved)
    public void openTrashRemovedDetail() {
        trashRemovedLauncher.launch(sudaActivity.getRemovedTrashItems());
    }

    @OnClick(R.id.llExpandFastCheck)
    public void expandForm() {
        llExpandCheck.setVisibility(View.GONE);
        rlFastCheckContent.setVisibility(View.VISIBLE);
    }

    /**
     * Shows a tooltip on the name field, drawn inside the form layout with the app font, and
     * dismisses it after 5 seconds unless the screen is gone.
     */
    private void showTitleTooltip() {
        ToolTip.Builder builder = new ToolTip.Builder(getContext(), editTextName, llForm, getString(R.string.record_title_tooltip), 1);
        builder.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.light_blue, null));
        builder.setTextAppearance(R.style.TooltipTextAppearance);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Armata-Regular.otf");
        builder.setTypeface(typeface);
        mToolTipsManager.show(builder.build());
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isDestroyed()) {
                    mToolTipsManager.findAndDismiss(editTextName);
                }
            }
        }, 5000);


    }

    /**
     * Rebuilds the gallery list from the activity's pictures, appends the add item, refreshes the
     * count and marks the picture whose path matches the main path.
     */
    private void updateGallery() {
        galleryItemItemAdapter.clear();
        if (sudaActivity.getGalleryImages().size() > 0) {
            galleryItemItemAdapter.add(StreamSupport.stream(sudaActivity.getGalleryImages()).map(GalleryEditItem::new).collect(Collectors.toList()));
        }
        updatePicturesCount();

        galleryItemItemAdapter.add(new GalleryEditItem(null));

        Image uniqueImage = null;
        for (Image image : sudaActivity.getGalleryImages()) {
            if (image.getPathOriginal().equals(sudaActivity.mainPictureURL)) {
                uniqueImage = image;
                break;
            }
        }


        if (uniqueImage != null) {
            updateMainPicture(uniqueImage);
        }
    }

    /**
     * Builds the picture count text: for example 1 gives the count string with 1, and 3 gives it
     * with 3 plus an appended s; no pictures gives the empty text. Also refreshes the map clusters
     * with the located pictures.
     */
    private void updatePicturesCount() {
        String title = "";
        if (sudaActivity.getGalleryImages().size() > 0) {
            title = getString(R.string.pictures_count, String.valueOf(sudaActivity.getGalleryImages().size()));
            if (sudaActivity.getGalleryImages().size() > 1) {
                title += "s";
            }
        } else {
            title = getString(R.string.pictures_empty);
        }
        tvPicturesCount.setText(title);

        if (mClusterManager != null) {
            mClusterManager.clearItems();
            mClusterManager.addItems(StreamSupport.stream(sudaActivity.getGalleryImages())
                    .filter(Image::hasLocation)
                    .map(ImageClusterItem::new)
                    .collect(Collectors.toList()));
            mClusterManager.cluster();
        }
    }

    /**
     * Only pictures with a location can toggle it; hiding a location also resets its waypoint type
     * to normal.
     */
    private void toggleShowLocation(GalleryEditItem item) {
        Image image = item.getImage();

        if (image.hasLocation()) {
            image.setShowLocation(!image.isShowLocation());

            if (!image.isShowLocation()) {
                image.setWayPointType(SUDWaypointType.NORMAL);
            }

            fastAdapter.notifyAdapterItemChanged(galleryItemItemAdapter.getGlobalPosition(galleryItemItemAdapter.getAdapterPosition(item)));
        } else {
            Toast.makeText(context, R.string.gallery_picture_no_location, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the waypoint type menu for a picture; the picture comes from the tag set on the
     * clicked view.
     */
    private void showMenu(View v, int menuResource) {
        PopupMenu popup = new PopupMenu(getContext(), v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(menuResource, popup.getMenu());


        // Force icons to show
        if (popup.getMenu() instanceof MenuBuilder) {
            final MenuBuilder builder = (MenuBuilder) popup.getMenu();
            builder.setOptionalIconsVisible(true);

            List<? extends MenuItem> menuItems = builder.getVisibleItems();
            for (MenuItem menuItem : menuItems) {

                // ICON_MARGIN dp in pixels; for example 8 dp on a density 2 screen gives 16, used
                // as left and right inset on each icon.
                final int size = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        ICON_MARGIN,
                        getResources().getDisplayMetrics()
                );

                if (menuItem.getIcon() != null) {
                    menuItem.setIcon(new InsetDrawable(menuItem.getIcon(), size, 0, size, 0));
                }
            }
        }

        popup.setOnMenuItemClickListener((MenuItem item) -> {

            GalleryEditItem galleryEditItem = (GalleryEditItem) v.getTag();

            if (item.getItemId() == R.id.normal) {
                galleryEditItem.getImage().setWayPointType(SUDWaypointType.NORMAL);
            } else if (item.getItemId() == R.id.trash) {
                galleryEditItem.getImage().setWayPointType(SUDWaypointType.TRASH);
            } else if (item.getItemId() == R.id.danger) {
                galleryEditItem.getImage().setWayPointType(SUDWaypointType.DANGER);
            }

            fastAdapter.notifyAdapterItemChanged(galleryItemItemAdapter.getAdapterPosition(galleryEditItem));
            return true;
        });
        popup.show();
    }

    /**
     * Asks before removing a picture from the activity and the list.
     */
    private void deletePicture(GalleryEditItem galleryEditItem) {
        final Drawable drawable = DrawableCompat.wrap(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_delete, null));
        DrawableCompat.setTint(drawable, ResourcesCompat.getColor(getResources(), R.color.white_70, null));

        MaterialDialog dialog = new MaterialDialog.Builder(getContext())
                .icon(drawable)
                .title(R.string.pictures_delete_title)
                .content(R.string.pictures_delete_message)
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.no)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Image image = galleryEditItem.getImage();
                        sudaActivity.getGalleryImages().remove(image);
                        boolean itemIsMain = galleryEditItem.isSelected();
                        galleryItemItemAdapter.remove(galleryItemItemAdapter.getAdapterPosition(galleryEditItem));

                        // If the removed picture was main, the first remaining item becomes main
                        // when it holds a picture; if only the add item remains, the main path is
                        // left as it was.
                        if (itemIsMain) {
                            GalleryEditItem headingItem = galleryItemItemAdapter.getAdapterItem(0);
                            if (headingItem.hasImage()) {
                                Image firstImage = headingItem.getImage();
                                sudaActivity.mainPictureURL = firstImage.getPathOriginal();
                                updateMainPicture(firstImage);
                            }
                        }
                        updatePicturesCount();
                    }
                })
                .show();
    }

    /**
     * Selects the item whose picture equals the given one and deselects all others, so exactly the
     * main picture is highlighted when a match exists.
     */
    private void updateMainPicture(Image image) {
        for (GalleryEditItem item : galleryItemItemAdapter.getAdapterItems()) {
            if (item.hasImage() && item.getImage().equals(image)) {
                selectMainPicture.select(item, true);
            } else {
                selectMainPicture.deselect(item);
            }
        }
        fastAdapter.notifyAdapterDataSetChanged();
    }

    /**
     * Replaces any previous start marker with one drawn from the current sport at the activity's
     * start position, above the route line.
     */
    private void drawMarkerStart() {
        if (this.markerStart != null) {
            this.markerStart.remove();
            this.markerStart = null;
        }

        SUDMarkerSport markerSport = new SUDMarkerSport(context);
        this.markerStart = map.addMarker(new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromBitmap(markerSport.makeIcon(sudaActivity.getSport())))
                .anchor(markerSport.getAnchorU(), markerSport.getAnchorV())
                .zIndex(100f)
                .position(sudaActivity.getStartPosition()));
    }

    private void drawMarkerEnd(LatLng position) {
        if (this.markerEnd != null) {
            this.markerEnd.remove();
            this.markerEnd = null;
        }

        SUDMarkerSportEnd markerSport = new SUDMarkerSportEnd(context);
        this.markerEnd = map.addMarker(new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromBitmap(markerSport.makeIcon(sudaActivity.getSport())))
                .position(position)
                .zIndex(100f)
                .anchor(markerSport.getAnchorU(), markerSport.getAnchorV()));
    }

    Polyline polylineRoute;

    /**
     * Draws start and end markers and the route line in the sport color, fits the camera to the
     * route plus located pictures, and repeats the fit 250 ms later.
     */
    private void loadRouteFile() {
        try {
            drawMarkerStart();

            PolylineOptions rectOptions = new PolylineOptions()
                    .width(10).color(sudaActivity.getSport().getColorForeground(this)).zIndex(60);

            // The bounds take in the start, each map point and each located picture, so the camera
            // fit shows all of them.
            final LatLngBounds.Builder builder = new LatLngBounds.Builder();

            builder.include(sudaActivity.getStartPosition());

            List<LatLng> points = sudaActivity.getTrack().getPointForMap();
            for (int i = 0; i < points.size(); i++) {
                LatLng point = points.get(i);
                builder.include(point);
                rectOptions.add(point);
            }
            // The end marker sits on the last point of the map track.
            drawMarkerEnd(points.get(points.size() - 1));

            if (polylineRoute != null) {
                polylineRoute.remove();
                polylineRoute = null;
            }

            polylineRoute = map.addPolyline(rectOptions);

            Log.d("TAG", "Incluyendo ubicaciones de imágenes si es que existen");
            if (sudaActivity.getGalleryImages() != null && sudaActivity.getGalleryImages().size() > 0) {
                StreamSupport.stream(sudaActivity.getGalleryImages())
                        .filter(Image::hasLocation)
                        .map(Image::getLatLng)
                        .forEach(builder::include);
            }


            Log.d("TAG", "CENTRANDO EN RUTA");

            bounds = builder.build();
            CameraUpdate zoom = CameraUpdateFactory.newLatLngBounds(bounds,
                    UIHelper.convertDip2Pixels(this, 16));
            map.animateCamera(zoom);

            Log.d("TAG", "CENTRANDO EN RUTA SUCCESS");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (bounds != null) {
                        map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, UIHelper.convertDip2Pixels(RecordSaveActivity.this, 16)));
                    }
                }
            }, 250);
        } catch (IllegalStateException e) {
            Log.e("Camera", "error", e);
            if (mapView.getViewTreeObserver().isAlive()) {
                mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, UIHelper.convertDip2Pixels(RecordSaveActivity.this, 16)));
                    }
                });
            }
        }
    }

    /**
     * Returns where value lies between min and max as a fraction; for example 75 with 50 and 100
     * gives 0.5. Equal bounds would divide by zero and are rejected.
     */
    public static float getProgress(int value, int min, int max) {
        if (min == max) {
            throw new IllegalArgumentException("Max (" + max + ") cannot equal min (" + min + ")");
        }

        return (float) (value - min) / (float) (max - min);
    }

    /**
     * Confirming clears all removed-trash items, which also switches the section off.
     */
    private final MaterialDialog.SingleButtonCallback onDeleteAllPositiveListener = new MaterialDialog.SingleButtonCallback() {
        @Override
        public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
            sudaActivity.setRemovedTrashItems(new ArrayList<TrashItem>());
            updateTrashSection();
        }
    };

    /**
     * Cancelling leaves the items and resynchronizes the switch, turning it back on.
     */
    private final MaterialDialog.SingleButtonCallback onDeleteAllNegativeOptionsListener = new MaterialDialog.SingleButtonCallback() {
        @Override
        public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
            updateTrashSection();
        }
    };

    /**
     * Animates the view over 500 ms from 300 dp to the scroll view height and ends at wrap
     * content; for example with 900 px for 300 dp and a 1500 px target, halfway gives 900 + 600 ×
     * 0.5 = 1200.
     */
    public void expand(final View v) {
        int targetHeight = scrollView.getHeight();

        Log.i("Target expand", "h: " + targetHeight);


        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                Log.i("interpolated expand", "time: " + interpolatedTime);
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : UIHelper.convertDip2Pixels(RecordSaveActivity.this, 300) +
                        (int)(((targetHeight - UIHelper.convertDip2Pixels(RecordSaveActivity.this, 300))) * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };


        a.setDuration(500);
        v.startAnimation(a);
    }

    /**
     * Animates the view over 500 ms from its measured height down to 300 dp; for example measured
     * 1500 px with 900 px for 300 dp gives an initial 600, and halfway 1500 − 300 = 1200.
     */
    public void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight() - UIHelper.convertDip2Pixels(RecordSaveActivity.this, 300);



        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                Log.i("interpolated collapse", "time: " + interpolatedTime);
                if (interpolatedTime == 1) {
                    v.getLayoutParams().height = UIHelper.convertDip2Pixels(RecordSaveActivity.this, 300);
                    v.requestLayout();
                } else {
                    v.getLayoutParams().height = (UIHelper.convertDip2Pixels(RecordSaveActivity.this, 300) + initialHeight)  - (int)(initialHeight * (interpolatedTime));
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };


        a.setDuration(500);
        v.startAnimation(a);
    }

    /**
     * Applies the parallax: the map moves at half the scroll speed and the map padding and sport
     * label padding grow by the same half, for example a scroll of 600 px shifts them by 300 px.
     */
    @Override
    public void onScrollChanged(int deltaX, int deltaY) {
        int scrollY = scrollView.getScrollY();

        // Outside fullscreen the form cannot be scrolled above its resting offset, so smaller
        // offsets snap back.
        if (!isFullscreen && scrollY < normalScreenH) {
            scrollView.scrollTo(0, normalScreenH);
            return;
        }

        mapContainer.setTranslationY((scrollY * 0.5f));


        if (map != null) {
            map.setPadding(0, (int) (scrollY * 0.5f), 0, (int) (scrollY * 0.5f));
        }

        tvSport.setPadding(0, (int) (scrollY * 0.5f), 0, 0);

    }

    // Hands the activity and draft flag over to postCreate; the container is read only once
    private static enum DataObjects {
        INSTANCE;

        /**
         * Starts filled so the first setData writes into it; after getData empties it, setData
         * creates a new one.
         */
        private DataContainer dataContainer = new DataContainer();

        public static void setData(SudaActivity sudaActivity, boolean isDraft) {
            if (INSTANCE.dataContainer == null) {
                INSTANCE.dataContainer = INSTANCE.new DataContainer();
            }

            INSTANCE.dataContainer.setSudaActivity(sudaActivity);
            INSTANCE.dataContainer.setDraft(isDraft);
        }

        /**
         * Returns the container once and empties the slot, so the data goes to one screen only.
         */
        public static DataContainer getData() {
            DataContainer container = INSTANCE.dataContainer;
            INSTANCE.dataContainer = null;
            return container;
        }

        private class DataContainer {
            private SudaActivity sudaActivity;

            private boolean isDraft;

            public boolean isDraft() {
                return isDraft;
            }

            public void setDraft(boolean draft) {
                isDraft = draft;
            }

            public SudaActivity getSudaActivity() {
                return sudaActivity;
            }

            public void setSudaActivity(SudaActivity sudaActivity) {
                this.sudaActivity = sudaActivity;
            }
        }
    }

    /**
     * Imported activities pass the whole activity to the stats screen; local ones pass only their
     * stats and a non-spot flag.
     */
    public void openStats() {
        try {
            Intent intent = new Intent(this, StatsSudactivityActivity.class);

            if (sudaActivity.isExternalActivity()) {
                intent.putExtra("extra-activity", sudaActivity);
            } else {
                intent.putExtra("extra-stats", sudaActivity.getStats());
                intent.putExtra("isSpot", false);
            }



            startActivity(intent);

        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * State kept for the map type helper: the camera idle listener for tiles, the overlay, last
     * zoom level (starting at -1), drawn polygons and the GeoJSON layer, read back through the
     * getters below.
     */
    GoogleMap.OnCameraIdleListener tileListener;
    private TileOverlay mSudaTiles;
    int zoom = -1;
    private List<Polygon> mapPolygons = new ArrayList<>();
    private GeoJsonLayer geoJsonLayer;

    @Override
    public void setTileCameraIdleListener(GoogleMap.OnCameraIdleListener l) {
        tileListener = l;
    }

    @Override
    public GoogleMap.OnCameraIdleListener getTileCameraIdleListener() {
        return tileListener;
    }

    @Override
    public void saveOverlay(TileOverlay tileOverlay) {
        mSudaTiles = tileOverlay;
    }

    @Override
    public TileOverlay getOverlay() {
        return mSudaTiles;
    }

    @Override
    public int getZoom() {
        return zoom;
    }

    @Override
    public void setZoom(int zoom) {
        this.zoom = zoom;
    }

    @Override
    public List<Polygon> getPolygons() {
        return mapPolygons;
    }

    @Override
    public void setGeoJsonLayer(GeoJsonLayer layer) {
        geoJsonLayer = layer;
    }

    @Override
    public GeoJsonLayer getGeoJsonLayer() {
        return geoJsonLayer;
    }
}
