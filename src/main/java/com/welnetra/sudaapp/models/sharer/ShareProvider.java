/*
 * Base for each share target. Subclasses report availability, icon, title and how to share, while
 * the caller supplies content and callbacks through ShareProviderImpl. Only the Context is held
 * here. The pre-share hooks do nothing by default, so a target opts in by overriding
 * hasBeforeActionToShare and the two hook methods.
 */
package com.welnetra.sudaapp.models.sharer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.welnetra.sudaapp.db.MixpanelManager;
import com.welnetra.sudaapp.models.sharer.ig.StoryGenerator;

public abstract class ShareProvider {
    private Context context;

    /**
     * Implemented by whatever supplies the shared content. Providers read text, URLs, title and
     * colors from it, and call afterShare with their own target label and the type they were
     * given.
     */
    public interface ShareProviderImpl {
        boolean allowIGStory();
        String getTextContent();
        String getPictureUrl();
        String getShareUrl();
        String getTitle();
        StoryGenerator getStoryGenerator(Context context);
        void afterShare(String target, String type);
        MixpanelManager.TrackWith getTrackWith(String type);
        String getTrackWithActivityTypeKey();
        String getTopColor();
        String getBottomColor();
        void executeBeforeActions(Context context);
        void afterBeforeActions(Context context, Intent intent);
    }

    public ShareProvider(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract boolean isAppInstalled();
    public abstract void share(ShareProviderImpl shareProviderImplementation, String type);
    public abstract int getDrawableIcon();
    public abstract int getStringTitle();

    /**
     * Lookup flags of 0 are enough, since only whether the package name resolves matters, not the
     * returned info.
     */
    protected boolean isPackageInstalled(String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean hasBeforeActionToShare() {
        return false;
    }

    public void executeBeforeActions(ShareProviderImpl shareProviderImplementation) {
    }

    public void onBeforeActionToShare(Intent intent,
                                      ShareProviderImpl shareProviderImplementation) {
    }
}
