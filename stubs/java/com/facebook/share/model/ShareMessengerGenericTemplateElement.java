/* Stand-in for the Facebook SDK's ShareMessengerGenericTemplateElement (cannot run here: no
 * Messenger app or Facebook servers). */
package com.facebook.share.model;

import android.net.Uri;

/**
 * One element of a Messenger generic template: title, image and button.
 */
public final class ShareMessengerGenericTemplateElement {

    private final String title;
    private final Uri imageUrl;
    private final ShareMessengerActionButton button;

    private ShareMessengerGenericTemplateElement(Builder builder) {
        this.title = builder.title;
        this.imageUrl = builder.imageUrl;
        this.button = builder.button;
    }

    public String getTitle() {
        return title;
    }

    public ShareMessengerActionButton getButton() {
        return button;
    }

    @Override
    public String toString() {
        return "{title=" + title + ", imageUrl=" + imageUrl + ", button=" + button + "}";
    }

    /** Builds a template element. */
    public static final class Builder {
        private String title;
        private Uri imageUrl;
        private ShareMessengerActionButton button;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder setButton(ShareMessengerActionButton button) {
            this.button = button;
            return this;
        }

        public ShareMessengerGenericTemplateElement build() {
            return new ShareMessengerGenericTemplateElement(this);
        }
    }
}
