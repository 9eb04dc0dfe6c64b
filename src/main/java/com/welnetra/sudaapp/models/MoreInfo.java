/*
 * Keeps a fixed list of nine extra-information keys and resolves each key to a localized label and
 * a drawable through the application context. Lookup by key falls back to the first entry when no
 * key matches.
 */
package com.welnetra.sudaapp.models;

import android.content.Context;

import com.welnetra.sudaapp.AppController;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;

import java.util.ArrayList;
import java.util.List;

import java8.util.stream.StreamSupport;

public class MoreInfo {
    private static final List<MoreInfo> ALL_MORE_INFO = new ArrayList<>();
    private String moreInfoKey;

    public MoreInfo(String moreInfoKey) {
        this.moreInfoKey = moreInfoKey;
    }

    static {
        ALL_MORE_INFO.add(new MoreInfo("summer"));
        ALL_MORE_INFO.add(new MoreInfo("autumn"));
        ALL_MORE_INFO.add(new MoreInfo("winter"));
        ALL_MORE_INFO.add(new MoreInfo("spring"));
        ALL_MORE_INFO.add(new MoreInfo("freePark"));
        ALL_MORE_INFO.add(new MoreInfo("paidPark"));
        ALL_MORE_INFO.add(new MoreInfo("pets"));
        ALL_MORE_INFO.add(new MoreInfo("family"));
        ALL_MORE_INFO.add(new MoreInfo("disabled"));
    }

    public String getMoreInfoKey() {
        return moreInfoKey;
    }

    public String getMoreInfoLabel() {
        Context context = AppController.getInstance();
        // The label resource name is the key with a prefix and its case kept, as in
        // more_info_freePark.
        return Utils.getStringFromKey(context, "more_info_" + getMoreInfoKey());
    }

    public int getMoreInfoIconResource() {
        Context context = AppController.getInstance();
        // The icon name uses the lowercased key, as in ic_more_info_freepark. getIdentifier yields
        // 0 when no such drawable exists, and the sports list icon is used instead.
        int iconId = context.getResources().getIdentifier("ic_more_info_" + getMoreInfoKey().toLowerCase(), "drawable", context.getPackageName());

        if (iconId <= 0) {
            iconId = R.drawable.list_icon_sport;
        }

        return iconId;
    }

    /**
     * Matching is exact and case-sensitive, and an unknown or null key returns the summer entry
     * rather than null.
     */
    public static MoreInfo getMoreInfoByKey(String key) {
        return StreamSupport.stream(ALL_MORE_INFO)
                .filter(moreInfo -> moreInfo.getMoreInfoKey().equals(key))
                .findFirst()
                .orElse(ALL_MORE_INFO.get(0));
    }
}
