/*
 * Lists a paged collection of mixed content (activities, people, content views, products and chart
 * stats) in a three-column grid with pull-to-refresh and load-more on scroll. onRefresh resets the
 * paging state and bumps a generation counter. The endless scroll listener fetches pages by offset
 * from DataManager, maps each CollectionItem to its list item and appends it, with a progress
 * footer in a second adapter while loading. Taps open detail screens, some behind a location
 * permission request, and like toggles update the UI at once and then the server. Two repository
 * LiveData observers keep the liked and followed state of shown items in step with changes made
 * elsewhere.
 */
package com.welnetra.sudaapp.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.mikepenz.fastadapter.listeners.ClickEventHook;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.mikepenz.fastadapter_extensions.items.ProgressItem;
import com.mikepenz.fastadapter_extensions.scroll.EndlessRecyclerOnScrollListener;
import com.welnetra.sudaapp.AppController;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.activities.DetailContentViewActivity;
import com.welnetra.sudaapp.activities.DetailSudaActivity;
import com.welnetra.sudaapp.activities.LeadProductDetailActivity;
import com.welnetra.sudaapp.callbacks.LikeCallback;
import com.welnetra.sudaapp.db.DataManager;
import com.welnetra.sudaapp.db.MixpanelManager;
import com.welnetra.sudaapp.db.SUDUserManager;
import com.welnetra.sudaapp.models.Person;
import com.welnetra.sudaapp.models.Product;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.models.User;
import com.welnetra.sudaapp.models.collections.CollectionItem;
import com.welnetra.sudaapp.models.events.OnLikeUnlikeEvent;
import com.welnetra.sudaapp.models.searcher.ContentView;
import com.welnetra.sudaapp.models.stats.ChartStat;
import com.welnetra.sudaapp.ui.holders.ActivityItem;
import com.welnetra.sudaapp.ui.holders.ChartStatItem;
import com.welnetra.sudaapp.ui.holders.FinderActivityResultItem;
import com.welnetra.sudaapp.ui.holders.FinderContentViewItem;
import com.welnetra.sudaapp.ui.holders.FinderContentViewResultItem;
import com.welnetra.sudaapp.ui.holders.FinderResultItem;
import com.welnetra.sudaapp.ui.holders.FollowingItem;
import com.welnetra.sudaapp.ui.holders.LeadProductListItem;
import com.welnetra.sudaapp.ui.view_holders.ActivityViewHolder;
import com.welnetra.sudaapp.utils.DataHolder;
import com.welnetra.sudaapp.utils.DefaultReadyListenerWithFallback;
import com.welnetra.sudaapp.utils.MediaSpaceDecoration;
import com.welnetra.sudaapp.utils.UIHelper;
import com.welnetra.sudaapp.utils.contracts.PermissionManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.parceler.Parcels;

public class CollectionViewMoreFragment extends Fragment {

	@BindView(R.id.recycler_list)
	RecyclerView recyclerView;
	@BindView(R.id.swipe_refresh)
	SwipeRefreshLayout refreshLayout;

	/**
	 * Built in onCreateView but only attached and first reset in onViewCreated, because onLoadMore
	 * uses the adapters and views bound there.
	 */
	private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;
	private ItemAdapter<AbstractItem> collectionItemsAdapter;
	/**
	 * Holds at most one ProgressItem; the combined FastAdapter places it after the content items,
	 * so it shows as the list's last row.
	 */
	protected ItemAdapter<ProgressItem> footerAdapter;
	private User currentUser;

	/**
	 * offset is the number of content rows already shown and the start of the next page;
	 * offsetTemp is the offset last requested, or -1 when none is pending. Example: after a first
	 * page of 20 shown rows offset is 20, and the next onLoadMore sets offsetTemp to 20 and
	 * requests from 20.
	 */
	protected int offset, offsetTemp = -1;
	/**
	 * Bumped on every reset so that responses to requests sent before it are ignored.
	 */
	private int loadGeneration;

	/**
	 * Read from the arguments in onViewCreated and sent with every page request.
	 */
	private String viewMoreActionOpenKey, homeFeedKey;

