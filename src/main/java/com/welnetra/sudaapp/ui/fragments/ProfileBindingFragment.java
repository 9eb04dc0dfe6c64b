/*
 * Shows a person's profile screen: it asks ProfileViewModel for the person named in its arguments,
 * and each time the person LiveData emits it rebinds the header, replaces the collection list with
 * the person's display collection and rebuilds the activity pager. Several repository LiveData
 * streams keep the screen in step with the rest of the app: like, favorite and comment counts,
 * follow states, the offline activity count and requests to refetch this person. Collection cards
 * handle likes, favorites, comments, follows and shares; likes and favorites change the card
 * before the server replies and are corrected afterwards. Header buttons open followers,
 * following, products, settings, contact options and web pages, and on another user's private
 * profile content stays blocked unless the current user's follow was accepted.
 */
package com.welnetra.sudaapp.ui.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.PopupMenu;
import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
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
import com.parse.ParseException;
import com.welnetra.sudaapp.AppController;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.activities.BaseFragmentActivity;
import com.welnetra.sudaapp.activities.ChartDetailActivity;
import com.welnetra.sudaapp.activities.CollectionViewMoreActivity;
import com.welnetra.sudaapp.activities.DetailContentViewActivity;
import com.welnetra.sudaapp.activities.DetailGalleryActivity;
import com.welnetra.sudaapp.activities.DetailSudaActivity;
import com.welnetra.sudaapp.activities.EditProfileActivity;
import com.welnetra.sudaapp.activities.EditSettingsActivity;
import com.welnetra.sudaapp.activities.FavoritesActivity;
import com.welnetra.sudaapp.activities.FollowersActivity;
import com.welnetra.sudaapp.activities.FollowingActivity;
import com.welnetra.sudaapp.activities.HomeFeedActivity;
import com.welnetra.sudaapp.activities.LeadProductDetailActivity;
import com.welnetra.sudaapp.activities.LeadProductListActivity;
import com.welnetra.sudaapp.activities.MapOfflineListActivity;
import com.welnetra.sudaapp.activities.MapProfileActivity;
import com.welnetra.sudaapp.callbacks.BaseCallback;
import com.welnetra.sudaapp.callbacks.LikeCallback;
import com.welnetra.sudaapp.databinding.FragmentProfileBinderBinding;
import com.welnetra.sudaapp.db.DataManager;
import com.welnetra.sudaapp.db.MixpanelManager;
import com.welnetra.sudaapp.db.SUDConfiguration;
import com.welnetra.sudaapp.db.SUDLocalActivityStore;
import com.welnetra.sudaapp.db.SUDUserManager;
import com.welnetra.sudaapp.models.FollowStatus;
import com.welnetra.sudaapp.models.Gallery;
import com.welnetra.sudaapp.models.Mention;
import com.welnetra.sudaapp.models.Person;
import com.welnetra.sudaapp.models.Product;
import com.welnetra.sudaapp.models.Promotion;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.models.WebContent;
import com.welnetra.sudaapp.models.challenges.LoginResult;
import com.welnetra.sudaapp.models.collections.Collection;
import com.welnetra.sudaapp.models.collections.CollectionItem;
import com.welnetra.sudaapp.models.collections.HomeFeed;
import com.welnetra.sudaapp.models.drafts.Image;
import com.welnetra.sudaapp.models.events.ActivityDownloaded;
import com.welnetra.sudaapp.models.events.ChangeCounterEvent;
import com.welnetra.sudaapp.models.events.DeletedActivityEvent;
import com.welnetra.sudaapp.models.events.OnLikeUnlikeEvent;
import com.welnetra.sudaapp.models.events.PublishedActivityEvent;
import com.welnetra.sudaapp.models.magicbutton.MagicButton;
import com.welnetra.sudaapp.models.magicbutton.MagicButtonLoginContract;
import com.welnetra.sudaapp.models.searcher.ContentView;
import com.welnetra.sudaapp.models.stats.ChartStat;
import com.welnetra.sudaapp.ui.adapters.SudaUserSuggestionBuilder;
import com.welnetra.sudaapp.ui.holders.CommentButtonItem;
import com.welnetra.sudaapp.ui.holders.EmptyPlaceHolderItem;
import com.welnetra.sudaapp.ui.holders.FinderCollectionContentItemHorizontalImageFlexible;
import com.welnetra.sudaapp.ui.holders.FinderCollectionItem;
import com.welnetra.sudaapp.ui.viewmodel.ProfileViewModel;
import com.welnetra.sudaapp.utils.DataHolder;
import com.welnetra.sudaapp.utils.DefaultReadyListener;
import com.welnetra.sudaapp.utils.DefaultReadyListenerWithFallback;
import com.welnetra.sudaapp.utils.IGetRecycler;
import com.welnetra.sudaapp.utils.SUDASharedPreferences;
import com.welnetra.sudaapp.utils.contracts.PermissionManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.parceler.Parcels;

public class ProfileBindingFragment extends Fragment implements ActivityResultCallback<LoginResult> {

    /**
     * Side margin for contact popup icons, in density-independent pixels; openContactUs converts
     * it to pixels before wrapping each icon.
     */
    private static final int ICON_MARGIN = 8;
    /**
     * View binding inflated in onCreateView; every view lookup in this fragment goes through it,
     * so it must exist before onViewCreated registers its observers and listeners.
     */
    private FragmentProfileBinderBinding binding;
    /**
     * Object id of the displayed person, read from the arguments in onCreateView; it is handed to
     * the view model before the first fetch and matched against ids in the person-update stream.
     */
    private String personObjectId;
    /**
     * True when the fragment shows the current user's own profile; it turns off the
     * private-profile block and gates the offline-count refresh on download events.
     */
    private boolean ownProfile;
    /**
     * Holds the person LiveData read by getPersonProfile, plus the fetch logic, the listener list,
     * the magic button and the start activities used by the pager; scoped to this fragment, so it
     * outlives view recreation.
     */
    ProfileViewModel viewModel;
    /**
     * Kept in a field so onDestroyView can remove the same instance that onViewCreated registered
     * with the view model.
     */
    private DefaultReadyListenerWithFallback<Person, Throwable> failureListener;
    /**
     * Launcher registered in onCreate with the magic-button login contract; it is handed to the
     * magic button action, and its result comes back through onActivityResult.
     */
    ActivityResultLauncher<Bundle> loginResult;
    /**
     * Adapter of the outer vertical list; its only child adapter is itemCollectionAdapter, and a
     * new one is built every time the view is created.
     */
    protected FastAdapter<AbstractItem> fastAdapter;

    /**
     * Outer rows, each a FinderCollectionItem wrapping one collection with its own inner adapter
     * of cards; the person observer clears it and adds at most one row.
     */
    protected ItemAdapter<FinderCollectionItem> itemCollectionAdapter;

