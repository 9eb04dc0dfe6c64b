package com.welnetra.sudaapp.ui.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.linkedin.android.spyglass.mentions.MentionSpan;
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizer;
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizerConfig;
import com.linkedin.android.spyglass.ui.RichEditorView;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.mikepenz.fastadapter.listeners.ClickEventHook;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.parse.ParseUser;
import com.parse.facebook.ParseFacebookUtils;
import com.welnetra.sudaapp.AppController;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.activities.AppSudaHelpActivity;
import com.welnetra.sudaapp.activities.BaseFragmentActivity;
import com.welnetra.sudaapp.activities.ChallengeDetailActivity;
import com.welnetra.sudaapp.activities.ChartDetailActivity;
import com.welnetra.sudaapp.activities.CollectionViewMoreActivity;
import com.welnetra.sudaapp.activities.DeepLinkActivity;
import com.welnetra.sudaapp.activities.DetailContentViewActivity;
import com.welnetra.sudaapp.activities.DetailSudaActivity;
import com.welnetra.sudaapp.activities.FollowFriendsActivity;
import com.welnetra.sudaapp.activities.HomeActivity;
import com.welnetra.sudaapp.activities.HomeFeedActivity;
import com.welnetra.sudaapp.activities.ImporterListActivity;
import com.welnetra.sudaapp.activities.LeadProductDetailActivity;
import com.welnetra.sudaapp.callbacks.BaseCallback;
import com.welnetra.sudaapp.callbacks.LikeCallback;
import com.welnetra.sudaapp.db.DataManager;
import com.welnetra.sudaapp.db.MixpanelManager;
import com.welnetra.sudaapp.db.SUDChallengeStore;
import com.welnetra.sudaapp.db.SUDConfiguration;
import com.welnetra.sudaapp.db.SUDEcoTipStore;
import com.welnetra.sudaapp.db.SUDLocalActivityStore;
import com.welnetra.sudaapp.db.SUDUserManager;
import com.welnetra.sudaapp.models.EmptyPlaceHolder;
import com.welnetra.sudaapp.models.FollowStatus;
import com.welnetra.sudaapp.models.Mention;
import com.welnetra.sudaapp.models.Person;
import com.welnetra.sudaapp.models.Product;
import com.welnetra.sudaapp.models.Promotion;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.models.WebContent;
import com.welnetra.sudaapp.models.challenges.ChallengeJoinListener;
import com.welnetra.sudaapp.models.challenges.SudaChallenge;
import com.welnetra.sudaapp.models.collections.Collection;
import com.welnetra.sudaapp.models.collections.CollectionItem;
import com.welnetra.sudaapp.models.collections.CollectionItemActions;
import com.welnetra.sudaapp.models.collections.HomeCollectionResponse;
import com.welnetra.sudaapp.models.collections.HomeFeed;
import com.welnetra.sudaapp.models.events.ChallengeModifiedEvent;
import com.welnetra.sudaapp.models.events.FollowEvent;
import com.welnetra.sudaapp.models.events.OnLikeUnlikeEvent;
import com.welnetra.sudaapp.models.events.PublishedActivityEvent;
import com.welnetra.sudaapp.models.events.StartPublishingActivityEvent;
import com.welnetra.sudaapp.models.events.TopScrollEvent;
import com.welnetra.sudaapp.models.searcher.ContentView;
import com.welnetra.sudaapp.models.stats.ChartStat;
import com.welnetra.sudaapp.ui.adapters.SudaUserSuggestionBuilder;
import com.welnetra.sudaapp.ui.holders.ChallengeAllItem;
import com.welnetra.sudaapp.ui.holders.ChallengeCooperativeFeaturedItem;
import com.welnetra.sudaapp.ui.holders.ChallengeHeaderFeaturedItem;
import com.welnetra.sudaapp.ui.holders.ChallengeHorizontalHeaderItem;
import com.welnetra.sudaapp.ui.holders.ChallengeHorizontalItem;
import com.welnetra.sudaapp.ui.holders.CommentButtonItem;
import com.welnetra.sudaapp.ui.holders.EmptyPlaceHolderItem;
import com.welnetra.sudaapp.ui.holders.FinderCollectionContentItemHorizontalImageFlexible;
import com.welnetra.sudaapp.ui.holders.FinderCollectionContentItemVerticalMedium;
import com.welnetra.sudaapp.ui.holders.FinderCollectionItem;
import com.welnetra.sudaapp.utils.AdsUtils;
import com.welnetra.sudaapp.utils.DataHolder;
import com.welnetra.sudaapp.utils.DefaultReadyListener;
import com.welnetra.sudaapp.utils.DefaultReadyListenerWithFallback;
import com.welnetra.sudaapp.utils.NetworkUtils;
import com.welnetra.sudaapp.utils.SUDASharedPreferences;
import com.welnetra.sudaapp.utils.SUDFragment;
import com.welnetra.sudaapp.utils.contracts.PermissionManager;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.parceler.Parcels;

/**
 * Extends SUDFragment, which is where fragmentIdlingResource (passed to the feed request in
 * onRefresh) comes from, since this class does not declare it.
 */
public class HomeCollectionFragment extends SUDFragment {

