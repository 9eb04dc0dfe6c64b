/*
 * Drives the app's product, brand and promotion screens through Robolectric against the backend.
 * Each test seeds a brand person and its products, plus any home-feed rows, with seed and rest,
 * then signs up a fresh user through openHomeAsNewUser. It taps cells and takes the intent each
 * screen starts, building the next screen from that intent with Robolectric.buildActivity. The
 * per-instance tag ends every seeded name and key, so rows left by other tests or runs never match
 * the assertions. The random latitude and longitude give each home feed its own point, and the
 * product helper fixes the JSON shape of every seeded product.
 */
package com.welnetra.sudaapp;

import static com.welnetra.sudaapp.FeedTestSupport.cell;
import static com.welnetra.sudaapp.FeedTestSupport.nextStarted;
import static com.welnetra.sudaapp.FeedTestSupport.openHomeAsNewUser;
import static com.welnetra.sudaapp.FeedTestSupport.otherPerson;
import static com.welnetra.sudaapp.FeedTestSupport.pointer;
import static com.welnetra.sudaapp.FeedTestSupport.rest;
import static com.welnetra.sudaapp.FeedTestSupport.seed;
import static com.welnetra.sudaapp.SearchTestSupport.itemsOf;
import static com.welnetra.sudaapp.SearchTestSupport.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.welnetra.sudaapp.activities.DetailPromotionActivity;
import com.welnetra.sudaapp.activities.DetailSudaActivity;
import com.welnetra.sudaapp.activities.HomeActivity;
import com.welnetra.sudaapp.activities.LeadProductCategoryListActivity;
import com.welnetra.sudaapp.activities.LeadProductDescriptionActivity;
import com.welnetra.sudaapp.activities.LeadProductDetailActivity;
import com.welnetra.sudaapp.activities.LeadProductListActivity;
import com.welnetra.sudaapp.db.SUDCategoryProductManager;
import com.welnetra.sudaapp.models.CategoryWithProducts;
import com.welnetra.sudaapp.models.Product;
import com.welnetra.sudaapp.ui.holders.LeadProductDetailRelatedProductsItem;
import com.welnetra.sudaapp.ui.holders.LeadProductListItem;
import com.welnetra.sudaapp.ui.holders.ProductCategoryItem;
import com.welnetra.sudaapp.utils.SUDASharedPreferences;

import java.util.List;
import java.util.Random;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Products, brands and promotions, from the launcher against the local backend,
 * logged in as a user each test signs up; the products are a brand's, made as its curator would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class}, qualifiers = "w400dp-h2400dp")
public class ProductJobsTest {
    @Rule
    public final AppStatics appStatics = new AppStatics();

    // Base-36 text of the nanosecond clock; for example a clock of 1000000 gives "lfls". It makes
    // this instance's names and collection keys unique on the backend.
    private final String tag = Long.toString(System.nanoTime(), 36);
    // A random latitude in [-60, 60). nextDouble is in [0, 1), so 0.5 gives -60 + 60 = 0, and the
    // value never goes past 60 degrees north or south.
    private final double latitude = -60 + new Random().nextDouble() * 120;
    // A random longitude in [-170, 170); for example 0.25 gives -170 + 85 = -85.
    private final double longitude = -170 + new Random().nextDouble() * 340;

    /** A device online, as the home screen needs to load. */
    @Before
    public void goOnline() {
        // Runs before each test, ahead of openHomeAsNewUser, so the app starts with the device
        // online.
        AppStatics.online(RuntimeEnvironment.getApplication());
    }