	/**
	 * The keys go in the arguments Bundle, so they are still there when the system recreates the
	 * fragment.
	 */
	public static CollectionViewMoreFragment newInstance(String viewMoreActionOpenKey, String homeFeedKey) {
		Bundle args = new Bundle();
		args.putString("viewMoreActionOpenKey", viewMoreActionOpenKey);
		args.putString("homeFeedKey", homeFeedKey);
		CollectionViewMoreFragment fragment = new CollectionViewMoreFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_followers_fast, container, false);

		endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener() {
			@Override
			public void onLoadMore(int currentPage) {
				// The footer spinner appears only when the swipe spinner is not running and the
				// list already has rows, so an empty list or a pull-to-refresh gets no footer
				// spinner.
				if (!refreshLayout.isRefreshing()) {
					footerAdapter.clear();
					if (collectionItemsAdapter.getAdapterItemCount() > 0) {
						footerAdapter.add(new ProgressItem().withEnabled(false));
					}
				}
				// Only request a page whose offset has not been requested yet.
				if (offsetTemp != offset) {
					// Set before the request, so scroll callbacks that repeat while it is pending
					// do not send it again. offset moves only on success, so the same offset is
					// not requested again until onRefresh or a failed request sets offsetTemp to -1.
					offsetTemp = offset;
					// Captured so the callbacks below can tell whether onRefresh ran while this
					// request was in flight.
					final int requestGeneration = loadGeneration;
					DataManager.getInstance().getDisplayCollectionViewMoreItems(Utils.getCurrentLocale(getContext()).getLanguage(),
							viewMoreActionOpenKey,
							offset,
							homeFeedKey,
							new DefaultReadyListenerWithFallback<List<CollectionItem>, Throwable>() {
								@Override
								public void onReadyObject(List<CollectionItem> collectionItems) {
									// A response from before a reset is dropped whole, so it
									// cannot append an old page to the fresh list or move offset.
									if (requestGeneration != loadGeneration) return;
									footerAdapter.clear();
									List<AbstractItem> collectionItemAdapters = new ArrayList<>();
									// Each item is mapped by the runtime type of its content;
									// content of any other type adds no row.
									for (CollectionItem collectionItem : collectionItems) {
										if (collectionItem.getContent() instanceof SudaActivity) {
											SudaActivity sudaActivity = collectionItem.getSudaActivity();
											// The liked flag comes from the collection item, not
											// from the activity object, and is copied onto the
											// activity so the ActivityItem renders it.
											sudaActivity.isLiked = collectionItem.isLikedByCurrentUser();
											collectionItemAdapters.add(new ActivityItem(sudaActivity, getActivity()));
										} else if (collectionItem.getContent() instanceof Person) {
											collectionItemAdapters.add(new FollowingItem(collectionItem.getPerson()));
										} else if (collectionItem.getContent() instanceof ContentView) {
											collectionItemAdapters.add(new FinderContentViewItem(collectionItem.getContentView()));
										} else if (collectionItem.getContent() instanceof Product) {
											collectionItemAdapters.add(new LeadProductListItem(collectionItem.getProduct()));
										} else if (collectionItem.getContent() instanceof ChartStat) {
											ChartStat chartStat = collectionItem.getChart();
											collectionItemAdapters.add(new ChartStatItem(chartStat));
										}
									}

									collectionItemsAdapter.add(collectionItemAdapters);
									// offset follows the adapter's count rather than the page
									// size, so it counts only the rows actually added.
									offset = collectionItemsAdapter.getAdapterItemCount();
									refreshLayout.setRefreshing(false);

									// currentPage 0 is the first page after a reset; scrolling to
									// the top keeps the new list from opening at the old scroll
									// position.
									if (currentPage == 0) {
										recyclerView.scrollToPosition(0);
									}
								}

								@Override
								public void onFailed(Throwable throwable) {
									if (requestGeneration != loadGeneration) return;
									Log.e("CollectionViewMore", String.valueOf(throwable.getMessage()), throwable);
									footerAdapter.clear();
									refreshLayout.setRefreshing(false);
									// Resetting offsetTemp lets the next onLoadMore retry the same
									// offset, which did not move on failure.
									offsetTemp = -1;
								}
							});
				}
			}
		};

