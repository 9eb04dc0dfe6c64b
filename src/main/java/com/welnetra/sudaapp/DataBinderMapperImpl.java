/*
 * Maps Android layout resource ids to generated data-binding classes, and maps back the other way.
 * getDataBinder first turns a layout id into a small local id from 1 to 25 through
 * INTERNAL_LAYOUT_ID_LOOKUP. The switch then picks the matching BindingImpl class, and checks the
 * root view's tag against the expected "layout/<name>_0" string before building that class.
 * getLayoutId runs the other way, from such a tag string back to the resource id, using
 * InnerLayoutIdLookup. convertBrIdToString turns a numeric binding-variable id into its name
 * through InnerBrLookup. All tables are static, filled once in static initializers and only read
 * afterwards.
 */
package com.welnetra.sudaapp;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welnetra.sudaapp.databinding.ActivityTrashRemovedBindingImpl;
import com.welnetra.sudaapp.databinding.CellAllChallengesBindingImpl;
import com.welnetra.sudaapp.databinding.CellCollectionBindingImpl;
import com.welnetra.sudaapp.databinding.CellDownloadableTileBindingImpl;
import com.welnetra.sudaapp.databinding.CellEmptyPlaceholderBindingImpl;
import com.welnetra.sudaapp.databinding.CellInAppProductItemBindingImpl;
import com.welnetra.sudaapp.databinding.CellRatingItemBindingImpl;
import com.welnetra.sudaapp.databinding.CellVolumeInfoBindingImpl;
import com.welnetra.sudaapp.databinding.FragmentFinderSimplifiedBindingImpl;
import com.welnetra.sudaapp.databinding.FragmentFinderSimplifiedV2BindingImpl;
import com.welnetra.sudaapp.databinding.FragmentLivePingConfBindingImpl;
import com.welnetra.sudaapp.databinding.FragmentMoreInfoBindingImpl;
import com.welnetra.sudaapp.databinding.FragmentProfileBinderBindingImpl;
import com.welnetra.sudaapp.databinding.FragmentShowInfoDialogBindingImpl;
import com.welnetra.sudaapp.databinding.FragmentTotalTimeBindingImpl;
import com.welnetra.sudaapp.databinding.FragmentTrashItemEditorBindingImpl;
import com.welnetra.sudaapp.databinding.ItemChallengeEndBindingImpl;
import com.welnetra.sudaapp.databinding.ItemChallengeSeriesBindingImpl;
import com.welnetra.sudaapp.databinding.ItemHomeFeedBindingImpl;
import com.welnetra.sudaapp.databinding.ItemTrashRemovedBindingImpl;
import com.welnetra.sudaapp.databinding.ItemWaypointSelectorBindingImpl;
import com.welnetra.sudaapp.databinding.ItemWaypointTypeSelectionBindingImpl;
import com.welnetra.sudaapp.databinding.RowColletionHorizonalImageFlexibleBindingImpl;
import com.welnetra.sudaapp.databinding.RowMapOfflineBindingImpl;
import com.welnetra.sudaapp.databinding.RowPersonBlockedBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Both getDataBinder overloads return null for layouts not listed here, and collectDependencies
 * supplies one further mapper from the androidx baseAdapters package.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1, not 0, because SparseIntArray.get returns 0 for a missing key, and
   * getDataBinder treats 0 as "not one of these layouts". Each constant must stay unique and match
   * exactly one case label.
   */
  private static final int LAYOUT_ACTIVITYTRASHREMOVED = 1;

  private static final int LAYOUT_CELLALLCHALLENGES = 2;

  private static final int LAYOUT_CELLCOLLECTION = 3;

  private static final int LAYOUT_CELLDOWNLOADABLETILE = 4;

  private static final int LAYOUT_CELLEMPTYPLACEHOLDER = 5;

  private static final int LAYOUT_CELLINAPPPRODUCTITEM = 6;

  private static final int LAYOUT_CELLRATINGITEM = 7;

  private static final int LAYOUT_CELLVOLUMEINFO = 8;

  private static final int LAYOUT_FRAGMENTFINDERSIMPLIFIED = 9;

  private static final int LAYOUT_FRAGMENTFINDERSIMPLIFIEDV2 = 10;

  private static final int LAYOUT_FRAGMENTLIVEPINGCONF = 11;

  private static final int LAYOUT_FRAGMENTMOREINFO = 12;

  private static final int LAYOUT_FRAGMENTPROFILEBINDER = 13;

  private static final int LAYOUT_FRAGMENTSHOWINFODIALOG = 14;

  private static final int LAYOUT_FRAGMENTTOTALTIME = 15;

  private static final int LAYOUT_FRAGMENTTRASHITEMEDITOR = 16;

  private static final int LAYOUT_ITEMCHALLENGEEND = 17;

  private static final int LAYOUT_ITEMCHALLENGESERIES = 18;

  private static final int LAYOUT_ITEMHOMEFEED = 19;

  private static final int LAYOUT_ITEMTRASHREMOVED = 20;

  private static final int LAYOUT_ITEMWAYPOINTSELECTOR = 21;

  private static final int LAYOUT_ITEMWAYPOINTTYPESELECTION = 22;

  private static final int LAYOUT_ROWCOLLETIONHORIZONALIMAGEFLEXIBLE = 23;

  private static final int LAYOUT_ROWMAPOFFLINE = 24;

  private static final int LAYOUT_ROWPERSONBLOCKED = 25;

  /**
   * Keyed by the R.layout resource id and valued by the local LAYOUT_ constants; the initial
   * capacity of 25 equals the number of entries put below. Looking up a resource id that is not
   * listed gives 0.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(25);

  static {
    // Each R.layout id must be distinct, because a repeated key would overwrite the earlier entry
    // and leave one binding class unreachable.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_trash_removed, LAYOUT_ACTIVITYTRASHREMOVED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cell_all_challenges, LAYOUT_CELLALLCHALLENGES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cell_collection, LAYOUT_CELLCOLLECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cell_downloadable_tile, LAYOUT_CELLDOWNLOADABLETILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cell_empty_placeholder, LAYOUT_CELLEMPTYPLACEHOLDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cell_in_app_product_item, LAYOUT_CELLINAPPPRODUCTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cell_rating_item, LAYOUT_CELLRATINGITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cell_volume_info, LAYOUT_CELLVOLUMEINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_finder_simplified, LAYOUT_FRAGMENTFINDERSIMPLIFIED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_finder_simplified_v2, LAYOUT_FRAGMENTFINDERSIMPLIFIEDV2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_live_ping_conf, LAYOUT_FRAGMENTLIVEPINGCONF);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_more_info, LAYOUT_FRAGMENTMOREINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_profile_binder, LAYOUT_FRAGMENTPROFILEBINDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_show_info_dialog, LAYOUT_FRAGMENTSHOWINFODIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_total_time, LAYOUT_FRAGMENTTOTALTIME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_trash_item_editor, LAYOUT_FRAGMENTTRASHITEMEDITOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_challenge_end, LAYOUT_ITEMCHALLENGEEND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_challenge_series, LAYOUT_ITEMCHALLENGESERIES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_home_feed, LAYOUT_ITEMHOMEFEED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_trash_removed, LAYOUT_ITEMTRASHREMOVED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_waypoint_selector, LAYOUT_ITEMWAYPOINTSELECTOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_waypoint_type_selection, LAYOUT_ITEMWAYPOINTTYPESELECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_colletion_horizonal_image_flexible, LAYOUT_ROWCOLLETIONHORIZONALIMAGEFLEXIBLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_map_offline, LAYOUT_ROWMAPOFFLINE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_person_blocked, LAYOUT_ROWPERSONBLOCKED);
  }

  /**
   * Builds the binding for a single inflated root view whose tag must equal the exact string for
   * its layout. A known layout with a null tag throws RuntimeException, and a wrong tag throws
   * IllegalArgumentException naming the tag received. An unknown layoutId returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // Example: layoutId R.layout.cell_collection gives 3 (LAYOUT_CELLCOLLECTION), while an id
    // absent from the table gives 0.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known, so views of layouts not listed here never
      // need to carry one.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every case follows the same pattern. Adding a layout means adding a new constant, a put in
      // the static block, a case here, and an entry in InnerLayoutIdLookup with the same tag
      // string.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYTRASHREMOVED: {
          // Calling equals on the literal rather than on tag lets a tag of any type be compared
          // without error; only a String with exactly this content passes. Example:
          // R.layout.activity_trash_removed with the tag "layout/activity_trash_removed_0" yields
          // ActivityTrashRemovedBindingImpl.
          if("layout/activity_trash_removed_0".equals(tag)) {
            return new ActivityTrashRemovedBindingImpl(bindingComponent, view);
          }
          // Reached when the layout is known but the tag differs, for instance when the tag
          // carries another layout's name.
          throw new IllegalArgumentException("The tag for activity_trash_removed is invalid. Received: " + tag);
        }
        case  LAYOUT_CELLALLCHALLENGES: {
          if("layout/cell_all_challenges_0".equals(tag)) {
            return new CellAllChallengesBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for cell_all_challenges is invalid. Received: " + tag);
        }
        case  LAYOUT_CELLCOLLECTION: {
          if("layout/cell_collection_0".equals(tag)) {
            return new CellCollectionBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for cell_collection is invalid. Received: " + tag);
        }
        case  LAYOUT_CELLDOWNLOADABLETILE: {
          if("layout/cell_downloadable_tile_0".equals(tag)) {
            return new CellDownloadableTileBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for cell_downloadable_tile is invalid. Received: " + tag);
        }
        case  LAYOUT_CELLEMPTYPLACEHOLDER: {
          if("layout/cell_empty_placeholder_0".equals(tag)) {
            return new CellEmptyPlaceholderBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for cell_empty_placeholder is invalid. Received: " + tag);
        }
        case  LAYOUT_CELLINAPPPRODUCTITEM: {
          if("layout/cell_in_app_product_item_0".equals(tag)) {
            return new CellInAppProductItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for cell_in_app_product_item is invalid. Received: " + tag);
        }
        case  LAYOUT_CELLRATINGITEM: {
          if("layout/cell_rating_item_0".equals(tag)) {
            return new CellRatingItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for cell_rating_item is invalid. Received: " + tag);
        }
        case  LAYOUT_CELLVOLUMEINFO: {
          if("layout/cell_volume_info_0".equals(tag)) {
            return new CellVolumeInfoBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for cell_volume_info is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFINDERSIMPLIFIED: {
          if("layout/fragment_finder_simplified_0".equals(tag)) {
            return new FragmentFinderSimplifiedBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_finder_simplified is invalid. Received: " + tag);
        }
        // The v2 layout has its own local id 10 and its own tag ending in "_v2_0", so the two
        // finder layouts never share a binding class.
        case  LAYOUT_FRAGMENTFINDERSIMPLIFIEDV2: {
          if("layout/fragment_finder_simplified_v2_0".equals(tag)) {
            return new FragmentFinderSimplifiedV2BindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_finder_simplified_v2 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLIVEPINGCONF: {
          if("layout/fragment_live_ping_conf_0".equals(tag)) {
            return new FragmentLivePingConfBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_live_ping_conf is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMOREINFO: {
          if("layout/fragment_more_info_0".equals(tag)) {
            return new FragmentMoreInfoBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_more_info is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPROFILEBINDER: {
          if("layout/fragment_profile_binder_0".equals(tag)) {
            return new FragmentProfileBinderBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_profile_binder is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSHOWINFODIALOG: {
          if("layout/fragment_show_info_dialog_0".equals(tag)) {
            return new FragmentShowInfoDialogBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_show_info_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTOTALTIME: {
          if("layout/fragment_total_time_0".equals(tag)) {
            return new FragmentTotalTimeBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_total_time is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTRASHITEMEDITOR: {
          if("layout/fragment_trash_item_editor_0".equals(tag)) {
            return new FragmentTrashItemEditorBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_trash_item_editor is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCHALLENGEEND: {
          if("layout/item_challenge_end_0".equals(tag)) {
            return new ItemChallengeEndBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_challenge_end is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCHALLENGESERIES: {
          if("layout/item_challenge_series_0".equals(tag)) {
            return new ItemChallengeSeriesBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_challenge_series is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMHOMEFEED: {
          if("layout/item_home_feed_0".equals(tag)) {
            return new ItemHomeFeedBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_home_feed is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMTRASHREMOVED: {
          if("layout/item_trash_removed_0".equals(tag)) {
            return new ItemTrashRemovedBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_trash_removed is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMWAYPOINTSELECTOR: {
          if("layout/item_waypoint_selector_0".equals(tag)) {
            return new ItemWaypointSelectorBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_waypoint_selector is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMWAYPOINTTYPESELECTION: {
          if("layout/item_waypoint_type_selection_0".equals(tag)) {
            return new ItemWaypointTypeSelectionBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_waypoint_type_selection is invalid. Received: " + tag);
        }
        // The tag string must match the resource name character for character, spelling included,
        // or this case throws.
        case  LAYOUT_ROWCOLLETIONHORIZONALIMAGEFLEXIBLE: {
          if("layout/row_colletion_horizonal_image_flexible_0".equals(tag)) {
            return new RowColletionHorizonalImageFlexibleBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for row_colletion_horizonal_image_flexible is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWMAPOFFLINE: {
          if("layout/row_map_offline_0".equals(tag)) {
            return new RowMapOfflineBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for row_map_offline is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWPERSONBLOCKED: {
          // This is the last case; local id 25 is also the count passed as capacity to
          // INTERNAL_LAYOUT_ID_LOOKUP.
          if("layout/row_person_blocked_0".equals(tag)) {
            return new RowPersonBlockedBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for row_person_blocked is invalid. Received: " + tag);
        }
      }
    }
    // Unknown layouts throw nothing here: a layoutId missing from INTERNAL_LAYOUT_ID_LOOKUP, or a
    // local id with no case, ends here with null.
    return null;
  }

  /**
   * Overload for layouts with several root views. A null or empty array gives null, and for a
   * listed layout the first view's tag must be non-null. No case builds a binding, so every call
   * that doesn't throw returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // Checked before any lookup, so reading views[0] below cannot fail on a null or empty array.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only views[0] is checked; the other elements are never read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Reverses the tag check: a tag string such as "layout/row_map_offline_0" maps to
   * R.layout.row_map_offline. Null or unlisted tags give 0, the same value
   * INTERNAL_LAYOUT_ID_LOOKUP uses for a miss.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The null test comes before unboxing, because unboxing a missing entry would throw
    // NullPointerException.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the binding-variable name for a numeric id; for example, 14 gives "person". Ids
   * outside 0 to 22 yield null, as SparseArray.get does for a missing key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns a new list on each call, holding one freshly created mapper from the
   * androidx.databinding baseAdapters library; the capacity of 1 matches that single entry.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Held in a nested class so that Java class initialization builds the table the first time sKeys
   * is read, not when the outer class loads.
   */
  private static class InnerBrLookup {
    /**
     * The capacity of 23 equals the number of entries below, and the ids run from 0 to 22 without
     * gaps.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(23);

    static {
      // Id 0 is reserved for "_all"; the named variables start at 1 in alphabetical order.
      sKeys.put(0, "_all");
      sKeys.put(1, "blockedPerson");
      sKeys.put(2, "challenge");
      sKeys.put(3, "checked");
      sKeys.put(4, "collection");
      sKeys.put(5, "collectionItem");
      sKeys.put(6, "homeFeed");
      sKeys.put(7, "image");
      sKeys.put(8, "info");
      sKeys.put(9, "listener");
      sKeys.put(10, "mapFile");
      sKeys.put(11, "model");
      sKeys.put(12, "moreInfoList");
      sKeys.put(13, "ownProfile");
      sKeys.put(14, "person");
      sKeys.put(15, "product");
      sKeys.put(16, "rating");
      sKeys.put(17, "selected");
      sKeys.put(18, "summary");
      sKeys.put(19, "tileDb");
      sKeys.put(20, "titleUpperCase");
      sKeys.put(21, "trashItem");
      sKeys.put(22, "ttsInitialized");
    }
  }

  /**
   * Like InnerBrLookup, this is initialized on first use, here from getLayoutId. Its keys are the
   * same strings the switch in getDataBinder compares against, so a renamed layout must be changed
   * in both places.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(25);

    static {
      // Each key is "layout/<resource name>_0" and each value is the resource id; there are 25
      // entries, one per LAYOUT_ constant.
      sKeys.put("layout/activity_trash_removed_0", R.layout.activity_trash_removed);
      sKeys.put("layout/cell_all_challenges_0", R.layout.cell_all_challenges);
      sKeys.put("layout/cell_collection_0", R.layout.cell_collection);
      sKeys.put("layout/cell_downloadable_tile_0", R.layout.cell_downloadable_tile);
      sKeys.put("layout/cell_empty_placeholder_0", R.layout.cell_empty_placeholder);
      sKeys.put("layout/cell_in_app_product_item_0", R.layout.cell_in_app_product_item);
      sKeys.put("layout/cell_rating_item_0", R.layout.cell_rating_item);
      sKeys.put("layout/cell_volume_info_0", R.layout.cell_volume_info);
      sKeys.put("layout/fragment_finder_simplified_0", R.layout.fragment_finder_simplified);
      sKeys.put("layout/fragment_finder_simplified_v2_0", R.layout.fragment_finder_simplified_v2);
      sKeys.put("layout/fragment_live_ping_conf_0", R.layout.fragment_live_ping_conf);
      sKeys.put("layout/fragment_more_info_0", R.layout.fragment_more_info);
      sKeys.put("layout/fragment_profile_binder_0", R.layout.fragment_profile_binder);
      sKeys.put("layout/fragment_show_info_dialog_0", R.layout.fragment_show_info_dialog);
      sKeys.put("layout/fragment_total_time_0", R.layout.fragment_total_time);
      sKeys.put("layout/fragment_trash_item_editor_0", R.layout.fragment_trash_item_editor);
      sKeys.put("layout/item_challenge_end_0", R.layout.item_challenge_end);
      sKeys.put("layout/item_challenge_series_0", R.layout.item_challenge_series);
      sKeys.put("layout/item_home_feed_0", R.layout.item_home_feed);
      sKeys.put("layout/item_trash_removed_0", R.layout.item_trash_removed);
      sKeys.put("layout/item_waypoint_selector_0", R.layout.item_waypoint_selector);
      sKeys.put("layout/item_waypoint_type_selection_0", R.layout.item_waypoint_type_selection);
      sKeys.put("layout/row_colletion_horizonal_image_flexible_0", R.layout.row_colletion_horizonal_image_flexible);
      sKeys.put("layout/row_map_offline_0", R.layout.row_map_offline);
      sKeys.put("layout/row_person_blocked_0", R.layout.row_person_blocked);
    }
  }
}
