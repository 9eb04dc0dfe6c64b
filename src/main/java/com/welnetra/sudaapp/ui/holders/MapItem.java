/*
 * Builds the map header row of an activity detail screen: an expandable map area with the author's
 * name, profile photo and a lock icon for private activities, plus helpers that draw like and
 * favorite controls from Parse queries. getViewHolder(ViewGroup) sizes the expandable view from
 * the constructor's height; bindView wires the expand and fullscreen buttons and, on its first
 * run, wraps the caller's expand listener. Each toggle writes its result into
 * sudaActivity.isExpanded and hides the external background when expanded. minimizedMap and
 * maximizedMap act through the wrapper, so bindView must have run first.
 */
package com.welnetra.sudaapp.ui.holders;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.activities.DetailSudaActivity;
import com.welnetra.sudaapp.db.DataManager;
import com.welnetra.sudaapp.db.SUDUserManager;
import com.welnetra.sudaapp.models.PrivacyLevel;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.models.User;
import com.welnetra.sudaapp.ui.component.ExpandableLayout;
import com.welnetra.sudaapp.ui.view_holders.MapViewHolder;
import com.welnetra.sudaapp.utils.UIHelper;

import java.util.List;

public class MapItem extends AbstractItem<MapItem, MapViewHolder> implements DetailSudaActivity.MapExpandListener {

    /**
     * Taken from the row view in getViewHolder, or from the favorite button if that runs first.
     */
    private Context context;
    /**
     * Current user read once at construction; its person is the subject of the like query.
     */
    private User user;
    private SudaActivity sudaActivity;
    /**
     * Created on the first bind and kept afterwards, together with the holder from that bind.
     */
    private SUDAOnExpandListener sudaOnExpandListener;
    private ExpandableLayout.OnExpandListener onExpandListener;
    /**
     * Available height in pixels; 300dp is subtracted from it to size the expand view.
     */
    private int height;
    /**
     * A view outside this row, hidden while the map is expanded and shown again on collapse.
     */
    private View background;

    private static boolean isExpanded = false;

    public MapItem(SudaActivity sudaActivity, ExpandableLayout.OnExpandListener onExpandListener, int height, View background) {
        this.sudaActivity = sudaActivity;
        this.user = Utils.getCurrentUserFromActivity();
        this.onExpandListener = onExpandListener;
        this.height = height;
        this.background = background;
    }

    /**
     * The click handler that MapItem_ViewBinding wires to action_expand: toggles the expandable
     * layout around the button. bindView later sets its own listener on the same view.
     */
    public void expand(View view) {
        // The cast requires the clicked view's direct parent to be the ExpandableLayout;
        // toggleExpansion's result is stored as the new expanded state.
        sudaActivity.isExpanded = ((ExpandableLayout) view.getParent()).toggleExpansion();
    }

    @Override
    public MapViewHolder getViewHolder(ViewGroup v) {
        // The inherited version inflates getLayoutRes and passes the view to getViewHolder(View)
        // below.
        MapViewHolder mapViewHolder = super.getViewHolder(v);

        this.context = mapViewHolder.view.getContext();
        // Binds this item's own annotated handlers, such as expand, against the row view.
        ButterKnife.bind(this, mapViewHolder.view);

        final ExpandableLayout.LayoutParams layoutParams = (ExpandableLayout.LayoutParams) mapViewHolder.expandView.getLayoutParams();
        // Example: a height of 2000 px on a 3x-density screen gives 2000 - 900 = 1100 px;
        // updateOriginalHeight is called after the new height is set and before the params are
        // reapplied.
        layoutParams.setHeight(height - UIHelper.convertDip2Pixels(context, 300.0F));
        layoutParams.updateOriginalHeight();
        mapViewHolder.expandView.setLayoutParams(layoutParams);
        mapViewHolder.expandView.requestLayout();

        return mapViewHolder;
    }

    @Override
    public void bindView(MapViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);

