/* Stand-in for the Facebook SDK's ShareMessengerURLActionButton (cannot run here: no Messenger
 * app or Facebook servers). */
package com.facebook.share.model;

import android.net.Uri;

/**
 * A Messenger template button that opens a URL.
 */
public final class ShareMessengerURLActionButton extends ShareMessengerActionButton {

    private final Uri url;

    private ShareMessengerURLActionButton(Builder builder) {
        super(builder.title);
        this.url = builder.url;
    }

    public Uri getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return super.toString() + "{url=" + url + "}";
    }

    /** Builds a URL button. */
    public static final class Builder {
        private String title;
        private Uri url;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setUrl(Uri url) {
            this.url = url;
            return this;
        }

        public ShareMessengerURLActionButton build() {
            return new ShareMessengerURLActionButton(this);
        }
    }
}
