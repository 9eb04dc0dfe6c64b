/*
 * Shares to Instagram Stories using a sticker image and an optional background image, both built
 * by FileUtils.getImageFileFromUrl from the caller's data. The files are copied into a "pictures"
 * folder under the app's external files dir and exposed through the app's FileProvider. An
 * ADD_TO_STORY intent carrying them is then sent to the Instagram package. A progress dialog stays
 * up while the files are prepared, and afterShare is called only once the intent resolves, just
 * before it starts.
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

public class InstagramStoriesProvider extends ShareProvider {

    public InstagramStoriesProvider(Context context) {
        super(context);
    }

    @Override
    public boolean isAppInstalled() {
        return isPackageInstalled("com.instagram.android");
    }

    @Override
    public void share(ShareProviderImpl shareProviderImplementation, String type) {
        MaterialDialog progress = ProgressDialog.show(getContext(), null, R.string.loading);
        FileUtils.getImageFileFromUrl(getContext(), shareProviderImplementation,
                new DefaultReadyListener<Pair<File, File>>() {
            @Override
            public void onReadyObject(Pair<File, File> files) {
                // A null pair ends the share with only the dialog closed.
                if (files == null) {
                    progress.dismiss();
                    return;
                }

                Uri uriContentBG = null;
                Uri uriContentImage;
                String sharePath = "pictures";
                // The FileProvider URIs below are made from the copies in this folder, not from
                // the original files.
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
                // The background destination is set only when its source exists. That is the same
                // test that guards its copy, so copyFile never gets a null target.
                if (files.second != null && files.second.exists()) {
                    fileBG = new File(shareDir.getPath(), files.second.getName());
                }

                try {
                    // The sticker is copied first. An IOException from either copy closes the
                    // dialog and stops the share.
                    FileUtils.copyFile(fileContentImage, fileImage);
                    if (fileContentBG != null && fileContentBG.exists()) {
                        FileUtils.copyFile(fileContentBG, fileBG);
                    }
                } catch (IOException e) {
                    progress.dismiss();
                    return;
                }

                if (!fileImage.exists()) return;

                // Other apps can't read app-private files by path, so the copy is exposed as a
                // content URI under this authority.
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

                // With a background, the intent's data is the background URI with its own MIME
                // type. Without one, only the PNG type is set and the sticker travels solely as an
                // extra.
                if (uriContentBG != null)
                    intent.setDataAndType(uriContentBG, FileUtils.getMimeType(fileBG));
                else
                    intent.setType("image/png");


                intent.putExtra("interactive_asset_uri", uriContentImage);
                intent.putExtra("content_url", contentUrl);

                intent.putExtra("top_background_color",
                        shareProviderImplementation.getTopColor());
                intent.putExtra("bottom_background_color",
                        shareProviderImplementation.getBottomColor());

                // Instantiate activity and verify it will resolve implicit intent
                getContext().grantUriPermission(instagramPackage, uriContentImage,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION);
                if (uriContentBG != null)
                    getContext().grantUriPermission(instagramPackage, uriContentBG,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION);
                progress.dismiss();
                // Nothing starts if no activity in the Instagram package handles ADD_TO_STORY, and
                // afterShare is then not called either.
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
