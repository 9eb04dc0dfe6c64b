/*
 * Receives the list of FeedItem objects once a feed has loaded.
 */
package com.welnetra.sudaapp.callbacks;

import com.welnetra.sudaapp.models.FeedItem;

import java.util.List;

public interface FeedCallback {
    void onFeedLoaded(List<FeedItem> feedItems);
}
