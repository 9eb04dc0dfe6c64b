/*
 * Shares content to the com.whatsapp package, either as plain text or as a PNG image with text.
 * share asks the ShareProviderImpl for a story generator: with none it sends text at once; with
 * one it shows a progress dialog, waits for FileUtils to produce the image file, copies it into
 * the app's external pictures directory, wraps it in a content URI and sends it. afterShare is
 * reported before the activity starts, and in the image branch only when some activity resolves
 * the intent.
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

/**
 * Sharer implementation for Whatsapp
 */

public class WhatsappProvider extends ShareProvider
{

    public WhatsappProvider(Context context) { super(context); }

    @Override
    public void share(final ShareProviderImpl provider, final String targeEntity)
    {
        // A null story generator means there is no image to render, so the text-only intent is
        // sent.
        if (provider.getStoryGenerator(getContext()) == null) {
            provider.afterShare("Whatsapp", targeEntity);
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, provider.getTextContent());
            shareIntent.setType("text/plain");
            shareIntent.setPackage("com.whatsapp");

            // startActivity throws ActivityNotFoundException when nothing in the restricted
            // package handles the intent, and this branch has no resolveActivity check of its own.
            getContext().startActivity(shareIntent);
        } else {
            final MaterialDialog progressDialog = ProgressDialog.show(getContext(), null,
                    R.string.loading);
            // The image branch is asynchronous. The progress dialog shown above is dismissed
            // inside the callback.
            FileUtils.getImageFileFromUrl(getContext(), provider, new
                    DefaultReadyListener<Pair<File, File>>()
                    {
                        @Override
                        public void onReadyObject(Pair<File, File> filePair)
                        {
                            // A null pair means no image file was produced, so the dialog is
                            // closed and nothing is shared.
                            if (filePair == null) {
                                progressDialog.dismiss();
                                return;
                            }
                            // getUriForFile only maps files under the paths configured for its
                            // authority, so this directory has to stay in step with that
                            // configuration.
                            File imageDir = new File(WhatsappProvider.this.getContext().getExternalFilesDir(null),
                                    "pictures");
                            if (!imageDir.exists())
                                imageDir.mkdir();

                            // Only the first file of the pair is shared, and the copy keeps its
                            // name.
                            File fileSrc = filePair.first;
                            File fileDst = new File(imageDir.getPath(), fileSrc.getName());

                            try {
                                FileUtils.copyFile(fileSrc, fileDst);
                                if (fileDst.exists()) {
                                    Uri uri = FileProvider.getUriForFile(WhatsappProvider.this.getContext(),
                                            "com.welnetra.sudaapp.FILE_PROVIDER", fileDst);
                                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                    shareIntent.putExtra(Intent.EXTRA_TEXT, provider.getTextContent());
                                    shareIntent.setType("image/png");
                                    shareIntent.setPackage("com.whatsapp");
                                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                    // This flag lets the receiving app read the content URI
                                    // without a storage permission of its own.
                                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    progressDialog.dismiss();
                                    // A null result means no activity in the com.whatsapp package
                                    // accepts an image/png send, so the intent is dropped without
                                    // notice.
                                    if (WhatsappProvider.this.getContext().getPackageManager()
                                            .resolveActivity(shareIntent, 0) != null) {
                                        provider.afterShare("Whatsapp", targeEntity);
                                        WhatsappProvider.this.getContext().startActivity(shareIntent);
                                    }

                                }
                            } catch (IOException e) {
                                // Nothing is shared; only the progress dialog is closed
                                progressDialog.dismiss();
                            }
                        }  // onReadyObject
                    }
            );
        }
    }

    @Override
    public boolean isAppInstalled() {
        return isPackageInstalled("com.whatsapp");
    }

    @Override
    public int getDrawableIcon()
    {
        return R.drawable.ic_whatsapp;
    }

    @Override
    public int getStringTitle()
    {
        return R.string.sharer_whatsapp;
    }
}
