/*
 * Lets the user edit a stored activity on a working copy and send the result in one update call.
 * startActivityForResult puts the activity in DataHolder and opens an editor. postCreate takes it
 * back, makes the copy, wires the rows and fills the form. Sheets, pickers and gallery buttons
 * change only editedActivity and then refresh the row they affect. save splits the gallery into
 * stored and new pictures, works out the route ends and sends everything through DataManager. Its
 * callback closes the screen with RESULT_OK, or dismisses the progress dialog and shows an error
 * so the user can try again.
 */
package com.welnetra.sudaapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.drjacky.imagepicker.util.FileUriUtils;
import com.google.android.gms.maps.model.LatLng;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.mikepenz.fastadapter.listeners.ClickEventHook;
import com.mikepenz.fastadapter.select.SelectExtension;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.callbacks.BaseCallback;
import com.welnetra.sudaapp.db.DataManager;
import com.welnetra.sudaapp.models.PrivacyLevel;
import com.welnetra.sudaapp.models.Sport;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.models.drafts.Image;
import com.welnetra.sudaapp.models.trash.TrashItem;
import com.welnetra.sudaapp.ui.holders.GalleryEditItem;
import com.welnetra.sudaapp.utils.DataHolder;
import com.welnetra.sudaapp.utils.ProgressDialog;
import com.welnetra.sudaapp.utils.contracts.TrashRemovedContract;

import java.util.ArrayList;
import java.util.List;


/**
 * Edits an activity that is already published (activity detail menu "edit", request 12351): name,
 * description with mentions, sport, difficulty, privacy, more information, trash removed and
 * pictures (add, remove, main picture, show location). The changes are kept on a working copy and
 * stored with DataManager.updateActivityWithActivityObjectId; RESULT_OK tells the detail screen to
 * reload. ManualEditActivity extends it for activities created by hand.
 */
public class RecordEditActivity extends BaseToolbarActivity implements PictureSource, ActivityForm {

    /**
     * Package-private so a caller in this package can match this request code in its
     * onActivityResult.
     */
    static final int REQUEST_EDIT = 12351;
    /**
     * Key shared by startActivityForResult and postCreate; the activity is passed through
     * DataHolder, not through the Intent.
     */
    private static final String HOLDER_KEY = "edit-activity";
    /**
     * This code and REQUEST_MORE_INFO tell apart the results that onActivityResult handles.
     */
    private static final int REQUEST_PICTURES = 60;
    private static final int REQUEST_MORE_INFO = 528;

    @BindView(R.id.scroll_view)
    NestedScrollView scrollView;
    @BindView(R.id.etRouteName)
    EditText etRouteName;
    @BindView(R.id.etRouteDescription)
    EditText etRouteDescription;
    @BindView(R.id.tvSportAction)
    TextView tvSportAction;
    @BindView(R.id.tvSportName)
    TextView tvSportName;
    @BindView(R.id.tvDifficultyValue)
    TextView tvDifficultyValue;
    @BindView(R.id.tvPrivacyValue)
    AppCompatTextView tvPrivacySelected;
    @BindView(R.id.rvGallery)
    RecyclerView rvGallery;
    @BindView(R.id.tvPicturesCount)
    AppCompatTextView tvPicturesCount;
    /**
     * Not bound by annotation. It is looked up only when the layout has btnTrashRemoved, so it can
     * stay null, and updateTrashRemoved checks for that.
     */
    private TextView tvTrashRemovedValue;

    /**
     * Working copy of the edited fields; the activity shown by the caller is left untouched.
     */
    SudaActivity editedActivity;

    private ItemAdapter<GalleryEditItem> galleryAdapter;
    private FastAdapter<GalleryEditItem> fastAdapter;
    /**
     * Marks the cell of the main picture; updateMainPicture keeps it in line with
     * editedActivity.mainPictureURL.
     */
    private SelectExtension<GalleryEditItem> selectMainPicture;
    /**
     * Shown in save and dismissed by the update callbacks.
     */
    private MaterialDialog progressDialog;

    /**
     * Registered as a field initializer because AndroidX launchers must be registered before the
     * activity is started. A null uri, as on cancel, adds nothing. Otherwise the uri is turned
     * into a file path and goes through addImages like a gallery pick.
     */
    private final ActivityResultLauncher<Intent> cameraPickerLauncher = registerCameraPicker(uri -> {
        if (uri != null) {
            List<Image> images = new ArrayList<>();
            images.add(new Image(FileUriUtils.INSTANCE.getRealPath(this, uri)));
            addImages(images);
        }
    });

