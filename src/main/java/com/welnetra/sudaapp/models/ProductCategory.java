/*
 * Keeps a static registry of product categories, each linking a key to a detail drawable and a
 * string resource id for its name. The registry is filled once when the class is initialized, in
 * the order of the static block, and lookups scan it by key. getCategories hands out the registry
 * itself, so the order callers see is the insertion order, and any change a caller makes affects
 * later lookups.
 */
package com.welnetra.sudaapp.models;

import com.welnetra.sudaapp.R;

import java.util.ArrayList;
import java.util.List;

public class ProductCategory {
    private String categoryKey;
    private int detailIcon;
    /**
     * A string resource id, not text; it has to be resolved with a Context before it is shown.
     */
    private int name;

    /**
     * Declared before the static block, which matters because static initializers run in textual
     * order and the block adds to this list.
     */
    private static List<ProductCategory> categories = new ArrayList<>();

    public ProductCategory(String categoryKey, int detailIcon, int name) {
        this.categoryKey = categoryKey;
        this.detailIcon = detailIcon;
        this.name = name;
    }

    public int getName() {
        return name;
    }

    public int getDetailIcon() {
        return detailIcon;
    }

    public String getCategoryKey() {
        return categoryKey;
    }

    /**
     * Returns the shared registry itself, not a copy, holding the 29 entries added below in their
     * order.
     */
    public static List<ProductCategory> getCategories() {
        return categories;
    }

    /**
     * Linear scan with exact, case-sensitive matching. Clothing finds the first entry, while
     * clothing or a null key finds nothing and returns null, so callers have to handle null.
     */
    public static ProductCategory getCategoryFromCategoryKey(String categoryKey) {
        for (ProductCategory category : categories) {
            if (category.getCategoryKey().equals(categoryKey)) {
                return category;
            }
        }

        return null;
    }

    // Static category declaration
    static {
        // Each key is what getCategoryFromCategoryKey compares against. A repeated key would be
        // reachable only through its first entry, since the lookup stops at the first match.
        categories.add(new ProductCategory("Clothing", R.drawable.lead_category_clothing, R.string.clothing));
        categories.add(new ProductCategory("Backpacks", R.drawable.lead_category_backpacks, R.string.backpacks));
        categories.add(new ProductCategory("Tents", R.drawable.lead_category_tents, R.string.tents));
        categories.add(new ProductCategory("SleepingBags", R.drawable.lead_category_sleepingbags, R.string.sleepingbags));
        categories.add(new ProductCategory("Accessories", R.drawable.lead_category_accessories, R.string.accessories));
        categories.add(new ProductCategory("Hydration", R.drawable.lead_category_hydration, R.string.hydration));
        categories.add(new ProductCategory("Bicycles", R.drawable.lead_category_bicycles, R.string.bicycles));
        categories.add(new ProductCategory("Helmets", R.drawable.lead_category_helmets, R.string.helmets));
        categories.add(new ProductCategory("CarRacks", R.drawable.lead_category_carracks, R.string.carracks));
        categories.add(new ProductCategory("Footwear", R.drawable.lead_category_footwear, R.string.footwear));
        categories.add(new ProductCategory("Snowboarding", R.drawable.lead_category_snowboarding, R.string.snowboarding));
        categories.add(new ProductCategory("Skiing", R.drawable.lead_category_skiing, R.string.skiing));
        categories.add(new ProductCategory("Goggles", R.drawable.lead_category_googles, R.string.goggles));
        categories.add(new ProductCategory("Snowshoes", R.drawable.lead_category_snowshoes, R.string.snowshoes));
        categories.add(new ProductCategory("StandUpPaddleboards", R.drawable.lead_category_standuppaddleboards, R.string.standuppaddleboards));
        categories.add(new ProductCategory("Kayaks", R.drawable.lead_category_kayaks, R.string.kayaks));
        categories.add(new ProductCategory("SurfBoards", R.drawable.lead_category_surfboards, R.string.surfboards));
        categories.add(new ProductCategory("Wetsuits", R.drawable.lead_category_wetsuits, R.string.wetsuits));
        categories.add(new ProductCategory("Ropes", R.drawable.lead_category_ropes, R.string.ropes));
        categories.add(new ProductCategory("Harnesses", R.drawable.lead_category_harnesses, R.string.harnesses));
        categories.add(new ProductCategory("Electronics", R.drawable.lead_category_electronics, R.string.electronics));
        categories.add(new ProductCategory("Tires", R.drawable.lead_category_tires, R.string.tires));
        categories.add(new ProductCategory("Motorcycles", R.drawable.lead_category_motorcycles, R.string.motorcycles));
        categories.add(new ProductCategory("Food", R.drawable.lead_category_food, R.string.food));
        categories.add(new ProductCategory("Accommodation", R.drawable.lead_category_accommodation, R.string.accommodation));
        categories.add(new ProductCategory("TouristicServices", R.drawable.lead_category_touristicservices, R.string.touristicservices));
        categories.add(new ProductCategory("Cars", R.drawable.lead_category_cars, R.string.cars));
        categories.add(new ProductCategory("Flights", R.drawable.lead_category_flights, R.string.flights));
        categories.add(new ProductCategory("Other", R.drawable.lead_category_other, R.string.other));
    }
}
