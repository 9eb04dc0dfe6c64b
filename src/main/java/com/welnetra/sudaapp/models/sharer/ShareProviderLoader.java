/*
 * Builds the ordered list of share targets for a share sheet, all bound to the same Activity. The
 * two lists differ only in their first entry: the plain Instagram Stories target or the one with
 * pre-share hooks. The remaining six targets follow in the same order in both lists.
 */
package com.welnetra.sudaapp.models.sharer;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ShareProviderLoader {
    public static List<ShareProvider> getSharerProvider(Activity context) {
        List<ShareProvider> sharers = new ArrayList<>();
        sharers.add(new InstagramStoriesProvider(context));
        sharers.add(new WhatsappProvider(context));
        sharers.add(new FacebookProvider(context));
        sharers.add(new MessengerProvider(context));
        sharers.add(new SMSProvider(context));
        sharers.add(new CopyLinkProvider(context));
        sharers.add(new MoreProvider(context));

        return sharers;
    }

    /**
     * Each call returns a new ArrayList of new provider objects, so one caller's changes never
     * reach another.
     */
    public static List<ShareProvider> getSharerProviderWithPreActions(Activity context) {
        List<ShareProvider> sharers = new ArrayList<>();
        sharers.add(new InstagramStoriesProviderBeforeShare(context));
        sharers.add(new WhatsappProvider(context));
        sharers.add(new FacebookProvider(context));
        sharers.add(new MessengerProvider(context));
        sharers.add(new SMSProvider(context));
        sharers.add(new CopyLinkProvider(context));
        sharers.add(new MoreProvider(context));

        return sharers;
    }
}
