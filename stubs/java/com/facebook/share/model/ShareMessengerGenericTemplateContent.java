/* Stand-in for the Facebook SDK's ShareMessengerGenericTemplateContent (cannot run here: no
 * Messenger app or Facebook servers). */
package com.facebook.share.model;

/**
 * A Messenger generic template for a page, holding one element.
 */
public final class ShareMessengerGenericTemplateContent extends ShareContent {

    private final ShareMessengerGenericTemplateElement genericTemplateElement;

    private ShareMessengerGenericTemplateContent(Builder builder) {
        super(null, builder.pageId, null);
        this.genericTemplateElement = builder.genericTemplateElement;
    }

    public ShareMessengerGenericTemplateElement getGenericTemplateElement() {
        return genericTemplateElement;
    }

    @Override
    public String toString() {
        return super.toString() + "{element=" + genericTemplateElement + "}";
    }

    /** Builds template content. */
    public static final class Builder {
        private String pageId;
        private ShareMessengerGenericTemplateElement genericTemplateElement;

        public Builder setPageId(String pageId) {
            this.pageId = pageId;
            return this;
        }

        public Builder setGenericTemplateElement(ShareMessengerGenericTemplateElement genericTemplateElement) {
            this.genericTemplateElement = genericTemplateElement;
            return this;
        }

        public ShareMessengerGenericTemplateContent build() {
            return new ShareMessengerGenericTemplateContent(this);
        }
    }
}