        if(sudaOnExpandListener == null) {
            sudaOnExpandListener = new SUDAOnExpandListener(holder, onExpandListener);
            sudaOnExpandListener.setBackground(background);
        }

        holder.expandableLayout.setOnExpandListener(sudaOnExpandListener);

        // Replaces the click listener set by the binder, so taps also hide the background when
        // expanding; the cast again needs the button's parent to be the ExpandableLayout.
        holder.actionExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sudaActivity.isExpanded = ((ExpandableLayout)view.getParent()).toggleExpansion();

                if (sudaActivity.isExpanded) {
                    background.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Fullscreen toggles the same layout through the holder instead of the button's parent.
        holder.ibFullscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sudaActivity.isExpanded = holder.expandableLayout.toggleExpansion();

                if (sudaActivity.isExpanded) {
                    background.setVisibility(View.INVISIBLE);
                }
            }
        });

        holder.tvUsername.setText(sudaActivity.personName);

        // A failed photo load is only printed, so the rest of the bind still runs; with no photo
        // URL the view is left as it was.
        if(sudaActivity.authorPerson.profilePictureURL != null) {
            try {
                Utils.setProfilePhotoWithPicasso(context, sudaActivity.authorPerson.profilePictureURL, holder.ivProfilePicture);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Make icons visible or invisible depending on the Record Route privacy
        if(sudaActivity.getPrivacyLevel() == PrivacyLevel.ME) {
            holder.buttonLock.setVisibility(View.VISIBLE);
        } else {
            holder.buttonLock.setVisibility(View.INVISIBLE);
        }

        Log.d("bind", "exp v h: " + holder.expandView.getHeight());
    }

    /**
     * Draws the like area in one of three states: private shows the lock and the private label and
     * hides the like button; offline hides both controls; otherwise it draws the cached like
     * state, and with fetchLike it also queries Parse for it.
     */
    public void setupLikeUI(AppCompatImageView lockIcon, final ImageButton buttonLike, TextView totalLikes, boolean fetchLike) {

        if(sudaActivity.getPrivacyLevel() == PrivacyLevel.ME) {

            buttonLike.setVisibility(View.INVISIBLE);
            totalLikes.setVisibility(View.VISIBLE);
            lockIcon.setVisibility(View.VISIBLE);
            totalLikes.setText(R.string.record_route_privacy_private);
        } else {
            lockIcon.setVisibility(View.INVISIBLE);

            if(sudaActivity.isOffline) {
                buttonLike.setVisibility(View.INVISIBLE);
                totalLikes.setVisibility(View.INVISIBLE);
            } else {
                if(fetchLike) {
                    // Both controls stay disabled until the query callback runs, which re-enables
                    // them on success and failure alike.
                    buttonLike.setEnabled(false);
                    totalLikes.setEnabled(false);

                    // Reflect current status ASAP
                    UIHelper.setupLikesUI(buttonLike, sudaActivity.isLikedByCurrentUser(), totalLikes, sudaActivity.totalLikes);

                    // Fetch real data with Parse
                    DataManager.getInstance().getLike(user.person, sudaActivity, new FindCallback<ParseObject>() {
                        @Override
                        public void done(List<ParseObject> objects, ParseException e) {
                            buttonLike.setEnabled(true);
                            totalLikes.setEnabled(true);
                            if(e == null) {
                                // Any like record for this person and activity counts as liked;
                                // after an error the cached flag is kept and redrawn.
                                sudaActivity.isLiked = !objects.isEmpty();
                            }
                            UIHelper.setupLikesUI(buttonLike, sudaActivity.isLikedByCurrentUser(), totalLikes, sudaActivity.totalLikes);
                        }
                    });
                } else {
                    UIHelper.setupLikesUI(buttonLike, sudaActivity.isLikedByCurrentUser(), totalLikes, sudaActivity.totalLikes);
                }
            }
        }
    }

    /*************  Actions  *************/

    private void getFavoriteStatus(final Button buttonFavorite) {
        // The favorite button is shown only after a successful query; a failure is reported to
        // Crashlytics and leaves the button as it was.
        DataManager.getInstance().getPersonFavorite(SUDUserManager.getInstance().getCurrentUser().person, sudaActivity, new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> list, ParseException e) {
                if(e == null) {
                    sudaActivity.isFavorite = list.size() > 0;
                    buttonFavorite.setVisibility(View.VISIBLE);
                    refreshButtonFavorite(buttonFavorite);
                } else {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        });
    }

    /**
     * Chooses the on or off icon text from sudaActivity.isFavorite; the context fallback covers a
     * call made before getViewHolder has set it.
     */
    private void refreshButtonFavorite(Button button) {

        if(context == null) {
            context = button.getContext();
        }

        if (sudaActivity.isFavorite) {
            button.setText(R.string.icon_favorite_on);
            button.setTextColor(ContextCompat.getColor(context, R.color.suda_cyan));
        } else {
            button.setText(R.string.icon_favorite_off);
            button.setTextColor(ContextCompat.getColor(context, R.color.suda_cyan));
        }
    }

    /**
     * Decorates the caller's expand listener: each callback is forwarded first, then onToggle
     * adjusts this row's views.
     */
    private static class SUDAOnExpandListener implements ExpandableLayout.OnExpandListener {

        private MapViewHolder mapViewHolder;
        private View background;

        private ExpandableLayout.OnExpandListener onExpandListener;

        public SUDAOnExpandListener(MapViewHolder mapViewHolder, ExpandableLayout.OnExpandListener onExpandListener) {
            this.mapViewHolder = mapViewHolder;
            this.onExpandListener = onExpandListener;
        }

        public MapViewHolder getMapViewHolder() {
            return mapViewHolder;
        }

        public void setMapViewHolder(MapViewHolder mapViewHolder) {
            this.mapViewHolder = mapViewHolder;
        }

        public View getBackground() {
            return background;
        }

        public void setBackground(View background) {
            this.background = background;
        }

        @Override
        public void onStartToggle(boolean expanding) {
            this.onExpandListener.onStartToggle(expanding);
        }

        @Override
        public void onToggle(ExpandableLayout expandableLayout, View view, boolean expanding) {
            this.onExpandListener.onToggle(expandableLayout, view, expanding);

            Log.d("Expand?", "" + expanding);

            // The layout is disabled while expanded and enabled again when collapsing.
            expandableLayout.setEnabled(!expanding);

            if (expanding) {
                // In this class, only minimizedMap makes the user info visible again; collapsing
                // here just brings the background back.
                mapViewHolder.rlUserInfoContainer.setVisibility(View.INVISIBLE);
            } else {
                background.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onExpandOffset(ExpandableLayout expandableLayout, View view, float offsetPercent, boolean needToChangeState) {
            this.onExpandListener.onExpandOffset(expandableLayout, view, offsetPercent, needToChangeState);
        }
    }

    /*************  Inherited  *************/

    @Override
    public void minimizedMap() {
        // Shows the user info first, because the collapse callback restores only the background.
        sudaOnExpandListener.getMapViewHolder().rlUserInfoContainer.setVisibility(View.VISIBLE);
        sudaOnExpandListener.getMapViewHolder().expandableLayout.toggleExpansion();
    }

    @Override
    public void maximizedMap() {
        // Same bookkeeping as the buttons: the new state goes into sudaActivity.isExpanded, and
        // expanding hides the background.
        sudaActivity.isExpanded = sudaOnExpandListener.getMapViewHolder().expandableLayout.toggleExpansion();

        if(sudaActivity.isExpanded) {
            background.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_map;
    }

    @Override
    public MapViewHolder getViewHolder(View v) {
        return new MapViewHolder(v);
    }

    @Override
    public int getType() {
        // A resource id doubles as this row's adapter view type.
        return R.id.map_item_id;
    }
}
