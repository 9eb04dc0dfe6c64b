/*
 * Holds a shareable web page's URL, key, title and picture, and opens the app's share dialog for
 * it. shareWebContentUrlString adapts the object to the ShareProvider interface. It supplies the
 * link, a localized invite text that contains the link, the title and the picture. Instagram
 * stories, colours, story generation and tracking are turned off or left empty.
 */
package com.welnetra.sudaapp.models;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.db.MixpanelManager;
import com.welnetra.sudaapp.models.sharer.ShareProvider;
import com.welnetra.sudaapp.models.sharer.ig.StoryGenerator;
import com.welnetra.sudaapp.ui.fragments.ShareProviderDialog;

public class WebContent {
    private String contentURLString;
    private String key;
    private String title;
    private String mainPicture;


    public String getContentURLString() {
        return contentURLString;
    }

    public void setContentURLString(String contentURLString) {
        this.contentURLString = contentURLString;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMainPicture(String mainPicture) {
        this.mainPicture = mainPicture;
    }

    /**
     * ctx must be an AppCompatActivity, since it is cast to one to get the fragment manager; any
     * other Context throws a ClassCastException.
     */
    public void shareWebContentUrlString(Context ctx) {
        // url and the invite text are captured now, while title and picture are read from this
        // object each time the provider asks, so later setter calls change only the latter.
        String url = getContentURLString();
        // The URL is passed as a format argument, so it appears wherever the resource string
        // places its argument.
        String txtInvite = ctx.getString(R.string.invite_to_webcontent, url);

        ShareProvider.ShareProviderImpl shareProvider = new ShareProvider.ShareProviderImpl() {
            @Override
            public void afterBeforeActions(Context context, Intent intent) {

            }

            @Override
            public boolean allowIGStory() {
                return false;
            }

            @Override
            public void executeBeforeActions(Context context) {

            }

            @Override
            public String getShareUrl() {
                return url;
            }

            @Override
            public String getTitle() {
                return WebContent.this.title;
            }

            @Override
            public String getTextContent() {
                return txtInvite;
            }

            @Override
            public String getPictureUrl() {
                return WebContent.this.mainPicture;
            }

            @Override
            public String getTopColor() {
                return null;
            }

            @Override
            public String getBottomColor() {
                return null;
            }

            @Override
            public StoryGenerator getStoryGenerator(Context context) {
                return null;
            }

            @Override
            public void afterShare(String action, String networkName) {
            }

            @Override
            public MixpanelManager.TrackWith getTrackWith(String action) {
                return null;
            }

            @Override
            public String getTrackWithActivityTypeKey() {
                return null;
            }
        };

        ShareProviderDialog shareProviderDialog = ShareProviderDialog.getInstance(shareProvider, null);
        shareProviderDialog.show(((AppCompatActivity) ctx).getSupportFragmentManager(), "Share");
    }
}
