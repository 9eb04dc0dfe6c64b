package com.welnetra.sudaapp.ui.fragments;

import com.welnetra.sudaapp.models.collections.Collection;
import com.welnetra.sudaapp.ui.holders.FinderCollectionItem;

/**
 * Test driver for the home list: puts one display collection into HomeCollectionFragment exactly
 * the way its onRefresh puts each collection that getHomeCollections answers (same row item, same
 * tag and the same two click listeners), so the cells then behave as they do in the app.
 */
public final class HomeCollectionCells {
    private HomeCollectionCells() {
    }

    /** True once the fragment's own first load (getHomeCollections) has answered. */
    public static boolean loaded(HomeCollectionFragment fragment) {
        return fragment.refreshLayout != null && !fragment.refreshLayout.isRefreshing();
    }

    public static void show(HomeCollectionFragment fragment, Collection collection) {
        FinderCollectionItem collectionItem = new FinderCollectionItem(collection);
        collectionItem.withTag(fragment.fastAdapter);
        collectionItem.withClickListener(fragment.collectionOnClickListener);
        collectionItem.withClickEventHookListener(fragment.collectionEventHookListener);
        fragment.itemCollectionAdapter.add(collectionItem);
    }
}
