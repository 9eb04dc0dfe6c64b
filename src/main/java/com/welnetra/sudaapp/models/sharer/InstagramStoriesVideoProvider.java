/*
 * Shares a recorded video to Instagram Stories with a route-stats sticker on top. It does not
 * extend ShareProvider and is used through direct calls to share. FileUtils.getStickerForVideo
 * builds the sticker, then both the sticker and the video are copied into a "videos" folder under
 * the app's external files dir and given FileProvider content URIs. An ADD_TO_STORY intent goes to
 * the Instagram package with the video as data and the sticker as an extra. The link comes from
 * the current person's share URL, and both background colors are fixed.
 */
package com.welnetra.sudaapp.models.sharer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.models.Person;
import com.welnetra.sudaapp.models.RouteStats;
import com.welnetra.sudaapp.utils.DefaultReadyListener;
import com.welnetra.sudaapp.utils.FileUtils;
import com.welnetra.sudaapp.utils.ProgressDialog;

import java.io.File;
import java.io.IOException;

public class InstagramStoriesVideoProvider {
    private Context context;

    public InstagramStoriesVideoProvider(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * currentPerson and videoFile are used only inside the callback, after the sticker has been
     * built.
     */
    public void share(RouteStats routeStats, Person currentPerson, File videoFile) {
        MaterialDialog progress = ProgressDialog.show(getContext(), null, R.string.loading);
        FileUtils.getStickerForVideo(getContext(), routeStats, new DefaultReadyListener<File>() {
            @Override
            public void onReadyObject(File file) {

                String sharePath = "videos";
                File shareDir = new File(getContext().getExternalFilesDir(null), sharePath);
                if(!shareDir.exists()){
                    shareDir.mkdir();
                }

                // Both copies keep their source file names inside the videos folder.
                File fileVideo = new File(shareDir.getPath(), videoFile.getName());
                File fileSticker = new File(shareDir.getPath(), file.getName());

                try {
                    // The sticker is copied before the video. An IOException from either copy
                    // prints the trace, closes the dialog and stops the share.
                    FileUtils.copyFile(file, fileSticker);
                    FileUtils.copyFile(videoFile, fileVideo);
                } catch (IOException e) {
                    e.printStackTrace();
                    progress.dismiss();
                    return;
                }

                Uri uriContentVideo;
                uriContentVideo = FileProvider.getUriForFile(getContext(),
                        "com.welnetra.sudaapp.FILE_PROVIDER", fileVideo);

                // The link sent with the story is the person's share URL; routeStats only feeds
                // the sticker.
                String contentUrl = currentPerson.getShareUrl();

                Uri stickerAssetUri = null;
                if (fileSticker != null && fileSticker.exists()) {
                    stickerAssetUri = FileProvider.getUriForFile(getContext(),
                            "com.welnetra.sudaapp.FILE_PROVIDER", fileSticker);
                } else return;

                String instagramPackage= "com.instagram.android";
                String addToStoryAction = "com.instagram.share.ADD_TO_STORY";

                Intent intent = new Intent(addToStoryAction);
                intent.setPackage(instagramPackage);

                // The video is the intent's data, typed by its own MIME type, while the sticker
                // goes in interactive_asset_uri.
                if (uriContentVideo != null)
                    intent.setDataAndType(uriContentVideo, FileUtils.getMimeType(fileVideo));
                else
                    intent.setType("image/png");


                intent.putExtra("interactive_asset_uri", stickerAssetUri);
                intent.putExtra("content_url", contentUrl);

                // These colors are constants here, whereas the ShareProvider-based Instagram
                // target takes them from its caller.
                intent.putExtra("top_background_color", "#13253b");
                intent.putExtra("bottom_background_color", "#6dc3d0");

                // Instantiate activity and verify it will resolve implicit intent
                getContext().grantUriPermission(instagramPackage, stickerAssetUri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Both URIs get read permission for the Instagram package before the intent is
                // checked and started.
                if (uriContentVideo != null)
                    getContext().grantUriPermission(instagramPackage, uriContentVideo,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION);
                progress.dismiss();
                // The intent starts only if it resolves. This class has no completion callback, so
                // nothing is reported either way.
                if (getContext().getPackageManager().resolveActivity(intent, 0) != null) {
                    getContext().startActivity(intent);
                }
            }
        });
    }

    public int getDrawableIcon() {
        return R.drawable.ic_instagram;
    }

    public int getStringTitle() {
        return R.string.sharer_instagram_stories;
    }
}
