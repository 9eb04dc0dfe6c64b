/*
 * Uploads one local image as an ActivityPicture linked to an existing activity. It decodes the
 * image at the input path through Glide, scaled to fit 1280x1280, compresses it to JPEG at quality
 * 60 and wraps the bytes in a ParseFile. It saves a new ActivityPicture with optional location and
 * waypoint type, the activity's author and an access list. On success it deletes the local image
 * and passes activityFileName, activityObjectId and activityName on as output, the keys
 * CancelNotificationWorker reads. A failed decode ends as success with no upload, and a Parse
 * error asks for a retry.
 */
package com.welnetra.sudaapp.workers;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.welnetra.sudaapp.AppController;
import com.welnetra.sudaapp.models.drafts.SUDWaypointType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

public class ImageUploadWorker extends Worker {

    /**
     * Bounding box for decoding; with fitCenter the aspect ratio is kept, so a 4000x3000 photo
     * comes out at 1280x960.
     */
    private final static int width = 1280;
    private final static int height =1280;

    public ImageUploadWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }
    @NonNull
    @Override
    public Result doWork() {
        String path = getInputData().getString("path");

        FirebaseCrashlytics.getInstance().log("ImageUploadWorker Path:" + path);
        Log.i("UploadWorker", "Path: "+ path);
        Log.e("UploadWorker", "Continue: "+ path);

        // Random name per run, so a retried run uploads under a new file name.
        String fileName = String.format("image_%s", UUID.randomUUID().toString());
        FutureTarget<Bitmap> futureTarget = Glide.with(AppController.getInstance())
                .asBitmap()
                .load(path)
                .override(width, height)
                .fitCenter()
                .into(width, height);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        Bitmap bitmap = null;
        try {
            // Blocks the worker thread until Glide delivers the bitmap.
            bitmap = futureTarget.get();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
        } catch (InterruptedException | ExecutionException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            // A decode failure returns success with no output data, so the image is dropped but
            // dependent work is not blocked.
            return Result.success();
        } finally {
            // Releases Glide's resources on both paths; the compressed bytes already sit in
            // stream.
            Glide.with(AppController.getInstance()).clear(futureTarget);
        }

        byte[] byteArray = stream.toByteArray();
        FirebaseCrashlytics.getInstance().log("ImageUploadWorker create image parseFile");
        ParseFile imageFile = new ParseFile(fileName + ".jpg", byteArray);
        try {
            String activityId = getInputData().getString("activityObjectId");
            ParseObject activityObject = ParseObject.createWithoutData("Activity", activityId);

            // Loads the activity's fields if absent so getParseObject("authorPerson") below
            // returns the author.
            activityObject.fetchIfNeeded();

            ParseObject activityPictureObject = ParseObject.create("ActivityPicture");
            activityPictureObject.put("picture", imageFile);
            double latitude = getInputData().getDouble("latitude", 0d);
            double longitude = getInputData().getDouble("longitude", 0d);
            // Zero means no location, and both coordinates must be non-zero; for example (0, 12.5)
            // is stored without a location.
            if(latitude != 0d && longitude != 0d){
                activityPictureObject.put("location",
                        new ParseGeoPoint(latitude, longitude));
            }
            activityPictureObject.put("authorPerson", activityObject.getParseObject("authorPerson"));
            // Uses 0 when the key is absent; UNDEFINED types are not stored.
            SUDWaypointType wayPointType = SUDWaypointType.fromInt(getInputData().getInt("wayPointType", 0));
            if(wayPointType != SUDWaypointType.UNDEFINED){
                activityPictureObject.put("wayPointType",
                        wayPointType.getValue());
            }
            ParseACL acl = new ParseACL();  //Create a ParseACL
            acl.setPublicReadAccess(true);  //Important! This allows anyone to read it
            // Anyone may read the picture; only the current Parse user may modify it.
            acl.setWriteAccess(ParseUser.getCurrentUser(), true);
            activityPictureObject.setACL(acl);

            activityPictureObject.put("activity", activityObject);

            FirebaseCrashlytics.getInstance().log("ImageUploadWorker will save activityPictureObject");
            // Synchronous save; a ParseException here retries the work and the local image stays
            // on disk.
            activityPictureObject.save();
            Data outputData = new Data.Builder()
                    .putString("activityFileName", getInputData().getString("activityFileName"))
                    .putString("activityObjectId", getInputData().getString("activityObjectId"))
                    .putString("activityName", getInputData().getString("activityName")).build();
            FirebaseCrashlytics.getInstance().log("ImageUploadWorker success");

            // The source image is deleted only after a successful save; the delete result is only
            // logged.
            File file = new File(path);
            if(file.exists()){
                FirebaseCrashlytics.getInstance().log("ImageUploadWorker image will be deleted:"+path+ " sucess: " + file.delete());
            }
            return Result.success(outputData);
        } catch (ParseException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return Result.retry();
        }
    }
}
