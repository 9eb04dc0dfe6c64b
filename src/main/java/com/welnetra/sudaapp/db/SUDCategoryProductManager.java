/*
 * Loads a sport activity's product categories once and builds one empty item adapter per category,
 * in display order. An optional first category is moved to the front of that order. A single
 * static manager is kept per activity object id, and asking for a different id drops the cached
 * categories and adapters. fetchCategoriesWithProducts must finish before the lookup methods are
 * used, since the category list stays null until then.
 */
package com.welnetra.sudaapp.db;

import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.welnetra.sudaapp.models.CategoryWithProducts;
import com.welnetra.sudaapp.ui.holders.LeadProductListItem;
import com.welnetra.sudaapp.utils.DefaultReadyListener;
import com.welnetra.sudaapp.utils.DefaultReadyListenerWithFallback;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SUDCategoryProductManager {
    private String activityObjectId;
    /**
     * LinkedHashMap keeps the adapters in category insertion order. values() therefore returns
     * them in the reordered category order.
     */
    private Map<String, ItemAdapter<LeadProductListItem>> orderedAdapters;
    private List<CategoryWithProducts> categoriesWithProducts;
    private static SUDCategoryProductManager manager;
    /**
     * The category key to show first. It is null when no reordering is wanted.
     */
    private String firstCategory;

    private SUDCategoryProductManager(String activityObjectId) {
        this.activityObjectId = activityObjectId;
        this.orderedAdapters = new LinkedHashMap<>();
        this.firstCategory = null;
    }

    public void fetchCategoriesWithProducts(DefaultReadyListener<Collection<ItemAdapter<LeadProductListItem>>> listener) {
        // With cached data, the order is reapplied and fresh adapters are built at once, with no
        // network call.
        if (categoriesWithProducts != null) {
            // Data has been fetched.
            reorderCategories();
            listener.onReadyObject(createAdapters());
        } else {
            // Data needs to be fetched.
            DataManager
                    .getInstance()
                    .getProductsForActivity(getActivityObjectId(),
                    new DefaultReadyListenerWithFallback<List<CategoryWithProducts>, Throwable>() {
                        @Override
                        public void onReadyObject(List<CategoryWithProducts> data) {
                            // The fetched list is cached before adapters are built, so later calls
                            // take the cached path.
                            categoriesWithProducts = data;
                            reorderCategories();
                            listener.onReadyObject(createAdapters());
                        }

                        @Override
                        public void onFailed(Throwable t) {

                        }
                    });
        }
    }

    public void setFirstCategory(String firstCategory) {
        this.firstCategory = firstCategory;
    }

    private void reorderCategories() {
        // Only the first category with a matching key is moved. Without a match, the order stays
        // unchanged.
        if (firstCategory == null) return;

        for (CategoryWithProducts c : categoriesWithProducts) {
            if (c.getProductCategory().getCategoryKey().equals(firstCategory)) {
                moveItem(
                        categoriesWithProducts.indexOf(c),
                        0,
                        categoriesWithProducts
                );
                return;
            }
        }
    }

    /**
     * Moves one element and shifts the ones between. For example, moving index 3 to 0 in [a,b,c,d]
     * rotates the sublist [a,b,c,d] by 1, giving [d,a,b,c]. Moving index 0 to 2 rotates [a,b,c] by
     * -1, giving [b,c,a,d].
     */
    public static <T> void moveItem(int from, int to, List<T> list) {

        if (from <= to) {
            Collections.rotate(list.subList(from, to+1), -1);
        } else {
            Collections.rotate(list.subList(to, from+1), 1);
        }
    }

    private Collection<ItemAdapter<LeadProductListItem>> createAdapters() {
        // Old adapters are dropped, so each call returns new, empty adapters. Two categories with
        // the same key share one entry, which keeps the position of the first.
        if (!orderedAdapters.isEmpty()) orderedAdapters.clear();
        for (CategoryWithProducts data : categoriesWithProducts) {
            ItemAdapter<LeadProductListItem> adapter = ItemAdapter.items();
            orderedAdapters.put(data.getProductCategory().getCategoryKey(), adapter);
        }
        return orderedAdapters.values();
    }

    public ItemAdapter<LeadProductListItem> getAdapterForCategory(String keyCategory) {
        // Returns null for an unknown key or before any adapters are built.
        return orderedAdapters.get(keyCategory);
    }

    public List<CategoryWithProducts> getCategoriesWithProducts() {
        return categoriesWithProducts;
    }

    public CategoryWithProducts getCategoryForCategoryKey(String categoryKey) {
        // Linear search by key, returning null when no category matches.
        for (CategoryWithProducts data : categoriesWithProducts) {
           if (data.getProductCategory().getCategoryKey().equals(categoryKey)) {
               return data;
           }
        }

        return null;
    }

    public String getActivityObjectId() {
        return activityObjectId;
    }

    /**
     * A request for another activity id replaces the manager, losing its cached categories,
     * adapters and first-category setting. A request for the same id returns the existing manager
     * unchanged.
     */
    public static SUDCategoryProductManager getInstance(String activityObjectId) {
        if (manager != null) {
            if (!manager.getActivityObjectId().equals(activityObjectId)) {
                manager = null;
            }
        }

        if (manager == null) {
            manager = new SUDCategoryProductManager(activityObjectId);
        }

        return manager;
    }
}
