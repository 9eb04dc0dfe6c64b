/* Stand-in for the Facebook SDK's ShareContent (cannot run here: no Facebook app or servers):
 * the common part of the share contents handed to the share dialog stand-ins. */
package com.facebook.share.model;

import android.net.Uri;

/**
 * Content to share: a link, the page it is shared for and a hashtag, each optional.
 */
public abstract class ShareContent {

    private final Uri contentUrl;
    private final String pageId;
    private final ShareHashtag shareHashtag;

    ShareContent(Uri contentUrl, String pageId, ShareHashtag shareHashtag) {
        this.contentUrl = contentUrl;
        this.pageId = pageId;
        this.shareHashtag = shareHashtag;
    }

    public Uri getContentUrl() {
        return contentUrl;
    }

    public ShareHashtag getShareHashtag() {
        return shareHashtag;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{contentUrl=" + contentUrl + ", pageId=" + pageId
                + ", hashtag=" + shareHashtag + "}";
    }
}