    /**
     * A product of the home screen opens with its pictures, description and the brand's
     * other products; "more from" lists the brand's products; a promotion opens and leads to its site.
     */
    @Test
    public void homeProductLeadsToItsBrandAndAPromotionToItsSite() {
        // The brand is a plain person from otherPerson, made a brand by a REST PUT of isBrand on
        // its Person row.
        String brand = otherPerson("Peak " + tag);
        rest("PUT", "/classes/Person/" + brand, "{\"isBrand\":true}");
        // The shoe gets its own sports, detail and pictureURLs, so the helper does not add its
        // default Trekking sport. Its detail is the text the description screen must show later.
        String shoe = product(brand, "Shoe " + tag, "Footwear", "\"sports\":[\"Trekking\"],\"detail\":\"Light and dry\",\"pictureURLs\":[\"https://cdn.example/shoe.jpg\"]");
        product(brand, "Boot " + tag, "Footwear", "");
        product(brand, "Jacket " + tag, "Clothing", "");
        // A Footwear product with another person as brandPerson. The related-products and
        // brand-list assertions below still expect two and three items.
        product(otherPerson("Other " + tag), "Sock " + tag, "Footwear", "");
        // The promotion's author is the brand. Its callToActionSiteURL is the address the action
        // button must open at the end of the test.
        String promotion = seed("Promotion", "{\"name\":\"Sale " + tag + "\",\"isActive\":true,\"authorPerson\":"
                + pointer("Person", brand) + ",\"callToActionSiteURL\":\"https://peak.example/sale\",\"detail\":\"Half price\"}");
        String feed = "feed-" + tag;
        // The feed is centred on this test's random point with a 1 km radius. saveLastLocation
        // below puts the device's last location at that same point.
        seed("HomeFeed", "{\"key\":\"" + feed + "\",\"name\":\"Feed " + tag + "\",\"location\":"
                + FeedTestSupport.geoPoint(latitude, longitude) + ",\"radiusInKilometers\":1}");
        // One collection of the feed, keyed gear-<tag>. Items join it by collectionKey, and the
        // test expects order 1 at cell 0 and order 2 at cell 1.
        seed("DisplayCollection", "{\"homeFeedKey\":\"" + feed + "\",\"key\":\"gear-" + tag + "\",\"title\":\"Gear\","
                + "\"layoutType\":101,\"viewMoreAction\":1,\"itemActions\":0,\"itemImageDeviceWidth\":120,\"itemImageDeviceHeight\":90}");
        seed("DisplayCollectionItem", "{\"collectionKey\":\"gear-" + tag + "\",\"order\":1,\"type\":\"Product\",\"product\":"
                + pointer("Product", shoe) + "}");
        seed("DisplayCollectionItem", "{\"collectionKey\":\"gear-" + tag + "\",\"order\":2,\"type\":\"Promotion\",\"promotion\":"
                + pointer("Promotion", promotion) + "}");
        // Stored before openHomeAsNewUser, so the home screen opens with this location already
        // saved.
        SUDASharedPreferences.saveLastLocation(latitude, longitude);
        HomeActivity home = openHomeAsNewUser("Paula Buyer");

        // The product, its picture page, its description and the brand's other products.
        cell(home, "gear-" + tag, 0).performClick();
        // The started intent carries the product as a Parceler-wrapped extra, which is unwrapped
        // to compare its object id with the seeded shoe.
        Intent opened = nextStarted(home, LeadProductDetailActivity.class);
        assertEquals(shoe, Parcels.<Product>unwrap(opened.getParcelableExtra("product")).getProductObjectId());
        LeadProductDetailActivity detail = Robolectric.buildActivity(LeadProductDetailActivity.class, opened).setup().get();
        RecyclerView rows = detail.findViewById(R.id.rv_products);
        // Waits for the related-products row, which appears only after the brand's other products
        // load. The assertions then expect two related products, with the boot first.
        Await.until("the related products", () -> itemsOf(rows, LeadProductDetailRelatedProductsItem.class).size() == 1);
        Product withRelated = itemsOf(rows, LeadProductDetailRelatedProductsItem.class).get(0).getProduct();
        assertEquals(2, withRelated.getRelatedProducts().size());
        assertEquals("Boot " + tag, withRelated.getRelatedProducts().get(0).getName());
        // Row 1 of the detail list is the description row. Its tap starts the description screen
        // with the product's detail text as an extra.
        tapRow(rows, 1);
        assertEquals("Light and dry", nextStarted(detail, LeadProductDescriptionActivity.class).getStringExtra("description"));

        // "More from" lists the brand's products.
        FeedTestSupport.layout(rows);
        rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.rlMoreFrom).performClick();
        opened = nextStarted(detail, LeadProductListActivity.class);
        LeadProductListActivity list = Robolectric.buildActivity(LeadProductListActivity.class, opened).setup().get();
        // The list screen's RecyclerView is found by type under the window's decor view, not by
        // id.
        RecyclerView products = FeedTestSupport.find(list.getWindow().getDecorView(), RecyclerView.class);
        // Three products share the brand's pointer whatever their category: shoe, boot and jacket.
        // Their order is not asserted, hence containsAll.
        Await.until("the brand's products", () -> itemsOf(products, LeadProductListItem.class).size() == 3);
        java.util.List<String> names = new java.util.ArrayList<>();
        for (LeadProductListItem item : itemsOf(products, LeadProductListItem.class)) names.add(item.getProduct().getName());
        assertTrue(names.containsAll(java.util.Arrays.asList("Shoe " + tag, "Boot " + tag, "Jacket " + tag)));