    /**
     * Request code for the activity detail screen opened from collection rows; onActivityResult
     * matches it to forward like or favorite changes made on that screen.
     */
    public static final int DETAIL_REQUEST_CODE = 893;
    /**
     * Request code for the challenge detail screen; onActivityResult matches it to read back the
     * modified challenge.
     */
    public static final int DETAIL_CHALLENGE_CODE = 894;
    @BindView(R.id.home_wrapper)
    RelativeLayout header;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.rvCollection)
    RecyclerView rvCollection;
    @BindView(R.id.profile_drafts)
    AppCompatImageButton btnAddStoredActivity;
    /**
     * Upload indicator: made visible while an activity upload is scheduled or running, and set
     * INVISIBLE rather than GONE so the header keeps its layout.
     */
    @BindView(R.id.pbUploadActivity)
    ProgressBar pbUploadActivity;
    @BindView(R.id.profile_drafts_wrapper)
    RelativeLayout rlAddStoredActivity;
    /**
     * Draft badge; updateDraftCount shows it only when the local store holds at least one draft.
     */
    @BindView(R.id.profile_drafts_count)
    AppCompatTextView tvDraftsCount;

    /**
     * Help and QR scan buttons are mutually exclusive: help shows until SUDASharedPreferences
     * records it as viewed, and the scanner shows from then on.
     */
    @BindView(R.id.ibHelp)
    ImageButton ibHelp;

    @BindView(R.id.ibQRScan)
    ImageButton ibQRScan;

    /**
     * Only one of the feed selector and the logo is visible, depending on
     * SUDConfiguration.isHomeSelectorEnabled in onViewCreated.
     */
    @BindView(R.id.btnHomeFeedSelector)
    MaterialButton btnHomeFeedSelector;

    @BindView(R.id.home_logo)
    AppCompatImageView ivLogo;

    /**
     * Container and layout handed to AdsUtils.setAdsView, which gets the remote "ads enabled" flag
     * and the ad unit string from onViewCreated.
     */
    @BindView(R.id.adViewContainer)
    LinearLayout adViewContainer;

    @BindView(R.id.adViewLayout)
    LinearLayoutCompat adViewLayout;

    /**
     * Key of the selected home feed, sent with the feed request and with analytics.
     * updateHomeFeedSelectorButton overwrites the initial "" with the saved feed's key, or with
     * null when no feed is saved, which is why most analytics calls map null to "".
     */
    private String homeFeedKey = "";

    private AdsUtils adsUtils = new AdsUtils();

    /**
     * The order in which these adapters are passed to FastAdapter.with in onViewCreated decides
     * their vertical order on screen, and each one is cleared at the start of every refresh.
     */
    protected ItemAdapter<EmptyPlaceHolderItem> emptyAdapter;
    protected ItemAdapter<FinderCollectionItem> itemCollectionAdapter;

    protected ItemAdapter<ChallengeAllItem> challengeAllAdapter;
    protected ItemAdapter<ChallengeHeaderFeaturedItem> challengeFeaturedAdapter;
    protected ItemAdapter<ChallengeHorizontalHeaderItem> challengeNormalAdapter;

    /**
     * Merged adapter set on rvCollection. It is also attached as the tag of each
     * FinderCollectionItem, while the click callbacks get their own FastAdapter parameter, which
     * hides this field inside them.
     */
    protected FastAdapter<AbstractItem> fastAdapter;

    /**
     * Last normal challenge carousel shown, kept so the challenge-update observer can push changed
     * challenges into it; it stays null until a refresh, online or offline, produces a non-empty
     * challenge list, and a later refresh without normal challenges leaves the previous instance
     * in place.
     */
    ChallengeHorizontalHeaderItem headerBaseItem;

    /**
     * Row-level click listener given to the featured and normal challenge items. It gets the
     * challenge from either of the two challenge item types, then opens the detail screen only
     * after the location permission flow runs with its rationale text. It returns true to consume
     * the click, or false for any other item so the tap goes on to other handlers.
     */
    private OnClickListener<AbstractItem> challengeListener = new OnClickListener<AbstractItem>() {
        @Override
        public boolean onClick(View v, IAdapter<AbstractItem> adapter, AbstractItem item, int position) {
            SudaChallenge challenge = null;
            if (item instanceof ChallengeCooperativeFeaturedItem) {
                challenge = ((ChallengeCooperativeFeaturedItem)item).getChallenge();
            } else if (item instanceof ChallengeHorizontalItem) {
                challenge = ((ChallengeHorizontalItem)item).getChallenge();
            }

            if (challenge != null) {
                // The lambda below needs an effectively final variable, and challenge is assigned
                // more than once, so it is copied here.
                SudaChallenge selectedChallenge = challenge;
                new PermissionManager.RunWith(HomeCollectionFragment.this).requestingLocationPermission()
                        .withExplainText(getString(R.string.permission_rationale_challenge_detail))
                        .run(() -> openChallengeDetail(selectedChallenge));
                return true;
            }
            return false;
        }
    };

    /**
     * Share dialog handed back by a challenge join flow through setSharerDialog; onActivityResult
     * passes result data for request code 60 to it when it is set.
     */
    private ShareProviderDialog shareProviderDialog;

    /**
     * Click hook for the accept button inside horizontal challenge cards. It binds only views that
     * ChallengeHorizontalViewHolder exposes and is wired in only when the carousel comes from an
     * online refresh; the offline carousel is built without it.
     */
    private ClickEventHook<AbstractItem> challengeActionListener = new ClickEventHook<AbstractItem>() {
        @Override
        public List<View> onBindMany(RecyclerView.ViewHolder viewHolder) {
            if (viewHolder instanceof ChallengeHorizontalItem.ChallengeHorizontalViewHolder) {
                return ((ChallengeHorizontalItem.ChallengeHorizontalViewHolder)viewHolder).getEventHookViews();
            }
            return super.onBindMany(viewHolder);
        }

        @Override
        public void onClick(View view, int position, FastAdapter<AbstractItem> fastAdapter, AbstractItem item) {

            // Only the accept button is handled here; the rest of the card is handled by
            // challengeListener.
            if (view.getId() == R.id.btnAcceptChallenge) {
                if (item instanceof ChallengeHorizontalItem) {
                    SudaChallenge challenge = ((ChallengeHorizontalItem)item).getChallenge();
                    // Callbacks for SudaChallenge.joinChallengeFlow: they save any share dialog
                    // the flow opens, tag the join with the carousel-cell origin, and borrow the
                    // auth token launcher from the host activity.
                    ChallengeJoinListener joinListener = new ChallengeJoinListener() {
                        @Override
                        public void setSharerDialog(ShareProviderDialog shareProviderDialog) {
                            HomeCollectionFragment.this.shareProviderDialog = shareProviderDialog;
                        }

                        @Override
                        public String getOrigin() {
                            return "challenge_carousel_cell";
                        }

                        @Override
                        public ActivityResultLauncher<Bundle> getAuthTokenResult() {
                            // requireActivity throws if the fragment is detached, and the cast
                            // requires the host to be HomeActivity.
                            return ((HomeActivity)requireActivity()).getTokenResult();
                        }

                        @Override
                        public Bundle getActivityData() {
                            return null;
                        }

                        @Override
                        public void onJoinChallenge(SudaChallenge challenge) {

                        }
                    };

                    challenge.joinChallengeFlow(getActivity(), joinListener);
                }
            }
        }
    };

    /**
     * Click hook that each FinderCollectionItem receives in onRefresh, covering the action buttons
     * of HorizontalImageFlexible cells: profile, share, like, bookmark, comment, promotion call to
     * action and follow. Each branch adds its action and content id to a common analytics event,
     * which is sent at the end.
     */
    ClickEventHook<AbstractItem> collectionEventHookListener = new ClickEventHook<AbstractItem>() {
        @Override
        public List<View> onBindMany(RecyclerView.ViewHolder viewHolder) {
            if (viewHolder instanceof FinderCollectionContentItemHorizontalImageFlexible.ViewHolder) {
                return ((FinderCollectionContentItemHorizontalImageFlexible.ViewHolder)viewHolder).getViewsEventHook();
            }
            return super.onBindMany(viewHolder);
        }

        @Override
        public void onClick(View view, int position, FastAdapter<AbstractItem> fastAdapter, AbstractItem item) {
            if (item instanceof FinderCollectionContentItemHorizontalImageFlexible) {
                FinderCollectionContentItemHorizontalImageFlexible imageItem = ((FinderCollectionContentItemHorizontalImageFlexible)item);
                CollectionItem collectionItem = imageItem.getCollectionItem();

                // Finds which collection holds the tapped cell by matching collection keys and
                // stays -1 when none matches. This uses the position within itemCollectionAdapter,
                // whereas collectionOnClickListener uses the global fastAdapter position: with a
                // challenges row and a carousel above, the second collection is 1 here but 3
                // there.
                int collectionScrolledIndex = -1;
                for (FinderCollectionItem collection : itemCollectionAdapter.getAdapterItems()) {
                    Log.i("CollectionKey", "Collection: " + collection.getCollection().getKey() + " itemCollection: " + collectionItem.getCollectionKey());
                    if (collection.getCollection().getKey().equals(collectionItem.getCollectionKey())) {
                        collectionScrolledIndex = itemCollectionAdapter.getAdapterPosition(collection);
                        Log.i("CollectionKey", "Collection Index: " + collectionScrolledIndex);
                        break;
                    }
                }

                // Properties shared by every action; each branch below adds
                // displaycollectionitem_action and the content object id before the flush at the
                // end.
                MixpanelManager.TrackWith trackWith = new MixpanelManager.TrackWith("Home-DisplayCollection: usuario aprieta acción de un ítem")
                        .addProperty("displaycollection_index", collectionScrolledIndex)
                        .addProperty("displaycollectionitem_index", position)
                        .addProperty("displaycollectionitem_type", collectionItem.getType())
                        .addProperty("displaycollection_key", collectionItem.getCollectionKey() != null ? collectionItem.getCollectionKey() : "")
                        .addProperty("homefeed_key", homeFeedKey != null ? homeFeedKey : "");

                // Opening a profile clears trackWith, so no analytics event is sent for this
                // button.
                if (view.getId() == R.id.llProfileInfo) {
                    Utils.visitForeignProfile(getActivity(), collectionItem.getHeaderPersonObjectId());
                    trackWith = null;
                } else if (view.getId() == R.id.ibShare) {
                    if (collectionItem.getContent() instanceof SudaActivity){
                        SudaActivity sudaActivity = collectionItem.getSudaActivity();
                        trackWith.addProperty("displaycollectionitem_action", CollectionItemActions.ACTIVITY_SHARE.getValue());
                        trackWith.addProperty("displaycollectionitem_content_object_id", sudaActivity.objectId);
                        sudaActivity.getShareDialogWithMixPanelSharedActivityOrigin(getActivity(), null);
                    } else if (collectionItem.getContent() instanceof Person) {
                        Person person = collectionItem.getPerson();
                        trackWith.addProperty("displaycollectionitem_action", CollectionItemActions.PERSON_SHARE.getValue());
                        trackWith.addProperty("displaycollectionitem_content_object_id", person.objectId);
                        person.sharePersonUrlString(getActivity());
                    } else if (collectionItem.getContent() instanceof Product) {
                        trackWith.addProperty("displaycollectionitem_action", CollectionItemActions.PRODUCT_SHARE.getValue());
                        Product product = collectionItem.getProduct();
                        trackWith.addProperty("displaycollectionitem_content_object_id", product.getProductObjectId());
                        product.shareProductUrlString(getActivity());
                    } else if (collectionItem.getContent() instanceof  WebContent) {
                        trackWith.addProperty("displaycollectionitem_action", CollectionItemActions.WEB_CONTENT_SHARE.getValue());
                        WebContent webContent = collectionItem.getWebContent();
                        trackWith.addProperty("displaycollectionitem_content_object_id", webContent.getKey());
                        webContent.shareWebContentUrlString(getActivity());
                    }
                } else if (view.getId() == R.id.btnLike) {
                    SudaActivity sudaActivity = collectionItem.getSudaActivity();
                    trackWith.addProperty("displaycollectionitem_action", CollectionItemActions.ACTIVITY_LIKE.getValue());
                    trackWith.addProperty("displaycollectionitem_content_object_id", sudaActivity.objectId);
                    // The like direction comes from the activity's own liked state, not from the
                    // cell's flag; for example, 5 likes and liked shows 4 at once and then
                    // whatever total the server returns.
                    if (sudaActivity != null && sudaActivity.isLikedByCurrentUser()) {
                        collectionItem.setLikedByCurrentUser(false);
                        collectionItem.setLikeCount(collectionItem.getLikeCount() - 1);
                        // The fastAdapter here is the callback parameter, so the position lookup
                        // and redraw act on the adapter that delivered the click.
                        fastAdapter.notifyAdapterItemChanged(fastAdapter.getPosition(imageItem));
                        // Publishing to the repository fires the activity-data observer in
                        // onViewCreated, which copies the change into every cell showing the same
                        // activity object id in any collection.
                        AppController.getInstance().getRepository().updateActivity(new OnLikeUnlikeEvent(sudaActivity.toBundle()).withTotalLike(sudaActivity.totalLikes - 1).withIsLiked(false));
                        // On confirmation, the analytics event is sent and the activity and cell
                        // both take the server total, then the activity is published again without
                        // overrides so other screens see the final state.
                        DataManager.getInstance().unlikeActivity(SUDUserManager.getInstance().getCurrentUser().person,sudaActivity, new LikeCallback() {
                            @Override
                            public void onLike(int totalLikes) {
                                new MixpanelManager.TrackWith("Actividad: usuario hace unlike").addActivityProperties(sudaActivity).flush();
                                sudaActivity.isLiked = false;
                                sudaActivity.totalLikes = totalLikes;
                                collectionItem.setLikedByCurrentUser(false);
                                collectionItem.setLikeCount(totalLikes);
                                fastAdapter.notifyAdapterItemChanged(fastAdapter.getPosition(imageItem));
                                AppController.getInstance().getRepository().updateActivity(new OnLikeUnlikeEvent(sudaActivity.toBundle()));
                            }
                        });
                    } else {
                        collectionItem.setLikedByCurrentUser(true);
                        collectionItem.setLikeCount(collectionItem.getLikeCount() + 1);
                        fastAdapter.notifyAdapterItemChanged(fastAdapter.getPosition(imageItem));
                        AppController.getInstance().getRepository().updateActivity(new OnLikeUnlikeEvent(sudaActivity.toBundle()).withTotalLike(sudaActivity.totalLikes + 1).withIsLiked(true));
                        DataManager.getInstance().likeActivity(SUDUserManager.getInstance().getCurrentUser().person, sudaActivity ,new LikeCallback() {
                            @Override
                            public void onLike(int totalLikes) {
                                new MixpanelManager.TrackWith("Actividad: usuario hace like").addActivityProperties(sudaActivity).flush();
                                sudaActivity.isLiked = true;
                                sudaActivity.totalLikes = totalLikes;
                                collectionItem.setLikedByCurrentUser(true);
                                collectionItem.setLikeCount(totalLikes);
                                fastAdapter.notifyAdapterItemChanged(fastAdapter.getPosition(imageItem));
                                AppController.getInstance().getRepository().updateActivity(new OnLikeUnlikeEvent(sudaActivity.toBundle()));
                            }
                        });
                    }
                } else if (view.getId() == R.id.btnBookmark) {
                    SudaActivity sudaActivity = collectionItem.getSudaActivity();
                    trackWith.addProperty("displaycollectionitem_action", CollectionItemActions.ACTIVITY_FAVORITE.getValue());
                    trackWith.addProperty("displaycollectionitem_content_object_id", sudaActivity.objectId);
                    if (sudaActivity != null && sudaActivity.isFavoritedByCurrentUser()) {
                        collectionItem.setFavoritedByCurrentUser(false);
                        collectionItem.setFavoriteCount(collectionItem.getFavoriteCount() - 1);
                        fastAdapter.notifyAdapterItemChanged(fastAdapter.getPosition(imageItem));
                        AppController.getInstance().getRepository().updateActivity(new OnLikeUnlikeEvent(sudaActivity.toBundle()).withFavoritesCount(sudaActivity.favoritesCount - 1).withIsFavorite(false));
                        DataManager.getInstance().unfavoriteActivity(SUDUserManager.getInstance().getCurrentUser().person, sudaActivity, new BaseCallback() {
                            @Override
                            public void success() {
                                collectionItem.setFavoritedByCurrentUser(sudaActivity.isFavorite);
                                collectionItem.setFavoriteCount(sudaActivity.favoritesCount);
                                fastAdapter.notifyAdapterItemChanged(fastAdapter.getPosition(imageItem));
                                AppController.getInstance().getRepository().updateActivity(new OnLikeUnlikeEvent(sudaActivity.toBundle()));
                            }

                            @Override
                            public void failure() {
                                collectionItem.setFavoritedByCurrentUser(true);
                                collectionItem.setFavoriteCount(collectionItem.getFavoriteCount() + 1);
                                fastAdapter.notifyAdapterItemChanged(fastAdapter.getPosition(imageItem));
                                AppController.getInstance().getRepository().updateActivity(new OnLikeUnlikeEvent(sudaActivity.toBundle()));
                            }
                        });
                    } else {
                        collectionItem.setFavoritedByCurrentUser(true);
                        collectionItem.setFavoriteCount(collectionItem.getFavoriteCount() + 1);
                        fastAdapter.notifyAdapterItemChanged(fastAdapter.getPosition(imageItem));
                        AppController.getInstance().getRepository().updateActivity(new OnLikeUnlikeEvent(sudaActivity.toBundle()).withFavoritesCount(sudaActivity.favoritesCount + 1).withIsFavorite(true));
                        DataManager.getInstance().favoriteActivity(SUDUserManager.getInstance().getCurrentUser().person, sudaActivity ,new BaseCallback() {
                            @Override
                            public void success() {
                                collectionItem.setFavoritedByCurrentUser(sudaActivity.isFavorite);
                                collectionItem.setFavoriteCount(sudaActivity.favoritesCount);
                                fastAdapter.notifyAdapterItemChanged(fastAdapter.getPosition(imageItem));
                                AppController.getInstance().getRepository().updateActivity(new OnLikeUnlikeEvent(sudaActivity.toBundle()));
                                // Only a confirmed favorite, not an unfavorite, asks a
                                // BaseFragmentActivity host to consider showing the app-rating
                                // prompt.
                                if (getActivity() instanceof BaseFragmentActivity) {
                                    ((BaseFragmentActivity)getActivity()).showAppRatingForFavorite();
                                }
                            }

                            @Override
                            public void failure() {
                                collectionItem.setFavoritedByCurrentUser(false);
                                collectionItem.setFavoriteCount(collectionItem.getFavoriteCount() - 1);
                                fastAdapter.notifyAdapterItemChanged(fastAdapter.getPosition(imageItem));
                                AppController.getInstance().getRepository().updateActivity(new OnLikeUnlikeEvent(sudaActivity.toBundle()));
                            }
                        });
                    }
                } else if (view.getId() == R.id.btnComment) {
                    SudaActivity sudaActivity = collectionItem.getSudaActivity();
                    trackWith.addProperty("displaycollectionitem_action", CollectionItemActions.ACTIVITY_COMMENT.getValue());
                    trackWith.addProperty("displaycollectionitem_content_object_id", sudaActivity.objectId);
                    comment(sudaActivity, new CommentButtonItem.CommentButtonListener() {
                        @Override
                        public void onCommentSaved() {
                            collectionItem.setCommentCount(sudaActivity.commentsCount);
                            fastAdapter.notifyAdapterItemChanged(fastAdapter.getPosition(imageItem));
                            AppController.getInstance().getRepository().updateActivity(new OnLikeUnlikeEvent(sudaActivity.toBundle()));
                        }

                        @Override
                        public void onCommentFailed() {

                        }
                    });
                } else if (view.getId() == R.id.btnPromotionCallToAction) {
                    Promotion promotion = collectionItem.getPromotion();
                    trackWith.addProperty("displaycollectionitem_action", CollectionItemActions.PROMOTION_CALL_TO_ACTION.getValue());
                    trackWith.addProperty("displaycollectionitem_content_object_id", promotion.promotionObjectId);
                    Utils.visitUrl(getActivity(), Uri.parse(collectionItem.getPromotion().callToActionSiteURL));
                } else if (view.getId() == R.id.btnPersonFollow) {
                    view.setEnabled(false);
                    Person person = collectionItem.getPerson();
                    trackWith.addProperty("displaycollectionitem_action", CollectionItemActions.PERSON_FOLLOW.getValue());
                    trackWith.addProperty("displaycollectionitem_content_object_id", person.objectId);
                    FollowStatus followingStatus = collectionItem.getFollowStatus();
                    Log.i("Follow", "Following status: " + followingStatus);
                    if (followingStatus == FollowStatus.FollowStatusAccepted || followingStatus == FollowStatus.FollowStatusPending || followingStatus == FollowStatus.FollowStatusRejected) {
                        new MaterialDialog.Builder(getContext())
                                .title(R.string.unfollow_alert_title)
                                .content(R.string.unfollow_alert_msg, person.name)
                                .positiveText(R.string.unfollow_alert_title)
                                .negativeText(android.R.string.cancel)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        person.unfollowWithCallback(SUDUserManager.getInstance().getCurrentUser().person, new DefaultReadyListener<Person>() {
                                            @Override
                                            public void onReadyObject(Person result) {
                                                // The server's Person replaces the cell content, and
                                                // followed-by-current-user is true only for
                                                // FollowStatusAccepted.
                                                collectionItem.setContent(result);
                                                collectionItem.setFollowStatusByCurrentUser(result.followingStatus.getValue());
                                                collectionItem.setFollowedByCurrentUser(result.followingStatus == FollowStatus.FollowStatusAccepted);
                                                fastAdapter.notifyAdapterItemChanged(fastAdapter.getPosition(imageItem));
                                                view.setEnabled(true);
                                            }
                                        });
                                    }
                                })
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        // Cancelling and dismissing both re-enable the button, so
                                        // it never stays disabled after the dialog closes.
                                        view.setEnabled(true);
                                    }
                                })
                                .dismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        view.setEnabled(true);
                                    }
                                }).show();
                    } else {
                        person.followWithCallback(SUDUserManager.getInstance().getCurrentUser().person, new DefaultReadyListener<Person>() {
                            @Override
                            public void onReadyObject(Person result) {
                                collectionItem.setContent(result);
                                collectionItem.setFollowStatusByCurrentUser(result.followingStatus.getValue());
                                collectionItem.setFollowedByCurrentUser(result.followingStatus == FollowStatus.FollowStatusAccepted);
                                // Unlike the unfollow path, the follow path also reassigns the
                                // collection item to the cell before redrawing.
                                imageItem.setCollectionItem(collectionItem);
                                fastAdapter.notifyAdapterItemChanged(fastAdapter.getPosition(imageItem));
                                view.setEnabled(true);
                            }
                        });
                    }
                }

                // A null trackWith means the profile branch chose to send no event.
                if (trackWith != null) {
                    trackWith.flush();
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_home_collection, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before any bound field is used below; it populates every @BindView field from
        // this view.
        ButterKnife.bind(this, view);

        if (SUDConfiguration.getInstance().isHomeSelectorEnabled()) {
            btnHomeFeedSelector.setVisibility(View.VISIBLE);
            ivLogo.setVisibility(View.GONE);
        } else {
            btnHomeFeedSelector.setVisibility(View.GONE);
            ivLogo.setVisibility(View.VISIBLE);
        }

        // getString needs an attached context and throws without one, so the ad setup is skipped
        // when the fragment is not attached.
        if (getContext() != null) {
            boolean areAdsEnabled = SUDConfiguration.getInstance().areAdsMobileHomeBannerSpaceEnabled();
            String adsUnit = getString(R.string.ad_mob_app_unit_id_home);
            adsUtils.setAdsView(adViewLayout, adViewContainer, areAdsEnabled, adsUnit);
        }

        // Adapters are recreated each time the view is created, so items from a destroyed view are
        // not carried over; the list order gives placeholder, all-challenges row, featured, normal
        // carousel and then collections from top to bottom.
        emptyAdapter = ItemAdapter.items();
        itemCollectionAdapter = ItemAdapter.items();
        challengeAllAdapter = ItemAdapter.items();
        challengeFeaturedAdapter = ItemAdapter.items();
        challengeNormalAdapter = ItemAdapter.items();
        fastAdapter = FastAdapter.with(Arrays.asList(emptyAdapter, challengeAllAdapter, challengeFeaturedAdapter, challengeNormalAdapter, itemCollectionAdapter));

        // Must run before onRefresh so that homeFeedKey already holds the saved feed's key when
        // the first request is made.
        updateHomeFeedSelectorButton();

        // Top-level hook: it binds the "see all" views of collection rows and the call-to-action
        // views of the placeholder row.
        fastAdapter.withEventHook(new ClickEventHook<AbstractItem>() {
            @Override
            public List<View> onBindMany(RecyclerView.ViewHolder viewHolder) {
                if (viewHolder instanceof FinderCollectionItem.CollectionViewHolder) {
                    return ((FinderCollectionItem.CollectionViewHolder) viewHolder).getViewsEventHook();
                } else if (viewHolder instanceof EmptyPlaceHolderItem.EmptyPlaceHolderViewHolder) {
                    return ((EmptyPlaceHolderItem.EmptyPlaceHolderViewHolder) viewHolder).eventHookViews();
                }
                return super.onBindMany(viewHolder);
            }

            @Override
            public void onClick(View view, int position, FastAdapter<AbstractItem> fastAdapter, AbstractItem item) {
                if (item instanceof FinderCollectionItem) {
                    if (view.getId() == R.id.btnSeeAll) {
                        Collection collection = ((FinderCollectionItem) item).getCollection();

                        // The position here is the row's global position in the merged adapter.
                        new MixpanelManager.TrackWith("Home-DisplayCollection: usuario aprieta ver todos")
                                .addProperty("displaycollection_view_more_open_key", collection.getViewMoreActionOpenKey())
                                .addProperty("displaycollection_index", position)
                                .addProperty("displaycollection_key", collection.getKey() != null ? collection.getKey() : "")
                                .addProperty("homefeed_key", homeFeedKey != null ? homeFeedKey : "")
                                .flush();

                        // Opens the full list for the collection, passing its view-more key and
                        // the current feed key.
                        CollectionViewMoreActivity.openCollectionViewMore(getContext(), collection.getViewMoreActionOpenKey(), homeFeedKey, collection.getTitle(), collection.getSubTitle());
                    }

                } else if (item instanceof EmptyPlaceHolderItem) {
                    if (view.getId() == R.id.btnCallToActionPrimary) {
                        EmptyPlaceHolder emptyPlaceHolder = ((EmptyPlaceHolderItem) item).getEmptyPlaceHolder();
                        // For placeholders built in onRefresh, the primary action sets the spinner
                        // on and runs onRefresh again.
                        emptyPlaceHolder.getPrimaryAction().run(getContext());
                    }
                }
            }
        });

        // Tapping the all-challenges row asks the host HomeActivity to open the challenges screen,
        // a cast that requires HomeActivity as host.
        fastAdapter.withOnClickListener(new OnClickListener<AbstractItem>() {
            @Override
            public boolean onClick(View v, IAdapter<AbstractItem> adapter, AbstractItem item, int position) {
                if (item instanceof ChallengeAllItem) {
                    ((HomeActivity) getActivity()).openChallengesPermission(homeFeedKey);
                    return true;
                } else {
                    return false;
                }
            }
        });

        rvCollection.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rvCollection.setItemAnimator(new DefaultItemAnimator());
        rvCollection.setAdapter(fastAdapter);

        refreshLayout.setOnRefreshListener(this::onRefresh);
        // A call to onRefresh from code does not show the swipe spinner, so it is switched on here
        // for the first load and turned off by onRefresh's callbacks or its offline branch.
        refreshLayout.setRefreshing(true);
        onRefresh();

        // Same help/QR rule as openHelp, applied on every view creation.
        if (SUDASharedPreferences.isHelpViewed()) {
            ibHelp.setVisibility(View.GONE);
            ibQRScan.setVisibility(View.VISIBLE);
        } else {
            ibHelp.setVisibility(View.VISIBLE);
            ibQRScan.setVisibility(View.GONE);
        }

        // Bound to the view lifecycle, so it stops with the view. Each change walks every cell of
        // every collection, looks up the activity by object id in the map, copies likes, favorites
        // and comments into the cell, and redraws the cell in its nested adapter; the cost grows
        // with collections times cells.
        AppController.getInstance().getRepository().getActivityData().observe(getViewLifecycleOwner(), new Observer<Map<String, OnLikeUnlikeEvent>>() {
            @Override
            public void onChanged(Map<String, OnLikeUnlikeEvent> stringOnLikeUnlikeEvent) {
                if (itemCollectionAdapter.getAdapterItemCount() > 0) {
                    for (FinderCollectionItem itemCollection : itemCollectionAdapter.getAdapterItems()) {
                        for (AbstractItem item : itemCollection.getCollectionItemAdapter().getAdapterItems()) {
                            if (item instanceof FinderCollectionContentItemHorizontalImageFlexible) {
                                FinderCollectionContentItemHorizontalImageFlexible flexibleItem = (FinderCollectionContentItemHorizontalImageFlexible) item;
                                CollectionItem collectionItem = flexibleItem.getCollectionItem();
                                if (collectionItem.getContent() instanceof SudaActivity) {
                                    SudaActivity sudaActivity = collectionItem.getSudaActivity();
                                    OnLikeUnlikeEvent event = stringOnLikeUnlikeEvent.get(sudaActivity.objectId);
                                    if (event != null) {
                                        sudaActivity.copyFromLikeUnlikeEvent(event);
                                        collectionItem.setLikeCount(sudaActivity.totalLikes);
                                        collectionItem.setLikedByCurrentUser(sudaActivity.isLiked);
                                        collectionItem.setFavoritedByCurrentUser(sudaActivity.isFavorite);
                                        collectionItem.setFavoriteCount(sudaActivity.favoritesCount);
                                        collectionItem.setCommentCount(sudaActivity.commentsCount);
                                        itemCollection.getCollectionItemAdapter().getFastAdapter().notifyAdapterItemChanged(itemCollection.getCollectionItemAdapter().getFastAdapter().getPosition(flexibleItem));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });

        // Same walk for person cells: a map entry with the same object id replaces the cell's
        // following status and redraws it.
        AppController.getInstance().getRepository().getPersonFollowUpdate().observe(getViewLifecycleOwner(), new Observer<Map<String, Person>>() {
            @Override
            public void onChanged(Map<String, Person> stringPersonMap) {
                if (itemCollectionAdapter.getAdapterItemCount() > 0) {
                    for (FinderCollectionItem itemCollection : itemCollectionAdapter.getAdapterItems()) {
                        for (AbstractItem item : itemCollection.getCollectionItemAdapter().getAdapterItems()) {
                            if (item instanceof FinderCollectionContentItemHorizontalImageFlexible) {
                                FinderCollectionContentItemHorizontalImageFlexible flexibleItem = (FinderCollectionContentItemHorizontalImageFlexible) item;
                                CollectionItem collectionItem = flexibleItem.getCollectionItem();
                                if (collectionItem.getContent() instanceof Person) {
                                    Person person = stringPersonMap.get(collectionItem.getPerson().objectId);
                                    if (person != null) {
                                        collectionItem.getPerson().followingStatus = person.followingStatus;
                                        collectionItem.setFollowStatusByCurrentUser(person.followingStatus.getValue());
                                        itemCollection.getCollectionItemAdapter().getFastAdapter().notifyAdapterItemChanged(itemCollection.getCollectionItemAdapter().getFastAdapter().getPosition(flexibleItem));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });

        // Each changed challenge in the map is forwarded to the current carousel; nothing happens
        // when no carousel has been built or the map is null.
        AppController.getInstance().getRepository().getChallengeUpdate().observe(getViewLifecycleOwner(), new Observer<Map<String, SudaChallenge>>() {
            @Override
            public void onChanged(Map<String, SudaChallenge> stringSudaChallengeMap) {
                if (headerBaseItem != null && stringSudaChallengeMap != null) {
                    Log.i("UpdateChallenge", "challenge: " + stringSudaChallengeMap.keySet());
                    for (String challengeKey : stringSudaChallengeMap.keySet()) {
                        SudaChallenge challenge = stringSudaChallengeMap.get(challengeKey);
                        headerBaseItem.updateChallenge(challenge);
                    }
                }
            }
        });
    }

    /**
     * Syncs the selector label and homeFeedKey with the saved feed; with none saved, the label
     * shows the current-location text and the key becomes null for the next request.
     */
    private void updateHomeFeedSelectorButton() {
        HomeFeed lastHomeFeed = SUDASharedPreferences.getSelectedHomeFeed();
        if (lastHomeFeed != null) {
            btnHomeFeedSelector.setText(lastHomeFeed.getName());
            homeFeedKey = lastHomeFeed.getKey();
        } else {
            btnHomeFeedSelector.setText(R.string.guided_search_current_location);
            homeFeedKey = null;
        }
    }

    /**
     * Clears all five adapters first, so both the success and the failure path build the list from
     * empty. Online, it requests the feed for homeFeedKey, the last saved location and the device
     * locale's language; offline, it shows only stored user challenges.
     */
    public void onRefresh() {
        emptyAdapter.clear();
        itemCollectionAdapter.clear();
        challengeNormalAdapter.clear();
        challengeAllAdapter.clear();
        challengeFeaturedAdapter.clear();

        if (NetworkUtils.isNetworkAvailable(requireContext())) {
            Location initializingUserLocation = SUDASharedPreferences.getLastLocation();

            DataManager.getInstance().getHomeCollections(homeFeedKey, initializingUserLocation.getLatitude(), initializingUserLocation.getLongitude(), Utils.getCurrentLocale(getContext()).getLanguage(), true, fragmentIdlingResource, new DefaultReadyListenerWithFallback<HomeCollectionResponse, Throwable>() {
                @Override
                public void onReadyObject(HomeCollectionResponse result) {
                    Log.d("DisplayCollection", result.toString());

                    // Stops the spinner that onViewCreated, a swipe or a retry button started.
                    refreshLayout.setRefreshing(false);

                    // Eco tips are cached in SUDEcoTipStore only when the response contains them.
                    if (result.getEcoTips() != null) {
                        SUDEcoTipStore.getInstance().saveEcoTips(result.getEcoTips());
                    }

                    // The server's chosen feed is saved and applied back to the button and
                    // homeFeedKey, so later refreshes use the feed the server answered with.
                    SUDASharedPreferences.saveSelectedHomeFeed(result.getSelectedHomeFeed());
                    updateHomeFeedSelectorButton();

                    // The all-challenges row appears when either list is non-empty; for example, 0
                    // normal and 2 featured challenges still show it.
                    if (result.getNormalChallenges().size() + result.getFeaturedChallenges().size() > 0) {
                        challengeAllAdapter.setNewList(Collections.singletonList(new ChallengeAllItem(result.isChallengesSectionTitleIsUppercase())));
                    }

                    // All featured challenges go into a single row item, not one row per
                    // challenge.
                    if (result.getFeaturedChallenges().size() > 0) {
                        challengeFeaturedAdapter.setNewList(Collections.singletonList(new ChallengeHeaderFeaturedItem(result.getFeaturedChallenges(), challengeListener)));
                    } else {
                        challengeFeaturedAdapter.clear();
                    }

                    // Only challenges whose status is STATUS_MINE_CURRENT, or that are time
                    // trials, are stored as the user's challenges for the offline path, while the
                    // carousel still gets the full normal list.
                    if (result.getNormalChallenges().size() > 0) {
                        final List<SudaChallenge> challengeList = StreamSupport.stream(result.getNormalChallenges())
                                .filter(challenge -> challenge.getStatus() == SudaChallenge.ChallengeStatus.STATUS_MINE_CURRENT || challenge.isTimeTrial())
                                .collect(Collectors.toList());
                        SUDChallengeStore.getInstance().setUserChallenges(challengeList);
                        headerBaseItem = new ChallengeHorizontalHeaderItem(result.getNormalChallenges(), challengeListener, challengeActionListener);
                        challengeNormalAdapter.setNewList(Collections.singletonList(headerBaseItem));
                    } else {
                        challengeNormalAdapter.clear();
                    }

                    // Each display collection becomes one row tagged with the merged adapter and
                    // given the two collection listeners; add is safe here because the adapter was
                    // cleared at the start.
                    itemCollectionAdapter.add(
                            StreamSupport.stream(result.getDisplayCollections())
                                    .map(collection -> {
                                        FinderCollectionItem collectionItem = new FinderCollectionItem(collection);
                                        collectionItem.withTag(fastAdapter);
                                        collectionItem.withClickListener(collectionOnClickListener);
                                        collectionItem.withClickEventHookListener(collectionEventHookListener);
                                        return collectionItem;
                                    })
                                    .collect(Collectors.toList())
                    );

                    // Logs render time from the response's parse timestamp and total time from its
                    // start timestamp, both in milliseconds.
                    long timeEnd = System.currentTimeMillis();
                    Log.d("HomeCollections", "time render: " + (timeEnd - result.getTimeParsing()) + " ms Total: " + (timeEnd - result.getTimeStart()) + " ms");

                    // The all-challenges row is left out of this sum, which is safe because it
                    // only exists when featured or normal challenges exist; with 0 + 0 + 0 the
                    // empty placeholder with a retry button is added.
                    if (challengeFeaturedAdapter.getAdapterItemCount() + challengeNormalAdapter.getAdapterItemCount() + itemCollectionAdapter.getAdapterItemCount() == 0) {
                        EmptyPlaceHolder emptyPlaceHolder = new EmptyPlaceHolder.Builder()
                                .withDescription(AppController.getInstance().getString(R.string.home_collection_empty_description))
                                .withPrimaryButtonCallToAction(AppController.getInstance().getString(R.string.home_collection_empty_button), (context -> {
                                    refreshLayout.setRefreshing(true);
                                    onRefresh();
                                }))
                                .build();

                        emptyAdapter.add(new EmptyPlaceHolderItem(emptyPlaceHolder));
                    }

                    // Reports the arrival of the feed with its key and the number of special
                    // challenge collections.
                    MixpanelManager.TrackWith trackWith = new MixpanelManager.TrackWith("Home-DisplayCollection: llegan los datos del feed")
                            .addProperty("homefeed_key", result.getSelectedHomeFeed().getKey())
                            .addProperty("homefeed_special_collection_challenge_count", result.getChallengeSpecialCollectionCount())
                            .addProperty("homefeed_normal_collection_challenge_count", 0);

                    // An in-app message is shown only when it is valid and the host is a
                    // BaseFragmentActivity, and it is tagged with the feed key before showing.
                    if (result.getMessage() != null && result.getMessage().isValidMessage()) {
                        trackWith.addProperty("message_object_id", result.getMessage().getMessageObjectId());
                        result.getMessage().setHomeFeedKey(result.getSelectedHomeFeed().getKey());
                        if (getActivity() instanceof BaseFragmentActivity) {
                            ((BaseFragmentActivity)getActivity()).showInAppMessage(result.getMessage());
                        }
                    }

                    trackWith.flush();
                }

                @Override
                public void onFailed(Throwable error) {
                    // A failed request stops the spinner and shows an error placeholder with a
                    // cloud icon and the same retry action.
                    refreshLayout.setRefreshing(false);
                    EmptyPlaceHolder emptyPlaceHolder = new EmptyPlaceHolder.Builder()
                            .withIcon(R.drawable.ic_cloud_alert)
                            .withDescription(AppController.getInstance().getString(R.string.home_collection_error_description))
                            .withPrimaryButtonCallToAction(AppController.getInstance().getString(R.string.home_collection_empty_button), (context -> {
                                refreshLayout.setRefreshing(true);
                                onRefresh();
                            }))
                            .build();

                    emptyAdapter.add(new EmptyPlaceHolderItem(emptyPlaceHolder));
                }
            });
        } else {
            // No request is made offline: the carousel is built from challenges stored by an
            // earlier online refresh, without the accept-button hook, and collections stay empty
            // with no placeholder.
            refreshLayout.setRefreshing(false);
            List<SudaChallenge> challengeList = SUDChallengeStore.getInstance().getUserChallenges(true);
            if (challengeList.size() > 0) {
                headerBaseItem = new ChallengeHorizontalHeaderItem(challengeList, challengeListener);
                challengeAllAdapter.setNewList(Collections.singletonList(new ChallengeAllItem(true)));
                challengeNormalAdapter.setNewList(Collections.singletonList(headerBaseItem));
            }
        }
    }

    /**
     * Row-level click listener for cells inside collections, covering VerticalMedium and
     * HorizontalImageFlexible cells. It opens the matching detail screen by content type and
     * returns true; any other cell type returns false so the click is not consumed.
     */
    OnClickListener<AbstractItem> collectionOnClickListener = new OnClickListener<AbstractItem>() {
        @Override
        public boolean onClick(View v, IAdapter<AbstractItem> adapter, AbstractItem item, int position) {
            if (item instanceof FinderCollectionContentItemVerticalMedium) {
                FinderCollectionContentItemVerticalMedium medium = (FinderCollectionContentItemVerticalMedium) item;

                CollectionItem collectionItem = medium.getCollectionItem();
                int collectionScrolledIndex = -1;

                for (FinderCollectionItem collection : itemCollectionAdapter.getAdapterItems()) {
                    if (collection.getCollection().getKey().equals(medium.getCollectionItem().getCollectionKey())) {
                        collectionScrolledIndex = fastAdapter.getPosition(collection);
                        break;
                    }
                }

                if (collectionItem.getContent() instanceof ContentView) {
                    ContentView contentView = collectionItem.getContentView();

                    // A latitude of exactly 0 skips the distance calculation, so the content view
                    // opens without a distance.
                    Location currentLocation = SUDASharedPreferences.getLastLocation();
                    if (currentLocation.getLatitude() != 0) {
                        contentView.distanceFrom(currentLocation);
                    }

                    Intent intent = new Intent(getActivity(), DetailContentViewActivity.class);
                    // Parcels.wrap turns the model into a Parcelable so it can travel as an intent
                    // extra.
                    intent.putExtra("ContentView", Parcels.wrap(contentView));
                    startActivity(intent);
                } else if (collectionItem.getContent() instanceof SudaActivity) {
                    SudaActivity sudaActivity = collectionItem.getSudaActivity();
                    Intent intent = new Intent(getContext(), DetailSudaActivity.class);
                    // The full activity object goes through DataHolder under "extra-activity",
                    // while the intent carries only its id and the current user; starting for a
                    // result lets DETAIL_MODIFIED come back to onActivityResult.
                    DataHolder.save("extra-activity", sudaActivity);
                    intent.putExtra("currentUser", Utils.getCurrentUserFromActivity());
                    intent.putExtra("activityObjectID", sudaActivity.objectId);
                    startActivityForResult(intent, DETAIL_REQUEST_CODE);
                } else if (collectionItem.getContent() instanceof WebContent) {
                    WebContent webContent = collectionItem.getWebContent();
                    // Web content opens in a Custom Tab coloured with the app's blue toolbar
                    // colours.
                    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                    builder.setToolbarColor(ResourcesCompat.getColor(getResources(), R.color.suda_blue_medium, null));
                    builder.setSecondaryToolbarColor(ResourcesCompat.getColor(getResources(), R.color.light_blue, null));
                    CustomTabsIntent intent = builder.build();
                    intent.launchUrl(getContext(), Uri.parse(webContent.getContentURLString()));
                } else if (collectionItem.getContent() instanceof Product) {
                    Product product = collectionItem.getProduct();
                    LeadProductDetailActivity.openProductDetail(getContext(), product, false);
                }
                return true;
            } else if (item instanceof FinderCollectionContentItemHorizontalImageFlexible) {
                FinderCollectionContentItemHorizontalImageFlexible itemHorizontalImageFlexible = (FinderCollectionContentItemHorizontalImageFlexible) item;
                CollectionItem collectionItem = itemHorizontalImageFlexible.getCollectionItem();

                int collectionScrolledIndex = -1;

                for (FinderCollectionItem collection : itemCollectionAdapter.getAdapterItems()) {
                    if (collection.getCollection().getKey().equals(itemHorizontalImageFlexible.getCollectionItem().getCollectionKey())) {
                        collectionScrolledIndex = fastAdapter.getPosition(collection);
                        break;
                    }
                }

                // Analytics for the tap; the branches below add the content object id, and it is
                // sent at the end for every content type.
                MixpanelManager.TrackWith trackWith = new MixpanelManager.TrackWith("Home-DisplayCollection: usuario aprieta ítem")
                        .addProperty("displaycollectionitem_type", collectionItem.getType())
                        .addProperty("displaycollectionitem_index", position)
                        .addProperty("displaycollection_index", collectionScrolledIndex)
                        .addProperty("displaycollection_key", collectionItem.getCollectionKey() != null ? collectionItem.getCollectionKey() : "")
                        .addProperty("homefeed_key", homeFeedKey != null ? homeFeedKey : "");

                if (collectionItem.getContent() instanceof ContentView) {
                    ContentView contentView = (ContentView)collectionItem.getContent();

                    trackWith.addProperty("displaycollectionitem_content_object_id", contentView.getContentViewObjectId());

                    Location currentLocation = SUDASharedPreferences.getLastLocation();
                    if (currentLocation.getLatitude() != 0) {
                        contentView.distanceFrom(currentLocation);
                    }

                    Intent intent = new Intent(getActivity(), DetailContentViewActivity.class);
                    intent.putExtra("ContentView", Parcels.wrap(contentView));
                    startActivity(intent);
                } else if (collectionItem.getContent() instanceof SudaActivity) {
                    SudaActivity activity = (SudaActivity)collectionItem.getContent();
                    trackWith.addProperty("displaycollectionitem_content_object_id", activity.objectId);

                    // Unlike the VerticalMedium path, activities opened from flexible cells first
                    // go through the location permission flow and then openActivityDetail.
                    new PermissionManager.RunWith(HomeCollectionFragment.this).requestingLocationPermission()
                            .withExplainText(getString(R.string.permission_rationale_open_activity))
                            .run(() -> openActivityDetail(activity));

                } else if (collectionItem.getContent() instanceof WebContent) {
                    WebContent content = (WebContent)collectionItem.getContent();
                    trackWith.addProperty("displaycollectionitem_content_object_id", content.getKey());
                    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                    builder.setToolbarColor(ResourcesCompat.getColor(getResources(), R.color.suda_blue_medium, null));
                    builder.setSecondaryToolbarColor(ResourcesCompat.getColor(getResources(), R.color.light_blue, null));
                    CustomTabsIntent intent = builder.build();
                    intent.launchUrl(getContext(), Uri.parse(content.getContentURLString()));
                } else if (collectionItem.getContent() instanceof Person) {
                    Person person = collectionItem.getPerson();
                    trackWith.addProperty("displaycollectionitem_content_object_id", person.objectId);
                    Utils.visitForeignProfileWithResult(getActivity(), person);
                } else if (collectionItem.getContent() instanceof Product) {
                    Product product = collectionItem.getProduct();
                    trackWith.addProperty("displaycollectionitem_content_object_id", product.getProductObjectId());
                    LeadProductDetailActivity.openProductDetail(getContext(), product, false);
                } else if (collectionItem.getContent() instanceof Promotion) {
                    Promotion promotion = collectionItem.getPromotion();
                    trackWith.addProperty("displaycollectionitem_content_object_id", promotion.promotionObjectId);
                    Utils.visitDetailPromotion(getActivity(), promotion, null);
                } else if (collectionItem.getContent() instanceof HomeFeed) {
                    HomeFeed homeFeed = collectionItem.getHomeFeed();
                    trackWith.addProperty("displaycollectionitem_content_object_id", homeFeed.getKey());
                    // A HomeFeed cell opens a separate feed screen and leaves this fragment's
                    // selected feed unchanged.
                    HomeFeedActivity.showHomeFeed(getContext(), homeFeed.getName(), homeFeed.getKey());
                } else if (collectionItem.getContent() instanceof ChartStat) {
                    ChartStat chart = collectionItem.getChart();
                    trackWith.addProperty("displaycollectionitem_content_object_id", chart.getChartObjectId());
                    // Charts open ChartDetailActivity with the chart's detail URL under
                    // "terms-url", an empty title and the transparent flag.
                    String url = chart.getChartUrlDetail();
                    Intent chartIntent = new Intent(getActivity(), ChartDetailActivity.class);
                    chartIntent.putExtra("terms-url", url);
                    chartIntent.putExtra("title", "");
                    chartIntent.putExtra("transparent", true);
                    startActivity(chartIntent);
                }
                trackWith.flush();
                return true;
            } else {
                return false;
            }
        }
    };

    @Override
    public void onResume() {
        // Runs on every return to the screen so the draft badge and upload indicator reflect work
        // done while away; the indicator shows while work tagged "tag-activities" is scheduled.
        super.onResume();

        updateDraftCount();
        boolean uploadActivityScheduled = Utils.isWorkScheduled("tag-activities");
        pbUploadActivity.setVisibility(uploadActivityScheduled ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Default thread mode, so this runs on the thread that posted the event. It scrolls to the top
     * only for the "tab-home" tab, and a NullPointerException from the scroll is recorded to
     * Crashlytics instead of crashing.
     */
    @Subscribe
    public void onTopScrollEvent(TopScrollEvent event) {
        if (event.getTabSelected().equals("tab-home")) {
            try{
                rvCollection.smoothScrollToPosition(0);
            } catch (NullPointerException ex){
                FirebaseCrashlytics.getInstance().recordException(ex);
            }

        }
    }

    /**
     * The challenge object travels through DataHolder under "challenge" and the intent carries its
     * object id; the result comes back to onActivityResult under DETAIL_CHALLENGE_CODE.
     */
    public void openChallengeDetail(SudaChallenge challenge) {
        Intent intent = new Intent(getActivity(), ChallengeDetailActivity.class);
        intent.putExtra("position", 0);
        intent.putExtra("challenge", challenge.getChallengeObjectId());
        DataHolder.save("challenge", challenge);
        startActivityForResult(intent, DETAIL_CHALLENGE_CODE);
    }

    /**
     * Same hand-off as the VerticalMedium activity branch: the object goes through DataHolder and
     * the id and current user go in the intent, started for a result.
     */
    public void openActivityDetail(SudaActivity activity) {
        Intent intent = new Intent(getContext(), DetailSudaActivity.class);
        DataHolder.save("extra-activity", activity);
        intent.putExtra("currentUser", Utils.getCurrentUserFromActivity());
        intent.putExtra("activityObjectID", activity.objectId);
        startActivityForResult(intent, DETAIL_REQUEST_CODE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so the @Subscribe methods receive events
        // only while the fragment is started; onStop unregisters before calling super.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Delivered on the main thread. It shows the upload indicator and watches the WorkManager job
     * by id, bound to the view lifecycle, until its state is finished (succeeded, failed or
     * cancelled), then hides the indicator and recounts drafts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartPublishingActivityEvent(StartPublishingActivityEvent event) {
        pbUploadActivity.setVisibility(View.VISIBLE);
        WorkManager.getInstance().getWorkInfoByIdLiveData(event.getWorkId()).observe(getViewLifecycleOwner(), new Observer<WorkInfo>() {
            @Override
            public void onChanged(WorkInfo workInfo) {
                if (workInfo != null) {
                    if (workInfo.getState().isFinished()) {
                        pbUploadActivity.setVisibility(View.INVISIBLE);
                        updateDraftCount();
                    }
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPublishedActivityEvent(PublishedActivityEvent event) {
        // Publish completion hides the indicator and recounts drafts.
        pbUploadActivity.setVisibility(View.INVISIBLE);
        updateDraftCount();
    }

    /**
     * Reads the draft count from the local store; 0 blanks and hides the badge, while a count such
     * as 3 shows "3" and shakes the drafts wrapper for 700 ms after a 100 ms delay.
     */
    private void updateDraftCount() {
        long draftActivities = SUDLocalActivityStore.getInstance().getDraftCount();
        tvDraftsCount.setText(draftActivities > 0 ? String.format("%d", draftActivities) : "");
        tvDraftsCount.setVisibility(draftActivities > 0 ? View.VISIBLE : View.INVISIBLE);

        if (draftActivities > 0) {
            YoYo.with(Techniques.Shake)
                    .duration(700)
                    .delay(100)
                    .playOn(rlAddStoredActivity);
        }
    }

    @OnClick(R.id.profile_drafts)
    public void openDrafts() {
        // The drafts button opens the list of stored activities.
        startActivity(new Intent(getContext(), ImporterListActivity.class));
    }

    @OnClick(R.id.ibQRScan)
    public void openScanner() {
        // forSupportFragment makes the scan result arrive in this fragment's onActivityResult
        // under IntentIntegrator.REQUEST_CODE. The scan uses the app's own capture activity,
        // accepts only QR codes, allows rotation and beeps on a hit.
        IntentIntegrator integrator = IntentIntegrator.forSupportFragment(this);
        integrator.setCaptureActivity(com.welnetra.sudaapp.activities.QRScannerActivity.class);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
        integrator.setPrompt(getString(R.string.qr_scanner_prompt));
        integrator.setOrientationLocked(false);
        integrator.setBeepEnabled(true);
        integrator.initiateScan();
    }

    @OnClick(R.id.search_friends_action)
    public void openSearchFriends() {
        // Analytics record whether the current Parse user is linked to Facebook before the friend
        // search opens.
        new MixpanelManager.TrackWith("Home: usuario aprieta sugerir amigos")
                .addProperty("user_is_linked_with_facebook", ParseFacebookUtils.isLinked(ParseUser.getCurrentUser())).flush();
        startActivity(new Intent(getContext(), FollowFriendsActivity.class));
    }

    @OnClick(R.id.ibHelp)
    public void openHelp() {
        new MixpanelManager.TrackWith("Home: usuario aprieta cómo usar").flush();

        // Marks help as viewed and then reads the flag back to swap the help button for the
        // scanner, before opening the help screen.
        SUDASharedPreferences.saveHelpViewed();
        if (SUDASharedPreferences.isHelpViewed()) {
            ibHelp.setVisibility(View.GONE);
            ibQRScan.setVisibility(View.VISIBLE);
        } else {
            ibHelp.setVisibility(View.VISIBLE);
            ibQRScan.setVisibility(View.GONE);
        }

        startActivity(new Intent(getContext(), AppSudaHelpActivity.class));
    }

    /**
     * Default thread mode, running on the posting thread. For every person cell whose object id
     * matches the event, it sets the followed flag (true only for accepted) and the status value,
     * then redraws that cell in its nested adapter.
     */
    @Subscribe
    public void onFollowEvent(FollowEvent event) {
        if (itemCollectionAdapter.getAdapterItemCount() > 0) {
            for (FinderCollectionItem itemCollection: itemCollectionAdapter.getAdapterItems()) {
                for (AbstractItem item: itemCollection.getCollectionItemAdapter().getAdapterItems()) {
                    if (item instanceof FinderCollectionContentItemHorizontalImageFlexible) {
                        FinderCollectionContentItemHorizontalImageFlexible itemHorizontalImageFlexible = (FinderCollectionContentItemHorizontalImageFlexible) item;
                        CollectionItem collectionItem = itemHorizontalImageFlexible.getCollectionItem();
                        if (collectionItem.getContent() instanceof Person) {
                            if (collectionItem.getPerson().objectId.equals(event.getPersonObjectId())) {
                                collectionItem.setFollowedByCurrentUser(event.getFollowingStatus() == FollowStatus.FollowStatusAccepted);
                                collectionItem.setFollowStatusByCurrentUser(event.getFollowingStatus().getValue());
                                itemCollection.getCollectionItemAdapter().getFastAdapter().notifyAdapterItemChanged(
                                        itemCollection.getCollectionItemAdapter().getFastAdapter().getPosition(itemHorizontalImageFlexible));
                            }
                        }
                    }
                }
            }
        }
    }

    public void comment(SudaActivity activity, CommentButtonItem.CommentButtonListener listener) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_comment);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final TextView textViewCharCount = (TextView) dialog.findViewById(R.id.dialog_comment_char_counter);
        textViewCharCount.setText(SUDConfiguration.getInstance().getActivityCommentMaximumLength() + "");

        final RichEditorView editText = dialog.findViewById(R.id.dialog_comment_body_edit_text);
        final TextView internatTextCount = editText.findViewById(R.id.text_counter);
        internatTextCount.setTextColor(ResourcesCompat.getColor(getContext().getResources(), android.R.color.transparent, null));
        editText.setTextCountLimit(SUDConfiguration.getInstance().getActivityCommentMaximumLength());
        editText.displayTextCounter(false);

        editText.setQueryTokenReceiver(new Person.PersonLoader(editText));
        editText.setSuggestionsListBuilder(new SudaUserSuggestionBuilder());
        WordTokenizerConfig config = new WordTokenizerConfig.Builder()
                .setMaxNumKeywords(2)
                .build();
        editText.setTokenizer(new WordTokenizer(config));


        final AppCompatImageButton buttonSave = (AppCompatImageButton) dialog.findViewById(R.id.dialog_comment_save_button);
        AppCompatImageButton buttonCancel = (AppCompatImageButton) dialog.findViewById(R.id.dialog_comment_cancel_button);

        // Only afterTextChanged does work; the other two callbacks are required by the interface.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Remaining characters equal the maximum minus the current length. With a maximum
                // of 300: empty text gives 300 with a gray counter and gray save icon, 310
                // characters give -10 with a red counter and gray icon, and anything in between
                // gives a gray counter and blue icon.
                int charCount = SUDConfiguration.getInstance().getActivityCommentMaximumLength() - s.length();
                // The editor's own counter colour is set to transparent again on every change,
                // keeping it hidden.
                internatTextCount.setTextColor(ResourcesCompat.getColor(getContext().getResources(), android.R.color.transparent, null));
                textViewCharCount.setText(charCount + "");
                Drawable buttonDrawable = buttonSave.getDrawable();
                // DrawableCompat.wrap makes the tint below work through the compat API on all
                // supported API levels.
                buttonDrawable = DrawableCompat.wrap(buttonDrawable);

                if (charCount == SUDConfiguration.getInstance().getActivityCommentMaximumLength()) {
                    textViewCharCount.setTextColor(ContextCompat.getColor(getContext(), R.color.gray));
                    DrawableCompat.setTint(buttonDrawable, ResourcesCompat.getColor(getContext().getResources(), R.color.gray, null));
                    buttonSave.setImageDrawable(buttonDrawable);
                } else if (charCount < 0) {
                    textViewCharCount.setTextColor(Color.RED);
                    DrawableCompat.setTint(buttonDrawable, ResourcesCompat.getColor(getContext().getResources(), R.color.gray, null));
                    buttonSave.setImageDrawable(buttonDrawable);
                } else {
                    textViewCharCount.setTextColor(ContextCompat.getColor(getContext(), R.color.gray));
                    DrawableCompat.setTint(buttonDrawable, ResourcesCompat.getColor(getContext().getResources(), R.color.light_blue, null));
                    buttonSave.setImageDrawable(buttonDrawable);
                }
            }
        });

        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds one Mention per span: the mentioned Person's object id, the display text
                // length, the span start in the text and the display text.
                String comment = editText.getText().toString();

                List<Mention> mentions = new ArrayList<>();

                for (MentionSpan span: editText.getMentionSpans()) {
                    Mention mention = new Mention(
                            ((Person)span.getMention()).objectId,
                            span.getDisplayString().length(),
                            editText.getText().getSpanStart(span),
                            span.getDisplayString()
                    );

                    mentions.add(mention);
                }

                Log.i("Menciones", new Gson().toJson(mentions));

                // Saves only when 0 <= remaining < maximum, meaning the text is non-empty and
                // within the limit; with a maximum of 300, length 0 (remaining 300) and length 301
                // (remaining -1) are both ignored and the dialog stays open.
                int charCount = SUDConfiguration.getInstance().getActivityCommentMaximumLength() - comment.length();
                if (charCount >= 0 && charCount < SUDConfiguration.getInstance().getActivityCommentMaximumLength()) {
                    // The dialog closes before the save starts, and the result reaches the caller
                    // through the listener passed to saveComment.
                    dialog.dismiss();
                    new MixpanelManager.TrackWith("Actividad: usuario aprieta guardar comentario")
                            .addActivityProperties(activity)
                            .addProperty("comment_has_mentions", mentions.size() > 0)
                            .addProperty("comment_mentions_count", mentions.size())
                            .flush();
                    DataManager.getInstance().saveComment(getActivity(), comment, mentions, activity,
                            listener);
                }
            }
        });

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        editText.requestFocus();
        // Focusing the editor and forcing the soft keyboard visible makes the keyboard open
        // together with the dialog.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.show();
    }

    @OnClick(R.id.btnHomeFeedSelector)
    public void showHomeFeedSelector(View view) {
        new MixpanelManager.TrackWith("Home: usuario aprieta selector de feed")
                .addProperty("homefeed_key", homeFeedKey).flush();
        // The selector dialog is shown through the child fragment manager. Each choice is saved
        // even when it is null.
        HomeFeedSelectorDialog.getInstance(new HomeFeedSelectorDialog.FeedSelectionListener() {
            @Override
            public void onFeedSelected(HomeFeed newHomeFeed, Location newLocation) {
                new MixpanelManager.TrackWith("Home-Selector-Feed: usuario escoge feed")
                        .addProperty("homefeed_key", homeFeedKey)
                        .addProperty("selected_homefeed_key", newHomeFeed != null ? newHomeFeed.getKey() : "")
                        .flush();
                SUDASharedPreferences.saveSelectedHomeFeed(newHomeFeed);

                // Must be worked out before updateHomeFeedSelectorButton overwrites homeFeedKey. A
                // feed counts as unchanged only when it is non-null and its key equals the current
                // key: with current key "a", choosing "a" does not refresh, while choosing another
                // feed or null does.
                boolean feedChanged = true;
                if (newHomeFeed != null && newHomeFeed.getKey().equals(homeFeedKey)) {
                    feedChanged = false;
                }

                updateHomeFeedSelectorButton();
                if (feedChanged) {
                    refreshLayout.setRefreshing(true);
                    onRefresh();
                }
            }
        }).show(getChildFragmentManager(), "HomeFeedSelector");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A scan result is acted on only when it has contents and starts with the app scheme or
        // contains one of the known deep-link hosts. A qr_origin=qr_internal parameter is then
        // appended, and DeepLinkActivity opens with a forced new session; a malformed URI or a
        // missing activity is recorded and logged instead of crashing.
        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            IntentResult result = IntentIntegrator.parseActivityResult(resultCode, data);

            if (result.getContents() != null) {
                if (result.getContents().startsWith("sudaapp://") || result.getContents().contains(AppController.getInstance().getString(R.string.deeplink_host)) || result.getContents().contains("m.suda.io")) {
                    try {
                        URI newUri = Utils.appendUri(result.getContents(), "qr_origin=qr_internal");
                        Intent intent = new Intent(getContext(), DeepLinkActivity.class);
                        intent.putExtra("branch_force_new_session", true);
                        intent.setData(Uri.parse(newUri.toString()));
                        startActivity(intent);
                    } catch (ActivityNotFoundException | URISyntaxException ex) {
                        FirebaseCrashlytics.getInstance().recordException(ex);
                        Log.e("QR Result", "QR inválido", ex);
                    }
                }
            }
        } else if (requestCode == DETAIL_REQUEST_CODE) {
            // Result code sent back by the activity detail when its like state changed
            if (resultCode == DetailSudaActivity.DETAIL_MODIFIED) {
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After a 250 ms delay on a Handler tied to the current thread's looper,
                        // the detail screen's result extras are re-posted as an OnLikeUnlikeEvent
                        // on EventBus.
                        EventBus.getDefault().post(new OnLikeUnlikeEvent(data.getExtras()));
                    }
                }, 250);
            }
        } else if (requestCode == DETAIL_CHALLENGE_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // On RESULT_OK, the modified challenge is read from DataHolder under
                // "suda-challenge" and, if present, posted as a ChallengeModifiedEvent after the
                // same 250 ms delay.
                SudaChallenge challenge = (SudaChallenge) DataHolder.retrieve("suda-challenge");
                if (challenge != null) {
                    (new Handler()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new ChallengeModifiedEvent(challenge));
                        }
                    }, 250);
                }
            }
        } else if (requestCode == 60 && resultCode == Activity.RESULT_OK) {
            // Request code 60 results are handed to the share dialog saved by a challenge join
            // flow, and ignored when none was saved.
            if (shareProviderDialog != null) {
                shareProviderDialog.handleBeforeActions(data);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