    /**
     * The returned list replaces the copy's trash items entirely, then the count row is redrawn.
     * Results come only after postCreate, so editedActivity is set by then.
     */
    private final ActivityResultLauncher<List<TrashItem>> trashLauncher = registerForActivityResult(
            new TrashRemovedContract(), trashItems -> {
                editedActivity.setRemovedTrashItems(trashItems);
                updateTrashRemoved();
            });

    /**
     * Opens the editor for the activity: ManualEditActivity for one without a route (its start
     * location, time and distance were given by hand), this screen for a recorded route.
     */
    public static void startActivityForResult(Activity activity, SudaActivity sudaActivity) {
        // Saved before the editor starts, so its postCreate can read it under the same key.
        DataHolder.save(HOLDER_KEY, sudaActivity);
        // An activity with isSpot set opens ManualEditActivity; both editors read the same key.
        Class<?> editor = sudaActivity.isSpot ? ManualEditActivity.class : RecordEditActivity.class;
        // Started from the calling activity, so that activity's onActivityResult receives
        // REQUEST_EDIT.
        activity.startActivityForResult(new Intent(activity, editor), REQUEST_EDIT);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_record_edit;
    }

    /**
     * Gives ActivityForm users the working copy, not the caller's activity.
     */
    @Override
    public SudaActivity formActivity() {
        return editedActivity;
    }

    @Override
    public void postCreate(Bundle savedInstanceState) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The close icon replaces the up arrow; leaving this way sets no result.
        toolbar.setNavigationIcon(R.drawable.ic_close);
        setTitle(R.string.record_edit_title);

        // With nothing under the key, or an activity with no objectId (which the update call
        // needs), the screen closes at once and sends no result.
        SudaActivity original = (SudaActivity) DataHolder.retrieve(HOLDER_KEY);
        if (original == null || original.objectId == null) {
            finish();
            return;
        }
        // The copy is made before the views are filled, so every row shows the copy's values.
        editedActivity = copyForEditing(original);

        // A screen with its own generated binding (ManualEditActivity) has these views and clicks
        // bound already; this one looks them up.
        if (etRouteName == null) {
            scrollView = findViewById(R.id.scroll_view);
            etRouteName = findViewById(R.id.etRouteName);
            etRouteDescription = findViewById(R.id.etRouteDescription);
            tvSportAction = findViewById(R.id.tvSportAction);
            tvSportName = findViewById(R.id.tvSportName);
            tvDifficultyValue = findViewById(R.id.tvDifficultyValue);
            tvPrivacySelected = findViewById(R.id.tvPrivacyValue);
            rvGallery = findViewById(R.id.rvGallery);
            tvPicturesCount = findViewById(R.id.tvPicturesCount);
            findViewById(R.id.btnSportSelector).setOnClickListener(v -> openSportSelector());
            findViewById(R.id.edit_row_difficulty).setOnClickListener(v -> editDifficulty());
            findViewById(R.id.llPrivacy).setOnClickListener(v -> showPrivacySelectorDialog());
        }
        // More information and trash removed are optional rows: a layout without them gets no
        // listener, and tvTrashRemovedValue stays null.
        View moreInfo = findViewById(R.id.record_save_more_info_selector);
        if (moreInfo != null) {
            moreInfo.setOnClickListener(v -> openMoreInformation());
        }
        View trash = findViewById(R.id.btnTrashRemoved);
        if (trash != null) {
            tvTrashRemovedValue = findViewById(R.id.tvTrashRemovedValue);
            trash.setOnClickListener(v -> trashLauncher.launch(editedActivity.getRemovedTrashItems()));
        }
        // This lookup has no null check, so every layout used by this screen needs btnSaveEdition.
        findViewById(R.id.btnSaveEdition).setOnClickListener(v -> save());

