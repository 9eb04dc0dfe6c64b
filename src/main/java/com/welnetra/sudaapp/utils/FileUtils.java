package com.welnetra.sudaapp.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.welnetra.sudaapp.models.RouteStats;
import com.welnetra.sudaapp.models.sharer.ShareProvider;
import com.welnetra.sudaapp.models.sharer.ig.StoryGenerator;
import com.welnetra.sudaapp.utils.marker.IGRouteGenerator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * File helpers for pictures: the camera / gallery files of the image picker, the story and sticker
 * images prepared for sharing, copying, MIME types and content-URI paths. Slow work runs on a
 * background thread and its listener is called on the main thread.
 */
public class FileUtils {

    private static final String TAG = "FileUtils";

    /** Authority of the app's FileProvider (see AndroidManifest and xml/file_paths). */
    public static final String FILE_PROVIDER_AUTHORITY = "com.welnetra.sudaapp.FILE_PROVIDER";

    /** Longest side of a compressed picture, in pixels. */
    private static final int MAX_IMAGE_SIDE = 1920;
    private static final int JPEG_QUALITY = 85;

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private FileUtils() {
    }

    /**
     * Returns a file named fileName in the app's external "pictures" folder, creating the folder.
     * The file itself is not created; the camera writes it.
     */
    public static File createImage(Context context, String fileName) {
        File dir = new File(context.getExternalFilesDir(null), "pictures");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName);
    }

    /**
     * Content URI of the file through the app's FileProvider, readable by other apps that are
     * granted access.
     */
    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, file);
    }

    /**
     * Copies the picture at the URI (camera output or gallery pick) into a new file named fileName
     * in the app's external "images" folder. The listener gets the new file, or null when the
     * picture could not be read.
     */
    public static void createImageFromUri(Context context, Uri uri, String fileName, DefaultReadyListener<File> listener) {
        final Context appContext = context.getApplicationContext();
        executor.execute(() -> {
            File result = null;
            File dir = new File(appContext.getExternalFilesDir(null), "images");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File destination = new File(dir, fileName);
            try (InputStream in = appContext.getContentResolver().openInputStream(uri)) {
                if (in != null) {
                    try (OutputStream out = new FileOutputStream(destination)) {
                        copyStream(in, out);
                    }
                    result = destination;
                }
            } catch (IOException | SecurityException e) {
                Log.e(TAG, "Could not copy " + uri, e);
            }
            deliver(listener, result);
        });
    }

    /**
     * Rewrites the JPEG file in place: turned upright from its EXIF orientation, scaled down so its
     * longest side is at most 1920 px, and compressed. The listener gets the same file, or null
     * when it could not be decoded or written.
     */
    public static void compressBitmap(File file, DefaultReadyListener<File> listener) {
        executor.execute(() -> {
            File result = null;
            try {
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = calculateInSampleSize(bounds.outWidth, bounds.outHeight, MAX_IMAGE_SIDE);
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);

                if (bitmap != null) {
                    bitmap = scaleDown(bitmap, MAX_IMAGE_SIDE);
                    bitmap = rotateFromExif(file, bitmap);
                    try (OutputStream out = new FileOutputStream(file)) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
                    }
                    bitmap.recycle();
                    result = file;
                }
            } catch (IOException e) {
                Log.e(TAG, "Could not compress " + file, e);
            }
            deliver(listener, result);
        });
    }

    /**
     * Prepares the picture files to share content as an image. first is the image to share: the
     * content's story picture (rendered from its StoryGenerator) or, without one, its picture
     * downloaded from getPictureUrl. second is the downloaded picture used as story background, or
     * null when there is no separate picture. The listener gets null when no image could be made.
     */
    public static void getImageFileFromUrl(Context context, ShareProvider.ShareProviderImpl shareContent,
                                           DefaultReadyListener<Pair<File, File>> listener) {
        final Context appContext = context.getApplicationContext();
        File dir = getShareCacheDir(appContext);

        // Views are drawn on the calling (main) thread.
        File storyFile = null;
        StoryGenerator storyGenerator = shareContent.getStoryGenerator(context);
        if (storyGenerator != null) {
            try {
                storyFile = saveBitmap(storyGenerator.makeIcon(), new File(dir, "share_story.png"),
                        Bitmap.CompressFormat.PNG);
            } catch (IOException e) {
                Log.e(TAG, "Could not save story picture", e);
            }
        }

        final File finalStoryFile = storyFile;
        final String pictureUrl = shareContent.getPictureUrl();
        executor.execute(() -> {
            File pictureFile = null;
            if (!TextUtils.isEmpty(pictureUrl)) {
                FutureTarget<Bitmap> target = null;
                try {
                    target = Glide.with(appContext).asBitmap().load(pictureUrl).submit();
                    Bitmap picture = target.get();
                    pictureFile = saveBitmap(picture, new File(dir, "share_picture.jpg"), Bitmap.CompressFormat.JPEG);
                } catch (Exception e) {
                    Log.e(TAG, "Could not download " + pictureUrl, e);
                } finally {
                    if (target != null) {
                        Glide.with(appContext).clear(target);
                    }
                }
            }

            Pair<File, File> files;
            if (finalStoryFile != null) {
                files = new Pair<>(finalStoryFile, pictureFile);
            } else if (pictureFile != null) {
                files = new Pair<>(pictureFile, null);
            } else {
                files = null;
            }
            deliver(listener, files);
        });
    }

    /**
     * Renders the route-stats sticker laid over a shared video and saves it as a PNG file. The
     * listener gets the file, or null when it could not be written.
     */
    public static void getStickerForVideo(Context context, RouteStats routeStats, DefaultReadyListener<File> listener) {
        File result = null;
        try {
            Bitmap sticker = new IGRouteGenerator(context, routeStats).makeIcon();
            result = saveBitmap(sticker, new File(getShareCacheDir(context), "share_sticker.png"),
                    Bitmap.CompressFormat.PNG);
        } catch (IOException e) {
            Log.e(TAG, "Could not save sticker", e);
        }
        deliver(listener, result);
    }

    /**
     * Copies source over destination, creating or replacing it.
     */
    public static void copyFile(File source, File destination) throws IOException {
        try (InputStream in = new FileInputStream(source);
             OutputStream out = new FileOutputStream(destination)) {
            copyStream(in, out);
        }
    }

    /**
     * MIME type from the file's extension, e.g. "image/jpeg" for ".jpg"; "application/octet-stream"
     * when unknown.
     */
    public static String getMimeType(File file) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        if (TextUtils.isEmpty(extension)) {
            int dot = file.getName().lastIndexOf('.');
            extension = dot >= 0 ? file.getName().substring(dot + 1) : "";
        }
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT));
        return mimeType != null ? mimeType : "application/octet-stream";
    }

    /**
     * Path or name of the file behind a URI. A file URI gives its path; a content URI gives the
     * media file's path when the provider reports one, otherwise its display name. Null when
     * nothing is known.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        String path = queryColumn(context, uri, MediaStore.MediaColumns.DATA);
        if (TextUtils.isEmpty(path)) {
            path = queryColumn(context, uri, OpenableColumns.DISPLAY_NAME);
        }
        return path;
    }

    private static String queryColumn(Context context, Uri uri, String column) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "Could not read " + column + " of " + uri);
        }
        return null;
    }

    private static File getShareCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "share");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static File saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, format == Bitmap.CompressFormat.PNG ? 100 : JPEG_QUALITY, out);
        }
        return file;
    }

    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        out.flush();
    }

    private static int calculateInSampleSize(int width, int height, int maxSide) {
        int inSampleSize = 1;
        while (width / (inSampleSize * 2) >= maxSide || height / (inSampleSize * 2) >= maxSide) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    private static Bitmap scaleDown(Bitmap bitmap, int maxSide) {
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest <= maxSide) {
            return bitmap;
        }
        float scale = (float) maxSide / longest;
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    private static Bitmap rotateFromExif(File file, Bitmap bitmap) throws IOException {
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        int degrees;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degrees = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degrees = 270;
                break;
            default:
                return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    private static <T> void deliver(DefaultReadyListener<T> listener, T value) {
        if (listener == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onReadyObject(value);
        } else {
            mainHandler.post(() -> listener.onReadyObject(value));
        }
    }
}