    /**
     * Click handler for the custom views of tabs 2 and 3, which are not pager pages. It tells them
     * apart by the text of the tab's tvTitle: the map label opens the activity map, and any other
     * title opens favorites. Both are refused with a toast when shouldBlockContentInteractions
     * returns true.
     */
    View.OnClickListener onClickListener = v -> {
        String title = ((AppCompatTextView) v.findViewById(R.id.tvTitle)).getText().toString();
        if (title.equals(getString(R.string.map_activities))) {
            if (shouldBlockContentInteractions()) {
                Toast.makeText(getContext(), R.string.profile_private, Toast.LENGTH_SHORT).show();
            } else {
                // The map needs at least one created activity; with a count of 0 a toast shows the
                // own or friend no-routes string, formatted with the person's name.
                if (getPersonProfile().createdActivitiesCount > 0) {
                    new MixpanelManager.TrackWith("Perfil: usuario aprieta ver actividades como mapa").addProperty("visited_user_name", getPersonProfile().name).addProperty("visited_user_object_id", getPersonProfile().objectId).flush();

                    Intent intent = new Intent(getContext(), MapProfileActivity.class);
                    // The person travels as a Serializable extra under "person", the same key that
                    // openFollowing and openFollowers use.
                    intent.putExtra("person", (Serializable) getPersonProfile());
                    startActivity(intent);
                } else {
                    Toast.makeText(getContext(), getString(getErrorNoRoutesString(), getPersonProfile().name), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            if (shouldBlockContentInteractions()) {
                Toast.makeText(getContext(), R.string.profile_private, Toast.LENGTH_SHORT).show();
            } else {
                // Mixpanel
                new MixpanelManager.TrackWith("Perfil: usuario aprieta ver favoritos").addProperty("visited_user_name", getPersonProfile().name).addProperty("visited_user_object_id", getPersonProfile().objectId).flush();

                Intent intent = new Intent(getContext(), FavoritesActivity.class);
                intent.putExtra("person", (Serializable) getPersonProfile());
                startActivity(intent);
            }
        }

    };

    // Single event hook that works with all types
    ClickEventHook<AbstractItem> collectionEventHookListener = new ClickEventHook<AbstractItem>() {
        // Binds the click hook to the views a flexible content card exposes through
        // getViewsEventHook; any other holder falls back to the default single-view binding.
        @Override
        public List<View> onBindMany(RecyclerView.ViewHolder viewHolder) {
            if (viewHolder instanceof FinderCollectionContentItemHorizontalImageFlexible.ViewHolder) {
                FinderCollectionContentItemHorizontalImageFlexible.ViewHolder holder = (FinderCollectionContentItemHorizontalImageFlexible.ViewHolder) viewHolder;
                return holder.getViewsEventHook();
            }
            return super.onBindMany(viewHolder);
        }

        // Dispatches on the clicked view's id. The fastAdapter parameter shadows the field: it is
        // the adapter that delivered the click, so each notifyAdapterItemChanged below refreshes
        // the card through the adapter that holds it.
        @Override
        public void onClick(@NonNull View v, int position, @NonNull FastAdapter<AbstractItem> fastAdapter, @NonNull AbstractItem item) {
            if (item instanceof FinderCollectionContentItemHorizontalImageFlexible) {
                FinderCollectionContentItemHorizontalImageFlexible headerItem = (FinderCollectionContentItemHorizontalImageFlexible) item;
                CollectionItem collectionItem = headerItem.getCollectionItem();

                for (FinderCollectionItem finderCollectionItem : itemCollectionAdapter.getAdapterItems()) {

                    Log.i("CollectionKey", "Collection: " + finderCollectionItem.getCollection().getKey() + " itemCollection: " + collectionItem.getCollectionKey());
                    if (finderCollectionItem.getCollection().getKey().equals(collectionItem.getCollectionKey())) {
                        int collectionAdapterPosition = itemCollectionAdapter.getAdapterPosition(finderCollectionItem);
                        Log.i("CollectionKey", "Collection Index: " + collectionAdapterPosition);
                        break;
                    }
                }

                // The profile strip of a card opens the profile of the card's header person.
                if (v.getId() == R.id.llProfileInfo) {
                    Utils.visitForeignProfile(getActivity(), collectionItem.getHeaderPersonObjectId());
                } else if (v.getId() == R.id.ibShare) {
                    if (collectionItem.getContent() instanceof SudaActivity) {
                        SudaActivity sudaActivity = collectionItem.getSudaActivity();
                        sudaActivity.getShareDialogWithMixPanelSharedActivityOrigin(getActivity(), null);
                    } else if (collectionItem.getContent() instanceof Person) {
                        Person person = collectionItem.getPerson();
                        person.sharePersonUrlString(getActivity());
                    } else if (collectionItem.getContent() instanceof Product) {
                        Product product = collectionItem.getProduct();
                        product.shareProductUrlString(getActivity());
                    } else if (collectionItem.getContent() instanceof WebContent) {
                        WebContent webContent = collectionItem.getWebContent();
                        webContent.shareWebContentUrlString(getActivity());
                    }
                } else if (v.getId() == R.id.btnLike) {
                    // Likes are optimistic: the card flips and its count moves by one before the
                    // request, and the repository gets an event with the predicted state. Example:
                    // a liked activity with totalLikes 10 shows 9 at once; the callback then
                    // stores the server's count in both the activity and the card.
                    SudaActivity sudaActivity = collectionItem.getSudaActivity();
                    if (sudaActivity != null && sudaActivity.isLikedByCurrentUser()) {
                        collectionItem.setLikedByCurrentUser(false);
                        collectionItem.setLikeCount(collectionItem.getLikeCount() - 1);
                        fastAdapter.notifyAdapterItemChanged(fastAdapter.getPosition(headerItem));

                        // The event carries the predicted total and liked flag explicitly, because
                        // sudaActivity still holds its old values until the callback runs.
                        AppController.getInstance().getRepository().updateActivity(new OnLikeUnlikeEvent(sudaActivity.toBundle()).withTotalLike(sudaActivity.totalLikes - 1).withIsLiked(false));

                        DataManager.getInstance().unlikeActivity(SUDUserManager.getInstance().getCurrentUser().person, sudaActivity, new LikeCallback() {
                            @Override
                            public void onLike(int numberOfLikes) {
                                new MixpanelManager.TrackWith("Actividad: usuario hace unlike").addActivityProperties(sudaActivity).flush();
                                sudaActivity.isLiked = false;
                                // The count returned by the server replaces the optimistic one in
                                // the activity, in the card and in a fresh repository event built
                                // from the updated activity.
                                sudaActivity.totalLikes = numberOfLikes;
                                collectionItem.setLikedByCurrentUser(false);
                                collectionItem.setLikeCount(numberOfLikes);
                                fastAdapter.notifyAdapterItemChanged(fastAdapter.getPosition(headerItem));
                                AppController.getInstance().getRepository().updateActivity(new OnLikeUnlikeEvent(sudaActivity.toBundle()));
                            }
                        });
                    } else {
                        // Not yet liked: the same steps in the other direction, for example 10
                        // likes shown as 11 until the server's count arrives.
                        collectionItem.setLikedByCurrentUser(true);
                        collectionItem.setLikeCount(collectionItem.getLikeCount() + 1);
                        fastAdapter.notifyAdapterItemChanged(fastAdapter.getPosition(headerItem));

                        AppController.getInstance().getRepository().updateActivity(new OnLikeUnlikeEvent(sudaActivity.toBundle()).withTotalLike(sudaActivity.totalLikes + 1).withIsLiked(true));

                        DataManager.getInstance().likeActivity(SUDUserManager.getInstance().getCurrentUser().person, sudaActivity, new LikeCallback() {
                            @Override
                            public void onLike(int numberOfLikes) {
                                new MixpanelManager.TrackWith("Actividad: usuario hace like").addActivityProperties(sudaActivity).flush();

                                sudaActivity.isLiked = true;
                                sudaActivity.totalLikes = numberOfLikes;
                                collectionItem.setLikedByCurrentUser(true);
                                collectionItem.setLikeCount(numberOfLikes);
                                fastAdapter.notifyAdapterItemChanged(fastAdapter.getPosition(headerItem));
                                AppController.getInstance().getRepository().updateActivity(new OnLikeUnlikeEvent(sudaActivity.toBundle()));
                            }
                        });
                    }
                } else if (v.getId() == R.id.btnBookmark) {
                    // Favorites follow the same optimistic pattern. On success, the card copies
                    // whatever isFavorite and favoritesCount the activity holds after the call. A
                    // failed favorite rolls the optimistic values back; a failed unfavorite keeps them.
                    SudaActivity sudaActivity = collectionItem.getSudaActivity();
                    if (sudaActivity != null && sudaActivity.isFavoritedByCurrentUser()) {
                        collectionItem.setFavoritedByCurrentUser(false);
                        collectionItem.setFavoriteCount(collectionItem.getFavoriteCount() - 1);
                        fastAdapter.notifyAdapterItemChanged(fastAdapter.getPosition(headerItem));
                        // The event uses the activity's favoritesCount minus one, since the
                        // activity itself is unchanged until the request succeeds; for example 5
                        // favorites are broadcast as 4.
                        AppController.getInstance().getRepository().updateActivity(new OnLikeUnlikeEvent(sudaActivity.toBundle()).withFavoritesCount(sudaActivity.favoritesCount - 1).withIsFavorite(false));


                        DataManager.getInstance().unfavoriteActivity(SUDUserManager.getInstance().getCurrentUser().person, sudaActivity, new BaseCallback() {
                            @Override
                            public void success() {
                                collectionItem.setFavoritedByCurrentUser(sudaActivity.isFavorite);
                                collectionItem.setFavoriteCount(sudaActivity.favoritesCount);
                                fastAdapter.notifyAdapterItemChanged(fastAdapter.getPosition(headerItem));
                                AppController.getInstance().getRepository().updateActivity(new OnLikeUnlikeEvent(sudaActivity.toBundle()));
                            }

                            @Override
                            public void failure() {
                            }
                        });
                    } else {
                        collectionItem.setFavoritedByCurrentUser(true);
                        collectionItem.setFavoriteCount(collectionItem.getFavoriteCount() + 1);
                        fastAdapter.notifyAdapterItemChanged(fastAdapter.getPosition(headerItem));
                        AppController.getInstance().getRepository().updateActivity(new OnLikeUnlikeEvent(sudaActivity.toBundle()).withFavoritesCount(sudaActivity.favoritesCount + 1).withIsFavorite(true));

                        DataManager.getInstance().favoriteActivity(SUDUserManager.getInstance().getCurrentUser().person, sudaActivity, new BaseCallback() {
                            @Override
                            public void success() {
                                collectionItem.setFavoritedByCurrentUser(sudaActivity.isFavorite);
                                collectionItem.setFavoriteCount(sudaActivity.favoritesCount);
                                fastAdapter.notifyAdapterItemChanged(fastAdapter.getPosition(headerItem));
                                AppController.getInstance().getRepository().updateActivity(new OnLikeUnlikeEvent(sudaActivity.toBundle()));

                                // A successful favorite also asks the host to show its app rating
                                // prompt, but only when the host is a BaseFragmentActivity.
                                if (getActivity() instanceof BaseFragmentActivity) {
                                    ((BaseFragmentActivity) getActivity()).showAppRatingForFavorite();
                                }
                            }

                            @Override
                            public void failure() {
                                collectionItem.setFavoritedByCurrentUser(false);
                                collectionItem.setFavoriteCount(collectionItem.getFavoriteCount() - 1);
                                fastAdapter.notifyAdapterItemChanged(fastAdapter.getPosition(headerItem));
                                // Example: 5 favorites became 6 optimistically; the failure takes
                                // the card back to 5 and broadcasts that card count with
                                // isFavorite false.
                                AppController.getInstance().getRepository().updateActivity(new OnLikeUnlikeEvent(sudaActivity.toBundle()).withFavoritesCount(collectionItem.getFavoriteCount()).withIsFavorite(false));
                            }
                        });
                    }
                } else if (v.getId() == R.id.btnComment) {
                    // Opens the comment dialog for the activity; once the comment is saved, the
                    // card copies whatever commentsCount the activity holds at that moment and the
                    // repository is told, while a failed save changes nothing.
                    SudaActivity sudaActivity = collectionItem.getSudaActivity();
                    comment(sudaActivity, new CommentButtonItem.CommentButtonListener() {
                        @Override
                        public void onCommentSaved() {
                            collectionItem.setCommentCount(sudaActivity.commentsCount);
                            fastAdapter.notifyAdapterItemChanged(fastAdapter.getPosition(headerItem));

                            AppController.getInstance().getRepository().updateActivity(new OnLikeUnlikeEvent(sudaActivity.toBundle()));
                        }

                        @Override
                        public void onCommentFailed() {

                        }
                    });
                } else if (v.getId() == R.id.btnPromotionCallToAction) {
                    Promotion promotion = collectionItem.getPromotion();
                    // The call-to-action button opens the promotion's callToActionSiteURL through
                    // Utils.visitUrl.
                    Utils.visitUrl(getActivity(), Uri.parse(collectionItem.getPromotion().callToActionSiteURL));
                } else if (v.getId() == R.id.btnPersonFollow) {
                    // The button stays disabled while the dialog or request is pending, so
                    // repeated taps cannot send duplicate requests. Every exit path enables it
                    // again: reply, cancel button, or cancelling the dialog.
                    v.setEnabled(false);
                    Person person = collectionItem.getPerson();
                    FollowStatus followStatus = collectionItem.getFollowStatus();
                    Log.i("Follow", "Following status: " + followStatus);
                    // Accepted, pending and rejected all count as an existing follow relation and
                    // lead to an unfollow that must be confirmed in a dialog; any other status
                    // follows at once without asking.
                    if (followStatus == FollowStatus.FollowStatusAccepted || followStatus == FollowStatus.FollowStatusPending || followStatus == FollowStatus.FollowStatusRejected) {

                        new MaterialDialog.Builder(getContext()).title(R.string.unfollow_alert_title).content(R.string.unfollow_alert_msg, person.name).positiveText(R.string.unfollow_alert_title).negativeText(android.R.string.cancel).onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        person.unfollowWithCallback(SUDUserManager.getInstance().getCurrentUser().person, new DefaultReadyListener<Person>() {
                                            @Override
                                            public void onReadyObject(Person updatedPerson) {
                                                // The card takes the person returned by the server;
                                                // only FollowStatusAccepted counts as followed, so a
                                                // pending request shows as not followed while its
                                                // status value is still stored on the card.
                                                collectionItem.setContent(updatedPerson);
                                                collectionItem.setFollowStatusByCurrentUser(updatedPerson.followingStatus.getValue());
                                                collectionItem.setFollowedByCurrentUser(updatedPerson.followingStatus == FollowStatus.FollowStatusAccepted);
                                                fastAdapter.notifyAdapterItemChanged(fastAdapter.getPosition(headerItem));
                                                v.setEnabled(true);
                                            }
                                        });
                                    }
                                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        v.setEnabled(true);
                                    }
                                })
                                .cancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        v.setEnabled(true);
                                    }
                                }).show();
                    } else {
                        // Follow path: the reply's person replaces the card content in the same
                        // way, and the updated item is written back into the card before it is
                        // refreshed.
                        person.followWithCallback(SUDUserManager.getInstance().getCurrentUser().person, new DefaultReadyListener<Person>() {
                            @Override
                            public void onReadyObject(Person updatedPerson) {
                                collectionItem.setContent(updatedPerson);
                                collectionItem.setFollowStatusByCurrentUser(updatedPerson.followingStatus.getValue());
                                collectionItem.setFollowedByCurrentUser(updatedPerson.followingStatus == FollowStatus.FollowStatusAccepted);
                                headerItem.setCollectionItem(collectionItem);
                                fastAdapter.notifyAdapterItemChanged(fastAdapter.getPosition(headerItem));
                                v.setEnabled(true);
                            }
                        });
                    }
                }
            }
        }
    };

    // Opens the detail screen matching the type of the clicked collection content
    OnClickListener<AbstractItem> collectionOnClickListener = new OnClickListener<AbstractItem>() {
        // Item click listener for cards. It returns true after handling a flexible content card
        // and false for any other item, so the adapter's remaining click handling can still run.
        @Override
        public boolean onClick(View v, IAdapter<AbstractItem> adapter, AbstractItem item, int position) {
            if (item instanceof FinderCollectionContentItemHorizontalImageFlexible) {
                FinderCollectionContentItemHorizontalImageFlexible headerItem = (FinderCollectionContentItemHorizontalImageFlexible) item;
                CollectionItem collectionItem = headerItem.getCollectionItem();

                for (FinderCollectionItem finderCollectionItem : itemCollectionAdapter.getAdapterItems()) {
                    if (finderCollectionItem.getCollection().getKey().equals(headerItem.getCollectionItem().getCollectionKey())) {
                        fastAdapter.getPosition(finderCollectionItem);
                        break;
                    }
                }

                // Each content type opens its own screen; content of any other type is still
                // reported as handled without opening anything.
                if (collectionItem.getContent() instanceof ContentView) {
                    ContentView contentView = (ContentView) collectionItem.getContent();
                    // Distance is computed only when the stored latitude is not 0.0. Otherwise
                    // the content opens without it.
                    Location lastLocation = SUDASharedPreferences.getLastLocation();
                    if (lastLocation.getLatitude() != 0.0) {
                        contentView.distanceFrom(lastLocation);
                    }
                    Intent intent = new Intent(getActivity(), DetailContentViewActivity.class);
                    intent.putExtra("ContentView", Parcels.wrap(contentView));
                    startActivity(intent);
                } else if (collectionItem.getContent() instanceof SudaActivity) {
                    SudaActivity sudaActivity = (SudaActivity) collectionItem.getContent();
                    // Activity detail goes through the location permission helper with a rationale
                    // text; openActivityDetail runs from its run callback.
                    new PermissionManager.RunWith(ProfileBindingFragment.this).requestingLocationPermission()
                            .withExplainText(getString(R.string.permission_rationale_open_activity))
                            .run(() -> openActivityDetail(sudaActivity));
                } else if (collectionItem.getContent() instanceof WebContent) {
                    WebContent webContent = (WebContent) collectionItem.getContent();
                    // Web content opens in a Custom Tab with the app's blue toolbar colors.
                    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                    builder.setToolbarColor(ResourcesCompat.getColor(getResources(), R.color.suda_blue_medium, null));
                    builder.setSecondaryToolbarColor(ResourcesCompat.getColor(getResources(), R.color.light_blue, null));
                    CustomTabsIntent intent = builder.build();
                    intent.launchUrl(getContext(), Uri.parse(webContent.getContentURLString()));
                } else if (collectionItem.getContent() instanceof Person) {
                    Person person = collectionItem.getPerson();
                    Utils.visitForeignProfileWithResult(getActivity(), person);
                } else if (collectionItem.getContent() instanceof Product) {
                    Product product = collectionItem.getProduct();
                    LeadProductDetailActivity.openProductDetail(getContext(), product, false);
                } else if (collectionItem.getContent() instanceof Promotion) {
                    Promotion promotion = collectionItem.getPromotion();
                    Utils.visitDetailPromotion(getActivity(), promotion, null);
                } else if (collectionItem.getContent() instanceof HomeFeed) {
                    HomeFeed homeFeed = collectionItem.getHomeFeed();
                    HomeFeedActivity.showHomeFeed(getContext(), homeFeed.getName(), homeFeed.getKey());
                } else if (collectionItem.getContent() instanceof ChartStat) {
                    // Charts open in ChartDetailActivity with the chart's detail URL under
                    // "terms-url", an empty title and the transparent flag set.
                    String chartUrlDetail = collectionItem.getChart().getChartUrlDetail();
                    Intent intent = new Intent(getActivity(), ChartDetailActivity.class);
                    intent.putExtra("terms-url", chartUrlDetail);
                    intent.putExtra("title", "");
                    intent.putExtra("transparent", true);
                    startActivity(intent);
                }
                return true;
            }
            return false;
        }
    };

    /**
     * Factory that stores the person id and the own-profile flag in the fragment arguments, which
     * the framework restores on recreation; onCreateView reads them back through getArguments(),
     * which returns null for a fragment built without them.
     */
    public static ProfileBindingFragment getInstance(String personObjectId, boolean ownProfile) {
        ProfileBindingFragment f = new ProfileBindingFragment();
        Bundle args = new Bundle();
        args.putString("personObjectId", personObjectId);
        args.putBoolean("ownProfile", ownProfile);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // registerForActivityResult has to be called before the fragment is started, so the
        // launcher is created in onCreate; this fragment itself is the result callback.
        loginResult = registerForActivityResult(new MagicButtonLoginContract(), this);
        // The view model is scoped to this fragment, so the person and its listeners survive view
        // recreation and configuration changes.
        viewModel = new ViewModelProvider(this).get(ProfileViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentProfileBinderBinding.inflate(inflater, container, false);
        // The arguments are read again on every view creation; ownProfile defaults to false when
        // the flag is absent.
        personObjectId = getArguments().getString("personObjectId");
        ownProfile = getArguments().getBoolean("ownProfile", false);
        // A new outer adapter is built for each view, and the assignment inside the call also
        // replaces itemCollectionAdapter, so rows from an earlier view are dropped.
        fastAdapter = FastAdapter.with(itemCollectionAdapter = ItemAdapter.items());
        return binding.getRoot();
    }

    /**
     * Returns the latest person from the view model's LiveData, which is null until the first
     * fetch delivers one; some handlers below check for null first, while others assume a loaded
     * profile.
     */
    public Person getPersonProfile() {
        return viewModel.getPersonMutableLiveData().getValue();
    }

    /**
     * Listeners go straight to the view model, which owns the listener list.
     */
    public void addListener(DefaultReadyListenerWithFallback<Person, Throwable> listener) {
        viewModel.addListener(listener);
    }

    public void removeListener(DefaultReadyListenerWithFallback<Person, Throwable> listener) {
        viewModel.removeListener(listener);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Tells the layout whether the own-profile variant of the header applies.
        binding.setOwnProfile(ownProfile);

        // Hook on the outer list: the see-all button of a collection row opens the view-more
        // screen with that collection's open key, title and subtitle. Placeholder holders also
        // bind their views here, but their clicks match no branch in onClick.
        fastAdapter.withEventHook(new ClickEventHook<AbstractItem>() {
            @Override
            public List<View> onBindMany(RecyclerView.ViewHolder viewHolder) {
                if (viewHolder instanceof FinderCollectionItem.CollectionViewHolder) {
                    FinderCollectionItem.CollectionViewHolder holder = (FinderCollectionItem.CollectionViewHolder) viewHolder;
                    return holder.getViewsEventHook();
                } else if (viewHolder instanceof EmptyPlaceHolderItem.EmptyPlaceHolderViewHolder) {
                    EmptyPlaceHolderItem.EmptyPlaceHolderViewHolder holder = (EmptyPlaceHolderItem.EmptyPlaceHolderViewHolder) viewHolder;
                    return holder.eventHookViews();
                }
                return super.onBindMany(viewHolder);
            }

            @Override
            public void onClick(@NonNull View v, int position, @NonNull FastAdapter<AbstractItem> fastAdapter, @NonNull AbstractItem item) {
                if (item instanceof FinderCollectionItem) {
                    if (v.getId() == R.id.btnSeeAll) {
                        Collection collection = ((FinderCollectionItem) item).getCollection();
                        CollectionViewMoreActivity.openCollectionViewMore(getContext(), collection.getViewMoreActionOpenKey(), collection.getTitle(), collection.getSubTitle());
                    }
                }
            }
        });

        // Vertical list of collection rows; the default animator animates the item-changed
        // notifications that the observers send.
        binding.rvCollection.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        binding.rvCollection.setItemAnimator(new DefaultItemAnimator());
        binding.rvCollection.setAdapter(fastAdapter);

        // Any change to the repository's activity counter re-reads the offline count from the
        // local store; the emitted value itself is not used.
        AppController.getInstance().getRepository().getActivityCounter().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                updateOfflineActivityCount();
            }
        });

        // The repository publishes ids of persons that changed. Each entry equal to this profile's
        // id is removed from the delivered list through the iterator and triggers a refetch, so a
        // duplicated id fetches twice, and a later delivery of the same list no longer matches.
        AppController.getInstance().getRepository().getPersonUpdate().observe(getViewLifecycleOwner(), new Observer<List<String>>() {
            @Override
            public void onChanged(List<String> objectIds) {

                Iterator<String> objectIdIterator = objectIds.iterator();

                while (objectIdIterator.hasNext()) {
                    if (objectIdIterator.next().equals(personObjectId)) {
                        objectIdIterator.remove();
                        viewModel.fetchPerson();
                    }
                }
            }
        });

        // Main render path, run for each new person value.
        viewModel.getPersonMutableLiveData().observe(getViewLifecycleOwner(), new Observer<Person>() {
            @Override
            public void onChanged(Person person) {
                // Binds the person to the header and stops any pull-to-refresh spinner.
                binding.setPerson(person);
                binding.refreshProfile.setRefreshing(false);

                // With a display collection the list is reset to one row for it, wired to both
                // card click listeners; without one, the previous rows stay.
                if (person.getDisplayCollection() != null) {
                    itemCollectionAdapter.clear();
                    itemCollectionAdapter.add(new FinderCollectionItem(person.getDisplayCollection()).withClickListener(collectionOnClickListener).withClickEventHookListener(collectionEventHookListener));
                }

                // Rebuilds the options menu so it reflects the newly loaded person.
                getActivity().invalidateOptionsMenu();

                new MixpanelManager.TrackWith("Perfil: llegan los datos del perfil").addPersonProperties(person).flush();

                // Public profiles and the user's own profile show real pages. On another user's
                // private profile only an accepted follow does; every other status gets private
                // placeholder pages. The pager is rebuilt only while the fragment is resumed.
                if (person.isPublic || person.isMyProfile()) {

                    if (isResumed()) buildViewPager(false);

                } else {

                    if (isResumed()) {

                        switch (person.followingStatus) {
                            case FollowStatusAccepted:
                                buildViewPager(false);
                                break;
                            default:
                                buildViewPager(true);
                                break;
                        }

                    }

                }

            }
        });

        // The id must be set before fetchPerson, which loads the person for that id.
        this.viewModel.setPersonObjectId(personObjectId);

        // Mixpanel
        new MixpanelManager.TrackWith("Perfil: usuario ingresa al perfil").addProperty("visited_user_object_id", personObjectId).flush();

        // Starts the first load; the result reaches the screen through the person observer
        // registered above.
        this.viewModel.fetchPerson();
        // Only failures matter here. A ParseException with code SCRIPT_ERROR shows its message and
        // closes the host activity, and any other error is ignored. requireActivity throws
        // IllegalStateException when the fragment is no longer attached, and that exception is
        // recorded to Crashlytics instead.
        this.viewModel.addListener(failureListener = new DefaultReadyListenerWithFallback<Person, Throwable>() {
            @Override
            public void onReadyObject(Person o) {
            }

            @Override
            public void onFailed(Throwable error) {
                if (error instanceof ParseException) {
                    ParseException parseException = (ParseException) error;
                    if (parseException.getCode() == ParseException.SCRIPT_ERROR) {
                        Toast.makeText(getContext(), parseException.getMessage(), Toast.LENGTH_SHORT).show();
                        try {
                            requireActivity().finish();
                        } catch (IllegalStateException e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                }

            }
        });

        // Share does nothing until the profile has loaded.
        binding.profileShare.setOnClickListener(v -> {
            if (getPersonProfile() != null)
                getPersonProfile().sharePersonUrlString(getContext());
        });

        binding.profileAo.setOnClickListener(this::openOfflineActivities);
        binding.profileSettings.setOnClickListener(this::openSettings);

        binding.refreshProfile.setOnRefreshListener(this::onRefresh);

        binding.profilePicture.setOnClickListener(this::onClickProfilePicture);

        binding.llFollowing.setOnClickListener(this::openFollowing);
        binding.llFollowers.setOnClickListener(this::openFollowers);

        binding.btnProfileEditOrFollow.setOnClickListener(this::follorOrEdit);
        binding.btnAmbassadorProduct.setOnClickListener(this::openProducts);
        binding.appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Pull-to-refresh is enabled only at vertical offset 0, when the app bar is fully
                // expanded, so a drag on a partly collapsed header does not start a refresh.
                binding.refreshProfile.setEnabled(verticalOffset == 0);
            }
        });

       binding.btnMagicButton.setOnClickListener(this::openMagicButtonTarget);
       binding.btnWebsite.setOnClickListener(this::openWebsite);
       binding.btnSchedule.setOnClickListener(this::openSchedule);
       binding.btnContact.setOnClickListener(this::openContactUs);

        // Mirrors like, favorite and comment changes published elsewhere in the app into the
        // matching activity cards. Events are keyed by activity objectId; each match is applied to
        // the activity first and then copied to the card, which is refreshed through the inner
        // adapter of its own row.
        AppController.getInstance().getRepository().getActivityData().observe(getViewLifecycleOwner(), new Observer<Map<String, OnLikeUnlikeEvent>>() {
            @Override
            public void onChanged(Map<String, OnLikeUnlikeEvent> eventsByObjectId) {
                if (itemCollectionAdapter.getAdapterItemCount() > 0) {
                    for (FinderCollectionItem finderCollectionItem : itemCollectionAdapter.getAdapterItems()) {
                        for (AbstractItem abstractItem : finderCollectionItem.getCollectionItemAdapter().getAdapterItems()) {
                            if (abstractItem instanceof FinderCollectionContentItemHorizontalImageFlexible) {
                                FinderCollectionContentItemHorizontalImageFlexible collectionItemHorizontalImageFlexible = (FinderCollectionContentItemHorizontalImageFlexible) abstractItem;

                                CollectionItem collectionItem = collectionItemHorizontalImageFlexible.getCollectionItem();
                                if (collectionItem.getContent() instanceof SudaActivity) {
                                    SudaActivity sudaActivity = collectionItem.getSudaActivity();
                                    OnLikeUnlikeEvent event = eventsByObjectId.get(sudaActivity.objectId);
                                    if (event != null) {
                                        // The activity is the source of truth here: the card
                                        // fields come from the activity after the event is
                                        // applied, not from the event directly.
                                        sudaActivity.copyFromLikeUnlikeEvent(event);
                                        collectionItem.setLikeCount(sudaActivity.totalLikes);
                                        collectionItem.setLikedByCurrentUser(sudaActivity.isLiked);
                                        collectionItem.setFavoritedByCurrentUser(sudaActivity.isFavorite);
                                        collectionItem.setFavoriteCount(sudaActivity.favoritesCount);
                                        collectionItem.setCommentCount(sudaActivity.commentsCount);
                                        finderCollectionItem.getCollectionItemAdapter().getFastAdapter().notifyAdapterItemChanged(finderCollectionItem.getCollectionItemAdapter().getFastAdapter().getPosition(collectionItemHorizontalImageFlexible));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
        // Same walk for person cards: a person found in the map by objectId passes its following
        // status to the card's person and to the card, which is then refreshed in its row.
        AppController.getInstance().getRepository().getPersonFollowUpdate().observe(getViewLifecycleOwner(), new Observer<Map<String, Person>>() {
            @Override
            public void onChanged(Map<String, Person> personsByObjectId) {
                if (itemCollectionAdapter.getAdapterItemCount() > 0) {
                    for (FinderCollectionItem finderCollectionItem : itemCollectionAdapter.getAdapterItems()) {
                        for (AbstractItem item : finderCollectionItem.getCollectionItemAdapter().getAdapterItems()) {
                            if (item instanceof FinderCollectionContentItemHorizontalImageFlexible) {

                                FinderCollectionContentItemHorizontalImageFlexible headerItem = (FinderCollectionContentItemHorizontalImageFlexible) item;
                                CollectionItem collectionItem = headerItem.getCollectionItem();

                                if (collectionItem.getContent() instanceof Person) {
                                    Person person = collectionItem.getPerson();


                                    Person foundPerson = personsByObjectId.get(person.objectId);
                                    if (foundPerson != null) {
                                        collectionItem.getPerson().followingStatus = foundPerson.followingStatus;
                                        collectionItem.setFollowStatusByCurrentUser(foundPerson.followingStatus.getValue());
                                        finderCollectionItem.getCollectionItemAdapter().getFastAdapter().notifyAdapterItemChanged(finderCollectionItem.getCollectionItemAdapter().getFastAdapter().getPosition(headerItem));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });

        // The header's see-all button opens the community points dashboard.
        binding.btnSeeAll.setOnClickListener(this::openSudaWorksURL);
    }

    /**
     * Pull-to-refresh and the profile follow button both reload the whole person through the view
     * model, and the person observer renders the result.
     */
    public void onRefresh() {
        this.viewModel.fetchPerson();
    }

    @Override
    public void onDestroyView() {
        // Removes the listener registered in onViewCreated, because the view model outlives the
        // view and would otherwise keep calling back into this fragment.
        viewModel.removeListener(failureListener);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // The offline count is read again on every resume, so changes made while the fragment was
        // not resumed show up.
        super.onResume();
        updateOfflineActivityCount();
    }

    @Override
    public void onActivityResult(LoginResult loginResult) {
        // Forwards the result of the magic-button login contract to the magic button's own
        // callback; the view model must already hold a magic button when the result arrives.
        this.viewModel.getMagicButton().getLoginResultActivityResultCallback().onActivityResult(loginResult);
    }


    /**
     * Opens the dashboard URL from the person's community points config in a Custom Tab; it needs
     * a loaded profile that has that config.
     */
    public void openSudaWorksURL(View view) {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

        builder.setDefaultColorSchemeParams(
                new CustomTabColorSchemeParams.Builder()
                        .setToolbarColor(ResourcesCompat.getColor(getContext().getResources(), R.color.suda_blue_dark, null))
                        .setSecondaryToolbarColor(ResourcesCompat.getColor(getContext().getResources(), R.color.suda_blue_medium, null))
                        .build());

        CustomTabsIntent intent = builder.build();
        intent.launchUrl(getContext(), Uri.parse(getPersonProfile().getCommunityPointsIndicatorConfig().getDashboardURLString()));
    }

    public void openMagicButtonTarget(View view) {
        // Runs the magic button's action in the host activity. The callback supplies the login
        // launcher so the action can start the login flow, whose result returns through
        // onActivityResult; the start and end notices are ignored.
        this.viewModel.getMagicButton().executeAction(getActivity(), new MagicButton.TargetCallback() {
            @Override
            public ActivityResultLauncher<Bundle> getLoginResultLauncher() {
                return loginResult;
            }

            @Override
            public void onTargetActionStart() {

            }

            @Override
            public void onTargetActionEnd(boolean completed) {

            }
        });
    }

    /**
     * Decides whether another user's content is hidden. The own profile never blocks, and a public
     * profile never blocks. A private profile blocks unless the follow was accepted, so a private
     * profile with status pending returns true. A loaded profile is required.
     */
    private boolean shouldBlockContentInteractions() {

        if (ownProfile) return false;

        if (isPrivateProfile()) {
            return !isStatusAccepted();
        }

        return false;
    }

    private boolean isPrivateProfile() {
        // Private means not public and not the current user's own person; Objects.requireNonNull
        // throws NullPointerException when getCurrentUser returns null.
        return !getPersonProfile().isPublic && !Objects.requireNonNull(SUDUserManager.getInstance().getCurrentUser()).person.objectId.equals(getPersonProfile().objectId);
    }

    private boolean isStatusAccepted() {
        return getPersonProfile().followingStatus == FollowStatus.FollowStatusAccepted;
    }

    /**
     * The tracked event name depends on whether the person is a brand; both cases open the same
     * product list for this person.
     */
    public void openProducts(View view) {
        // Mixpanel
        new MixpanelManager.TrackWith(getPersonProfile().isBrand ? "Perfil: usuario aprieta productos de la marca" : "Perfil: usuario aprieta equipo recomendado").addProperty("visited_user_name", getPersonProfile().name).addProperty("visited_user_object_id", getPersonProfile().objectId).flush();

        LeadProductListActivity.openProductList(getContext(), getPersonProfile());
    }

    public void openFollowing(View view) {

        // Ignored until the profile has loaded.
        if (getPersonProfile() == null) return;

        if (shouldBlockContentInteractions()) {
            Toast.makeText(getContext(), R.string.profile_private, Toast.LENGTH_SHORT).show();
        } else {
            // Mixpanel
            new MixpanelManager.TrackWith("Perfil: usuario aprieta ver siguiendo").addProperty("visited_user_name", getPersonProfile().name).addProperty("visited_user_object_id", getPersonProfile().objectId).flush();

            Intent intent = new Intent(getContext(), FollowingActivity.class);
            intent.putExtra("person", (Serializable) getPersonProfile());
            startActivity(intent);
        }
    }

    public void follorOrEdit(View view) {

        if (getPersonProfile() == null) return;

        // On the own profile the button edits the profile for request code 12348, the same code
        // openSettings uses. On another profile it toggles the follow; the reply's person is not
        // used, and the whole profile is refetched instead.
        if (isMyProfile()) {
            Intent intent = new Intent(getActivity(), EditProfileActivity.class);
            Utils.putCurrentUserToIntent(intent, Utils.getCurrentUserFromActivity(getActivity()));
            startActivityForResult(intent, 12348);
        } else {
            // Disabled until the follow or unfollow reply arrives, so repeated taps cannot send
            // more requests.
            view.setEnabled(false);
            // Accepted, pending and rejected count as following and lead to an unfollow without a
            // confirmation dialog; any other status sends a follow request.
            if (getPersonProfile().followingStatus == FollowStatus.FollowStatusAccepted || getPersonProfile().followingStatus == FollowStatus.FollowStatusPending || getPersonProfile().followingStatus == FollowStatus.FollowStatusRejected) {

                getPersonProfile().unfollowWithCallback(SUDUserManager.getInstance().getCurrentUser().person, new DefaultReadyListener<Person>() {
                    @Override
                    public void onReadyObject(Person o) {
                        ProfileBindingFragment.this.onRefresh();
                        view.setEnabled(true);
                    }
                });

            } else {
                getPersonProfile().followWithCallback(SUDUserManager.getInstance().getCurrentUser().person, new DefaultReadyListener<Person>() {
                    @Override
                    public void onReadyObject(Person o) {
                        ProfileBindingFragment.this.onRefresh();
                        view.setEnabled(true);
                    }
                });
            }
        }
    }

    /**
     * Tracks the contact choice with the website URL, then opens that URL in a Custom Tab;
     * requireContext throws if the fragment is detached.
     */
    public void openWebsite(View view) {
        // Mixpanel
        new MixpanelManager.TrackWith("Perfil: usuario aprieta contactar").addPersonProperties(getPersonProfile()).addProperty("visited_user_selected_contact_data_type", "website").addProperty("visited_user_selected_contact_data_value", getPersonProfile().getBusinessWebsiteURL()).flush();


        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

        builder.setDefaultColorSchemeParams(
                new CustomTabColorSchemeParams.Builder()
                        .setToolbarColor(ResourcesCompat.getColor(getResources(), R.color.suda_blue_dark, null))
                        .setSecondaryToolbarColor(ResourcesCompat.getColor(getResources(), R.color.suda_blue_medium, null))
                        .build());

        CustomTabsIntent intent = builder.build();
        intent.launchUrl(requireContext(), Uri.parse(getPersonProfile().getBusinessWebsiteURL()));
    }

    /**
     * Same as openWebsite, using the scheduling URL.
     */
    public void openSchedule(View view) {
        // Mixpanel
        new MixpanelManager.TrackWith("Perfil: usuario aprieta contactar").addPersonProperties(getPersonProfile()).addProperty("visited_user_selected_contact_data_type", "scheduling").addProperty("visited_user_selected_contact_data_value", getPersonProfile().getBusinessSchedulingURL()).flush();


        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

        builder.setDefaultColorSchemeParams(
                new CustomTabColorSchemeParams.Builder()
                        .setToolbarColor(ResourcesCompat.getColor(getResources(), R.color.suda_blue_dark, null))
                        .setSecondaryToolbarColor(ResourcesCompat.getColor(getResources(), R.color.suda_blue_medium, null))
                        .build());

        CustomTabsIntent intent = builder.build();
        intent.launchUrl(requireContext(), Uri.parse(getPersonProfile().getBusinessSchedulingURL()));

    }

    /**
     * Shows a popup listing only the contact channels the profile has: email, WhatsApp and phone
     * are each hidden when missing.
     */
    public void openContactUs(View view) {
        PopupMenu popupMenu = new PopupMenu(requireContext(), view);
        popupMenu.getMenuInflater().inflate(R.menu.menu_contact, popupMenu.getMenu());

        popupMenu.getMenu().findItem(R.id.email).setVisible(getPersonProfile().hasBusinessEmail());
        popupMenu.getMenu().findItem(R.id.whatsapp).setVisible(getPersonProfile().hasBusinessWhatsappURL());
        popupMenu.getMenu().findItem(R.id.phone).setVisible(getPersonProfile().hasBusinessPhone());

        // Popup menus hide item icons by default; setOptionalIconsVisible on the MenuBuilder shows
        // them, and each icon is wrapped with side margins. Example: 8 dp at a density of 2.625
        // gives 21 px on each side.
        if (popupMenu.getMenu() instanceof MenuBuilder) {
            MenuBuilder menuBuilder = (MenuBuilder) popupMenu.getMenu();
            menuBuilder.setOptionalIconsVisible(true);
            for (MenuItem item : menuBuilder.getVisibleItems()) {

                int iconMarginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ICON_MARGIN, getResources().getDisplayMetrics());

                if (item.getIcon() != null) {

                    {
                        // Insets of iconMarginPx on the left and right and none on top and bottom;
                        // MarginInsetDrawable reports its width as the height plus both margins.
                        item.setIcon(new MarginInsetDrawable(item.getIcon(), iconMarginPx, 0, iconMarginPx, 0, iconMarginPx));
                    }

                }
            }
        }

        // Phone opens the dialer with the number filled in, WhatsApp opens its URL with
        // ACTION_VIEW, and email goes through the host's email launcher only when the host is a
        // BaseFragmentActivity. Each choice is tracked first, and an unknown item returns false so
        // the click is not consumed.
        popupMenu.setOnMenuItemClickListener(item -> {

            if (item.getItemId() == R.id.phone) {

                new MixpanelManager.TrackWith("Perfil: usuario aprieta contactar").addPersonProperties(getPersonProfile()).addProperty("visited_user_selected_contact_data_type", "phone").addProperty("visited_user_selected_contact_data_value", getPersonProfile().getBusinessPhone()).flush();

                // ACTION_DIAL only fills in the dialer and needs no call permission.
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", getPersonProfile().getBusinessPhone(), null));
                startActivity(callIntent);
            } else if (item.getItemId() == R.id.whatsapp) {
                new MixpanelManager.TrackWith("Perfil: usuario aprieta contactar").addPersonProperties(getPersonProfile()).addProperty("visited_user_selected_contact_data_type", "whatsapp").addProperty("visited_user_selected_contact_data_value", getPersonProfile().getBusinessWhatsappURL()).flush();

                Intent whatsAppIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getPersonProfile().getBusinessWhatsappURL()));
                startActivity(whatsAppIntent);
            } else if (item.getItemId() == R.id.email) {
                new MixpanelManager.TrackWith("Perfil: usuario aprieta contactar").addPersonProperties(getPersonProfile()).addProperty("visited_user_selected_contact_data_type", "email").addProperty("visited_user_selected_contact_data_value", getPersonProfile().getBusinessEmail()).flush();
                if (getActivity() instanceof BaseFragmentActivity) {
                    ((BaseFragmentActivity) getActivity()).getEmailResultLauncher().launch(Utils.getMailSettingsForContact(getPersonProfile().getBusinessEmail(), "SUDA"));
                }
            } else {
                return false;
            }
            return true;
        });

        popupMenu.show();

        // The options-opened event is tracked right after show, whether or not the user then picks
        // a channel.
        new MixpanelManager.TrackWith("Perfil: usuario aprieta opciones de contacto").addPersonProperties(getPersonProfile()).flush();
    }

    /**
     * Same gating as openFollowing, but it opens the followers list.
     */
    public void openFollowers(View view) {

        if (getPersonProfile() == null) return;

        if (shouldBlockContentInteractions()) {
            Toast.makeText(getContext(), R.string.profile_private, Toast.LENGTH_SHORT).show();
        } else {
            // Mixpanel
            new MixpanelManager.TrackWith("Perfil: usuario aprieta ver seguidores").addProperty("visited_user_name", getPersonProfile().name).addProperty("visited_user_object_id", getPersonProfile().objectId).flush();

            Intent intent = new Intent(getContext(), FollowersActivity.class);
            intent.putExtra("person", (Serializable) getPersonProfile());
            startActivity(intent);
        }
    }

    public void openOfflineActivities(View view) {
        // Mixpanel
        new MixpanelManager.TrackWith("Perfil: usuario aprieta actividades offline").flush();

        startActivity(new Intent(getContext(), MapOfflineListActivity.class));

    }

    /**
     * Settings use request code 12348, the same code as profile editing.
     */
    public void openSettings(View view) {
        // Mixpanel
        new MixpanelManager.TrackWith("Perfil: usuario aprieta ajustes").flush();

        Intent intent = new Intent(getActivity(), EditSettingsActivity.class);
        Utils.putCurrentUserToIntent(intent, Utils.getCurrentUserFromActivity(getActivity()));
        startActivityForResult(intent, 12348);
    }

    /**
     * Reads the local store's count of offline activities and hides the wrapper at 0; bringToFront
     * keeps the count drawn above any overlapping siblings.
     */
    private void updateOfflineActivityCount() {
        int offlineActivityCount = SUDLocalActivityStore.getInstance().getOfflineActivitiesCount();
        binding.profileAoWrapper.setVisibility(offlineActivityCount > 0 ? View.VISIBLE : View.GONE);
        binding.profileAoCount.setText(String.format("%d", offlineActivityCount));
        binding.profileAoCount.bringToFront();
    }

    /**
     * Three outcomes: no profile yet shows a loading toast, no picture URL shows a no-picture
     * toast, and otherwise the picture opens alone in a read-only full-screen gallery for request
     * code 12347.
     */
    public void onClickProfilePicture(View view) {
        if (getPersonProfile() != null) {
            if (getPersonProfile().profilePictureURL != null) {
                Gallery gallery = new Gallery();
                gallery.images.add(new Image(getPersonProfile().profilePictureURL));
                Intent fullScreenIntent = new Intent(getActivity(), DetailGalleryActivity.class);
                Bundle extras = new Bundle();
                extras.putSerializable("extra-gallery", gallery);
                extras.putSerializable("extra-gallery-can-edit", false);
                extras.putSerializable("extra-gallery-single-picture", true);
                fullScreenIntent.putExtras(extras);
                startActivityForResult(fullScreenIntent, 12347);
            } else {
                Toast.makeText(getContext(), R.string.no_picture_profile, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getContext(), R.string.loading, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Builds or rebuilds the pager and its tab wiring. Tabs 0 and 1 are real pages, while tabs 2
     * and 3 only run onClickListener. Old listeners are cleared first so that repeated rebuilds on
     * later profile loads do not stack handlers.
     */
    public void  buildViewPager(boolean isPrivate) {

        // A limit of 4 keeps off-screen pages alive instead of letting the pager destroy them.
        binding.viewpager.setOffscreenPageLimit(4);

        // Installs a fresh adapter; the tab listener below captures this instance for reselect
        // handling.
        Adapter adapter = setupViewPager(binding.viewpager, isPrivate);

        binding.viewpager.clearOnPageChangeListeners();
        // Keeps the tab indicator in step with page swipes.
        binding.viewpager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(binding.resultTabs));

        binding.resultTabs.clearOnTabSelectedListeners();

        binding.resultTabs.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(binding.viewpager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // For tabs 0 and 1 the parent class switches the pager page, and then the grid or
                // list choice is tracked. For tabs 2 and 3 the parent is skipped so the page
                // stays, and a click on the tab's custom view runs onClickListener.
                if (tab.getPosition() < 2) {
                    super.onTabSelected(tab);
                    // Mixpanel
                    new MixpanelManager.TrackWith(tab.getPosition() == 0 ? "Perfil: usuario aprieta ver actividades como grilla" : "Perfil: usuario aprieta ver actividades como lista").addProperty("visited_user_name", getPersonProfile().name).addProperty("visited_user_object_id", getPersonProfile().objectId).flush();
                } else {
                    View view = tab.getCustomView();
                    view.performClick();
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting a page tab scrolls its list back to the top when the page fragment
                // exposes its RecyclerView through IGetRecycler.
                if (tab.getPosition() < 2) {
                    Fragment fragment = adapter.getItem(tab.getPosition());
                    if (fragment instanceof IGetRecycler) {
                        ((IGetRecycler) fragment).getRecyclerView().smoothScrollToPosition(0);
                    }
                }
            }
        });

        // Tabs are created only once; later rebuilds reuse them and only swap the adapter and
        // listeners. Each tab gets a custom view with title and icon, and only tabs 2 and 3 get
        // onClickListener.
        if (binding.resultTabs.getTabCount() == 0) {
            for (int i = 0; i < 4; i++) {
                TabLayout.Tab tab = binding.resultTabs.newTab();
                // getPageTitle returns null here, so the visible title comes from the custom view.
                tab.setText(adapter.getPageTitle(i));
                tab.setIcon(adapter.getIcon(i));
                View tabItem = adapter.getTabView(i);
                if (i > 1) {
                    tabItem.setOnClickListener(onClickListener);
                }
                tab.setCustomView(tabItem);
                binding.resultTabs.addTab(tab);
            }
        }
    }

    /**
     * Pager adapter that holds four fragments, titles and icons in parallel lists indexed by tab
     * position, so addFragment must be called in tab order. It reports only two pages: the first
     * two fragments become pages, and the last two entries only supply titles and icons for the
     * tabs that open activities.
     */
    class Adapter extends FragmentStatePagerAdapter {

        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();
        private final List<Integer> mFragmentIconList = new ArrayList<>();

        public int getIcon(int position) {
            return mFragmentIconList.get(position);
        }

        /**
         * Inflates the tab's custom view and fills tvTitle and ivIcon; onClickListener relies on
         * that tvTitle text to choose the screen to open.
         */
        public View getTabView(int position) {
            View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_profile_tab, null);
            AppCompatTextView tv = v.findViewById(R.id.tvTitle);
            tv.setText(mFragmentTitleList.get(position));

            AppCompatImageView iv = v.findViewById(R.id.ivIcon);
            iv.setImageResource(mFragmentIconList.get(position));

            return v;
        }

        public void addFragment(Fragment fragment, String title, int icon) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
            mFragmentIconList.add(icon);
        }

        public void replaceFragment() {
        }

        public Adapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return 2;
        }

        /**
         * POSITION_NONE makes the pager drop and recreate every page whenever the adapter changes,
         * instead of keeping the existing ones.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }


    }

    /**
     * Uses the child fragment manager so the pages are nested in this fragment. In private mode
     * every slot gets a PrivateUserFragment; otherwise the grid and list route pages for this
     * person use the view model's start activities, followed by the entries under the map and
     * favorites titles.
     */
    private Adapter setupViewPager(ViewPager viewPager, boolean isPrivate) {
        Adapter adapter = new Adapter(getChildFragmentManager());
        adapter.addFragment((isPrivate) ? new PrivateUserFragment() : RoutesFragment.newInstance(getPersonProfile(), RoutesFragment.ListType.TYPE_TILE, "TILE", this.viewModel.getStartActivities()), getString(R.string.grid_activities), R.drawable.ic_tiles);
        adapter.addFragment((isPrivate) ? new PrivateUserFragment() : RoutesFragment.newInstance(getPersonProfile(), RoutesFragment.ListType.TYPE_CELL, "CELL", this.viewModel.getStartActivities()), getString(R.string.feed_activities), R.drawable.ic_timeline);
        adapter.addFragment((isPrivate) ? new PrivateUserFragment() : FollowingFragment.newInstance(getPersonProfile()), getString(R.string.map_activities), R.drawable.ic_marker_multiple);
        adapter.addFragment((isPrivate) ? new PrivateUserFragment() : FollowersFragment.newInstance(getPersonProfile()), getString(R.string.favorites), R.drawable.ic_bookmark_multiple);

        // Assigning the adapter replaces any adapter left by an earlier build.
        viewPager.setAdapter(adapter);

        return adapter;

    }

    private boolean isMyProfile() {

        return getPersonProfile().isMyProfile();
    }

    /**
     * Each of the four error-string getters picks the own-profile string when viewing oneself and
     * the friend variant otherwise; each needs a loaded profile.
     */
    public int getErrorNotFollowedString() {
        int errorNoFollowed;
        if (isMyProfile()) {
            errorNoFollowed = R.string.error_no_followed;
        } else {
            errorNoFollowed = R.string.error_no_followed_friend;
        }

        return errorNoFollowed;
    }

    public int getErrorNotFollowingString() {
        int errorNoFollowing;
        if (isMyProfile()) {
            errorNoFollowing = R.string.error_no_following;
        } else {
            errorNoFollowing = R.string.error_no_following_friend;
        }

        return errorNoFollowing;
    }

    /**
     * onClickListener formats this string with the person's name when the map tab is tapped with
     * no created activities.
     */
    public int getErrorNoRoutesString() {
        int errorNoRoutes;
        if (isMyProfile()) {
            errorNoRoutes = R.string.error_no_routes;
        } else {
            errorNoRoutes = R.string.error_no_routes_friend;
        }

        return errorNoRoutes;
    }

    public int getErrorNoFavoritesString() {
        int errorNoFavorites;
        if (isMyProfile()) {
            errorNoFavorites = R.string.error_no_favorites;
        } else {
            errorNoFavorites = R.string.error_no_favorites_friend;
        }

        return errorNoFavorites;
    }

    /**
     * EventBus handler that runs only while the fragment is registered, between onStart and
     * onStop; the offline count matters only on the own profile.
     */
    @Subscribe
    public void onActivityDownloaded(ActivityDownloaded activityDownloaded) {
        if (this.ownProfile) updateOfflineActivityCount();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers for EventBus events while started. onStop unregisters, so events posted while
        // stopped are not received, and onResume reads the count again instead.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * The activity travels through DataHolder under "extra-activity" instead of inside the intent;
     * only its objectId and the current user go in as extras. The detail opens for request code
     * 893.
     */
    public void openActivityDetail(SudaActivity sudaActivity) {
        Intent intent = new Intent(getContext(), DetailSudaActivity.class);
        DataHolder.save("extra-activity", sudaActivity);
        intent.putExtra("currentUser", Utils.getCurrentUserFromActivity());
        intent.putExtra("activityObjectID", sudaActivity.objectId);
        startActivityForResult(intent, 893);
    }

    /**
     * Shows a comment dialog with mention support and a remaining-characters counter; on a valid
     * save it dismisses itself and passes the text and mentions to DataManager.saveComment with
     * the caller's listener.
     */
    public void comment(SudaActivity sudaActivity, CommentButtonItem.CommentButtonListener listener) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_comment);
        // A transparent window background lets only the layout's own shape show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final TextView characterCountTextView = (TextView) dialog.findViewById(R.id.dialog_comment_char_counter);
        // The counter starts at the configured maximum length, since nothing has been typed yet.
        characterCountTextView.setText("" + SUDConfiguration.getInstance().getActivityCommentMaximumLength());

        final RichEditorView richEditorView = (RichEditorView) dialog.findViewById(R.id.dialog_comment_body_edit_text);
        // The editor's built-in counter is hidden in two ways: it is made transparent here and
        // again on every change, and it is switched off with displayTextCounter(false); the
        // dialog's own counter takes its place.
        final TextView internalTextCount = richEditorView.findViewById(R.id.text_counter);
        internalTextCount.setTextColor(ResourcesCompat.getColor(getContext().getResources(), android.R.color.transparent, null));
        richEditorView.setTextCountLimit(SUDConfiguration.getInstance().getActivityCommentMaximumLength());
        richEditorView.displayTextCounter(false);
        // Mention support: PersonLoader answers query tokens with matching persons, and
        // SudaUserSuggestionBuilder renders the suggestions.
        richEditorView.setQueryTokenReceiver(new Person.PersonLoader(richEditorView));
        richEditorView.setSuggestionsListBuilder(new SudaUserSuggestionBuilder());

        // A mention query may span at most two words.
        WordTokenizerConfig config = new WordTokenizerConfig.Builder()
                .setMaxNumKeywords(2)
                .build();
        richEditorView.setTokenizer(new WordTokenizer(config));

        final AppCompatImageButton btnSave = (AppCompatImageButton) dialog.findViewById(R.id.dialog_comment_save_button);
        final AppCompatImageButton btnCancel = (AppCompatImageButton) dialog.findViewById(R.id.dialog_comment_cancel_button);

        richEditorView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // The remaining characters drive the counter text and the save button tint.
                // Example with a maximum of 500: empty text gives 500 and gray, 480 characters
                // give 20 and blue, and 501 characters give -1 with a red counter and a gray
                // button.
                int remaining = SUDConfiguration.getInstance().getActivityCommentMaximumLength() - s.length();
                internalTextCount.setTextColor(ResourcesCompat.getColor(getContext().getResources(), android.R.color.transparent, null));
                characterCountTextView.setText("" + remaining);

                Drawable drawable = DrawableCompat.wrap(btnSave.getDrawable());

                // Remaining equal to the maximum means the text is empty.
                if (remaining == SUDConfiguration.getInstance().getActivityCommentMaximumLength()) {
                    characterCountTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.gray));
                    DrawableCompat.setTint(drawable, ResourcesCompat.getColor(getContext().getResources(), R.color.gray, null));
                    btnSave.setImageDrawable(drawable);

                } else if (remaining < 0) {
                    characterCountTextView.setTextColor(Color.RED);
                    DrawableCompat.setTint(drawable, ResourcesCompat.getColor(getContext().getResources(), R.color.gray, null));
                    btnSave.setImageDrawable(drawable);
                } else {
                    characterCountTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.gray));
                    DrawableCompat.setTint(drawable, ResourcesCompat.getColor(getContext().getResources(), R.color.light_blue, null));
                    btnSave.setImageDrawable(drawable);
                }
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = richEditorView.getText().toString();

                List<Mention> serializableMentions = new ArrayList<>();

                List<MentionSpan> mentionSpans = richEditorView.getMentionSpans();
                for (MentionSpan mention : mentionSpans) {
                    // Each mention span becomes a Mention holding the person's objectId, the
                    // length of its display string, its start offset in the current text and the
                    // display string itself.
                    Mention serializableMention = new Mention(((Person) mention.getMention()).objectId, mention.getDisplayString().length(), richEditorView.getText().getSpanStart(mention), mention.getDisplayString());
                    serializableMentions.add(serializableMention);
                }

                Gson gson = new Gson();
                String json = gson.toJson(serializableMentions);
                Log.i("Menciones", json);

                // Saving proceeds only when 0 <= remaining < maximum, that is, when the text is
                // non-empty and within the limit; otherwise the click is ignored and the dialog
                // stays open. Example with a maximum of 500: 0 or 501 characters are ignored,
                // while 1 to 500 are saved.
                int remaining = SUDConfiguration.getInstance().getActivityCommentMaximumLength() - text.length();

                if ((remaining >= 0) && (remaining < SUDConfiguration.getInstance().getActivityCommentMaximumLength())) {
                    // The dialog closes before the request; the outcome reaches the caller only
                    // through the listener.
                    dialog.dismiss();

                    // Mixpanel
                    new MixpanelManager.TrackWith("Actividad: usuario aprieta guardar comentario").addActivityProperties(sudaActivity).addProperty("comment_has_mentions", serializableMentions.size() > 0).addProperty("comment_mentions_count", serializableMentions.size()).flush();

                    DataManager.getInstance().saveComment(getActivity(), text, serializableMentions, sudaActivity, listener);
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Focuses the editor and asks for the soft keyboard to be shown when the dialog opens.
        richEditorView.requestFocus();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        dialog.show();
    }

    @Subscribe
    public void onChangeCounterEvent(ChangeCounterEvent changeCounterEvent) {


    }

    @Subscribe
    public void onDeletedActivityEvent(DeletedActivityEvent deletedActivityEvent) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPublishedActivityEvent(PublishedActivityEvent activityEvent) {

    }

}