        etRouteName.setText(editedActivity.name);
        etRouteDescription.setText(editedActivity.detail);
        // Not focusable, so a tap opens the description dialog instead of the keyboard. The empty
        // callback means nothing else is refreshed after that dialog.
        etRouteDescription.setFocusable(false);
        etRouteDescription.setOnClickListener(v -> showDescriptionDialog(etRouteDescription, () -> {
        }));
        tvSportName.setText(Utils.getNameFromSport(this, editedActivity.getSport()));
        updateDifficulty();
        updatePrivacy();
        updateTrashRemoved();
        setGalleryView();
    }

    /**
     * Copies the editable fields, with their own lists, so edits can be dropped on leaving.
     */
    private static SudaActivity copyForEditing(SudaActivity original) {
        SudaActivity copy = new SudaActivity();
        copy.objectId = original.objectId;
        copy.name = original.name;
        // An activity saved without a description is edited as one with an empty description.
        copy.detail = original.detail != null ? original.detail : "";
        // The lists are new, so adding or removing items in the copy leaves the original's lists
        // as they were. The Image, Sport and track objects are still shared.
        copy.detailMentions = original.detailMentions != null ? new ArrayList<>(original.detailMentions) : new ArrayList<>();
        copy.difficulty = original.difficulty;
        copy.setSport(original.getSport());
        copy.privacyLevel = original.privacyLevel;
        copy.moreInformationOptions = original.moreInformationOptions != null ? new ArrayList<>(original.moreInformationOptions) : new ArrayList<>();
        // Unlike the lists around it, this one is copied with no null check.
        copy.setRemovedTrashItems(new ArrayList<>(original.getRemovedTrashItems()));
        copy.setGalleryImages(original.getGalleryImages() != null ? new ArrayList<>(original.getGalleryImages()) : new ArrayList<>());
        // Deleted images start empty, so only pictures removed during this edit are deleted on
        // save.
        copy.setDeletedImages(new ArrayList<>());
        copy.mainPictureURL = original.mainPictureURL;
        copy.startLatitude = original.startLatitude;
        copy.startLongitude = original.startLongitude;
        copy.totalDuration = original.totalDuration;
        copy.totalDistance = original.totalDistance;
        // The track is shared, not copied; save only reads its first and last points.
        copy.setTrack(original.getTrack());
        return copy;
    }

    @OnClick(R.id.btnSportSelector)
    public void openSportSelector() {
        startSportSelector();
    }

    @OnClick(R.id.edit_row_difficulty)
    public void editDifficulty() {
        showDifficultySheet(this::updateDifficulty);
    }

    private void updateDifficulty() {
        tvDifficultyValue.setText(difficultyName());
    }

    @OnClick(R.id.llPrivacy)
    public void showPrivacySelectorDialog() {
        showPrivacySelector(this::updatePrivacy);
    }

    private void updatePrivacy() {
        tvPrivacySelected.setText(editedActivity.getPrivacyLevel().getPrivacyName());
    }

    private void openMoreInformation() {
        Intent intent = new Intent(this, MoreInfoActivity.class);
        intent.putStringArrayListExtra("more-info-keys", new ArrayList<>(editedActivity.moreInformationOptions));
        startActivityForResult(intent, REQUEST_MORE_INFO);
    }

    private void updateTrashRemoved() {
        if (tvTrashRemovedValue != null) {
            tvTrashRemovedValue.setText(String.valueOf(editedActivity.getRemovedTrashItems().size()));
        }
    }

    private void setGalleryView() {
        galleryAdapter = ItemAdapter.items();
        fastAdapter = FastAdapter.with(galleryAdapter);
        // Selection must be on for the SelectExtension to mark the main picture.
        fastAdapter.withSelectable(true);
        selectMainPicture = fastAdapter.getExtension(SelectExtension.class);
        rvGallery.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvGallery.setItemAnimator(new DefaultItemAnimator());
        rvGallery.setAdapter(fastAdapter);

        // Only the "add" cell reacts to a plain tap; pictures are edited with their buttons.
        fastAdapter.withOnClickListener((v, adapter, item, position) -> {
            if (!item.hasImage()) {
                addPictureDialogOpen();
            }
            return true;
        });
        fastAdapter.withEventHook(new ClickEventHook<GalleryEditItem>() {
            @Nullable
            @Override
            public List<View> onBindMany(@NonNull RecyclerView.ViewHolder viewHolder) {
                // Returns the cell's buttons, so onClick receives clicks from each of them; other
                // holders use the default views.
                if (viewHolder instanceof GalleryEditItem.GalleryEditViewHolder) {
                    return ((GalleryEditItem.GalleryEditViewHolder) viewHolder).getEventHooksViews();
                }
                return super.onBindMany(viewHolder);
            }

            @Override
            public void onClick(@NonNull View v, int position, @NonNull FastAdapter<GalleryEditItem> adapter, @NonNull GalleryEditItem item) {
                // The add cell has no image, so its button clicks are ignored.
                if (!item.hasImage()) {
                    return;
                }
                if (v.getId() == R.id.ibMainPicture) {
                    // Pictures are matched by their original path, and updateMainPicture then
                    // moves the selection mark.
                    editedActivity.mainPictureURL = item.getImage().getPathOriginal();
                    updateMainPicture();
                } else if (v.getId() == R.id.ibShowLocation) {
                    // Only this item's row is redrawn; its position in the item adapter is turned
                    // into the FastAdapter's global position.
                    toggleShowLocation(item, () -> fastAdapter.notifyAdapterItemChanged(
                            galleryAdapter.getGlobalPosition(galleryAdapter.getAdapterPosition(item))));
                } else if (v.getId() == R.id.ibDeletePicture) {
                    deletePicture(item);
                }
            }
        });
        updateGallery();
    }

    /**
     * The picture cells, then the image-less "add" cell last.
     */
    private void updateGallery() {
        // The gallery is rebuilt from editedActivity every time, so that list is what each refresh
        // shows. For example, two pictures give three cells, with the add cell at index 2.
        galleryAdapter.clear();
        for (Image image : editedActivity.getGalleryImages()) {
            galleryAdapter.add(new GalleryEditItem(image));
        }
        galleryAdapter.add(new GalleryEditItem(null));
        updateMainPicture();
        updatePicturesCount();
    }

    private void updateMainPicture() {
        for (GalleryEditItem item : galleryAdapter.getAdapterItems()) {
            // A cell is selected only if its path is non-null and equals mainPictureURL; with an
            // empty or null main URL no cell is selected, and every other cell is deselected.
            if (item.hasImage() && item.getImage().getPathOriginal() != null
                    && item.getImage().getPathOriginal().equals(editedActivity.mainPictureURL)) {
                selectMainPicture.select(item, true);
            } else {
                selectMainPicture.deselect(item);
            }
        }
        // A full refresh, so every cell redraws its selection state.
        fastAdapter.notifyAdapterDataSetChanged();
    }

    private void updatePicturesCount() {
        int count = editedActivity.getGalleryImages().size();
        // For example, three pictures show pictures_count with "3", and zero pictures show
        // pictures_empty.
        tvPicturesCount.setText(count > 0 ? getString(R.string.pictures_count, String.valueOf(count)) : getString(R.string.pictures_empty));
    }

    private void deletePicture(GalleryEditItem item) {
        new MaterialDialog.Builder(this)
                .title(R.string.pictures_delete_title)
                .content(R.string.pictures_delete_message)
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.no)
                .onPositive((dialog, which) -> {
                    Image image = item.getImage();
                    // Removed by Image equality from the copy's list.
                    editedActivity.getGalleryImages().remove(image);
                    // Pictures already on the server are deleted there when the edit is saved.
                    if (image.objectId != null) {
                        editedActivity.getDeletedImages().add(image);
                    }
                    // If the deleted picture was the main one, the first remaining picture becomes
                    // main, or "" when none is left. For example, gallery [A, B] with A as main
                    // and A deleted leaves B as main.
                    if (image.getPathOriginal() != null && image.getPathOriginal().equals(editedActivity.mainPictureURL)) {
                        editedActivity.mainPictureURL = editedActivity.getGalleryImages().isEmpty()
                                ? "" : editedActivity.getGalleryImages().get(0).getPathOriginal();
                    }
                    updateGallery();
                })
                .show();
    }

    private void addPictureDialogOpen() {
        showPictureSourceSheet(
                () -> RecordEditActivityPermissionsDispatcher.takePictureWithPermissionCheck(this),
                () -> startActivityForResult(ImagePickerActivity.getImagePickerGalleryIntent(this, 8), REQUEST_PICTURES));
    }

    /**
     * Runs once the camera permission is held (RecordEditActivityPermissionsDispatcher).
     */
    void takePicture() {
        launchCameraPicker(cameraPickerLauncher);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to the dispatcher, so takePicture runs after the user grants the
        // camera permission.
        RecordEditActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * New pictures keep their local path; they are uploaded when the edit is saved. The first
     * picture of an empty gallery becomes the main picture.
     */
    private void addImages(List<Image> images) {
        for (Image image : images) {
            // Images that are already in the gallery, as judged by Image.equals, are skipped, so
            // picking the same picture twice adds it once.
            if (editedActivity.getGalleryImages().contains(image)) {
                continue;
            }
            // Checked before each add, so only the first new image of a batch going into an empty
            // gallery becomes main. For example, an empty gallery plus [X, Y] makes X the main
            // picture.
            if (editedActivity.getGalleryImages().isEmpty()) {
                editedActivity.mainPictureURL = image.getPathOriginal();
            }
            editedActivity.getGalleryImages().add(image);
        }
        updateGallery();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, and results without data, are ignored for all three requests.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_SPORT) {
            Sport sport = Sport.findSportByKey(data.getStringExtra("selectedSport"));
            // An unknown or disallowed sport key leaves the current sport unchanged.
            if (sport != null && sport.isAllowed) {
                editedActivity.setSport(sport);
                tvSportAction.setText(R.string.sport_singular);
                tvSportName.setText(Utils.getNameFromSport(this, sport));
            }
        } else if (requestCode == REQUEST_PICTURES) {
            List<Image> images = PictureSource.galleryImages(data);
            if (images != null) {
                addImages(images);
            }
        } else if (requestCode == REQUEST_MORE_INFO) {
            ArrayList<String> keys = data.getStringArrayListExtra("more-info-keys");
            if (keys != null) {
                // If no keys come back, the earlier options stay.
                editedActivity.moreInformationOptions = keys;
            }
        }
    }

    /**
     * Reads the form into the working copy and stores it on the server. The first and last points
     * of the route go along as the track ends.
     */
    void save() {
        // The trimmed name is stored before validation. An invalid name shows an error on the
        // field, and nothing is sent.
        editedActivity.name = etRouteName.getText().toString().trim();
        if (!editedActivity.isValidName()) {
            etRouteName.setError(getString(R.string.trash_item_editor_required));
            etRouteName.requestFocus();
            return;
        }

        Image mainImage = null;
        List<Image> editedImages = new ArrayList<>();
        List<Image> unsavedImages = new ArrayList<>();
        // Images with an objectId are already on the server; those without one go in unsavedImages
        // to be uploaded. mainImage can be of either kind, and it stays null when no path matches
        // mainPictureURL.
        for (Image image : editedActivity.getGalleryImages()) {
            if (image.objectId != null) {
                editedImages.add(image);
            } else {
                unsavedImages.add(image);
            }
            if (image.getPathOriginal() != null && image.getPathOriginal().equals(editedActivity.mainPictureURL)) {
                mainImage = image;
            }
        }

        // A stored coordinate of exactly 0 counts as unset and is sent as null; for example,
        // startLatitude 0 becomes null.
        Double startLongitude = editedActivity.startLongitude != 0 ? editedActivity.startLongitude : null;
        Double startLatitude = editedActivity.startLatitude != 0 ? editedActivity.startLatitude : null;
        Double endLongitude = null;
        Double endLatitude = null;
        // With a non-empty track, the first and last map points replace the stored start and
        // supply the end. A single-point track sends the same point for both.
        if (editedActivity.getTrack() != null && !editedActivity.getTrack().getPointForMap().isEmpty()) {
            List<LatLng> points = editedActivity.getTrack().getPointForMap();
            startLongitude = points.get(0).longitude;
            startLatitude = points.get(0).latitude;
            endLongitude = points.get(points.size() - 1).longitude;
            endLatitude = points.get(points.size() - 1).latitude;
        }

        // Shown before the call; it stays up until one of the callbacks dismisses it.
        progressDialog = ProgressDialog.show(this, null, R.string.loading);
        DataManager.getInstance().updateActivityWithActivityObjectId(this, editedActivity.objectId,
                editedActivity.name, editedActivity.detail, editedActivity.detailMentions,
                editedActivity.difficulty, mainImage, editedImages, unsavedImages,
                editedActivity.getDeletedImages(), editedActivity.sportKey,
                editedActivity.getPrivacyLevel() != PrivacyLevel.UNDEFINED ? editedActivity.privacyLevel : PrivacyLevel.PUBLIC.getLevel(),
                editedActivity.moreInformationOptions, editedActivity.getRemovedTrashItems(),
                startLongitude, startLatitude, endLongitude, endLatitude,
                new BaseCallback() {
                    @Override
                    public void success() {
                        onEditSaved();
                    }

                    @Override
                    public void failure() {
                        // Skips a callback that arrives after the screen is destroyed. The working
                        // copy is kept, so the user can press save again.
                        if (isDestroyed()) return;
                        progressDialog.dismiss();
                        Toast.makeText(RecordEditActivity.this, "Error", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * The edit is stored: close with RESULT_OK so the detail screen reloads.
     */
    void onEditSaved() {
        // Same guard as in failure, so a late success does not touch the dialog of a destroyed
        // screen.
        if (isDestroyed()) return;
        progressDialog.dismiss();
        // setResult is called only here, so closing without saving returns the default
        // RESULT_CANCELED.
        setResult(RESULT_OK);
        finish();
    }
}