		return view;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ButterKnife.bind(this, view);

		// Used later as the acting person in like and unlike calls.
		currentUser = SUDUserManager.getInstance().getCurrentUser();

		viewMoreActionOpenKey = getArguments().getString("viewMoreActionOpenKey");
		homeFeedKey = getArguments().getString("homeFeedKey");

		collectionItemsAdapter = ItemAdapter.items();
		footerAdapter = ItemAdapter.items();
		// Content adapter first, footer second: their order in this list sets the row order, so
		// the footer always follows the content.
		FastAdapter fastAdapter = FastAdapter.with(Arrays.asList(collectionItemsAdapter, footerAdapter));

		fastAdapter.withOnClickListener(new OnClickListener<AbstractItem>() {
			@Override
			public boolean onClick(View v, IAdapter<AbstractItem> adapter, AbstractItem item, int position) {
				// Returning true marks the click as handled, and any other item type falls through
				// to false. Activity result items and ActivityItem rows open the detail only
				// through the location permission flow.
				if (item instanceof FinderResultItem) {
					if(item instanceof FinderContentViewResultItem) {
						Intent intent = new Intent(getActivity(), DetailContentViewActivity.class);
						intent.putExtra("ContentView", Parcels.wrap(((FinderContentViewResultItem) item).getContentView()));
						startActivity(intent);
					}
					else if(item instanceof FinderActivityResultItem) {
						new PermissionManager.RunWith(CollectionViewMoreFragment.this)
								.requestingLocationPermission()
								.withExplainText(CollectionViewMoreFragment.this.getString(
										R.string.permission_rationale_open_activity))
								.run(() -> CollectionViewMoreFragment.this.openActivityDetail(((FinderActivityResultItem) item).getSudaActivity(), position));
					}
					return true;
				} else if (item instanceof LeadProductListItem) {
					Product leadProduct = ((LeadProductListItem) item).getProduct();
					LeadProductDetailActivity.openProductDetail(getContext(), leadProduct, true);
					return true;
				} else if (item instanceof ActivityItem) {
					new PermissionManager.RunWith(CollectionViewMoreFragment.this)
							.requestingLocationPermission()
							.withExplainText(CollectionViewMoreFragment.this.getString(
									R.string.permission_rationale_open_activity))
							.run(() -> CollectionViewMoreFragment.this.openActivityDetail(((ActivityItem) item).getSudaActivity(), position));
					return true;
				} else if (item instanceof FollowingItem) {
					Person person = ((FollowingItem) item).getPerson();
					Utils.visitForeignProfile(getActivity(), person.objectId);
					return true;
				}
				return false;
			}
		});

		fastAdapter.withEventHook(likeClickEventHook);

