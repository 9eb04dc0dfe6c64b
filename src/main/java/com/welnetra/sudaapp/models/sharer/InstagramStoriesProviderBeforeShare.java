/*
 * Instagram Stories share target that also takes part in a pre-share step. It reports
 * hasBeforeActionToShare as true and forwards both pre-share hooks to the caller's
 * ShareProviderImpl, together with its own context. The share itself copies the sticker and
 * optional background into a "pictures" folder, exposes them through the app's FileProvider and
 * sends an ADD_TO_STORY intent to Instagram. Unlike InstagramStoriesProvider, it sets no
 * background color extras and prints the trace when a copy fails.
 */
package com.welnetra.sudaapp.models.sharer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Pair;

import androidx.core.content.FileProvider;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.utils.DefaultReadyListener;
import com.welnetra.sudaapp.utils.FileUtils;
import com.welnetra.sudaapp.utils.ProgressDialog;

import java.io.File;
import java.io.IOException;

public class InstagramStoriesProviderBeforeShare extends ShareProvider {

    public InstagramStoriesProviderBeforeShare(Context context) {
        super(context);
    }

    @Override
    public boolean isAppInstalled() {
        return isPackageInstalled("com.instagram.android");
    }

    @Override
    public boolean hasBeforeActionToShare() {
        return true;
    }

    @Override
    public void executeBeforeActions(ShareProviderImpl shareProviderImplementation) {
        // The caller decides what the pre-share step does; this provider only supplies its
        // context.
        shareProviderImplementation.executeBeforeActions(getContext());
    }

    @Override
    public void onBeforeActionToShare(Intent intent, ShareProviderImpl shareProviderImplementation) {
        // Hands the Intent produced after the pre-share step back to the caller, along with the
        // context.
        shareProviderImplementation.afterBeforeActions(getContext(), intent);
    }

    @Override
    public void share(ShareProviderImpl shareProviderImplementation, String type) {
        MaterialDialog progress = ProgressDialog.show(getContext(), null, R.string.loading);
        FileUtils.getImageFileFromUrl(getContext(), shareProviderImplementation,
                new DefaultReadyListener<Pair<File, File>>() {
            @Override
            public void onReadyObject(Pair<File, File> files) {
                // A null pair from getImageFileFromUrl stops the share with only the progress
                // dialog dismissed.
                if (files == null) {
                    progress.dismiss();
                    return;
                }

                Uri uriContentBG = null;
                Uri uriContentImage;
                String sharePath = "pictures";
                File shareDir = new File(getContext().getExternalFilesDir(null), sharePath);
                if(!shareDir.exists()){
                    shareDir.mkdir();
                }

                File fileContentBG = null;
                File fileContentImage = files.first;

                if (files.second != null) {
                    fileContentBG = files.second;
                }

                File fileImage = new File(shareDir.getPath(), fileContentImage.getName());
                File fileBG = null;
                // The background target is set only when its source file exists, the same test
                // that guards its copy, so copyFile never receives a null destination.
                if (files.second != null && files.second.exists()) {
                    fileBG = new File(shareDir.getPath(), files.second.getName());
                }

                try {
                    FileUtils.copyFile(fileContentImage, fileImage);
                    if (fileContentBG != null && fileContentBG.exists()) {
                        FileUtils.copyFile(fileContentBG, fileBG);
                    }
                } catch (IOException e) {
                    // If either copy fails, the trace is printed, the dialog is closed and nothing
                    // is shared.
                    e.printStackTrace();
                    progress.dismiss();
                    return;
                }

                if (!fileImage.exists()) return;

                // A content URI lets Instagram read the copied sticker without access to the app's
                // file paths.
                uriContentImage = FileProvider.getUriForFile(getContext(),
                        "com.welnetra.sudaapp.FILE_PROVIDER", fileImage);

                if (fileBG != null && fileBG.exists()) {
                    uriContentBG = FileProvider.getUriForFile(getContext(),
                            "com.welnetra.sudaapp.FILE_PROVIDER", fileBG);
                }

                String contentUrl = shareProviderImplementation.getShareUrl();

                String instagramPackage= "com.instagram.android";
                String addToStoryAction = "com.instagram.share.ADD_TO_STORY";

                Intent intent = new Intent(addToStoryAction);
                intent.setPackage(instagramPackage);

                // When a background is present, it becomes the intent's data with its own MIME
                // type; otherwise only the PNG type is set.
                if (uriContentBG != null)
                    intent.setDataAndType(uriContentBG, FileUtils.getMimeType(fileBG));
                else
                    intent.setType("image/png");


                intent.putExtra("interactive_asset_uri", uriContentImage);
                intent.putExtra("content_url", contentUrl);

                // Instantiate activity and verify it will resolve implicit intent
                getContext().grantUriPermission(instagramPackage, uriContentImage,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Read permission is granted to the Instagram package for each URI, because the
                // sticker URI travels only in an extra.
                if (uriContentBG != null)
                    getContext().grantUriPermission(instagramPackage, uriContentBG,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION);
                progress.dismiss();
                // The intent starts, and afterShare runs, only if an activity in the Instagram
                // package resolves it.
                if (getContext().getPackageManager().resolveActivity(intent, 0) != null) {
                    shareProviderImplementation.afterShare("Instagram Story", type);
                    getContext().startActivity(intent);
                }

            }
        });
    }

    @Override
    public int getDrawableIcon() {
        return R.drawable.ic_instagram;
    }

    @Override
    public int getStringTitle() {
        return R.string.sharer_instagram_stories;
    }
}
