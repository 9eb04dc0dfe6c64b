/* Stand-in for the Facebook SDK's ShareHashtag (cannot run here: no Facebook app or servers). */
package com.facebook.share.model;

/**
 * A hashtag added to shared content.
 */
public class ShareHashtag {

    private final String hashtag;

    private ShareHashtag(Builder builder) {
        this.hashtag = builder.hashtag;
    }

    public String getHashtag() {
        return hashtag;
    }

    @Override
    public String toString() {
        return String.valueOf(hashtag);
    }

    /** Builds a hashtag. */
    public static class Builder {
        private String hashtag;

        public Builder setHashtag(String hashtag) {
            this.hashtag = hashtag;
            return this;
        }

        public ShareHashtag build() {
            return new ShareHashtag(this);
        }
    }
}
