/*
 * Holds one collection of display items described by the server, and builds it asynchronously from
 * a raw map. createFromMap copies the collection-level settings and normalises the item image
 * size. It then turns each entry of the map's item list into a CollectionItem. Some items get
 * their content from a ParseObject through a ready-listener; others are converted directly with
 * Gson. The listener receives the finished Collection once the built items match the raw entries
 * still expected, or null when the layout type is undefined. The remaining methods combine the
 * collection's action bitmask with per-item values to decide which controls, counts, subtitles and
 * headers to show.
 */
package com.welnetra.sudaapp.models.collections;

import android.util.Log;

import com.google.gson.Gson;
import com.parse.ParseObject;
import com.welnetra.sudaapp.AppController;
import com.welnetra.sudaapp.models.Person;
import com.welnetra.sudaapp.models.Product;
import com.welnetra.sudaapp.models.Promotion;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.models.WebContent;
import com.welnetra.sudaapp.models.searcher.ContentView;
import com.welnetra.sudaapp.models.stats.ChartStat;
import com.welnetra.sudaapp.utils.DefaultReadyListener;
import com.welnetra.sudaapp.utils.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Instances are filled through setters. The items field stays null until createFromMap or setItems
 * assigns it, and the item-based show methods treat a null or empty list as having nothing to
 * show.
 */
public class Collection {

	private String key;
	private String title;
	private String subTitle;
	/**
	 * Raw layout code from the map. getCollectionLayoutType maps it to CollectionLayoutType, and
	 * TYPE_UNDEFINED makes createFromMap deliver null instead of a collection.
	 */
	private int layoutType;
	private List<CollectionItem> items;
	/**
	 * Bit mask of CollectionItemActions values, expanded by getItemActionsEnumList and tested by
	 * every action and count check below.
	 */
	private int itemActions;
	private int totalCount;
	private boolean showsTotalCount;
	private boolean pageable;
	/**
	 * Holds the size after clamping and rounding in setItemImageDeviceDimension. The getters
	 * return it passed through UIHelper.convertDip2Pixels, not as stored.
	 */
	private int itemImageDeviceWidth;
	private int itemImageDeviceHeight;
	private String viewMoreActionOpenKey;
    /**
     * Raw code that getCollectionViewMoreAction maps to a CollectionViewMoreAction.
     */
    private int viewMoreAction;

	/**
	 * Multiplier applied to the incoming width and height before the minimum check; at 1.0 it
	 * leaves them unchanged.
	 */
	@SuppressWarnings("FieldCanBeLocal")
    private final static float ITEM_IMAGE_DEVICE_CONVERSION_FACTOR = 1.0f;
	/**
	 * Together with the minimum height this forms a 108 by 81 box. Its ratio is exactly 4:3, the
	 * same threshold setItemImageDeviceDimension uses to pick which side to pin.
	 */
	@SuppressWarnings("FieldCanBeLocal")
    private final static float MINIMUM_ITEM_IMAGE_WIDTH = 108f;
	@SuppressWarnings("FieldCanBeLocal")
    private final static float MINIMUM_ITEM_IMAGE_HEIGHT = 81f;
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setKey(String key) {
		this.key = key;
	}
	
	public String getKey() {
		return key;
	}

	public CollectionLayoutType getCollectionLayoutType() {
		return CollectionLayoutType.getTypeByInt(getLayoutType());
	}

	/**
	 * The type is taken from the first item alone, so a mixed list reports only the first entry's
	 * type. A null or empty list yields TYPE_UNDEFINED.
	 */
	public CollectionItemContentType getCollectionContentType() {
		CollectionItemContentType type = CollectionItemContentType.TYPE_UNDEFINED;
		if (items != null && !items.isEmpty()) {
			return items.get(0).getCollectionItemType();
		}
		else {
			return type;
		}
	}
	
    public CollectionViewMoreAction getCollectionViewMoreAction() {
        return CollectionViewMoreAction.getActionByInt(getViewMoreAction());
    }

    /**
     * True only when the view-more action is OPEN_COLLECTION and the content type, judged from the
     * first item, allows that option. An empty collection therefore depends on what TYPE_UNDEFINED
     * allows.
     */
    @SuppressWarnings("SimplifiableIfStatement")
    public boolean showCollectionViewMoreAction() {
        CollectionItemContentType collectionType = getCollectionContentType();
        if (getCollectionViewMoreAction() == CollectionViewMoreAction.OPEN_COLLECTION && collectionType.isCollectionViewMoreOptionAllowed()) {
            return true;
        }
        else {
            return false;
        }
    }
    