		// Three spans per row: product rows take one span so three sit side by side, and every
		// other row type takes all three. Example: a person row followed by four products lays out
		// as one full row, a row of three products and a row with one.
		GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				if (position > -1) {
					if(fastAdapter.getItemViewType(position) != R.id.lead_product_list_item_id) {
						return 3;
					}
					return 1;
				}
				return 0;
			}
		});

		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addItemDecoration(new MediaSpaceDecoration(getResources().getDimensionPixelSize(R.dimen.lead_product_separation)));
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setAdapter(fastAdapter);
		recyclerView.addOnScrollListener(endlessRecyclerOnScrollListener);

		refreshLayout.setOnRefreshListener(this::onRefresh);
		// Each time the view is created the list starts empty and reset, so a returning fragment
		// reloads from offset 0.
		onRefresh();

		// Bound to the view lifecycle, so updates stop once the view is destroyed. The map keys an
		// activity's objectId to its latest like state, and matching rows copy it and redraw by
		// position.
		AppController.getInstance().getRepository().getActivityData().observe(getViewLifecycleOwner(), new Observer<Map<String, OnLikeUnlikeEvent>>() {
			@Override
			public void onChanged(Map<String, OnLikeUnlikeEvent> activityMap) {
				for (AbstractItem item : collectionItemsAdapter.getAdapterItems()) {
					if (item instanceof ActivityItem) {
						ActivityItem activityItem = (ActivityItem) item;
						OnLikeUnlikeEvent event = activityMap.get(activityItem.getSudaActivity().objectId);
						if (event != null) {
							activityItem.getSudaActivity().copyFromLikeUnlikeEvent(event);
							collectionItemsAdapter
									.getFastAdapter()
									.notifyAdapterItemChanged(collectionItemsAdapter
											.getFastAdapter().getPosition(activityItem));
						}
					}
				}
			}
		});

		// Same pattern for people: only followingStatus is copied from the update map, keyed by
		// objectId, then the row is redrawn.
		AppController.getInstance().getRepository().getPersonFollowUpdate().observe(getViewLifecycleOwner(), new Observer<Map<String, Person>>() {
			@Override
			public void onChanged(Map<String, Person> personMap) {
				for (AbstractItem item : collectionItemsAdapter.getAdapterItems()) {
					if (item instanceof FollowingItem) {
						FollowingItem followingItem = (FollowingItem) item;
						Person person = personMap.get(followingItem.getPerson().objectId);
						if (person != null) {
							followingItem.getPerson().followingStatus = person.followingStatus;
							collectionItemsAdapter
									.getFastAdapter()
									.notifyAdapterItemChanged(collectionItemsAdapter
											.getFastAdapter().getPosition(followingItem));
							Log.d("PersonUpdate", "notified: " + followingItem.getPerson().name);
						}
					}
				}
			}
		});
	}

	/**
	 * The order matters. offsetTemp -1 and offset 0 reset the paging guard, the generation bump
	 * invalidates any request in flight, and the adapters are emptied before the scroll listener's
	 * page count goes back to zero.
	 */
	public void onRefresh() {
		offsetTemp = -1;
		offset = 0;
		loadGeneration++;
		collectionItemsAdapter.clear();
		// Also drops the item type instances the FastAdapter has cached for the cleared items.
		collectionItemsAdapter.getFastAdapter().clearTypeInstance();
		footerAdapter.clear();
		endlessRecyclerOnScrollListener.resetPageCount();
	}

	//region Activity adapter items related logic:

	ClickEventHook<AbstractItem> likeClickEventHook = new ClickEventHook<AbstractItem>() {
		// Only activity holders bind extra views: both the like button and the whole row view
		// route clicks to onClick below, while other holders keep the default binding.
		@Override
		public List<View> onBindMany(@NonNull RecyclerView.ViewHolder viewHolder) {
			if (viewHolder instanceof ActivityViewHolder) {
				ActivityViewHolder activityViewHolder = (ActivityViewHolder) viewHolder;
				return Arrays.asList(activityViewHolder.buttonLike, activityViewHolder.itemView);
			}
			return super.onBindMany(viewHolder);
		}

		@Override
		public void onClick(View v, int position, FastAdapter<AbstractItem> fastAdapter, AbstractItem item) {
			if (item instanceof ActivityItem) {
				final SudaActivity sudaActivity = ((ActivityItem) item).getSudaActivity();

				// A click on the like button toggles the like; a click anywhere else on the row
				// opens the detail screen behind the location permission request.
				if (v.getId() == R.id.sudactivity_like) {

					final ImageButton buttonLike = ((ImageButton) v);
					final TextView totalLikes = ((TextView) ((View) buttonLike.getParent()).findViewById(R.id.sudactivity_total_likes));

					boolean currentUserLikes = sudaActivity != null && sudaActivity.isLikedByCurrentUser();

					// The new state is shown and pushed to the repository at once, before the
					// server answers. Example: an activity with 10 likes that the user already
					// likes shows 9 and unliked right away.
					if (currentUserLikes) {//UNLIKE
						UIHelper.setupLikesUI(buttonLike, false, totalLikes, sudaActivity.totalLikes - 1);
						AppController.getInstance().getRepository().updateActivity(new OnLikeUnlikeEvent(sudaActivity.toBundle())
								.withTotalLike(sudaActivity.totalLikes - 1).withIsLiked(false));

						DataManager.getInstance().unlikeActivity(currentUser.person, sudaActivity, new LikeCallback() {
							@Override
							public void onLike(int newTotalLikes) {
								new MixpanelManager.TrackWith("Actividad: usuario hace unlike")
										.addActivityProperties(sudaActivity)
										.flush();

								sudaActivity.isLiked = false;
								sudaActivity.totalLikes = newTotalLikes;
								// The item may have left the adapter by the time the server
								// answers, for example after a refresh; NO_POSITION then skips the
								// redraw.
								int itemPosition = fastAdapter.getPosition(item);
								if (itemPosition != RecyclerView.NO_POSITION) {
									fastAdapter.notifyAdapterItemChanged(itemPosition);
								}
								// This second repository update carries the server's total and
								// replaces the optimistic one for every observer, including this
								// fragment's own.
								AppController.getInstance().getRepository().updateActivity(new OnLikeUnlikeEvent(sudaActivity.toBundle()));
							}
						});

					} else {//LIKE
						// Optimistic like: the count plus one and the liked state are shown and
						// published before the server call, with a scale animation on the button.
						UIHelper.setupLikesUI(buttonLike, true, totalLikes, sudaActivity.totalLikes + 1);
						AppController.getInstance().getRepository().updateActivity(new OnLikeUnlikeEvent(sudaActivity.toBundle())
								.withTotalLike(sudaActivity.totalLikes + 1).withIsLiked(true));

						Animation animation = AnimationUtils.loadAnimation(buttonLike.getContext(), R.anim.like_scale);
						buttonLike.startAnimation(animation);

						DataManager.getInstance().likeActivity(currentUser.person, sudaActivity, new LikeCallback() {
							@Override
							public void onLike(int newTotalLikes) {
								new MixpanelManager.TrackWith("Actividad: usuario hace like")
										.addActivityProperties(sudaActivity)
										.flush();

								// Same server-confirmed path as the unlike branch, with isLiked
								// set to true.
								sudaActivity.isLiked = true;
								sudaActivity.totalLikes = newTotalLikes;
								int itemPosition = fastAdapter.getPosition(item);
								if (itemPosition != RecyclerView.NO_POSITION) {
									fastAdapter.notifyAdapterItemChanged(itemPosition);
								}
								AppController.getInstance().getRepository().updateActivity(new OnLikeUnlikeEvent(sudaActivity.toBundle()));
							}
						});
					}
				} else {
					new PermissionManager.RunWith(CollectionViewMoreFragment.this)
							.requestingLocationPermission()
							.withExplainText(CollectionViewMoreFragment.this.getString(
									R.string.permission_rationale_open_activity))
							.run(() -> CollectionViewMoreFragment.this.openActivityDetail(sudaActivity, position));
				}
			}
		}
	};

	/**
	 * The activity object travels through DataHolder under "extra-activity", while the intent
	 * carries only its id, the list position and the current user. Request code 893 ties the
	 * result back to onActivityResult.
	 */
	public void openActivityDetail(SudaActivity sudaActivity, int position) {
		Intent intent = new Intent(getContext(), DetailSudaActivity.class);
		DataHolder.save("extra-activity", sudaActivity);
		intent.putExtra("currentUser", Utils.getCurrentUserFromActivity());

		intent.putExtra("activityObjectID", sudaActivity.objectId);
		intent.putExtra("position", position);
		startActivityForResult(intent, 893);
	}

	@Override
	public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a DETAIL_MODIFIED result for this request is acted on. Its extras are rebuilt into
		// an OnLikeUnlikeEvent and posted on the EventBus 250 ms later through a Handler on the
		// calling thread.
		if (requestCode == 893 && resultCode == DetailSudaActivity.DETAIL_MODIFIED) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					EventBus.getDefault().post(new OnLikeUnlikeEvent(data.getExtras()));
				}
			}, 250);
		}
	}
	//endregion
}
