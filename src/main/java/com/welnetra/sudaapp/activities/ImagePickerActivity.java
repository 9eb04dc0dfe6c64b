/*
 * Picks one image from the camera or the system photo picker, or several from the picker, then
 * sets a result for its caller and finishes. onCreate loads the intent into ImagePickerViewModel
 * and branches on its request code: the camera writes to a timestamped file whose name lives in
 * the view model and the saved state, and a single picker choice is copied to a new timestamped
 * file. Single images are compressed by FileUtils and returned under "path"; multiple picks return
 * their URIs unchanged under RESULT_PATHS. On recreation each launcher is registered again but not
 * launched, so the pending result reaches the new instance.
 */
package com.welnetra.sudaapp.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.activity.result.contract.VisualMediaContracts;
import androidx.lifecycle.ViewModelProvider;

import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.ui.viewmodel.ImagePickerViewModel;
import com.welnetra.sudaapp.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagePickerActivity extends ComponentActivity {

    private static final String TAG = "com.welnetra.sudaapp.activities.ImagePickerActivity";

    /**
     * Any request code other than CAMERA_PICKER takes the gallery branch in onCreate.
     */
    public static final int CAMERA_PICKER = 50;
    public static final int GALLERY_PICKER = 60;

    public static final String IMAGE_PICKER_OPTION_EXTRA = "image_picker_option";
    /**
     * The size and quality extras are set only by getImagePickerCameraIntent.
     */
    public static final String BITMAP_MAX_WIDTH_EXTRA = "max_width";
    public static final String BITMAP_MAX_HEIGHT_EXTRA = "max_height";
    public static final String BITMAP_MAX_FILE_SIZE_EXTRA = "max_file_size";
    public static final String IMAGE_COMPRESSION_QUALITY_EXTRA = "compression_quality";
    public static final String MAX_SELECTABLE_EXTRA = "max_selectable";
    /**
     * Key for multiple results only; a single result uses the literal key "path".
     */
    public static final String RESULT_PATHS = "paths";
    private ImagePickerViewModel viewModel;
    /**
     * True when the system recreated this screen while the camera or gallery was open: the picker
     * registers again for the pending result but does not launch a second time.
     */
    private boolean recreated;

    /**
     * Carries no option extra, so onCreate's branch depends on what the view model returns for a
     * missing value.
     */
    public static Intent getCallingIntent(Context context) {
        return new Intent(context, ImagePickerActivity.class);
    }


    /**
     * Asks for a 1000 x 1000 bound, a 512 size limit and quality 80; it sets no selection limit.
     */
    public static Intent getImagePickerCameraIntent(Context context) {
        Intent intent = getCallingIntent(context);
        intent.putExtra(IMAGE_PICKER_OPTION_EXTRA, CAMERA_PICKER);
        intent.putExtra(BITMAP_MAX_WIDTH_EXTRA, 1000);
        intent.putExtra(BITMAP_MAX_HEIGHT_EXTRA, 1000);
        intent.putExtra(BITMAP_MAX_FILE_SIZE_EXTRA, 512);
        intent.putExtra(IMAGE_COMPRESSION_QUALITY_EXTRA, 80);
        return intent;
    }

    /**
     * Same as the overload with maxSelectable 1, which takes the single-pick, copy-and-compress
     * path.
     */
    public static Intent getImagePickerGalleryIntent(Context context) {
        Intent intent = getCallingIntent(context);
        intent.putExtra(IMAGE_PICKER_OPTION_EXTRA, GALLERY_PICKER);
        intent.putExtra(MAX_SELECTABLE_EXTRA, 1);
        return intent;
    }

    /**
     * A maxSelectable above 1 opens the multi-select picker; 1 or less uses the single picker.
     */
    public static Intent getImagePickerGalleryIntent(Context context, int maxSelectable) {
        Intent intent = getCallingIntent(context);
        intent.putExtra(IMAGE_PICKER_OPTION_EXTRA, GALLERY_PICKER);
        intent.putExtra(MAX_SELECTABLE_EXTRA, maxSelectable);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_picker);
        // ViewModelProvider returns the same instance across configuration changes; setData runs
        // again on each onCreate.
        viewModel = new ViewModelProvider(this).get(ImagePickerViewModel.class);
        viewModel.setData(getIntent());
        recreated = savedInstanceState != null;
        if (recreated) {
            // Restores the name after the process was killed, when the view model itself is gone;
            // onSaveInstanceState writes it.
            viewModel.setFileName(savedInstanceState.getString("fileName"));
        }
        if (viewModel.getRequestCode() == CAMERA_PICKER) {
            takeCameraImage();
        } else {
            chooseImageFromGallery();
        }
    }


    private void takeCameraImage() {
        // The name is the clock in milliseconds, so a clock of 1234 gives "1234.jpg".
        String filename = "" + System.currentTimeMillis() + ".jpg";
        // The name is held in the view model and read back when the camera result arrives. A
        // recreated screen keeps the name of the file the camera is writing.
        if (!recreated) {
            viewModel.setFileName(filename);
        }
        // The camera writes through this URI into the file named by the view model.
        File file = FileUtils.createImage(this, viewModel.getFileName());
        Uri imageUri = FileUtils.getUriForFile(this, file);
        // Any result code other than RESULT_OK, including a user cancel, returns RESULT_CANCELED.
        navigateToCamera(this, imageUri, result -> {
            if (result.getResultCode() == RESULT_OK) {
                FileUtils.createImageFromUri(this, imageUri, viewModel.getFileName(), image -> {
                    // A null image cancels the result and finishes the activity.
                    if (image != null) {
                        Uri imageFileUri = Uri.fromFile(image);
                        // The result is sent only after compression completes. It holds the copy's
                        // URI, and compressed is ignored.
                        FileUtils.compressBitmap(image, compressed -> setResultOk(imageFileUri));
                    } else {
                        setResultCancelled();
                    }
                });
            } else {
                setResultCancelled();
            }
        });
    }


    /**
     * Generic camera function that takes an ComponentActivity, the output
     * image uri and a callback.
     */
    void navigateToCamera(
            ComponentActivity activity,
            Uri imageUri,
            ActivityResultCallback<ActivityResult> callback
    ) {
        // Registered on every onCreate, before the activity starts, because registering after
        // STARTED throws IllegalStateException.
        ActivityResultLauncher<Intent> result = activity.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), callback
        );

        // With EXTRA_OUTPUT the camera app saves the full image to imageUri rather than returning
        // a thumbnail in the result.
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, imageUri);

        try {
            // Without a camera app the result is cancelled and the activity finishes.
            if (!recreated) {
                result.launch(intent);
            }
        } catch (ActivityNotFoundException e) {
            activity.setResult(RESULT_CANCELED, new Intent());
            activity.finish();
        }
    }

    private void chooseImageFromGallery() {
        if (viewModel.getMaxSelectable() > 1) {
            navigateToGalleryMultiple(this, viewModel.getMaxSelectable(), uris -> {
                // Backing out of the picker yields an empty list, which is reported as a cancel.
                if (uris == null || uris.isEmpty()) {
                    setResultCancelled();
                } else {
                    // Picked URIs are passed through as given, with no copy or compression.
                    setResultOkMultiple(uris);
                }
            });
        } else {
            navigateToGallery(this, uri -> {
                if (uri != null) {
                    // A fresh name is set for each pick, so any name restored on recreation is
                    // overwritten here.
                    String filename = "" + System.currentTimeMillis() + ".jpg";
                    viewModel.setFileName(filename);
                    FileUtils.createImageFromUri(this, uri, viewModel.getFileName(), image -> {
                        if (image != null) {
                            Uri imageFileUri = Uri.fromFile(image);
                            FileUtils.compressBitmap(image, compressed -> setResultOk(imageFileUri));
                        } else {
                            setResultCancelled();
                        }
                    });
                } else {
                    // A null URI means the user left the picker without choosing.
                    setResultCancelled();
                }
            });
        }
    }


    private void navigateToGallery(
            ComponentActivity activity, ActivityResultCallback<Uri> callback) {
        // Limited to images by ImageOnly, with one selection.
        ActivityResultLauncher<PickVisualMediaRequest> result = activity.registerForActivityResult(
                new VisualMediaContracts.PickVisualMedia(), callback
        );

        try {
            if (!recreated) {
                result.launch(new PickVisualMediaRequest.Builder()
                        .setMediaType(VisualMediaContracts.PickVisualMedia.ImageOnly.INSTANCE)
                        .build());
            }
        } catch (ActivityNotFoundException e) {

        }
    }


    private void navigateToGalleryMultiple(
            ComponentActivity activity, int limitSelection,
            ActivityResultCallback<List<Uri>> callback
    ) {
        ActivityResultLauncher<PickVisualMediaRequest> result = activity.registerForActivityResult(
                new VisualMediaContracts.PickMultipleVisualMedia(limitSelection), callback

        );
        try {
            if (!recreated) {
                result.launch(new PickVisualMediaRequest.Builder()
                        .setMediaType(VisualMediaContracts.PickVisualMedia.ImageOnly.INSTANCE)
                        .build());
            }
        } catch (ActivityNotFoundException e) {

        }

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate so that a recreated camera flow reads the same file.
        outState.putString("fileName", viewModel.getFileName());
    }

    private void setResultOk(Uri uri) {
        Intent intent = new Intent();
        // The Uri goes in as a parcelable extra under "path"; callers must read that key, not
        // RESULT_PATHS.
        intent.putExtra("path", uri);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void setResultOkMultiple(List<Uri> uris) {
        Intent intent = new Intent();
        // Copied into an ArrayList because putParcelableArrayListExtra takes only that type.
        intent.putParcelableArrayListExtra(RESULT_PATHS, new ArrayList<>(uris));
        setResult(RESULT_OK, intent);
        finish();
    }

    private void setResultCancelled() {
        // An empty intent is still passed, so the caller receives RESULT_CANCELED with no extras.
        Intent intent = new Intent();
        setResult(RESULT_CANCELED, intent);
        finish();
    }
}
