/*
 * Collects a manually entered outing (location, sport, distance, total time, difficulty, privacy,
 * name, description and pictures) into a new SudaActivity draft and publishes it. postCreate
 * builds the draft, and every UI handler writes straight into that one object. Pictures live in
 * two places that are kept in step: the draft's gallery list and a FastAdapter list that ends with
 * an add-picture placeholder. Publishing goes from onPublishPressed (validation) to publish (local
 * save and an optional warning about hidden photo locations) to uploadActivity, which queues a
 * WorkManager chain and closes the screen. The gallery viewer, the sport selector and the
 * multi-image picker answer through onActivityResult by request code, while the location picker
 * and the camera answer through result launchers.
 */
package com.welnetra.sudaapp.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.NestedScrollView;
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
import com.github.drjacky.imagepicker.ImagePicker;
import com.github.drjacky.imagepicker.util.FileUriUtils;
import com.google.android.material.textfield.TextInputLayout;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.mikepenz.fastadapter.listeners.ClickEventHook;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.mikepenz.fastadapter.select.SelectExtension;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.db.MixpanelManager;
import com.welnetra.sudaapp.db.SUDChallengeStore;
import com.welnetra.sudaapp.db.SUDLocalActivityStore;
import com.welnetra.sudaapp.db.SUDUserManager;
import com.welnetra.sudaapp.models.Gallery;
import com.welnetra.sudaapp.models.PrivacyLevel;
import com.welnetra.sudaapp.models.Sport;
import com.welnetra.sudaapp.models.SportDifficulty;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.models.drafts.Image;
import com.welnetra.sudaapp.models.drafts.SUDWaypointType;
import com.welnetra.sudaapp.ui.holders.GalleryEditItem;
import com.welnetra.sudaapp.utils.DefaultReadyListener;
import com.welnetra.sudaapp.utils.ProgressDialog;
import com.welnetra.sudaapp.utils.TextWatcherImpl;
import com.welnetra.sudaapp.utils.contracts.ManualLocationContract;
import com.welnetra.sudaapp.utils.contracts.PermissionManager;
import com.welnetra.sudaapp.workers.ActivityStandaloneUploadWorker;
import com.welnetra.sudaapp.workers.CancelNotificationWorker;
import com.welnetra.sudaapp.workers.ImageUploadWorker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class ManualCreateActivity extends BaseToolbarActivity implements ActivityForm {
    /**
     * Horizontal inset in dp added on each side of popup menu icons; showMenu converts it to
     * pixels with the screen density.
     */
    private static final int ICON_MARGIN = 8;

    @BindView(R.id.tvLocationAction)
    TextView tvLocationAction;
    @BindView(R.id.tvLocationName)
    TextView tvLocationName;
    @BindView(R.id.tvSportAction)
    TextView tvSportAction;
    @BindView(R.id.tvSportName)
    TextView tvSportName;
    @BindView(R.id.tilTotalDistance)
    TextInputLayout tilTotalDistance;
    @BindView(R.id.etTotalDistance)
    EditText etTotalDistance;
    @BindView(R.id.tvDifficultyValue)
    TextView tvDifficultyValue;
    @BindView(R.id.etRouteName)
    EditText etRouteName;
    @BindView(R.id.etRouteDescription)
    EditText etRouteDescription;
    @BindView(R.id.scroll_view)
    NestedScrollView scrollView;
    @BindView(R.id.rvGallery)
    RecyclerView rvGallery;
    @BindView(R.id.tvPicturesCount)
    AppCompatTextView tvPicturesCount;
    @BindView(R.id.tvPrivacyValue)
    AppCompatTextView tvPrivacySelected;
    @BindView(R.id.tvTotalTimeValue)
    TextView tvTotalTimeValue;

    /**
     * Holds one GalleryEditItem per gallery picture plus a trailing item built with a null image
     * that acts as the add-picture tile; onImageSelected inserts just before it so it stays last.
     */
    private ItemAdapter<GalleryEditItem> galleryItemItemAdapter;
    private FastAdapter<GalleryEditItem> fastAdapter;
    /**
     * Selection marks the main picture: updateMainPicture selects the items whose image equals the
     * main one and deselects the rest, and deletePicture reads isSelected to learn whether the
     * main picture is being removed.
     */
    private SelectExtension<GalleryEditItem> selectMainPicture;

    /**
     * Shown and then dismissed inside uploadActivity through ProgressDialog.dismissDialog.
     */
    MaterialDialog progressDialog;

    /**
     * The draft edited by this screen; it is null until postCreate runs, and canDiscardForm and
     * publishing both read it.
     */
    private SudaActivity sudaActivity;
    ActivityResultLauncher<Location> locationActivityResultLauncher;
    ActivityResultLauncher<Intent> cameraPickerLauncher;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ManualCreateActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_manual_create;
    }

    /**
     * Hands out the same draft instance that this screen mutates and publishes, so changes made
     * through it are published too.
     */
    @Override
    public SudaActivity formActivity() {
        return sudaActivity;
    }

    @Override
    public void postCreate(Bundle savedInstanceState) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_close);

        // registerForActivityResult has to be called before the activity is started, so both
        // launchers are registered during setup and not in the click handlers; the Location input
        // is the picker's preset position.
        locationActivityResultLauncher =
                registerForActivityResult(new ManualLocationContract(),
                        location -> locationActivityResultCallback(location));

        cameraPickerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> cameraPickerResultCallback(result));


        // Each creation starts a fresh draft with a random UUID, a file name the local store
        // derives from that UUID, and privacy ME; canDiscardForm treats ME as untouched, so
        // changing this default also changes what counts as an edited form.
        sudaActivity = new SudaActivity();
        sudaActivity.setActivityUuid(UUID.randomUUID());

        final String filename = SUDLocalActivityStore.getInstance().generateManualActivityFileNameWithUUID(sudaActivity.getActivityUuid());
        sudaActivity.setActivityFileName(filename);
        sudaActivity.setPrivacyLevel(PrivacyLevel.ME);

        // setView reads the draft (privacy label, name listener, gallery lists), so it must run
        // after the draft above exists.
        setView();
    }

    @Override
    public void onBackPressed() {
        // An untouched form closes at once; otherwise the negative "discard" button closes through
        // super.onBackPressed, skipping this check, and the positive "cancel" button only
        // dismisses the dialog.
        if (canDiscardForm()) {
            super.onBackPressed();
        } else {
            new MaterialDialog.Builder(this)
                    .title(R.string.app_name)
                    .content(R.string.activity_discard_route)
                    .negativeText(R.string.activity_discard)
                    .positiveText(R.string.cancel)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            ManualCreateActivity.super.onBackPressed();
                        }
                    })
                    .theme(Theme.DARK)
                    .autoDismiss(true)
                    .show();
        }
    }

    private void setView() {
        etRouteName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The Next action on the name field clicks the description field, which opens the
                // description dialog bound below; returning true consumes the action, and any
                // other action returns false and keeps the default handling.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    etRouteDescription.performClick();
                    return true;
                }
                Log.d("TAG", "on done actionId: " + actionId + " event: " + event);
                return false;
            }
        });
        etRouteName.addTextChangedListener(new TextWatcherImpl() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Copies the whole name on every keystroke, so the draft never lags behind the
                // field.
                sudaActivity.name = etRouteName.getText().toString();
            }
        });

        // The description is not typed inline: a click opens showDescriptionDialog, and the
        // completion callback passed here does nothing.
        etRouteDescription.setOnClickListener(view -> showDescriptionDialog(etRouteDescription, () -> {
        }));

        bindTotalDistance(tilTotalDistance, etTotalDistance);

        updatePrivacyUI();
        updateDifficulty();

        // Gallery setup runs last; it resets the draft's deleted-images list and appends the
        // placeholder tile.
        setGalleryView();
    }

    private void setGalleryView() {
        galleryItemItemAdapter = ItemAdapter.items();
        fastAdapter = FastAdapter.with(galleryItemItemAdapter);

        // Selection is switched on before the SelectExtension is fetched, and that extension backs
        // the main-picture marking.
        fastAdapter.withSelectable(true);
        selectMainPicture = fastAdapter.getExtension(SelectExtension.class);

        rvGallery.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvGallery.setItemAnimator(new DefaultItemAnimator());
        rvGallery.setAdapter(fastAdapter);

        fastAdapter.withOnClickListener(new OnClickListener<GalleryEditItem>() {
            @Override
            public boolean onClick(View v, IAdapter<GalleryEditItem> adapter, GalleryEditItem item, int position) {
                // A tile with an image opens the full-screen gallery at its adapter position; the
                // image-less placeholder opens the add-picture sheet instead.
                if (item.hasImage()) {
                    Log.d("Image", item.getImage().toString());
                    openGallery(position);
                } else {
                    addPictureDialogOpen();
                }
                return true;
            }
        });

        fastAdapter.withEventHook(new ClickEventHook<GalleryEditItem>() {

            @Nullable
            @Override
            public List<View> onBindMany(@NonNull RecyclerView.ViewHolder viewHolder) {
                // Only GalleryEditViewHolder exposes the per-picture buttons; any other holder
                // falls back to the default binding.
                if (viewHolder instanceof GalleryEditItem.GalleryEditViewHolder) {
                    return ((GalleryEditItem.GalleryEditViewHolder) viewHolder).getEventHooksViews();
                }
                return super.onBindMany(viewHolder);
            }

            @Override
            public void onClick(@NonNull View v, int position, FastAdapter<GalleryEditItem> fastAdapter, GalleryEditItem item) {

                switch (v.getId()) {
                    case R.id.ibMainPicture:
                        Image image = item.getImage();
                        // Stores the chosen picture's original path as the main picture, then
                        // moves the selection mark to it.
                        sudaActivity.mainPictureURL = image.getPathOriginal();
                        updateMainPicture(image);
                        break;
                    case R.id.ibShowLocation:
                        // After toggling, only that row is refreshed, its adapter-local position
                        // converted to a global one first.
                        toggleShowLocation(item, () -> fastAdapter.notifyAdapterItemChanged(
                                galleryItemItemAdapter.getGlobalPosition(galleryItemItemAdapter.getAdapterPosition(item))));
                        break;
                    case R.id.ibDeletePicture:
                        deletePicture(item);
                        break;
                    case R.id.ibWaypointType:
                        // The item rides on the view's tag so the popup listener in showMenu knows
                        // which picture's waypoint type to change.
                        v.setTag(item);
                        showMenu(v, R.menu.menu_waypoint_type);
                        break;
                }
            }
        });

        // Starts empty; onActivityResult appends the deletions reported by the gallery viewer.
        sudaActivity.setDeletedImages(new ArrayList<Image>());
        updateGallery();
    }


    @OnClick(R.id.tvLocationName)
    public void openLocationSelector() {
        Location initialLocation = null;
        // Passes null while startLatitude is zero (unset), so the picker opens without a preset
        // position.
        if (sudaActivity.startLatitude != 0) {
            initialLocation = sudaActivity.getLocationStartPosition();
        }
        locationActivityResultLauncher.launch(initialLocation);

    }

    /**
     * A null location leaves everything unchanged; labels update only when the draft accepts the
     * coordinates, and setError(null) clears the error that onPublishPressed may have set.
     */
    public void locationActivityResultCallback(Location location) {
        if (location != null) {
            sudaActivity.startLatitude = location.getLatitude();
            sudaActivity.startLongitude = location.getLongitude();
            if (sudaActivity.isValidLocation()) {
                tvLocationAction.setText(R.string.location);
                tvLocationName.setText(R.string.guided_search_custom_location);
                tvLocationName.setError(null);
            }
        }
    }

    @OnClick(R.id.tvTotalTimeValue)
    public void showTotalTimePickerDialog() {
        showTotalTimePicker(tvTotalTimeValue);
    }

    @OnClick(R.id.tvPrivacyValue)
    public void showPrivacySelectorDialog() {
        showPrivacySelector(this::updatePrivacyUI);
    }

    private void updatePrivacyUI() {
        PrivacyLevel privacyLevel = sudaActivity.getPrivacyLevel();
        tvPrivacySelected.setText(privacyLevel.getPrivacyName());
    }

    @OnClick(R.id.tvSportName)
    public void openSportSelector() {
        // The result comes back under REQUEST_SPORT (12380) in onActivityResult.
        startSportSelector();
    }


    @OnClick(R.id.tvDifficultyValue)
    public void editDifficulty() {
        showDifficultySheet(this::updateDifficulty);
    }

    private void updateDifficulty() {
        tvDifficultyValue.setText(difficultyName());
    }

    /**
     * Offers the menu_pictures_empty sheet; choosing and taking pictures run only after
     * PermissionManager obtains read or camera permission respectively, while picture_show only
     * logs.
     */
    public void addPictureDialogOpen() {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case R.id.picture_show:
                        Log.d("TAG", "picture-show");
                        break;
                    case R.id.picture_choose:
                        Log.d("TAG", "picture-choose");
                        new PermissionManager.RunWith(ManualCreateActivity.this)
                                .requestingReadPermission()
                                .run(() -> chooseImage());
                        break;
                    case R.id.picture_take:
                        Log.d("TAG", "picture-take");
                        new PermissionManager.RunWith(ManualCreateActivity.this)
                                .requestingCameraPermission()
                                .run(() -> takePicture());
                        break;
                }
            }
        };

        new BottomSheet.Builder(this).title(R.string.picture_title).sheet(R.menu.menu_pictures_empty).listener(listener).show();
    }

    /**
     * Serializes the current gallery for DetailGalleryActivity with editing allowed; the result
     * comes back under request code 12347, where onActivityResult replaces the gallery and the
     * main picture.
     */
    protected void openGallery(int selectedIndex) {
        final Intent intent = new Intent(this, DetailGalleryActivity.class);
        final Bundle bundle = new Bundle();
        final Gallery gallery = new Gallery();
        gallery.images = sudaActivity.getGalleryImages();
        bundle.putSerializable("extra-gallery", gallery);
        bundle.putSerializable("extra-gallery-can-edit", true);
        bundle.putInt("extra-gallery-index", selectedIndex);
        bundle.putBoolean("extra-gallery-external", sudaActivity.isExternalActivity());
        intent.putExtras(bundle);
        startActivityForResult(intent, 12347);
    }

    public void chooseImage() {
        // The picker's answer arrives under request code 60 as a "paths" list of URIs.
        Intent intent = ImagePickerActivity.getImagePickerGalleryIntent(this, 8);
        startActivityForResult(intent, 60);
    }

    public void takePicture() {
        // Builds a camera-only JPEG capture intent whose result goes to
        // cameraPickerResultCallback.
        Intent pickImageIntent = ImagePicker.Companion.with(ManualCreateActivity.this)
                .cameraOnly()
                .setOutputFormat(Bitmap.CompressFormat.JPEG)
                .createIntent();

        cameraPickerLauncher.launch(pickImageIntent);
    }

    public void cameraPickerResultCallback(ActivityResult result) {
        // Acts only on RESULT_OK with a data URI present; that URI is resolved to a file path and
        // wrapped as a single Image for onImageSelected.
        if (result.getResultCode() == Activity.RESULT_OK &&
                result.getData() != null &&
                result.getData().getData() != null) {
            Uri pickedUri = result.getData().getData();
            FileUriUtils.INSTANCE.getRealPath(this, pickedUri);
            Log.d("ImagePicker", "" + FileUriUtils.INSTANCE.getRealPath(this, pickedUri));
            onImageSelected(Collections.singletonList(
                    new Image(FileUriUtils.INSTANCE.getRealPath(this, pickedUri)))
            );
        }
    }


    /**
     * Adds picked images to both the draft and the adapter, skipping ones the gallery already
     * contains (by Image.equals), then refreshes the main-picture mark and the count.
     */
    private void onImageSelected(List<Image> images) {
        if (images != null && images.size() > 0) {
            for (Image image : images) {
                Log.d("ImagePick", "Path: " + image.getPathOriginal());
                // While the gallery is still empty, the picked image's path becomes the main
                // picture.
                if (sudaActivity.getGalleryImages().isEmpty()) {
                    sudaActivity.mainPictureURL = image.getPathOriginal();
                }

                if (sudaActivity.getGalleryImages().contains(image)) {
                    // Do not add the same image twice
                } else {
                    Image copiedImage = sudaActivity.addNewImageToGallery(image);
                    Log.d("ImagePick", "copiedImage: " + copiedImage);
                    // Inserting at count minus one keeps the placeholder last: with [A, +] the
                    // count is 2, so B goes to index 1, giving [A, B, +]; the copy returned by
                    // addNewImageToGallery is shown, or the picked image when that returns null.
                    galleryItemItemAdapter.add(galleryItemItemAdapter.getAdapterItemCount() - 1, new GalleryEditItem(copiedImage != null ? copiedImage : image));
                }
            }
            // Rebuilds an Image from the stored path, so the selection depends on Image.equals
            // matching it against the gallery's own objects.
            updateMainPicture(new Image(sudaActivity.mainPictureURL));
            updatePicturesCount();
        } else {
            // A null or empty pick shows a generic toast and changes nothing.
            Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rebuilds the adapter from the draft: all gallery images in order, then the placeholder, then
     * the main-picture mark.
     */
    private void updateGallery() {
        galleryItemItemAdapter.clear();

        if (sudaActivity.getGalleryImages().size() > 0) {
            galleryItemItemAdapter.add(
                    StreamSupport.stream(sudaActivity.getGalleryImages())
                            .map(GalleryEditItem::new)
                            .collect(Collectors.toList()));
        }
        updatePicturesCount();

        galleryItemItemAdapter.add(new GalleryEditItem(null));

        Image matchingImage = null;
        for (Image image : sudaActivity.getGalleryImages()) {
            // Here the main picture is found by comparing path strings; when no path matches, no
            // item is selected.
            if (image.getPathOriginal().equals(sudaActivity.mainPictureURL)) {
                matchingImage = image;
                break;
            }
        }
        if (matchingImage != null) {
            updateMainPicture(matchingImage);
        }
    }

    /**
     * For 1 image the text is pictures_count formatted with "1"; for 3 it is pictures_count with
     * "3" followed by an appended "s"; with none it is pictures_empty.
     */
    private void updatePicturesCount() {
        String count = "";
        if (sudaActivity.getGalleryImages().size() > 0) {
            count = getString(R.string.pictures_count, String.valueOf(sudaActivity.getGalleryImages().size()));
            if (sudaActivity.getGalleryImages().size() > 1) {
                count += "s";
            }
        } else {
            count = getString(R.string.pictures_empty);
        }
        tvPicturesCount.setText(count);
    }

    /**
     * Asks for confirmation with a tinted delete icon; nothing is removed unless the positive
     * button is pressed.
     */
    private void deletePicture(GalleryEditItem item) {
        Drawable icon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_delete, null);
        Drawable wrappedDrawable = DrawableCompat.wrap(icon);
        DrawableCompat.setTint(wrappedDrawable, ResourcesCompat.getColor(getResources(), R.color.white_70, null));

        new MaterialDialog.Builder(getContext())
                .icon(wrappedDrawable)
                .title(R.string.pictures_delete_title)
                .content(R.string.pictures_delete_message)
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.no)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Image image = item.getImage();
                        sudaActivity.getGalleryImages().remove(image);

                        // If the main picture was deleted, make the first item the main
                        // picture when it holds an image.
                        boolean deleteOnSelectedItem = item.isSelected();
                        // isSelected was read before this removal because the item leaves the
                        // adapter here; the placeholder keeps index 0 present, and when the first
                        // item has no image the main picture path is left as it was.
                        galleryItemItemAdapter.remove(galleryItemItemAdapter.getAdapterPosition(item));
                        if (deleteOnSelectedItem) {
                            GalleryEditItem firstItem = galleryItemItemAdapter.getAdapterItem(0);
                            if (firstItem.hasImage()) {
                                Image firstImage = firstItem.getImage();
                                sudaActivity.mainPictureURL = firstImage.getPathOriginal();
                                updateMainPicture(firstImage);
                            }
                        }
                        updatePicturesCount();
                    }
                }).show();

    }

    /**
     * Walks every adapter item, then refreshes the whole list so each row redraws its selection
     * state.
     */
    private void updateMainPicture(Image mainImage) {
        for (GalleryEditItem item : galleryItemItemAdapter.getAdapterItems()) {
            if (item.hasImage() && item.getImage().equals(mainImage)) {
                selectMainPicture.select(item, true);
            } else {
                selectMainPicture.deselect(item);
            }
        }
        fastAdapter.notifyAdapterDataSetChanged();
    }

    @OnClick(R.id.tvPublish)
    public void onPublishPressed() {
        // Checks run in order and stop at the first failure: a missing location is reported before
        // a missing sport, and each failure scrolls to the offending field.
        if (!sudaActivity.isValidLocation()) {
            Toast.makeText(this, R.string.location_must_select, Toast.LENGTH_SHORT).show();
            tvLocationName.setError(getString(R.string.location_must_select));
            scrollView.smoothScrollTo(0, tvLocationName.getTop());
        } else if (!sudaActivity.isValidSport()) {
            Toast.makeText(this, R.string.sport_must_select, Toast.LENGTH_SHORT).show();
            tvSportAction.setError(getString(R.string.sport_must_select));
            scrollView.smoothScrollTo(0, tvSportAction.getTop());
        } else {
            publish();
        }
    }

    private void updateDraft() {
        // Stamps the current user as author and turns off applying to non-joined challenges just
        // before the save.
        sudaActivity.authorPerson = SUDUserManager.getInstance().getCurrentUser().person;
        sudaActivity.setApplyToNonJoinedChallenge(false);
    }

    public void publish() {
        updateDraft();
        // The draft is saved locally first, and everything after works on the object the store
        // hands back.
        SUDLocalActivityStore.getInstance().saveActivity(sudaActivity, new DefaultReadyListener<SudaActivity>() {
            @Override
            public void onReadyObject(SudaActivity object) {

                final SudaActivity sudaActivity = object;

                // Photo location counts for tracking
                final int availableLocationPicturesCount = (int) StreamSupport
                        .stream(sudaActivity.getGalleryImages())
                        .filter(Image::hasLocation)
                        .count();
                final int disabledLocationPicturesCount = (int) StreamSupport
                        .stream(sudaActivity.getGalleryImages())
                        .filter(img -> img.hasLocation() && !img.isShowLocation())
                        .count();

                // Cancelling the warning only dismisses it; the activity stays saved locally but
                // nothing is uploaded.
                if (disabledLocationPicturesCount > 0) {
                    new MaterialDialog.Builder(ManualCreateActivity.this.getContext())
                            .title(R.string.picture_title)
                            .content(R.string.gallery_picture_save_remove_location_warn)
                            .positiveText(R.string.gallery_picture_publish_anyway)
                            .negativeText(R.string.cancel)
                            .stackingBehavior(StackingBehavior.ALWAYS)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    uploadActivity(sudaActivity,
                                            availableLocationPicturesCount,
                                            disabledLocationPicturesCount);
                                }
                            })
                            .show();
                } else {
                    uploadActivity(sudaActivity, availableLocationPicturesCount, disabledLocationPicturesCount);
                }
            }
        });
    }

    private void uploadActivity(SudaActivity sudaActivity, int availableLocationPicturesCount, int disabledLocationPicturesCount) {
        progressDialog = ProgressDialog.show(getContext(), null, R.string.loading);
        // Sends a tracking event with the subscribed challenge ids, sport key, picture count and
        // both location counts.
        new MixpanelManager.TrackWith("Creación-editar: usuario aprieta publicar")
                .addProperty("current_subscribed_challenges_object_ids",
                        SUDChallengeStore.getInstance().getCurrentMineNotCompletedAndCompletedChallengesObjectIds())
                .addProperty("activity_sportkey",
                        sudaActivity.getSport().key)
                .addProperty("total_pictures",
                        sudaActivity.getGalleryImages().size())
                .addProperty("location_available_pictures",
                        availableLocationPicturesCount)
                .addProperty("location_disabled_pictures",
                        disabledLocationPicturesCount)
                .flush();

        ProgressDialog.dismissDialog(new ProgressDialog.SecureDismiss() {
            @Override
            public void dismissAvoidingError() throws IllegalArgumentException {
                progressDialog.dismiss();
            }
        });

        SUDLocalActivityStore.getInstance().setUnfinishedActivityFileName(null);

        // The work chain is queued 200 ms later through a Handler, while setResult and finish
        // below run right away, so the screen closes before the uploads are queued.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Every request except the final notification one needs a connected network.
                Constraints constraints = new Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build();

                // Activity first
                Data inputData = new Data.Builder()
                        .putString("activity-file-name", sudaActivity.getActivityFileName())
                        .build();

                // Tagged with both "tag-activities" and the activity file name so its work can be
                // looked up either way; retries use linear backoff from 10 s.
                OneTimeWorkRequest activityRequest = new OneTimeWorkRequest.Builder(ActivityStandaloneUploadWorker.class)
                        .setInputData(inputData)
                        .setConstraints(constraints)
                        .addTag("tag-activities")
                        .addTag(sudaActivity.getActivityFileName())
                        .setBackoffCriteria(BackoffPolicy.LINEAR, 10000L, TimeUnit.MILLISECONDS)
                        .build();

                // Pictures without main one
                List<OneTimeWorkRequest> pictureRequests = new ArrayList<>();
                for (Image image : sudaActivity.getGalleryImages()) {
                    // The main picture gets no request of its own here; every other picture gets
                    // one carrying worker data built with the main picture path.
                    if (image.getPathOriginal().equals(sudaActivity.mainPictureURL)) {
                        // Skip the main picture
                    } else {
                        Data pictureData = image.getWorkerData(sudaActivity.mainPictureURL);
                        pictureRequests.add(new OneTimeWorkRequest.Builder(ImageUploadWorker.class)
                                .setInputData(pictureData)
                                .setConstraints(constraints)
                                .addTag("tag-activities")
                                .addTag(sudaActivity.getActivityFileName())
                                .setBackoffCriteria(BackoffPolicy.LINEAR, 10000L, TimeUnit.MILLISECONDS)
                                .build());
                    }
                }

                // Runs without network constraints, with a 3 s linear backoff.
                OneTimeWorkRequest cancelNotificationRequest = new OneTimeWorkRequest.Builder(CancelNotificationWorker.class)
                        .setBackoffCriteria(BackoffPolicy.LINEAR, 3000L, TimeUnit.MILLISECONDS)
                        .build();

                // The unique work name is the activity file name; with KEEP, if unfinished work
                // under that name already exists, this new chain is not queued.
                WorkContinuation workContinuation =
                        WorkManager.getInstance()
                                .beginUniqueWork(sudaActivity.getActivityFileName(), ExistingWorkPolicy.KEEP, activityRequest);

                // Order is activity upload, then all picture uploads started together, then the
                // notification request; a later step runs only after its prerequisites succeed,
                // and without pictures the notification follows the activity directly.
                if (pictureRequests.size() > 0) {
                    workContinuation.then(pictureRequests).then(cancelNotificationRequest).enqueue();
                } else {
                    workContinuation.then(cancelNotificationRequest).enqueue();
                }

                Toast.makeText(ManualCreateActivity.this, R.string.upload_status_msg, Toast.LENGTH_LONG).show();
            }
        }, 200);

        setResult(RESULT_OK);
        finish();
    }

    /**
     * Returns true only when every field still has its initial value; any typed text, chosen
     * location, duration above zero, changed sport, difficulty or privacy, or any picture counts
     * as an edit.
     */
    public boolean canDiscardForm() {
        boolean canDiscard = true;
        // if we typed a route name
        if (etRouteName.getText().length() > 0) canDiscard = false;
        // if we registered a route description
        if (etRouteDescription.getText().length() > 0) canDiscard = false;
        // if we selected an starting location
        if (tvLocationName.getText().length() > 0) canDiscard = false;
        // if activity time registered
        if (sudaActivity.totalDuration > 0) canDiscard = false;
        // if activity distance registered
        if (etTotalDistance.getText().length() > 0) canDiscard = false;
        // if we selected a sport
        if (sudaActivity.getSport() != Sport.ALL_SPORTS.get(0)) canDiscard = false;
        // Any difficulty other than beginner also counts as an edit.
        if (sudaActivity.getDifficulty() != SportDifficulty.SportDifficultyBeginner) canDiscard = false;
        // if we changed privacy
        if (sudaActivity.getPrivacyLevel() != PrivacyLevel.ME) canDiscard = false;
        // if we added images
        if (sudaActivity.getGalleryImages().size() > 0) canDiscard = false;

        return canDiscard;
    }

    /**
     * Inflates the waypoint menu with icons forced visible and widened, then writes the chosen
     * type into the tagged picture.
     */
    private void showMenu(View v, int menuResource) {
        PopupMenu popup = new PopupMenu(getContext(), v);

        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(menuResource, popup.getMenu());

        if (popup.getMenu() instanceof MenuBuilder) {
            MenuBuilder menuBuilder = (MenuBuilder) popup.getMenu();
            menuBuilder.setOptionalIconsVisible(true);

            for (MenuItem item : menuBuilder.getVisibleItems()) {
                // Example: 8 dp at a density of 2.0 gives 16 px, truncated to an int by the cast.
                final int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        ICON_MARGIN, getResources().getDisplayMetrics());

                final Drawable icon = item.getIcon();
                if (icon != null) {
                    // The inset wrapper reports a width of height plus both margins, so a 24 px
                    // tall icon with 16 px margins is 56 px wide.
                    item.setIcon(new InsetDrawable(item.getIcon(), margin, 0, margin, 0) {
                        @Override
                        public int getIntrinsicWidth() {
                            // Widen the icon by the margin on both sides
                            return getIntrinsicHeight() + margin + margin;
                        }
                    });
                }
            }
        }

        popup.setOnMenuItemClickListener(item -> {
            // The picture comes from the tag set on the clicked waypoint button in setGalleryView.
            GalleryEditItem tag = (GalleryEditItem) v.getTag();
            if (item.getItemId() == R.id.normal) {
                tag.getImage().setWayPointType(SUDWaypointType.NORMAL);
            } else if (item.getItemId() == R.id.trash) {
                tag.getImage().setWayPointType(SUDWaypointType.TRASH);
            } else if (item.getItemId() == R.id.danger) {
                tag.getImage().setWayPointType(SUDWaypointType.DANGER);
            }
            // The change is made in place on the image, so only that row needs redrawing.
            fastAdapter.notifyAdapterItemChanged(galleryItemItemAdapter.getAdapterPosition(tag));
            return true;
        });
        popup.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Gallery viewer result: deletions accumulate across visits, and the gallery list is
        // replaced with the returned one.
        if (requestCode == 12347) {
            if (resultCode == RESULT_OK) {

                // Capture image changes (deleted or added)
                final Gallery returnedGallery = (Gallery) data.getExtras().getSerializable("extra-gallery");
                sudaActivity.getDeletedImages().addAll(returnedGallery.deletedImages);
                sudaActivity.setGalleryImages(returnedGallery.images);

                // Capture the potential main picture change
                if (returnedGallery.mainImageIndex > -1) {
                    // A returned index of -1 or less clears the main picture path; otherwise the
                    // path is taken from the returned list at that index.
                    final Image mainImage = returnedGallery.images.get(returnedGallery.mainImageIndex);
                    sudaActivity.mainPictureURL = mainImage.pathOriginal;
                } else {
                    sudaActivity.mainPictureURL = "";
                }
                updateGallery();
            }
        } else if (requestCode == REQUEST_SPORT) {
            if (resultCode == RESULT_OK) {
                String sportKey = data.getStringExtra("selectedSport");
                Sport sportSelected = Sport.findSportByKey(sportKey);
                // A sport that is not allowed leaves the draft's sport unchanged and shows the
                // must-select error on the sport label.
                if (sportSelected.isAllowed) {
                    sudaActivity.setSport(sportSelected);
                    tvSportAction.setText(R.string.sport_singular);
                    tvSportName.setText(Utils.getNameFromSport(this, sudaActivity.getSport()));
                    tvSportAction.setError(null);
                } else {
                    tvSportAction.setText(R.string.choose_sport);
                    tvSportAction.setError(getString(R.string.sport_must_select));
                }
            }
        } else if (requestCode == 60) {
            if (resultCode == Activity.RESULT_OK) {
                // Each URI from the multi-image picker becomes an Image built from its string
                // form; a missing list is ignored.
                ArrayList<Uri> pathUris = data.getParcelableArrayListExtra("paths");
                if (pathUris != null) {
                    List<Image> images = StreamSupport.stream(pathUris)
                            .map(uri -> new Image(uri.toString()))
                            .collect(Collectors.toList());
                    onImageSelected(images);
                }
            }
        }
    }
}
