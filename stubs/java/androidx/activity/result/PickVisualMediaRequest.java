/* Stand-in for androidx.activity 1.6's PickVisualMediaRequest (the served activity 1.2.4 lacks it):
   only the members this app calls. */
package androidx.activity.result;

import androidx.activity.result.contract.VisualMediaContracts;

/** What a photo picker is asked for: the kind of media. */
public final class PickVisualMediaRequest {
    private VisualMediaContracts.PickVisualMedia.VisualMediaType mediaType =
            VisualMediaContracts.PickVisualMedia.ImageOnly.INSTANCE;

    public VisualMediaContracts.PickVisualMedia.VisualMediaType getMediaType() {
        return mediaType;
    }

    public static final class Builder {
        private final PickVisualMediaRequest request = new PickVisualMediaRequest();

        public Builder setMediaType(VisualMediaContracts.PickVisualMedia.VisualMediaType mediaType) {
            request.mediaType = mediaType;
            return this;
        }

        public PickVisualMediaRequest build() {
            return request;
        }
    }
}