    public String getViewMoreActionOpenKey() {
        return viewMoreActionOpenKey;
    }

    public void setViewMoreActionOpenKey(String viewMoreActionOpenKey) {
        this.viewMoreActionOpenKey = viewMoreActionOpenKey;
    }
	
	public int getViewMoreAction() {
        return viewMoreAction;
    }

    public void setViewMoreAction(int viewMoreAction) {
        this.viewMoreAction = viewMoreAction;
    }

    public boolean isPageable() {
		return pageable;
	}

	public boolean isShowsTotalCount() {
		return showsTotalCount;
	}

	public int getLayoutType() {
		return layoutType;
	}

	public void setLayoutType(int layoutType) {
		this.layoutType = layoutType;
	}

	public List<CollectionItem> getItems() {
		return items;
	}

	public void setItems(List<CollectionItem> items) {
		this.items = items;
	}

	public int getItemActions() {
		return itemActions;
	}

	public int getTotalCount() {
		return totalCount;
	}

	/**
	 * Builds a fresh list on each call by testing every CollectionItemActions value against the
	 * mask, in declaration order.
	 */
	public List<CollectionItemActions> getItemActionsEnumList() {
		List<CollectionItemActions> itemActions = new ArrayList<>();
		for (CollectionItemActions action: CollectionItemActions.values()) {
			// An action matches only when all of its bits are set. A mask of 5 matches actions
			// valued 1, 4 or 5 but not 2 or 6, and an action valued 0 would match any mask.
			if ((getItemActions() & action.getValue()) == action.getValue()) {
				itemActions.add(action);
			}
		}
		return itemActions;
	}
	
	public void setShowsTotalCount(boolean showsTotalCount) {
		this.showsTotalCount = showsTotalCount;
	}
	
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	
	public void setPageable(boolean pageable) {
		this.pageable = pageable;
	}
	
	public void setItemActions(int itemActions) {
		this.itemActions = itemActions;
	}

	/**
	 * Either argument may be null or zero; such a size falls back to the 108 by 81 minimum. A size
	 * already at least 108 wide and 81 high is kept and only rounded. A smaller one is scaled up,
	 * keeping its aspect ratio, until it covers the minimum box.
	 */
	public void setItemImageDeviceDimension(Integer imageWidth, Integer imageHeight) {
		float width = 0;
		if (imageWidth != null) width = imageWidth * ITEM_IMAGE_DEVICE_CONVERSION_FACTOR;
		float height = 0;
		if (imageHeight != null) height = imageHeight * ITEM_IMAGE_DEVICE_CONVERSION_FACTOR;
		
		// Math.round of the float minimums gives 108 and 81, so the comparison is against whole
		// numbers. Failing either side triggers the scaling.
		if (width < Math.round(MINIMUM_ITEM_IMAGE_WIDTH) || height < Math.round(MINIMUM_ITEM_IMAGE_HEIGHT)) {
			if (width > 0 && height > 0) {
				float ratio = width/height;
				// Wide images (ratio at least 4:3) pin the height to 81: 200 by 50 has ratio 4 and
				// becomes 324 by 81. Taller images pin the width to 108: 54 by 81 has ratio about
				// 0.667 and becomes 108 by 162.
				if (ratio >= 4f/3f) {
					width = ratio * MINIMUM_ITEM_IMAGE_HEIGHT;
					height = MINIMUM_ITEM_IMAGE_HEIGHT;
				}
				else {
					width = MINIMUM_ITEM_IMAGE_WIDTH;
					height = MINIMUM_ITEM_IMAGE_WIDTH/ratio;
				}
			}
			else {
				// A zero or negative side gives no usable ratio, so the plain minimum box is used.
				width = MINIMUM_ITEM_IMAGE_WIDTH;
				height = MINIMUM_ITEM_IMAGE_HEIGHT;
			}
		}
		
		// Rounding happens once, after scaling, so a width such as 108 divided by a fractional
		// ratio loses at most half a unit.
		setItemImageDeviceWidth(Math.round(width));
		setItemImageDeviceHeight(Math.round(height));
	}
	
	public void setItemImageDeviceWidth(int itemImageDeviceWidth) {
		this.itemImageDeviceWidth = itemImageDeviceWidth;
	}
	
	public void setItemImageDeviceHeight(int itemImageDeviceHeight) {
		this.itemImageDeviceHeight = itemImageDeviceHeight;
	}
	