        // The promotion and its call to action.
        cell(home, "gear-" + tag, 1).performClick();
        DetailPromotionActivity sale = Robolectric.buildActivity(DetailPromotionActivity.class,
                nextStarted(home, DetailPromotionActivity.class)).setup().get();
        assertTrue(FeedTestSupport.shows(sale.getWindow().getDecorView(), "Half price"));
        sale.findViewById(R.id.promotion_detail_action_button).performClick();
        // Idling runs any work posted by the click before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        // null is passed as the screen because the started intent views the promotion's URL rather
        // than one of the app's activities.
        assertEquals("https://peak.example/sale", nextStarted(sale, null).getDataString());
    }

    /**
     * The activity detail offers the categories of the equipment for its sport; a category opens
     * the equipment by category, and the rest of a category on demand.
     */
    @Test
    public void equipmentForAnActivityByCategory() {
        String brand = otherPerson("Dune " + tag);
        // The route's sportKey is Sandboarding; the equipment cell is expected to offer the
        // categories of the products that list that sport.
        String route = SearchTestSupport.seedRoute(brand, "Dunes " + tag, latitude, longitude, "\"sportKey\":\"Sandboarding\"");
        // Four boards in the Snowboarding category. The equipment screen later shows three of them
        // and counts one remaining: 4 = 3 + 1.
        for (int i = 0; i < 4; i++) product(brand, "Board " + i + " " + tag, "Snowboarding", "\"sports\":[\"Sandboarding\"]");
        // The goggles also list Sandboarding, adding the Accessories category, so two categories
        // are expected.
        product(brand, "Goggles " + tag, "Accessories", "\"sports\":[\"Sandboarding\",\"Trekking\"]");
        // With more empty the poles get the default sport, Trekking, so Clothing must not appear
        // for this route.
        product(brand, "Poles " + tag, "Clothing", "");
        HomeActivity home = openHomeAsNewUser("Sandy Boarder");

        // The detail's equipment cell: the categories of the sport's products; a tap opens one.
        DetailSudaActivity detail = DetailTestSupport.openDetailFromNotifications(home, route, brand);
        RecyclerView strip = (RecyclerView) DetailTestSupport.view(detail, R.id.rvRelatedProducts);
        List<ProductCategoryItem> categories = itemsOf(strip, ProductCategoryItem.class);
        assertEquals(2, categories.size());
        // The order of the two category rows is not fixed, so the tap goes to whichever row holds
        // Snowboarding.
        tapRow(strip, "Snowboarding".equals(categories.get(0).getProductCategory().getCategoryKey()) ? 0 : 1);
        LeadProductCategoryListActivity equipment = Robolectric.buildActivity(LeadProductCategoryListActivity.class,
                nextStarted(detail, LeadProductCategoryListActivity.class)).setup().get();
        // The manager for this route's id holds the categories and per-category adapters that the
        // waits and assertions read.
        SUDCategoryProductManager manager = SUDCategoryProductManager.getInstance(route);
        Await.until("the equipment", () -> manager.getCategoriesWithProducts() != null
                && ((RecyclerView) equipment.findViewById(R.id.rv_products)).getAdapter() != null);
        // The category the detail asked for comes first: its first boards, and how many more there are.
        CategoryWithProducts boards = manager.getCategoriesWithProducts().get(0);
        assertEquals("Snowboarding", boards.getProductCategory().getCategoryKey());
        assertEquals(3, boards.getProducts().size());
        assertEquals(1, boards.getRemainingProductsCount());
        assertEquals(2, manager.getCategoriesWithProducts().size());

        // The "more" cell of the boards loads the rest of them in its place.
        com.mikepenz.fastadapter.adapters.ItemAdapter<LeadProductListItem> boardCells = manager.getAdapterForCategory("Snowboarding");
        // The counter cell stands for the boards not yet loaded; it is picked from the board
        // adapter's own items.
        LeadProductListItem more = boardCells.getAdapterItems().stream().filter(LeadProductListItem::isCounter).findFirst().get();
        // The counter's position inside the board adapter is turned into a position in the whole
        // list with getGlobalPosition before the tap.
        tapRow(equipment.findViewById(R.id.rv_products), boardCells.getGlobalPosition(boardCells.getAdapterPosition(more)));
        // Counts only real product cells, neither counter nor empty: the three shown before plus
        // the one loaded make four.
        Await.until("the rest of the boards", () -> boardCells.getAdapterItems().stream()
                .filter(cell -> !cell.isCounter() && !cell.isEmpty()).count() == 4);
        assertTrue(boardCells.getAdapterItems().stream().noneMatch(LeadProductListItem::isCounter));
    }

    /**
     * A product the brand gave no web page (no externalDetailURL) opens its share sheet from the
     * detail's menu, offering the product by name.
     */
    @Test
    public void productWithoutAWebPageCanBeShared() {
        String brand = otherPerson("Cove " + tag);
        // With more empty the kayak gets no externalDetailURL, only the default Trekking sport.
        String kayak = product(brand, "Kayak " + tag, "Kayaks", "");
        // homeCollection's return value is the collection key that cell takes below.
        String boats = FeedTestSupport.homeCollection("\"type\":\"Product\",\"product\":" + pointer("Product", kayak));
        HomeActivity home = openHomeAsNewUser("Kai Paddler");

        cell(home, boats, 0).performClick();
        LeadProductDetailActivity detail = Robolectric.buildActivity(LeadProductDetailActivity.class,
                nextStarted(home, LeadProductDetailActivity.class)).setup().get();
        // clickMenuItem runs the detail's option handling for the share item.
        shadowOf(detail).clickMenuItem(R.id.share);
        assertTrue(ChallengeTestSupport.sharedText(detail).contains("Kayak " + tag));
    }

    // Seeds a Product row and returns its object id, which callers pass to pointer. Every product
    // gets brand "Peak", a brandPerson pointer to the given person and one category. When more is
    // empty it also gets sports ["Trekking"]; otherwise the fields in more are spliced in after a
    // comma. For example, product(b, "Boot x", "Footwear", "") gives {"name":"Boot
    // x",...,"categories":["Footwear"],"sports":["Trekking"]}. more must therefore be whole JSON
    // members with no leading or trailing comma.
    private static String product(String brand, String name, String category, String more) {
        return seed("Product", "{\"name\":\"" + name + "\",\"brand\":\"Peak\",\"brandPerson\":" + pointer("Person", brand)
                + ",\"categories\":[\"" + category + "\"]" + (more.isEmpty() ? ",\"sports\":[\"Trekking\"]" : "," + more) + "}");
    }
}