	/**
	 * Converts again through the application instance on every call, so callers get the converted
	 * size, never the stored one.
	 */
	public int getItemImageDeviceWidth() {
		return UIHelper.convertDip2Pixels(AppController.getInstance(), itemImageDeviceWidth);
	}

	public int getItemImageDeviceHeight() {
		return UIHelper.convertDip2Pixels(AppController.getInstance(), itemImageDeviceHeight);
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	/**
	 * Only a null or empty subtitle hides it; a string of spaces still shows.
	 */
	@SuppressWarnings("SimplifiableIfStatement")
	public boolean showSubtitle() {
		if (getSubTitle() != null && !getSubTitle().isEmpty()) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Needs both the ACTIVITY_FAVORITE bit in the collection mask and at least one item that
	 * enables it. The loop stops at the first such item, and the log line is written only when
	 * items exist.
	 */
	public boolean showsItemActionActivityFavorite() {
		if (getItemActionsEnumList().contains(CollectionItemActions.ACTIVITY_FAVORITE)) {
			boolean show = false;
			
			if (getItems() != null && !getItems().isEmpty()) {
				for (CollectionItem item: getItems()) {
					if (item.enablesAction(CollectionItemActions.ACTIVITY_FAVORITE)) {
						show = true;
						break;
					}
				}
				
				Log.i("ItemActionAFavorite", "show: " + show);
			}
			
			return show;
		}
		else {
			return false;
		}
	}

	/**
	 * Same two-level test as the favorite check, for ACTIVITY_LIKE.
	 */
	public boolean showsItemActionActivityLike() {
		if (getItemActionsEnumList().contains(CollectionItemActions.ACTIVITY_LIKE)) {
			boolean show = false;
			
			if (getItems() != null && !getItems().isEmpty()) {
				for (CollectionItem item: getItems()) {
					if (item.enablesAction(CollectionItemActions.ACTIVITY_LIKE)) {
						show = true;
						break;
					}
				}
				
				Log.i("ItemActionALike", "show: " + show);
			}
			
			return show;
		}
		else {
			return false;
		}
	}

	/**
	 * Checks comment, then like, then favorite, and stops at the first that passes. The later
	 * checks, and their log lines, are skipped once one passes.
	 */
	public boolean showsItemActionActivity() {
		boolean show = false;
		if (showsItemActionActivityComment()) show = true;
		else if (showsItemActionActivityLike()) show = true;
		else if (showsItemActionActivityFavorite()) show = true;
		
		Log.i("ItemActionActivity", "show: " + show);
		return show;
	}

	/**
	 * Same two-level test as the favorite check, for ACTIVITY_COMMENT.
	 */
	public boolean showsItemActionActivityComment() {
		if (getItemActionsEnumList().contains(CollectionItemActions.ACTIVITY_COMMENT)) {
			boolean show = false;

			if (getItems() != null && !getItems().isEmpty()) {
				for (CollectionItem item: getItems()) {
					if (item.enablesAction(CollectionItemActions.ACTIVITY_COMMENT)) {
						show = true;
						break;
					}
				}
				
				Log.i("ItemActionAComment", "show: " + show);
			}

			return show;
		}
		else {
			return false;
		}
	}

	/**
	 * The mask test and the item test are separate. A collection whose mask has only PERSON_SHARE
	 * still shows the control when some item enables PRODUCT_SHARE, as long as each side has some
	 * share action.
	 */
	public boolean showsItemActionShare() {
		if (getItemActionsEnumList().contains(CollectionItemActions.ACTIVITY_SHARE)
			|| getItemActionsEnumList().contains(CollectionItemActions.PERSON_SHARE)
		    || getItemActionsEnumList().contains(CollectionItemActions.PRODUCT_SHARE)
		    || getItemActionsEnumList().contains(CollectionItemActions.WEB_CONTENT_SHARE)) {

			boolean show = false;

			if (getItems() != null && !getItems().isEmpty()) {
				for (CollectionItem item: getItems()) {
					if (item.enablesAction(CollectionItemActions.ACTIVITY_SHARE)
						|| item.enablesAction(CollectionItemActions.PERSON_SHARE)
						|| item.enablesAction(CollectionItemActions.PRODUCT_SHARE)
						|| item.enablesAction(CollectionItemActions.WEB_CONTENT_SHARE)) {
						show = true;
						break;
					}
				}
				
				Log.i("ItemActionShare", "show: " + show);
			}

			return show;
		}
		else {
			return false;
		}
	}

	/**
	 * Same two-level test, for PERSON_FOLLOW.
	 */
	public boolean showsItemActionPersonFollow() {
		if (getItemActionsEnumList().contains(CollectionItemActions.PERSON_FOLLOW)) {
			boolean show = false;

			if (getItems() != null && !getItems().isEmpty()) {
				for (CollectionItem item: getItems()) {
					if (item.enablesAction(CollectionItemActions.PERSON_FOLLOW)) {
						show = true;
						break;
					}
				}
				
				Log.i("ItemActionPersonFollow", "show: " + show);
			}

			return show;
		}
		else {
			return false;
		}
	}

	/**
	 * Same two-level test, for PROMOTION_CALL_TO_ACTION.
	 */
	public boolean showsItemActionPromotionCallToAction() {
		if (getItemActionsEnumList().contains(CollectionItemActions.PROMOTION_CALL_TO_ACTION)) {
			boolean show = false;

			if (getItems() != null && !getItems().isEmpty()) {
				for (CollectionItem item: getItems()) {
					if (item.enablesAction(CollectionItemActions.PROMOTION_CALL_TO_ACTION)) {
						show = true;
						break;
					}
				}

                Log.i("ItemActionPromoCall", "show: " + show);
			}

			return show;
		}
		else {
			return false;
		}
	}

	/**
	 * Unlike the action checks, this needs every item to have a non-null subtitle. A single null
	 * hides it for the whole collection, and a null or empty list returns false. An empty string
	 * still counts as present.
	 */
	public boolean showsItemSubtitle() {
		boolean showSubtitle = true;

		if (getItems() != null && !getItems().isEmpty()) {
			for (CollectionItem item: getItems()) {
				if (item.getSubTitle() == null) {
					showSubtitle = false;
					break;
				}
			}
		}
		else {
			showSubtitle = false;
		}

		return showSubtitle;
	}

	/**
	 * Same all-items rule as showsItemSubtitle, applied to the sport key.
	 */
	public boolean showsItemSport() {
		boolean showSport = true;

		if (getItems() != null && !getItems().isEmpty()) {
			for (CollectionItem item: getItems()) {
				if (item.getSportKey() == null) {
					showSport = false;
					break;
				}
			}
		}
		else {
			showSport = false;
		}

		return showSport;
	}

	/**
	 * All three header fields must be non-null on every item. One item missing only its name hides
	 * the header for all.
	 */
	public boolean showsItemHeaderPerson() {
		boolean showHeaderPerson = true;

		if (getItems() != null && !getItems().isEmpty()) {
			for (CollectionItem item: getItems()) {
				if (item.getHeaderPersonObjectId() == null
					|| item.getHeaderPersonImageURLString() == null
					|| item.getHeaderPersonName() == null) {
					showHeaderPerson = false;
					break;
				}
			}
		}
		else {
			showHeaderPerson = false;
		}

		return showHeaderPerson;
	}

	/**
	 * Shows the count when the ACTIVITY_COMMENT bit is set and any item reports its comment count
	 * as shown. Unlike the action checks, it logs nothing.
	 */
	public boolean showsItemActivityCommentCount() {
		if (getItemActionsEnumList().contains(CollectionItemActions.ACTIVITY_COMMENT)) {
			boolean showCount = false;

			if (getItems() != null && !getItems().isEmpty()) {
				for (CollectionItem item: getItems()) {
					if (item.showsActivityCommentCount()) {
						showCount = true;
						break;
					}
				}
			}

			return showCount;
		}
		else {
			return false;
		}
	}

	/**
	 * Same rule as the comment count, for ACTIVITY_LIKE and the like count.
	 */
	public boolean showsItemActivityLikeCount() {
		if (getItemActionsEnumList().contains(CollectionItemActions.ACTIVITY_LIKE)) {
			boolean showCount = false;

			if (getItems() != null && !getItems().isEmpty()) {
				for (CollectionItem item: getItems()) {
					if (item.showsActivityLikeCount()) {
						showCount = true;
						break;
					}
				}
			}

			return showCount;
		}
		else {
			return false;
		}
	}

	/**
	 * Same rule as the comment count, for ACTIVITY_FAVORITE and the favorite count.
	 */
	public boolean showsItemActivityFavoriteCount() {
		if (getItemActionsEnumList().contains(CollectionItemActions.ACTIVITY_FAVORITE)) {
			boolean showCount = false;

			if (getItems() != null && !getItems().isEmpty()) {
				for (CollectionItem item: getItems()) {
					if (item.showsActivityFavoriteCount()) {
						showCount = true;
						break;
					}
				}
			}

			return showCount;
		}
		else {
			return false;
		}
	}
	
	/**
	 * Returns the position of the first item whose content matches, as decided by
	 * containsContentWithObjectIdFromContent. It returns -1 for null content, a null or empty
	 * list, or no match.
	 */
	public int indexForItemContent(Object content) {
		int index = -1;
		
		if (content != null && getItems() != null && !getItems().isEmpty()) {
			for (int i = 0; i < getItems().size(); i++){
				if (getItems().get(i).containsContentWithObjectIdFromContent(content)) {
					index = i;
					break;
                }
			}
		}
		
		return index;
	}
	
	/**
	 * The result goes to the listener, not a return value, and can come after this method returns
	 * while a Parse-backed item is still resolving. layoutType, viewMoreAction, showsTotalCount
	 * and itemActions must be present, because their values are unboxed into primitives and a
	 * missing one throws NullPointerException.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void createFromMap(final HashMap<String, Object> map, final DefaultReadyListener<Collection> listener) {
		final Collection col = new Collection();
		
		col.setTitle((String)map.get("title"));
		col.setKey((String)map.get("key"));
		col.setLayoutType((Integer)map.get("layoutType"));
		col.setSubTitle((String)map.get("subTitle"));
		col.setViewMoreAction((Integer)map.get("viewMoreAction"));
		col.setViewMoreActionOpenKey((String)map.get("viewMoreActionOpenKey"));
		col.setShowsTotalCount((Boolean)map.get("showsTotalCount"));
		
		// Only pageable is read conditionally; when its key is absent the field keeps its default
		// of false.
		if (map.containsKey("pageable")) col.setPageable((Boolean)map.get("pageable"));
		
		col.setItemActions((Integer)map.get("itemActions"));
		// This must run before any item is built, because each item copies the converted width and
		// height from the collection.
		col.setItemImageDeviceDimension((Integer)map.get("itemImageDeviceWidth"), (Integer)map.get("itemImageDeviceHeight"));
		
		// An undefined layout ends the build here with a null result, before the item list is
		// read.
		if (col.getCollectionLayoutType() == CollectionLayoutType.TYPE_UNDEFINED) {
			Log.i("Collection", "Skipped: " + col.getTitle());
			listener.onReadyObject(null);
			return;
		}

		final List<CollectionItem> items = new ArrayList<>();
		// The items entry must be present; a null list fails when it is copied on the next line.
		final List<HashMap<String, Object>> rawItems = (List<HashMap<String, Object>>)map.get("items");
		// The loop walks a copy because rawItems itself shrinks whenever an entry is dropped.
		// Removing from a list while iterating it directly would throw
		// ConcurrentModificationException.
		Iterator<HashMap<String, Object>> iterator = new ArrayList<>(rawItems).iterator();
		Gson gson = new Gson();

		// With no entries, no branch would ever reach the completion check, so an empty collection
		// is delivered here.
		if (rawItems.isEmpty()) {
			col.setItems(items);
			listener.onReadyObject(col);
			return;
		}

		while (iterator.hasNext()) {
			final HashMap<String, Object> itemMap = iterator.next();

			final CollectionItemContentType itemType = CollectionItemContentType.getContentTypeByString((String) itemMap.get("type"));
			// Entries of unknown type are removed from the expected count. If the count then
			// equals the items already built, this entry completes the collection.
			if (itemType == CollectionItemContentType.TYPE_UNDEFINED) {
				rawItems.remove(itemMap);
				// Completion rule used in every branch: the collection is delivered when the built
				// items equal the raw entries not yet dropped. With entries Person, unknown and
				// Product, where the Product resolves to null, rawItems shrinks to 1. The listener
				// then fires when the Person item is added, making 1 equal 1.
				if (items.size() == rawItems.size()) {
					col.setItems(items);
					listener.onReadyObject(col);
				}
			}
			else {
				final CollectionItem collectionItem;
				switch (itemType) {
					case TYPE_PERSON:
						collectionItem = new CollectionItem<Person>();
						collectionItem.setTitle((String)itemMap.get("title"));
						collectionItem.setSubTitle((String)itemMap.get("subTitle"));
						collectionItem.setMainPictureURLString((String)itemMap.get("mainPictureURLString"));
						collectionItem.setFollowedByCurrentUser((Boolean)itemMap.get("isFollowedByCurrentUser"));
						collectionItem.setFollowStatusByCurrentUser((Integer)itemMap.get("followStatusByCurrentUser"));
						collectionItem.setCollectionKey(col.getKey());
						// Width and height come from the collection getters, so each item stores
						// the already converted size.
						collectionItem.setItemWidth(col.getItemImageDeviceWidth());
						collectionItem.setItemHeight(col.getItemImageDeviceHeight());
						collectionItem.setType(itemType.getContentType());
						collectionItem.setHeaderPersonObjectId((String)itemMap.get("headerPersonObjectId"));
						collectionItem.setHeaderPersonImageURLString((String)itemMap.get("headerPersonImageURLString"));
						collectionItem.setHeaderPersonName((String)itemMap.get("headerPersonName"));
						collectionItem.setSportKey((String)itemMap.get("sportKey"));
						
						// The Person arrives through a callback, and the item is counted only
						// then. Items are appended in the order their callbacks run.
						Person.createFromParseObject((ParseObject)itemMap.get("content"), new DefaultReadyListener<Person>() {

							@Override
							public void onReadyObject(Person object) {
								// A failed resolve drops the entry from the expected count instead
								// of adding an item with null content, so the completion check can
								// still be met.
								if (object == null) rawItems.remove(itemMap);
								
								collectionItem.setContent(object);
								if (object != null) items.add((CollectionItem<Person>) collectionItem);
								if (items.size() == rawItems.size()) {
									col.setItems(items);
									listener.onReadyObject(col);
								}
							}
							
						});
						break;
					case TYPE_PRODUCT:
						collectionItem = new CollectionItem<Product>();
						collectionItem.setTitle((String)itemMap.get("title"));
						collectionItem.setSubTitle((String)itemMap.get("subTitle"));
						collectionItem.setMainPictureURLString((String)itemMap.get("mainPictureURLString"));
						collectionItem.setType(itemType.getContentType());
						collectionItem.setCollectionKey(col.getKey());
						collectionItem.setHeaderPersonObjectId((String)itemMap.get("headerPersonObjectId"));
						collectionItem.setHeaderPersonImageURLString((String)itemMap.get("headerPersonImageURLString"));
						collectionItem.setHeaderPersonName((String)itemMap.get("headerPersonName"));
						collectionItem.setItemWidth(col.getItemImageDeviceWidth());
						collectionItem.setItemHeight(col.getItemImageDeviceHeight());
						collectionItem.setSportKey((String)itemMap.get("sportKey"));
						
						Product.createFromProductParseObject((ParseObject)itemMap.get("content"), new DefaultReadyListener<Product>() {

							@Override
							public void onReadyObject(Product object) {
								// Same failure and completion handling as the Person branch.
								if (object == null) rawItems.remove(itemMap);
								
								collectionItem.setContent(object);
								if (object != null) items.add((CollectionItem<Product>) collectionItem);
								if (items.size() == rawItems.size()) {
									col.setItems(items);
									listener.onReadyObject(col);
								}
							}
							
						});
						break;
					case TYPE_ACTIVITY:
						collectionItem = new CollectionItem<SudaActivity>();
						collectionItem.setTitle((String)itemMap.get("title"));
						collectionItem.setSubTitle((String)itemMap.get("subTitle"));
						collectionItem.setMainPictureURLString((String)itemMap.get("mainPictureURLString"));
						collectionItem.setType(itemType.getContentType());
						collectionItem.setSportKey((String)itemMap.get("sportKey"));
						collectionItem.setCollectionKey(col.getKey());
						
						collectionItem.setCommentCount((Integer)itemMap.get("commentCount"));
						collectionItem.setLikeCount((Integer)itemMap.get("likeCount"));
						collectionItem.setFavoriteCount((Integer)itemMap.get("favoriteCount"));
						collectionItem.setLikedByCurrentUser((Boolean)itemMap.get("isLikedByCurrentUser"));
						collectionItem.setFavoritedByCurrentUser((Boolean)itemMap.get("isFavoritedByCurrentUser"));
						collectionItem.setItemWidth(col.getItemImageDeviceWidth());
						collectionItem.setItemHeight(col.getItemImageDeviceHeight());
						
						collectionItem.setHeaderPersonObjectId((String)itemMap.get("headerPersonObjectId"));
						collectionItem.setHeaderPersonImageURLString((String)itemMap.get("headerPersonImageURLString"));
						collectionItem.setHeaderPersonName((String)itemMap.get("headerPersonName"));
						
						SudaActivity.createFromParseObject((ParseObject)itemMap.get("content"), true, false, new DefaultReadyListener<SudaActivity>() {
							
							@Override
							public void onReadyObject(SudaActivity object) {
								if (object == null) rawItems.remove(itemMap);

								if (object != null) {
									// The counts, flags and header person from this map replace
									// whatever the resolved activity carried, so the activity
									// holds the figures supplied with the collection.
									object.isLiked = ((CollectionItem<SudaActivity>) collectionItem).isLikedByCurrentUser();
									object.totalLikes = ((CollectionItem<SudaActivity>) collectionItem).getLikeCount();
									object.commentsCount = ((CollectionItem<SudaActivity>) collectionItem).getCommentCount();
									
									object.isFavorite = ((CollectionItem<SudaActivity>) collectionItem).isFavoritedByCurrentUser();
									object.favoritesCount = ((CollectionItem<SudaActivity>) collectionItem).getFavoriteCount();
									
									object.personName = ((CollectionItem<SudaActivity>) collectionItem).getHeaderPersonName();
									object.personProfilePictureURL = ((CollectionItem<SudaActivity>) collectionItem).getHeaderPersonImageURLString();
									object.personObjectId = ((CollectionItem<SudaActivity>) collectionItem).getHeaderPersonObjectId();
								}
								
								collectionItem.setContent(object);
								if (object != null) items.add((CollectionItem<SudaActivity>) collectionItem);
								if (items.size() == rawItems.size()) {
									col.setItems(items);
									listener.onReadyObject(col);
								}
							}
						});
						break;
					case TYPE_PROMOTION:
						collectionItem = new CollectionItem<Promotion>();
						collectionItem.setTitle((String)itemMap.get("title"));
						collectionItem.setSubTitle((String)itemMap.get("subTitle"));
						collectionItem.setMainPictureURLString((String)itemMap.get("mainPictureURLString"));
						collectionItem.setType(itemType.getContentType());
						collectionItem.setCollectionKey(col.getKey());
						collectionItem.setItemWidth(col.getItemImageDeviceWidth());
						collectionItem.setItemHeight(col.getItemImageDeviceHeight());
						
						collectionItem.setHeaderPersonObjectId((String)itemMap.get("headerPersonObjectId"));
						collectionItem.setHeaderPersonImageURLString((String)itemMap.get("headerPersonImageURLString"));
						collectionItem.setHeaderPersonName((String)itemMap.get("headerPersonName"));
						collectionItem.setSportKey((String)itemMap.get("sportKey"));
						
						Promotion.createFromParseObject((ParseObject)itemMap.get("content"), new DefaultReadyListener<Promotion>() {
							
							@Override
							public void onReadyObject(Promotion object) {
								// Same failure and completion handling as the Person branch.
								if (object == null) rawItems.remove(itemMap);
								collectionItem.setContent(object);
								if (object != null) items.add((CollectionItem<Promotion>) collectionItem);
								if (items.size() == rawItems.size()) {
									col.setItems(items);
									listener.onReadyObject(col);
								}
							}
							
						});
						break;
					case TYPE_CONTENTVIEW:
						collectionItem = new CollectionItem<ContentView>();
						collectionItem.setTitle((String)itemMap.get("title"));
						collectionItem.setSubTitle((String)itemMap.get("subTitle"));
						collectionItem.setMainPictureURLString((String)itemMap.get("mainPictureURLString"));
						collectionItem.setType(itemType.getContentType());
						collectionItem.setCollectionKey(col.getKey());
						collectionItem.setItemWidth(col.getItemImageDeviceWidth());
						collectionItem.setItemHeight(col.getItemImageDeviceHeight());
						
						collectionItem.setHeaderPersonObjectId((String)itemMap.get("headerPersonObjectId"));
						collectionItem.setHeaderPersonImageURLString((String)itemMap.get("headerPersonImageURLString"));
						collectionItem.setHeaderPersonName((String)itemMap.get("headerPersonName"));
						collectionItem.setSportKey((String)itemMap.get("sportKey"));
						
						// Gson turns the raw content into a JSON tree and then into a ContentView.
						// This item is built synchronously and counted at once.
						collectionItem.setContent(gson.fromJson(gson.toJsonTree(itemMap.get("content")), ContentView.class));
						
						items.add((CollectionItem<ContentView>) collectionItem);
						if (items.size() == rawItems.size()) {
							col.setItems(items);
							listener.onReadyObject(col);
						}
						break;
					case TYPE_CHART:
						collectionItem = new CollectionItem<ChartStat>();
						collectionItem.setTitle((String)itemMap.get("title"));
						collectionItem.setSubTitle((String)itemMap.get("subTitle"));
						collectionItem.setMainPictureURLString((String)itemMap.get("mainPictureURLString"));
						collectionItem.setType(itemType.getContentType());
						collectionItem.setCollectionKey(col.getKey());
						collectionItem.setItemWidth(col.getItemImageDeviceWidth());
						collectionItem.setItemHeight(col.getItemImageDeviceHeight());
						
						collectionItem.setHeaderPersonObjectId((String)itemMap.get("headerPersonObjectId"));
						collectionItem.setHeaderPersonImageURLString((String)itemMap.get("headerPersonImageURLString"));
						collectionItem.setHeaderPersonName((String)itemMap.get("headerPersonName"));
						collectionItem.setSportKey((String)itemMap.get("sportKey"));
						
						// Same synchronous Gson conversion, here into ChartStat.
						collectionItem.setContent(gson.fromJson(gson.toJsonTree(itemMap.get("content")), ChartStat.class));
						
						items.add((CollectionItem<ChartStat>) collectionItem);
						if (items.size() == rawItems.size()) {
							col.setItems(items);
							listener.onReadyObject(col);
						}
						break;
					case TYPE_HOME_FEED:
						collectionItem = new CollectionItem<HomeFeed>();
						collectionItem.setTitle((String)itemMap.get("title"));
						collectionItem.setSubTitle((String)itemMap.get("subTitle"));
						collectionItem.setMainPictureURLString((String)itemMap.get("mainPictureURLString"));
						collectionItem.setType(itemType.getContentType());
						collectionItem.setCollectionKey(col.getKey());
						collectionItem.setItemWidth(col.getItemImageDeviceWidth());
						collectionItem.setItemHeight(col.getItemImageDeviceHeight());

						collectionItem.setHeaderPersonObjectId((String)itemMap.get("headerPersonObjectId"));
						collectionItem.setHeaderPersonImageURLString((String)itemMap.get("headerPersonImageURLString"));
						collectionItem.setHeaderPersonName((String)itemMap.get("headerPersonName"));
						collectionItem.setSportKey((String)itemMap.get("sportKey"));

						// Same synchronous Gson conversion, here into HomeFeed.
						collectionItem.setContent(gson.fromJson(gson.toJsonTree(itemMap.get("content")), HomeFeed.class));

						items.add((CollectionItem<HomeFeed>) collectionItem);
						if (items.size() == rawItems.size()) {
							col.setItems(items);
							listener.onReadyObject(col);
						}
						break;
					case TYPE_WEB_CONTENT:
						collectionItem = new CollectionItem<WebContent>();
						collectionItem.setTitle((String)itemMap.get("title"));
						collectionItem.setSubTitle((String)itemMap.get("subTitle"));
						collectionItem.setMainPictureURLString((String)itemMap.get("mainPictureURLString"));
						collectionItem.setType(itemType.getContentType());
						collectionItem.setCollectionKey(col.getKey());
						collectionItem.setItemWidth(col.getItemImageDeviceWidth());
						collectionItem.setItemHeight(col.getItemImageDeviceHeight());

						collectionItem.setHeaderPersonObjectId((String)itemMap.get("headerPersonObjectId"));
						collectionItem.setHeaderPersonImageURLString((String)itemMap.get("headerPersonImageURLString"));
						collectionItem.setHeaderPersonName((String)itemMap.get("headerPersonName"));
						collectionItem.setSportKey((String)itemMap.get("sportKey"));

						// After conversion, the WebContent's title and main picture are
						// overwritten with the item's own values from the map.
						WebContent webContent = gson.fromJson(gson.toJsonTree(itemMap.get("content")), WebContent.class);
						webContent.setTitle(collectionItem.getTitle());
						webContent.setMainPicture(collectionItem.getMainPictureURLString());

						collectionItem.setContent(webContent);

						items.add((CollectionItem<WebContent>) collectionItem);
						if (items.size() == rawItems.size()) {
							col.setItems(items);
							listener.onReadyObject(col);
						}
						break;
					default:
						break;
				}
			}
		}
	}
}
